/*
 * Serializable carrier for a hotel payment: the travellers, the chosen room detail, the room
 * product and a HotelOrder2 record, each stored and returned as given through plain accessors.
 */
package com.obdevo.yueshu.booking.model;

import com.obdevo.yueshu.applyFor.model.Traveller;

import java.io.Serializable;

public class HotelPaymentInfo implements Serializable{

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * here; the field is null until set.
     */
    private java.util.ArrayList<Traveller> personLis;       // 出行人

    /**
     * Serializing an instance requires each field's object, including every traveller in the list,
     * to be Serializable or null.
     */
    private RoomDetail roomsBean;                           // 酒店

    private RoomProduct roomsProductsBean;                  // 产品

    private HotelOrder2 checkInfo;

    public HotelOrder2 getCheckInfo() {
        return checkInfo;
    }

    public java.util.ArrayList<Traveller> getPersonLis() {
        return personLis;
    }

    public RoomDetail getRoomsBean() {
        return roomsBean;
    }

    public RoomProduct getRoomsProductsBean() {
        return roomsProductsBean;
    }

    public void setCheckInfo(HotelOrder2 checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setPersonLis(java.util.ArrayList<Traveller> personLis) {
        this.personLis = personLis;
    }

    public void setRoomsBean(RoomDetail roomsBean) {
        this.roomsBean = roomsBean;
    }

    public void setRoomsProductsBean(RoomProduct roomsProductsBean) {
        this.roomsProductsBean = roomsProductsBean;
    }

    @Override
    public String toString() {
        return "HotelPaymentEvent{" +
                "personLis=" + personLis +
                ", roomsBean=" + roomsBean +
                ", roomsProductsBean=" + roomsProductsBean +
                ", checkInfo=" + checkInfo +
                '}';
    }
}
