/*
 * Records one stop of a train run: train number and date, station name and order number, arrival
 * and departure times, stay time, the from and to stations, and the supplier id. Times and spans
 * are plain strings, so no time arithmetic or format check happens here; the stay time is set by
 * the caller rather than derived from arrival and departure. Only runTimeSpan is marked
 * deprecated.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 火车的车次停靠点
 */

public class TrainStop implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized stops loadable after fields are added.
     */
    private static final long serialVersionUID = -3385593989689392979L;

    private String arrivalTime;
    private String departureTime;
    private String fromStation;
    private String id;
    /**
     * The annotation sits only on the private field, so code calling getRunTimeSpan or
     * setRunTimeSpan gets no deprecation warning.
     */
    @Deprecated
    private String runTimeSpan;
    private String station;
    /**
     * stationNo is text, so sorting stops by it compares character by character, and "10" sorts
     * before "9" unless the values are parsed first.
     */
    private String stationNo;
    private String stayTimeSpan;
    private String supplierId;
    private String toStation;
    private String trainDate;
    private String trainNo;

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getId() {
        return id;
    }

    public String getRunTimeSpan() {
        return runTimeSpan;
    }

    public String getStation() {
        return station;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getStayTimeSpan() {
        return stayTimeSpan;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getToStation() {
        return toStation;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRunTimeSpan(String runTimeSpan) {
        this.runTimeSpan = runTimeSpan;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public void setStayTimeSpan(String stayTimeSpan) {
        this.stayTimeSpan = stayTimeSpan;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }
}
