/*
 * Serializable holder for one bank card's bank name, branch, city, holder, card number and an int
 * type, with a getter and setter for each field. The meaning of the type values is not defined
 * here.
 */
package com.obdevo.yueshu.company;

import java.io.Serializable;

public class BankCard implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored or passed serialized cards readable after the class
     * changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5514516116462757615L;

    private String bankName;
    private String branchName;
    private String city;
    private String holder;
    private String number;
    private int type;

    public String getBankName() {
        return bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCity() {
        return city;
    }

    public String getHolder() {
        return holder;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }
}
