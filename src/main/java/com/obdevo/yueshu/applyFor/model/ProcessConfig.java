/*
 * Serializable approval process configuration of a company: ids, name, code, type, a time window,
 * an enable flag, application and reimbursement managers and a map of payment account limits. Two
 * configurations are equal when this one has a non-empty cpId and both share it; otherwise
 * identity applies, and hashCode follows the same rule so configs work as keys in hash sets and
 * maps.
 */
package com.obdevo.yueshu.applyFor.model;

import android.text.TextUtils;

import com.obdevo.yueshu.staff.model.Staff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ProcessConfig implements Serializable {

    private static final long serialVersionUID = 8461036635168630216L;
    private String companyId;
    private String cusId;
    private String cpId;
    private String name;
    /**
     * Managers appear twice, as a single string here and as Staff lists below; the setters update
     * each independently, so nothing keeps the two forms in step.
     */
    private String reimburseManager;
    private String applyManager;
    /**
     * Plain int whose values are interpreted by callers.
     */
    private int processType;
    /**
     * Start and end times are kept as strings and never parsed or checked against each other here.
     */
    private String startTime;
    private String endTime;
    /**
     * Defaults to true, so a configuration is enabled unless a setter or deserialized data turns
     * it off.
     */
    private boolean enable = true;
    private String code;
    private ArrayList<Staff> reimburseManagers;
    private ArrayList<Staff> applyManagers;
    /**
     * Maps a key string to a list of strings; the map is returned and replaced as is, without
     * copying.
     */
    private HashMap<String, ArrayList<String>> payAccountLimit;

    /**
     * Like ApplyFor.equals but keyed on cpId: a config with an empty cpId is equal only to itself,
     * and a null cpId on the other side gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ProcessConfig && !TextUtils.isEmpty(this.cpId)) {
            return this.cpId.equals(((ProcessConfig) o).cpId);
        }
        return super.equals(o);
    }

    public String getApplyManager() {
        return applyManager;
    }

    public ArrayList<Staff> getApplyManagers() {
        return applyManagers;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCusId() {
        return cusId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, ArrayList<String>> getPayAccountLimit() {
        return payAccountLimit;
    }

    public int getProcessType() {
        return processType;
    }

    public String getReimburseManager() {
        return reimburseManager;
    }

    public ArrayList<Staff> getReimburseManagers() {
        return reimburseManagers;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Kept in step with equals so configurations equal by cpId hash alike.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(this.cpId) ? super.hashCode() : cpId.hashCode();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setApplyManager(String applyManager) {
        this.applyManager = applyManager;
    }

    public void setApplyManagers(ArrayList<Staff> applyManagers) {
        this.applyManagers = applyManagers;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayAccountLimit(HashMap<String, ArrayList<String>> payAccountLimit) {
        this.payAccountLimit = payAccountLimit;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public void setReimburseManager(String reimburseManager) {
        this.reimburseManager = reimburseManager;
    }

    public void setReimburseManagers(ArrayList<Staff> reimburseManagers) {
        this.reimburseManagers = reimburseManagers;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
