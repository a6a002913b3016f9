/*
 * Serializable pair of a hotel name and an id, both plain strings with no checks; either stays
 * null until its setter is called.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelInfo implements Serializable {

    private static final long serialVersionUID = 4304977871707939813L;

    private String hotelName;
    private String id;

    public String getHotelName() {
        return hotelName;
    }

    public String getId() {
        return id;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
