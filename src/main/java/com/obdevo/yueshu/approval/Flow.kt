/*
 * Parcelable record of an approval flow: its ids, timestamps, route mode and the auditor lists for
 * apply-for and reimbursement, read back in the order they are written.
 */
package com.obdevo.yueshu.approval

import android.os.Parcel
import android.os.Parcelable

data class Flow(
    val flowId: String,
    val companyId: String,
    val createdAt: String,
    val updatedAt: String,
    val flowMode: ApprovalRouteType = ApprovalRouteType.FREE,
    val applyForAuditor: List<String>?,
    val reimburseAuditor: List<String>?
) : Parcelable {
    /**
     * The four strings are asserted non-null, so reading a parcel that holds null in any of them
     * throws.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        ApprovalRouteType.values()[source.readInt()],
        source.createStringArrayList(),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(flowId)
        writeString(companyId)
        writeString(createdAt)
        writeString(updatedAt)
        writeInt(flowMode.ordinal)
        // A null list is written as a marker that createStringArrayList turns back into null.
        writeStringList(applyForAuditor)
        writeStringList(reimburseAuditor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Flow> = object : Parcelable.Creator<Flow> {
            override fun createFromParcel(source: Parcel): Flow = Flow(source)
            override fun newArray(size: Int): Array<Flow?> = arrayOfNulls(size)
        }
    }
}
