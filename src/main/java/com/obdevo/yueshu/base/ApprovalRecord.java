/*
 * Serializable record of one approval: its ids, the person's name, a target, a document, start and
 * end times as strings, an archived flag and an int state. Equality and hashing both go through
 * uniqueId(), which returns target here; it is protected, so a subclass can switch the identity
 * key without touching equals or hashCode.
 */
package com.obdevo.yueshu.base;

import java.io.Serializable;

public class ApprovalRecord implements Serializable {

    /**
     * Values meant for state; nothing in this class checks that state holds one of them.
     */
    public static final int STATE_NOT_INITIAL = -2;

    public static final int STATE_NOT_SUBMITTED = -1;

    public static final int STATE_CHECKING = 0;

    public static final int STATE_PASSED = 1;

    public static final int STATE_REJECTED = 2;

    public static final int STATE_OVERSEA_CHECKING = 3;

    private static final long serialVersionUID = 4779303504989488304L;

    private String approvalId;

    /**
     * Protected so subclasses can read and write the state without the setter.
     */
    protected int state;

    private boolean archived = false;

    private String realName;

    private String target;

    private String documentId;

    private String startTime;

    private String endTime;

    @Override
    public boolean equals(Object o) {
        // Two records are equal when their uniqueId() values are equal. For any other type,
        // Object's reference equality applies.
        if (o instanceof ApprovalRecord) {
            return this.uniqueId().equals(((ApprovalRecord) o).uniqueId());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        String id = uniqueId();
        // A null id hashes to 0, so the hash stays consistent with equals.
        return id == null ? 0 : id.hashCode();
    }

    public String getApprovalId() {
        return approvalId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRealName() {
        return realName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getTarget() {
        return target;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * The identity key used by equals and hashCode. Two records with the same target but different
     * approvalId values count as equal and collapse in a set.
     */
    protected String uniqueId() {
        return target;
    }

}
