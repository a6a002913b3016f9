/*
 * Serializable data holder for a city. It holds two pairs of double coordinates, the amap pair and
 * the baidu pair, plus ids, a name, dates kept as strings, a linked HotelCity with a separate
 * hotelCityId, and an untyped supplier list. Only toString has logic, combining the name with the
 * baidu pair.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {
	private static final long serialVersionUID = 3633976979590362664L;
    /**
     * The coordinates are primitive doubles, so unset ones read as 0.0 rather than null.
     */
    private double amapLat;

    private double amapLon;

    private double baiduLat;

    private double baiduLon;

    private String createDate;

    private HotelCity hotelCity;

    /**
     * hotelCityId and hotelCity are set separately, and nothing here keeps them matching.
     */
    private String hotelCityId;

    private String id;

    /**
     * isHot is a String, not a boolean.
     */
    private String isHot;

    private String name;

    /**
     * A List of Object, so callers must cast its elements.
     */
    private List<Object> supplierData;

    private String typeCode;

    private String updateDate;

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

    @Override
    public String toString() {
        // Gives the name, a colon, then the baidu longitude and latitude in that order. Name X
        // with baiduLon 116.4 and baiduLat 39.9 gives "X:116.4,39.9".
        return name+":"+baiduLon+","+baiduLat;
    }
}
