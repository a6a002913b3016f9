/*
 * Carries the details of a hotel stay on top of the shared BaseOrder fields: the hotel name in two
 * forms, two city fields, room type and count, star rating, nights, price, stay dates and a status
 * string. It adds no behaviour, so equality and hashing still come from the oid in BaseOrder.
 */
package com.obdevo.yueshu.order.booking;

import java.io.Serializable;

public class HotelOrder extends BaseOrder implements Serializable {

    private static final long serialVersionUID = 6039079232963707943L;

    private static final String TAG = HotelOrder.class.getSimpleName();

    /**
     * star and night are bytes, so they hold at most 127. An int passed in through a cast wraps;
     * for example, (byte) 200 becomes -56.
     */
    private byte star;//星级
    private byte night;//在店天数
    /**
     * Nothing here multiplies price by roomCount or night, or compares the result with the total
     * in BaseOrder.
     */
    private int roomCount;//房间数量
    private double price;

    /**
     * city and hotelCity are separate fields, each set on its own; neither is derived from the
     * other.
     */
    private String city;
    private String hotelCity;
    private String hotelName;
    private String hotelNameEng;
    private String roomType;
    private String startTime;//入住时间
    private String endTime;//退房时间
    /**
     * A free-form string, separate from the int orderState in BaseOrder and its hotel state codes;
     * nothing keeps the two in step.
     */
    private String status;

    public String getCity() {
        return city;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHotelCity() {
        return hotelCity;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelNameEng() {
        return hotelNameEng;
    }

    public byte getNight() {
        return night;
    }

    public double getPrice() {
        return price;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getRoomType() {
        return roomType;
    }

    public byte getStar() {
        return star;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHotelCity(String hotelCity) {
        this.hotelCity = hotelCity;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setHotelNameEng(String hotelNameEng) {
        this.hotelNameEng = hotelNameEng;
    }

    public void setNight(byte night) {
        this.night = night;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setStar(byte star) {
        this.star = star;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
