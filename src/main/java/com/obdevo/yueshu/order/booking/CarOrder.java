/*
 * Carries the details of a car trip order on top of the shared BaseOrder fields: a city, start and
 * end places and times, a reason, a taxiCompany string, a companion phone, and the amount due,
 * duration and mileage as numbers. It adds no behaviour, so equality and hashing still come from
 * BaseOrder and depend only on the oid.
 */
package com.obdevo.yueshu.order.booking;

import java.io.Serializable;

/**
 * Its accessors are not final, unlike those of BaseOrder, so a subclass may override these but not
 * the inherited ones.
 */
public class CarOrder extends BaseOrder implements Serializable {

    /**
     * Separate from the UID of BaseOrder; each serializable class in the hierarchy is versioned on
     * its own.
     */
    private static final long serialVersionUID = 7244146582668201642L;

    private static final String TAG = CarOrder.class.getSimpleName();

    /**
     * Stored exactly as set, with no unit conversion or rounding; nothing here ties amountDue to
     * the total in BaseOrder.
     */
    private double amountDue;
    private double duration;
    private double mileage;
    private String partnerPhone;//随车人联系电话

    private String city;
    private String fromPlace;
    private String toPlace;
    /**
     * Plain strings with no parsing, and nothing checks that endTime comes after startTime.
     */
    private String startTime;
    private String endTime;
    private String reason;
    private String taxiCompany;

    public double getAmountDue() {
        return amountDue;
    }

    public String getCity() {
        return city;
    }

    public double getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public double getMileage() {
        return mileage;
    }

    public String getPartnerPhone() {
        return partnerPhone;
    }

    public String getReason() {
        return reason;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaxiCompany() {
        return taxiCompany;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setAmountDue(double amountDue) {
        this.amountDue = amountDue;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setPartnerPhone(String partnerPhone) {
        this.partnerPhone = partnerPhone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaxiCompany(String taxiCompany) {
        this.taxiCompany = taxiCompany;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }
}
