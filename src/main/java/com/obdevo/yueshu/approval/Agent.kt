/*
 * Parcelable holder for an agent contract, with hand-written equals, hashCode, toString and copy
 * that compare or rebuild all seven fields. Writing to and reading from a Parcel use the same
 * field order, and the state enum is stored as its ordinal.
 */
package com.obdevo.yueshu.approval

import android.os.Parcel
import android.os.Parcelable

class Agent(
    val agentContractId: String?,
    var origin: String?,
    var agent: String?,
    var agentContractState: ApprovalValidity?,
    var createdAt: String?,
    var startedAt: String?,
    var expiredAt: String?
) : Parcelable {
    /**
     * Hashes the concatenated text of all fields, where a null field appends "null", so objects
     * that are equal under equals also share a hash.
     */
    override fun hashCode(): Int {
        return StringBuilder()
            .append(agentContractId)
            .append(origin)
            .append(agent)
            .append(agentContractState?.ordinal)
            .append(createdAt)
            .append(startedAt)
            .append(expiredAt)
            .toString().hashCode()
    }

    override fun toString(): String {
        return "Agent(agentContractId=$agentContractId, origin=$origin, agent=$agent, agentContractState=$agentContractState, createdAt=$createdAt, startedAt=$startedAt, expiredAt=$expiredAt)"
    }


    /**
     * Reads the fields in the exact order writeToParcel writes them; changing either order shifts
     * values into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Int::class.java.classLoader)?.let { ApprovalValidity.values()[it as Int] },
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(agentContractId)
        writeString(origin)
        writeString(agent)
        // writeValue keeps a null state as null instead of forcing an ordinal.
        writeValue(agentContractState?.ordinal)
        writeString(createdAt)
        writeString(startedAt)
        writeString(expiredAt)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (other is Agent) {
            return other.agentContractId == agentContractId &&
                other.origin == origin &&
                other.agent == agent &&
                other.agentContractState == agentContractState &&
                other.createdAt == createdAt &&
                other.startedAt == startedAt &&
                other.expiredAt == expiredAt
        }
        // A non-Agent argument reaches Any.equals, which compares identity and so returns false
        // here.
        return super.equals(other)
    }

    fun copy(
        agentContractId: String?,
        origin: String?,
        agent: String?,
        agentContractState: ApprovalValidity?,
        createdAt: String?,
        startedAt: String?,
        expiredAt: String?
    ): Agent {
        return Agent(
            agentContractId,
            origin,
            agent,
            agentContractState,
            createdAt,
            startedAt,
            expiredAt
        )
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Agent> = object : Parcelable.Creator<Agent> {
            override fun createFromParcel(source: Parcel): Agent = Agent(source)
            override fun newArray(size: Int): Array<Agent?> = arrayOfNulls(size)
        }
    }
}
