/*
 * Holds one city record as a plain serializable bean: ten private fields, each read and written
 * only through its own getter and setter, with no validation, defaults or logic between them.
 * Values go in through the setters and come out through the getters unchanged.
 */
package com.obdevo.yueshu.company.location;

import java.io.Serializable;

public class CityInfo implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2970959272811415775L;

    /**
     * Stored and handed back by reference in both directions, so a caller that edits the array
     * afterwards changes this object too; null stays null.
     */
    private int[] accountTypes;
    private String cityId;
    private String cityName;
    private String cityPackageId;
    private String companyId;
    /**
     * Timestamps are kept as raw strings; no format is parsed or checked here.
     */
    private String createdAt;
    private String depthName;
    private String depthPath;
    private String otherName;
    private String updatedAt;

    public int[] getAccountTypes() {
        return accountTypes;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAccountTypes(int[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
