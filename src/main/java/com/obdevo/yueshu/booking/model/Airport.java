/*
 * Serializable data holder for an airport record. It has eleven String fields, each with a getter
 * and a setter, and no logic, so values are stored and returned exactly as given, including null.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class Airport implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class. Changing it makes previously serialized forms fail to load.
     */
    private static final long serialVersionUID = -3962998463946648463L;
	private String airport;
    private String airportCh;

    private String airportEname;

    private String airportName;

    private String cityCode;

    private String cityName;

    private String country;

    private String ename;

    /**
     * inland is a String, not a boolean, so callers compare its text as received.
     */
    private String inland;

    private String province;

    private String type;

    public String getAirport() {
        return airport;
    }

    public String getAirportCh() {
        return airportCh;
    }

    public String getAirportEname() {
        return airportEname;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountry() {
        return country;
    }

    public String getEname() {
        return ename;
    }

    public String getInland() {
        return inland;
    }

    public String getProvince() {
        return province;
    }

    public String getType() {
        return type;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setAirportCh(String airportCh) {
        this.airportCh = airportCh;
    }

    public void setAirportEname(String airportEname) {
        this.airportEname = airportEname;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setInland(String inland) {
        this.inland = inland;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setType(String type) {
        this.type = type;
    }
}
