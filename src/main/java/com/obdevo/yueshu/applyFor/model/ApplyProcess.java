/*
 * Serializable approval step of an application, extending ApprovalRecord with the apply, company,
 * staff, process instance and task ids plus its content and a newApprove flag. ApplyFor holds a
 * list of these in applyProcesses and one more in its deprecated lastAPC.
 */
package com.obdevo.yueshu.applyFor.model;

import com.obdevo.yueshu.base.ApprovalRecord;

import java.io.Serializable;

public class ApplyProcess extends ApprovalRecord implements Serializable {

    private static final long serialVersionUID = -1112806375634471894L;
    private String apcId;
    /**
     * Links the step back to ApplyFor.applyId.
     */
    private String applyId;
    private String companyId;
    private String content;
    private boolean newApprove;
    private String procInsId;
    private String staffId;
    private String taskId;
    private String via;

    public String getApcId() {
        return apcId;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public String getProcInsId() {
        return procInsId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getVia() {
        return via;
    }

    public boolean isNewApprove() {
        return newApprove;
    }

    public void setApcId(String apcId) {
        this.apcId = apcId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNewApprove(boolean newApprove) {
        this.newApprove = newApprove;
    }

    public void setProcInsId(String procInsId) {
        this.procInsId = procInsId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVia(String via) {
        this.via = via;
    }

    /**
     * Delegates straight to ApprovalRecord, so overriding it changes nothing; any identity logic
     * for these steps lives in the superclass.
     */
    @Override
    protected String uniqueId() {
        return super.uniqueId();
    }
}
