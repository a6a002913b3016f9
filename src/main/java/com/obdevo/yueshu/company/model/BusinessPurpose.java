/*
 * Holds one business purpose entry as a serializable bean whose four fields are set and read with
 * no checks.
 */
package com.obdevo.yueshu.company.model;

import java.io.Serializable;

public class BusinessPurpose implements Serializable {
    private static final long serialVersionUID = 6144878968774005523L;

    /**
     * Kept as a single String, unlike the int-based account type fields of the other records; no
     * parsing is done here.
     */
    private String accountsTypes;
    private String businessPurposesId;
    /**
     * Starts false until set.
     */
    private boolean enable;
    private String purposes;

    public String getAccountsTypes() {
        return accountsTypes;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    public String getPurposes() {
        return purposes;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountsTypes(String accountsTypes) {
        this.accountsTypes = accountsTypes;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPurposes(String purposes) {
        this.purposes = purposes;
    }
}
