/*
 * Serializable, read-only hotel detail record. With no setters or constructor, its fields are
 * filled only by reflection or deserialization, and any field left unset keeps its Java default of
 * null, 0 or 0.0.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class HotelInfo2 implements Serializable {

    private static final long serialVersionUID = 7109282945474127904L;

    private String address;
    private String basisServiceSet;
    private String category;
    private String hotelName;
    /**
     * Coordinates default to 0.0 when absent, which looks the same as a real zero.
     */
    private double lat;
    private double lon;
    private String longBrief;
    private long openTime;
    private String phone;
    private String picture;
    private int roomCount;
    /**
     * Serializing this object also serializes the list, so the list and each RoomDetail must be
     * Serializable; it is null if never set.
     */
    private List<RoomDetail> rooms;
    private String stars;
    private String trafficGuide;

    public String getAddress() {
        return address;
    }

    public String getBasisServiceSet() {
        return basisServiceSet;
    }

    public String getCategory() {
        return category;
    }

    public String getHotelName() {
        return hotelName;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getLongBrief() {
        return longBrief;
    }

    public long getOpenTime() {
        return openTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public List<RoomDetail> getRooms() {
        return rooms;
    }

    public String getStars() {
        return stars;
    }

    public String getTrafficGuide() {
        return trafficGuide;
    }
}
