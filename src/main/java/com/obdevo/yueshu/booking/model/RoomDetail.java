/*
 * Holds one room type on a hotel detail page: size and capacity text, its images, rate products
 * and facilities, the lowest price, and a link back to the hotel both as a HotelInfo object and as
 * hotelId. The list setters keep the caller's list object itself, so later edits to that list also
 * change what the getters return. lowestPrice is not computed from products; it is whatever the
 * caller sets. toString builds a full dump that pulls in the toString of the nested hotel, images
 * and products.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店详情页面房间去数据
 */

public class RoomDetail implements Serializable {

    private static final long serialVersionUID = 4650453613588518547L;

    private String area;
    private String capacity;
    private String createDate;
    private HotelInfo hotel;
    private String hotelId;
    private String id;
    private List<HotelImage> images;
    /**
     * An int defaulting to 0, so an unset price looks the same as a free room, and prices with
     * fractions cannot be held here.
     */
    private int lowestPrice;
    private String roomName;
    private String updateDate;
    private List<RoomProduct> products;
    /**
     * Facilities are untyped Objects and need casting by the reader.
     */
    private List<Object> roomFacilities;

    public String getArea() {
        return area;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCreateDate() {
        return createDate;
    }

    public HotelInfo getHotel() {
        return hotel;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getId() {
        return id;
    }

    public List<HotelImage> getImages() {
        return images;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public List<RoomProduct> getProducts() {
        return products;
    }

    public List<Object> getRoomFacilities() {
        return roomFacilities;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotel(HotelInfo hotel) {
        this.hotel = hotel;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<HotelImage> images) {
        this.images = images;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setProducts(List<RoomProduct> products) {
        this.products = products;
    }

    public void setRoomFacilities(List<Object> roomFacilities) {
        this.roomFacilities = roomFacilities;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Labels itself DetailRoomsBean and lists the fields in a different order from their
     * declaration, ending with area and capacity; images render through HotelImage.toString, and
     * null lists print as "null".
     */
    @Override
    public String toString() {
        return "DetailRoomsBean{" +
                "createDate='" + createDate + '\'' +
                ", hotel=" + hotel +
                ", hotelId='" + hotelId + '\'' +
                ", id='" + id + '\'' +
                ", images=" + images +
                ", lowestPrice=" + lowestPrice +
                ", products=" + products +
                ", roomFacilities=" + roomFacilities +
                ", roomName='" + roomName + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", area='" + area + '\'' +
                ", capacity='" + capacity + '\'' +
                '}';
    }
}
