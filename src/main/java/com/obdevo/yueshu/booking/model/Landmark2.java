/*
 * Holds a named point within a city: an id, a name, two latitude/longitude pairs, a hot marker, a
 * type code, timestamps as text and a list of supplier entries. Values move only through unchecked
 * getters and setters. toString gives a short name-plus-coordinates label built from the baidu
 * pair alone.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 地标
 */
public class Landmark2 implements Serializable {

    private static final long serialVersionUID = -3117099556518114469L;

    private String id;
    /**
     * 所属城市
     */
    private HotelCity hotelCity;
    /**
     * Kept separately from hotelCity; setting one does not update the other, so callers must keep
     * the id and the object's city in step.
     */
    private String hotelCityId;
    /**
     * Coordinates are primitive doubles, so an unset pair reads as 0.0,0.0 rather than null; the
     * amap and baidu pairs are independent and nothing converts between them.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    /**
     * A string, not a boolean; no value is checked or interpreted here.
     */
    private String isHot;
    /**
     * 地标名称
     */
    private String name;
    private String updateDate;
    private String typeCode;
    private String createDate;
    /**
     * Held as given with unchecked element type; serializing requires the list and every element
     * to be serializable.
     */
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
     * Example: name "Station", baiduLon 116.4, baiduLat 39.9 gives "Station:116.4,39.9"; longitude
     * comes first, and a null name prints as "null".
     */
    @Override
    public String toString() {
        return name + ":" + baiduLon + "," + baiduLat;
    }
}
