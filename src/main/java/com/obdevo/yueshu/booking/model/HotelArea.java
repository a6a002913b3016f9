/*
 * Describes one hotel area as a Serializable bean linked to its city both by a HotelCity object
 * and by a separate city id String. Fields are set and read through plain accessors, and toString
 * gives a short name-and-id tag.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class HotelArea implements Serializable {
    private static final long serialVersionUID = 9052704409493148218L;
    private String areaCode;
    private String areaName;
    private String areaType;
    private String createDate;
    /**
     * hotelCity and hotelCityId are set separately, so nothing keeps the object's city and the id
     * String in agreement.
     */
    private HotelCity hotelCity;
    private String hotelCityId;
    private String id;
    /**
     * An untyped list, so callers must cast each element; it is stored and returned by reference,
     * not copied.
     */
    private List<Object> supplierData;
    private String updateDate;

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getAreaType() {
        return this.areaType;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public HotelCity getHotelCity() {
        return this.hotelCity;
    }

    public String getHotelCityId() {
        return this.hotelCityId;
    }

    public String getId() {
        return this.id;
    }

    public List<Object> getSupplierData() {
        return this.supplierData;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotelCity(HotelCity hotelCity) {
        this.hotelCity = hotelCity;
    }

    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSupplierData(List<Object> supplierData) {
        this.supplierData = supplierData;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Joins areaName and id with a fixed suffix: areaName "A" and id "7" give
     * "A:7|businessZoneId"; unset fields give "null:null|businessZoneId".
     */
    public String toString() {
        return this.areaName + ":" + this.id + "|businessZoneId";
    }
}
