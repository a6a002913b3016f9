/*
 * Holds one city package record as a serializable bean whose five fields pass through their
 * getters and setters unchanged, with no checks or defaults.
 */
package com.obdevo.yueshu.company.location;

import java.io.Serializable;
import java.util.ArrayList;

public class CityPackageInfo implements Serializable {

    private static final long serialVersionUID = -6065446754563014819L;

    /**
     * Array and list fields are stored by reference, not copied, so later edits by the caller show
     * through this object.
     */
    private int[] accountTypes;
    private String cityPackageId;
    private String cityPackageName;
    private String companyId;
    private ArrayList<String> countryIndex;

    public int[] getAccountTypes() {
        return accountTypes;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCityPackageName() {
        return cityPackageName;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Returns the list itself, so callers adding to it change this object's state; it is null
     * until set.
     */
    public ArrayList<String> getCountryIndex() {
        return countryIndex;
    }

    public void setAccountTypes(int[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCityPackageName(String cityPackageName) {
        this.cityPackageName = cityPackageName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCountryIndex(ArrayList<String> countryIndex) {
        this.countryIndex = countryIndex;
    }
}
