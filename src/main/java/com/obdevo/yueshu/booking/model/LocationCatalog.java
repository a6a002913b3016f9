/*
 * Groups location lists by category, one list per uppercase key such as AIRPORT, BRAND or TRAIN,
 * each holding its own element type. Setters store the list reference they receive without
 * copying, so later changes to that list show through the getter, and any key never set stays null
 * rather than empty.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 位置信息
 */
public class LocationCatalog implements Serializable {

    private static final long serialVersionUID = 6664293081325570348L;

    /**
     * Each key's element type is fixed by its field, for example AIRPORT holds City and TRAIN
     * holds Landmark2, so a list of another type cannot be set.
     */
    private List<City> AIRPORT;
    private List<BrandInfo> BRAND;
    private List<Landmark> BUS;
    private List<District> DISTRICT;
    private List<SubwayLine> SUBWAY;
    private List<HotelArea> TRADE;
    private List<Landmark2> TRAIN;

    public List<City> getAIRPORT() {
        return AIRPORT;
    }

    public List<BrandInfo> getBRAND() {
        return BRAND;
    }

    public List<Landmark> getBUS() {
        return BUS;
    }

    public List<District> getDISTRICT() {
        return DISTRICT;
    }

    public List<SubwayLine> getSUBWAY() {
        return SUBWAY;
    }

    public List<HotelArea> getTRADE() {
        return TRADE;
    }

    public List<Landmark2> getTRAIN() {
        return TRAIN;
    }

    public void setAIRPORT(List<City> items) {
        AIRPORT = items;
    }

    public void setBRAND(List<BrandInfo> items) {
        BRAND = items;
    }

    public void setBUS(List<Landmark> items) {
        BUS = items;
    }

    public void setDISTRICT(List<District> items) {
        DISTRICT = items;
    }

    public void setSUBWAY(List<SubwayLine> items) {
        SUBWAY = items;
    }

    public void setTRADE(List<HotelArea> items) {
        TRADE = items;
    }

    public void setTRAIN(List<Landmark2> items) {
        TRAIN = items;
    }
}
