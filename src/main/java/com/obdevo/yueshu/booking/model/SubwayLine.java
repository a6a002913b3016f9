/*
 * Groups the stations of one subway line in a city under the line's id and name. toString relies
 * on SubwayStation accessors and builds its text from the station list when there is one.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 地铁的路线类
 */

public class SubwayLine implements Serializable {

    private static final long serialVersionUID = 1251620756719902470L;

    private String hotelCityId;
    private String lineId;
    private String lineName;
    private List<SubwayStation> subwayStations;

    public String getHotelCityId() {
        return hotelCityId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public List<SubwayStation> getSubwayStations() {
        return subwayStations;
    }

    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setSubwayStations(List<SubwayStation> subwayStations) {
        this.subwayStations = subwayStations;
    }

    String getStationName;

    /**
     * With no station list it returns the line name, or "" when that is also null.
     */
    @Override
    public String toString() {
        if (subwayStations == null) {
            return lineName == null ? "" : lineName;
        }
        // The loop returns during its first pass, so only the first station is described, as
        // name:baiduLon,baiduLat; an empty list falls through to the getStationName field.
        for (SubwayStation station : subwayStations) {
            getStationName = station.getLineName();
            return station.getStationName() + ":" + station.getBaiduLon() + "," + station.getBaiduLat();
        }

        return getStationName;
    }
}
