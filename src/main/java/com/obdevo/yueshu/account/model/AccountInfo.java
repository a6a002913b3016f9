/*
 * Serializable pair of an account id and a numeric account type; the class itself provides only
 * getters.
 */
package com.obdevo.yueshu.account.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    private static final long serialVersionUID = -5648477160536704937L;

    private String accountsId;
    private int accountsType;

    public String getAccountsId() {
        return accountsId;
    }

    public int getAccountsType() {
        return accountsType;
    }
}
