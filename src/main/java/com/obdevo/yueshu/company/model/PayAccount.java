/*
 * Payment account fields read from a response. The available types stay a raw Gson JsonArray, so
 * callers must read its elements themselves.
 */
package com.obdevo.yueshu.company.model;

import com.google.gson.JsonArray;

public class PayAccount {

    private JsonArray availableType;
    private String companyId;
    private boolean enable;
    private String name;
    private String packageId;
    private String serviceTelphone;

    public JsonArray getAvailableType() {
        return availableType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getServiceTelphone() {
        return serviceTelphone;
    }

    public boolean isEnable() {
        return enable;
    }
}
