/*
 * Serializable holder of one room name, read only through its getter.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelRoomInfo implements Serializable {

    private static final long serialVersionUID = -6370679788485489015L;

    private String roomName;

    public String getRoomName() {
        return roomName;
    }
}
