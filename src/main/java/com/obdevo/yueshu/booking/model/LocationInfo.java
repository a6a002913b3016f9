/*
 * Serializable hotel entry with identity, location, price, score and stay-date fields. Only the
 * stay dates, city name, hotel id and coordinates have setters; the other fields are read through
 * getters and filled by reflection or deserialization.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 305625905060112873L;

    private String address;
    private String bigPicture;
    private String businessZoneName;
    private String category;
    private String checkinDate;
    private String checkoutDate;
    /**
     * Settable but has no getter, so the value is read back only by reflection, such as when the
     * object is serialized.
     */
    private String cityName;
    private String districtZoneName;
    /**
     * hotelId and id are separate fields with separate getters; setHotelId changes only hotelId.
     */
    private String hotelId;
    private String hotelName;
    private String id;
    /**
     * Both coordinates default to 0.0; setLat and setLon let callers fill them directly.
     */
    private double lat;
    private double lon;
    /**
     * Whole number that defaults to 0 when absent.
     */
    private int lowestPrice;
    private long openTime;
    private String picture;
    /**
     * score and stars are strings, so comparing them as numbers needs parsing.
     */
    private String score;
    private String stars;

    public String getAddress() {
        return address;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public String getBusinessZoneName() {
        return businessZoneName;
    }

    public String getCategory() {
        return category;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getDistrictZoneName() {
        return districtZoneName;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public long getOpenTime() {
        return openTime;
    }

    public String getPicture() {
        return picture;
    }

    public String getScore() {
        return score;
    }

    public String getStars() {
        return stars;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
