/*
 * Summarises one hotel order for display: hotel name, address and picture, room name and count,
 * stay dates with their weekday labels, cancel rule, contact phone and total amount. Only
 * roomsNumber is numeric; every other value, including bookDays and totalAmount, is a String
 * stored exactly as given. Nothing derives bookDays from startDate and endDate, or the weekdays
 * from the dates, so the caller must set each of them consistently. toString is not overridden, so
 * printing an instance shows only the class name and hash.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelOrder2 implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized orders readable after fields change; editing the
     * value makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -1880044874470118815L;

    private String bigPicUrl;
    private String bookDays;
    private String cancelRule;
    private String checkFacilityType;
    private String checkPersonPhone;
    private String endDate;
    private String endWeek;
    private String hotelAddress;
    private String hotelName;
    private String hotelRoomsName;
    private String orderId;
    /**
     * An int, so an order whose count was never set reads 0 rather than null, and callers cannot
     * tell an unset count from zero rooms.
     */
    private int roomsNumber;
    private String startDate;
    private String startWeek;
    /**
     * Kept as text with no relation to roomsNumber or bookDays computed here, so a total for 2
     * rooms over 3 nights must be worked out before it is set.
     */
    private String totalAmount;

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getBookDays() {
        return bookDays;
    }

    public String getCancelRule() {
        return cancelRule;
    }

    public String getCheckFacilityType() {
        return checkFacilityType;
    }

    public String getCheckPersonPhone() {
        return checkPersonPhone;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndWeek() {
        return endWeek;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelRoomsName() {
        return hotelRoomsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRoomsNumber() {
        return roomsNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartWeek() {
        return startWeek;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setBookDays(String bookDays) {
        this.bookDays = bookDays;
    }

    public void setCancelRule(String cancelRule) {
        this.cancelRule = cancelRule;
    }

    public void setCheckFacilityType(String checkFacilityType) {
        this.checkFacilityType = checkFacilityType;
    }

    public void setCheckPersonPhone(String checkPersonPhone) {
        this.checkPersonPhone = checkPersonPhone;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndWeek(String endWeek) {
        this.endWeek = endWeek;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setHotelRoomsName(String hotelRoomsName) {
        this.hotelRoomsName = hotelRoomsName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoomsNumber(int roomsNumber) {
        this.roomsNumber = roomsNumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartWeek(String startWeek) {
        this.startWeek = startWeek;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
