/*
 * Holds one reason text with its id, an account type number and an on/off flag, as a serializable
 * bean with plain accessors.
 */
package com.obdevo.yueshu.company.model;

import java.io.Serializable;

public class ExceedReason implements Serializable {
    private static final long serialVersionUID = 5808245934605081119L;
    /**
     * Both primitives start at their Java defaults, 0 and false, when never set.
     */
    private int accountsType;
    /**
     * The content is kept exactly as given; null or empty is not rejected.
     */
    private String content;
    private boolean enable;
    private String exceedReasonId;

    public int getAccountsType() {
        return accountsType;
    }

    public String getContent() {
        return content;
    }

    public String getExceedReasonId() {
        return exceedReasonId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExceedReasonId(String exceedReasonId) {
        this.exceedReasonId = exceedReasonId;
    }
}
