/*
 * Value type for a flow record: four strings, a FlowMode and two lists of auditor strings, passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * in step: four strings, then the flowMode ordinal as an int, then the two string lists, read back
 * in that same order. equals, hashCode and toString all cover the seven fields and treat null as
 * an ordinary value, so instances with equal fields behave as the same key in hash-based
 * collections.
 */
package com.obdevo.nortavel.approval;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class Flow implements Parcelable {
    /**
     * Fields are final, but the two lists are stored by reference as passed in, so whoever holds
     * those lists can still change their contents.
     */
    private final String flowId;
    private final String companyId;
    private final String createdAt;
    private final String updatedAt;
    /**
     * Parcelled by ordinal, so reordering or inserting FlowMode constants changes what previously
     * written parcels decode to.
     */
    private final FlowMode flowMode;
    private final List<String> applyForAuditor;
    private final List<String> reimburseAuditor;
    public static final FlowCompanion Companion = new FlowCompanion((byte) 0);
    /**
     * Android requires a public static field with exactly this name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<Flow> CREATOR = new FlowCreator();

    /**
     * Reads in exactly the order writeToParcel writes; an int outside the range of
     * FlowMode.values() throws ArrayIndexOutOfBoundsException.
     */
    public Flow(Parcel source) {
        this(source.readString(), source.readString(), source.readString(), source.readString(),
                FlowMode.values()[source.readInt()], source.createStringArrayList(),
                source.createStringArrayList());
    }

    /**
     * Only called from the Parcel constructor above.
     */
    private Flow(String flowId, String companyId, String createdAt, String updatedAt, FlowMode flowMode,
            List<String> applyForAuditor, List<String> reimburseAuditor) {
        this.flowId = flowId;
        this.companyId = companyId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.flowMode = flowMode;
        this.applyForAuditor = applyForAuditor;
        this.reimburseAuditor = reimburseAuditor;
    }

    public final FlowMode getFlowMode() {
        return flowMode;
    }

    public final List<String> getApplyForAuditor() {
        return applyForAuditor;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once; null or a non-Flow returns false.
        if (this != other) {
            if (other instanceof Flow) {
                Flow flow = (Flow) other;
                // Each field is compared null-safely, with two nulls counting as equal; the lists
                // compare element by element in order.
                if ((flowId == null ? flow.flowId == null : flowId.equals(flow.flowId))
                        && (companyId == null ? flow.companyId == null : companyId.equals(flow.companyId))
                        && (createdAt == null ? flow.createdAt == null : createdAt.equals(flow.createdAt))
                        && (updatedAt == null ? flow.updatedAt == null : updatedAt.equals(flow.updatedAt))
                        && (flowMode == null ? flow.flowMode == null : flowMode.equals(flow.flowMode))
                        && (applyForAuditor == null ? flow.applyForAuditor == null
                                : applyForAuditor.equals(flow.applyForAuditor))
                        && (reimburseAuditor == null ? flow.reimburseAuditor == null
                                : reimburseAuditor.equals(flow.reimburseAuditor))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain with null counted as 0 and int overflow wrapping silently:
        // if only flowId is set with hash f, the result is f times 31 to the sixth power; if every
        // field is null the result is 0.
        int result = (flowId != null ? flowId.hashCode() : 0) * 31;
        result = (result + (companyId != null ? companyId.hashCode() : 0)) * 31;
        result = (result + (createdAt != null ? createdAt.hashCode() : 0)) * 31;
        result = (result + (updatedAt != null ? updatedAt.hashCode() : 0)) * 31;
        result = (result + (flowMode != null ? flowMode.hashCode() : 0)) * 31;
        result = (result + (applyForAuditor != null ? applyForAuditor.hashCode() : 0)) * 31;
        return result + (reimburseAuditor != null ? reimburseAuditor.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Flow(flowId=" + flowId + ", companyId=" + companyId + ", createdAt=" + createdAt + ", updatedAt="
                + updatedAt + ", flowMode=" + flowMode + ", applyForAuditor=" + applyForAuditor + ", reimburseAuditor="
                + reimburseAuditor + ")";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flowId);
        dest.writeString(companyId);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        // flowMode must be non-null here because ordinal() is called on it; the strings and lists
        // may be null and are read back as null.
        dest.writeInt(flowMode.ordinal());
        dest.writeStringList(applyForAuditor);
        dest.writeStringList(reimburseAuditor);
    }
}
