/*
 * Serializable data holder for a hotel order. It holds strings for the apply-for, supplier and
 * product ids, the booker and contact details, the check-in and check-out dates and an arrival
 * window, plus an int room count and a list of CheckinGuest. Getters and setters store and return
 * values with no checks. toString prints every field.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class HotelOrder implements Serializable {
    private static final long serialVersionUID = 4266853396337201944L;

    private String applyForId;

    private String supplierId;

    private String productId;

    private String bookerNum;

    private String bookerName;

    private String bookerMobile;

    private String contactName;

    private String contactPhone;

    private String contactEmail;

    /**
     * The dates and arrival times are strings. This class neither parses them nor checks that
     * checkout comes after checkin.
     */
    private String checkinDate;

    private String checkoutDate;

    private String arrivalEarlyTime;

    private String arrivalLateTime;

    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    private int roomCount;

    /**
     * Held by reference. Nothing here checks that its size matches roomCount.
     */
    private List<CheckinGuest> checkiners;

    public String getApplyForId() {
        return applyForId;
    }

    public String getArrivalEarlyTime() {
        return arrivalEarlyTime;
    }

    public String getArrivalLateTime() {
        return arrivalLateTime;
    }

    public String getBookerMobile() {
        return bookerMobile;
    }

    public String getBookerName() {
        return bookerName;
    }

    public String getBookerNum() {
        return bookerNum;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public List<CheckinGuest> getCheckiners() {
        return checkiners;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getProductId() {
        return productId;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setApplyForId(String applyForId) {
        this.applyForId = applyForId;
    }

    public void setArrivalEarlyTime(String arrivalEarlyTime) {
        this.arrivalEarlyTime = arrivalEarlyTime;
    }

    public void setArrivalLateTime(String arrivalLateTime) {
        this.arrivalLateTime = arrivalLateTime;
    }

    public void setBookerMobile(String bookerMobile) {
        this.bookerMobile = bookerMobile;
    }

    public void setBookerName(String bookerName) {
        this.bookerName = bookerName;
    }

    public void setBookerNum(String bookerNum) {
        this.bookerNum = bookerNum;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCheckiners.
     */
    public void setCheckiners(List<CheckinGuest> checkiners) {
        this.checkiners = checkiners;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    @Override
    public String toString() {
        // The output begins with "OrderAppayBean{" and lists the fields in declaration order. Each
        // string is in single quotes, such as applyForId='a1', and a null string prints as 'null'.
        // roomCount is unquoted, and checkiners uses the list's own toString.
        return "OrderAppayBean{" +
                "applyForId='" + applyForId + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", productId='" + productId + '\'' +
                ", bookerNum='" + bookerNum + '\'' +
                ", bookerName='" + bookerName + '\'' +
                ", bookerMobile='" + bookerMobile + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", contactEmail='" + contactEmail + '\'' +
                ", checkinDate='" + checkinDate + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", arrivalEarlyTime='" + arrivalEarlyTime + '\'' +
                ", arrivalLateTime='" + arrivalLateTime + '\'' +
                ", roomCount=" + roomCount +
                ", checkiners=" + checkiners +
                '}';
    }
}
