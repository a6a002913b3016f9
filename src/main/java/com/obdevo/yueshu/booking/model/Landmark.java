/*
 * Describes a named landmark in a city, giving the same point in two coordinate systems, Amap and
 * Baidu, as separate latitude and longitude doubles. Like District, it holds both a HotelCity
 * object and that city's id without syncing them, and carries an untyped supplierData list. The
 * four coordinates are independent fields: setting one pair neither converts nor fills the other.
 * toString labels the landmark with its Baidu position only.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 地标类
 */

public class Landmark implements Serializable {

    private static final long serialVersionUID = 7519887419393555480L;

    /**
     * Primitive doubles default to 0.0, so an unset coordinate cannot be told apart from a real
     * 0.0 value.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    private String createDate;
    private HotelCity hotelCity;
    private String hotelCityId;
    private String id;
    /**
     * isHot is a String, not a boolean, so whatever flag text the caller sets is returned
     * unchanged.
     */
    private String isHot;
    private String name;
    private String typeCode;
    private String updateDate;
    private List<Object> supplierData;

    public double getAmapLat() {
        return amapLat;
    }

    public double getAmapLon() {
        return amapLon;
    }

    public double getBaiduLat() {
        return baiduLat;
    }

    public double getBaiduLon() {
        return baiduLon;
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

    public String getIsHot() {
        return isHot;
    }

    public String getName() {
        return name;
    }

    public List<Object> getSupplierData() {
        return supplierData;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setAmapLat(double amapLat) {
        this.amapLat = amapLat;
    }

    public void setAmapLon(double amapLon) {
        this.amapLon = amapLon;
    }

    public void setBaiduLat(double baiduLat) {
        this.baiduLat = baiduLat;
    }

    public void setBaiduLon(double baiduLon) {
        this.baiduLon = baiduLon;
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

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupplierData(List<Object> supplierData) {
        this.supplierData = supplierData;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Prints longitude before latitude: name "Park", baiduLon 1.5 and baiduLat 2.0 give
     * "Park:1.5,2.0", and a null name prints "null".
     */
    @Override
    public String toString() {
        return name + ":" + baiduLon + "," + baiduLat;
    }
}
