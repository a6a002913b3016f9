/*
 * Exposes a contact email and an info title, through getters only.
 */
package com.obdevo.yueshu.company;

public class CompanyContact {

    private String contactEmail;
    private String infoTitle;

    public String getContactEmail() {
        return contactEmail;
    }

    public String getInfoTitle() {
        return infoTitle;
    }
}
