/*
 * Serializable billing record with name, tax number, address, phone, bank and bank account. It has
 * only getters, so its fields can be filled only through serialization or reflection.
 */
package com.obdevo.yueshu.company;

import java.io.Serializable;

public class BillingInfo implements Serializable {

    private static final long serialVersionUID = 2731503557737527370L;
    private String name;
    private String taxNumber;
    private String address;
    private String phone;
    private String bank;
    private String bankAccount;

    public String getName() {
        return name;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }
}
