/*
 * Carries one agent contract record as nullable strings plus an optional AgentContractState, and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * are a matched pair that must keep the same field order, with the state sent as its enum ordinal.
 * CREATOR routes unparcelling through that constructor. equals, hashCode and toString all cover
 * the same seven fields.
 */
package com.obdevo.nortavel.approval

import android.os.Parcel
import android.os.Parcelable

/**
 * 契约
 */
class Agent(
        val agentContractId: String?,
        var origin: String?,
        var agent: String?,
        var agentContractState: AgentContractState?,
        var createdAt: String?,
        var startedAt: String?,
        var expiredAt: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two Agents count as equal whenever all their fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Agent) {
            return agentContractId == other.agentContractId && origin == other.origin && agent == other.agent &&
                    agentContractState == other.agentContractState && createdAt == other.createdAt &&
                    startedAt == other.startedAt && expiredAt == other.expiredAt
        }
        // Any non-Agent falls through to the identity check of Any, so it is never equal.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Joins all fields as text and hashes the result, so objects equal under equals get equal
        // hashes. A null field adds the text null, and the state adds its ordinal. For example,
        // agentContractId a with every other field null hashes the string
        // anullnullnullnullnullnull.
        return (agentContractId + origin + agent + agentContractState?.ordinal + createdAt + startedAt + expiredAt).hashCode()
    }

    override fun toString(): String {
        return "Agent(agentContractId=$agentContractId, origin=$origin, agent=$agent, agentContractState=$agentContractState, createdAt=$createdAt, startedAt=$startedAt, expiredAt=$expiredAt)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.agentContractId)
        dest.writeString(this.origin)
        dest.writeString(this.agent)
        // writeValue is used rather than writeInt so that a null state survives. The Parcel
        // constructor reads the value back with readValue and indexes AgentContractState.values(),
        // so reordering the enum constants changes which state a stored ordinal means.
        dest.writeValue(this.agentContractState?.ordinal)
        dest.writeString(this.createdAt)
        dest.writeString(this.startedAt)
        dest.writeString(this.expiredAt)
    }

    companion object {
        @JvmStatic
        fun create(
                agentContractId: String?,
                origin: String?,
                agent: String?,
                agentContractState: AgentContractState?,
                createdAt: String?,
                startedAt: String?,
                expiredAt: String?
        ) = Agent(
                agentContractId,
                origin,
                agent,
                agentContractState,
                createdAt,
                startedAt,
                expiredAt
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Agent> = object : Parcelable.Creator<Agent> {
            override fun createFromParcel(source: Parcel): Agent = Agent(source)
            override fun newArray(size: Int): Array<Agent?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later value into the wrong field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader)?.let { it as Int }?.let { AgentContractState.values()[it] },
            source.readString(),
            source.readString(),
            source.readString()
    )
}
