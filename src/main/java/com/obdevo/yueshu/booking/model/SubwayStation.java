/*
 * Describes one subway station: its name, the line it belongs to by id and name, a hotel city by
 * object and id, a hot flag, timestamps, and its position in both Amap and Baidu coordinates. All
 * fields are plain values set through setters, with no checks and no conversion between the two
 * coordinate pairs. SubwayLine.toString reads the station name and the Baidu pair through the
 * getters here.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 地铁的站点实体类
 */

public class SubwayStation implements Serializable {

    private static final long serialVersionUID = 3449573045404476361L;

    /**
     * Each coordinate is a primitive double that reads 0.0 until set, so a missing position is
     * indistinguishable from one at 0.0.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    private String createDate;
    private HotelCity hotelCity;
    private String hotelCityId;
    private String id;
    private String isHot;
    /**
     * lineId and lineName are plain string copies, not a link to a SubwayLine object, so nothing
     * here updates them when a line changes.
     */
    private String lineId;
    private String lineName;
    private String stationName;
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

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStationName() {
        return stationName;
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

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Returns only the station name, so the result is null when stationName was never set, and two
     * stations with the same name print alike.
     */
    @Override
    public String toString() {
        return stationName;
    }
}
