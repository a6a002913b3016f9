/*
 * Describes one business area within a city: identifiers, name, type and timestamps as strings,
 * plus a linked HotelCity object and that city's id held separately. Nothing keeps hotelCity and
 * hotelCityId in step, so a caller that sets one must set the other itself. toString gives a
 * compact label wherever a District is printed.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 某个商圈的实体类
 */

public class District implements Serializable {

    private static final long serialVersionUID = -6697248075646619736L;

    private String areaCode;
    private String areaName;
    private String areaType;
    private String createDate;
    private HotelCity hotelCity;
    private String hotelCityId;
    private String id;
    private String updateDate;
    /**
     * Entries are untyped Objects, so a reader must cast each one to whatever type produced the
     * list.
     */
    private List<Object> supplierData;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public HotelCity getHotelCity() {
        return hotelCity;
    }

    public String getHotelCityId() {
        return hotelCityId;
    }

    public String getId() {
        return id;
    }

    public List<Object> getSupplierData() {
        return supplierData;
    }

    public String getUpdateDate() {
        return updateDate;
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
     * Joins the name and id with a fixed suffix: for areaName "A" and id "7" it returns
     * "A:7|districtZoneId", and an unset field prints as "null".
     */
    @Override
    public String toString() {
        return areaName + ":" + id + "|districtZoneId";
    }
}
