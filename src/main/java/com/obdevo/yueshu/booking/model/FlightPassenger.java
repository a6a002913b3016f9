/*
 * Carries one passenger on a flight order: identity, contact details, per-passenger price parts
 * and insurance counts. Every value, including the prices and counts, is a String, so any
 * arithmetic needs parsing by the caller, and nothing here checks format or range. The class holds
 * both email and passengerEmail, and each is read and written independently. Only passengerType
 * has a starting value; every other field stays null until its setter runs.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

/**
 * 机票订单的乘机人类
 */

public class FlightPassenger implements Serializable {

    /**
     * An explicit serialVersionUID keeps previously serialized passengers readable after fields
     * are added; changing the value breaks that.
     */
    private static final long serialVersionUID = -3653467090672965921L;

    /**
     * airportPrice, fuelPrice and finallyPrice are stored as text, and no sum between them is
     * computed in this class, so finallyPrice is whatever the caller sets.
     */
    private String airportPrice;
    private String birthday;
    private String email;
    private String finallyPrice;
    private String fuelPrice;
    private String idNumber;
    private String idType;
    private String passengerEmail;
    private String passengerMobile;
    private String passengerName;
    private String passengerNum;
    private String passengerType = "ADULT";//默认是成人：ADULT
    /**
     * Insurance counts are strings too; "2" and "02" differ under equals, so compare them after
     * parsing.
     */
    private String returnInsuCount;
    private String settleMain;
    private String tripInsuCount;

    public String getAirportPrice() {
        return airportPrice;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFinallyPrice() {
        return finallyPrice;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getPassengerEmail() {
        return passengerEmail;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public String getReturnInsuCount() {
        return returnInsuCount;
    }

    public String getSettleMain() {
        return settleMain;
    }

    public String getTripInsuCount() {
        return tripInsuCount;
    }

    public void setAirportPrice(String airportPrice) {
        this.airportPrice = airportPrice;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFinallyPrice(String finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setPassengerEmail(String passengerEmail) {
        this.passengerEmail = passengerEmail;
    }

    public void setPassengerMobile(String passengerMobile) {
        this.passengerMobile = passengerMobile;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    /**
     * Passing null here replaces the default, so getPassengerType then returns null rather than
     * "ADULT".
     */
    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public void setReturnInsuCount(String returnInsuCount) {
        this.returnInsuCount = returnInsuCount;
    }

    public void setSettleMain(String settleMain) {
        this.settleMain = settleMain;
    }

    public void setTripInsuCount(String tripInsuCount) {
        this.tripInsuCount = tripInsuCount;
    }
}
