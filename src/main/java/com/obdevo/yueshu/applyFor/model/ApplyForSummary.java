/*
 * Serializable summary row for an application or related document, carrying ids, number, type,
 * sender, target, amount, state, traveller count and flags. Unlike ApplyFor, its start and end
 * dates are strings, and it has no equality or ordering of its own, so instances compare by
 * identity.
 */
package com.obdevo.yueshu.applyFor.model;

import java.io.Serializable;

public class ApplyForSummary implements Serializable {

    private static final long serialVersionUID = -3397078538790344442L;
    private String actionType;
    private boolean executable;
    /**
     * The only public field; it can be set directly as well as through setSubmitTime, and both
     * paths reach the same value.
     */
    public String submitTime;
    private double amount;
    private String applyEndDate;
    private String applyStartDate;
    /**
     * Separate from documentId: documentId names the document itself, approvalId is kept as its
     * own field and nothing here links the two.
     */
    private String approvalId;
    private String companyId;
    private String documentId;
    private String documentNum;
    private String documentType;
    private String senderName;
    private String target;
    /**
     * Plain int with no default other than 0; the meaning of each value is decided by code that
     * reads it, not by this class.
     */
    private int state;
    /**
     * Count of travellers, held as a number instead of a list, so the row carries no traveller
     * details.
     */
    private int travellerCount;
    private boolean international;

    public String getActionType() {
        return actionType;
    }

    public double getAmount() {
        return amount;
    }

    public String getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyStartDate() {
        return applyStartDate;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentNum() {
        return documentNum;
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Returns the same field as isExecutable; both getter styles exist so either naming convention
     * finds the flag.
     */
    public boolean getExecutable() {
        return executable;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getState() {
        return state;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTarget() {
        return target;
    }

    public int getTravellerCount() {
        return travellerCount;
    }


    /**
     * Same value as getExecutable.
     */
    public boolean isExecutable() {
        return executable;
    }

    public boolean isInternational() {
        return international;
    }


    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApplyEndDate(String applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public void setApplyStartDate(String applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setDocumentNum(String documentNum) {
        this.documentNum = documentNum;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTravellerCount(int travellerCount) {
        this.travellerCount = travellerCount;
    }
}
