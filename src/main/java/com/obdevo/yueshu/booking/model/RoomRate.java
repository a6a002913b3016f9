/*
 * Records the price of one room product on one day from one supplier, with a breakfast count and a
 * price type. It links to the hotel, room, product and supplier both as objects and as separate id
 * strings. Nothing keeps each object in step with its id field, so code that sets hotelRoomProduct
 * should also set hotelRoomProductId, and likewise for the others. The price is a float and can be
 * set from either a float or an int.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class RoomRate implements Serializable{

    private static final long serialVersionUID = -6023493951167444755L;

    /**
     * Defaults to 0 when never set.
     */
    private int breakfastNum;
    private String createDate;
    private String hotelId;
    private HotelRoomInfo hotelRoom;
    private RatePlanInfo hotelRoomProduct;//这是房间的产品信息
    private String hotelRoomProductId;//这是房间的产品id
    private String id;
    /**
     * A float holds about seven significant digits, so exact money amounts can round; 0.1f, for
     * example, is not stored exactly.
     */
    private float price;
    /**
     * priceDay is text; no date parsing happens here, so its format is whatever the source used.
     */
    private String priceDay;
    private String priceType;
    private String roomId;
    private Supplier supplier;
    private String supplierId;
    private String updateDate;

    public int getBreakfastNum() {
        return breakfastNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHotelId() {
        return hotelId;
    }

    public HotelRoomInfo getHotelRoom() {
        return hotelRoom;
    }

    public RatePlanInfo getHotelRoomProduct() {
        return hotelRoomProduct;
    }

    public String getHotelRoomProductId() {
        return hotelRoomProductId;
    }

    public String getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceDay() {
        return priceDay;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getRoomId() {
        return roomId;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setBreakfastNum(int breakfastNum) {
        this.breakfastNum = breakfastNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelRoom(HotelRoomInfo hotelRoom) {
        this.hotelRoom = hotelRoom;
    }

    public void setHotelRoomProduct(RatePlanInfo hotelRoomProduct) {
        this.hotelRoomProduct = hotelRoomProduct;
    }

    public void setHotelRoomProductId(String hotelRoomProductId) {
        this.hotelRoomProductId = hotelRoomProductId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * The int is widened to float, so values above 16,777,216 in magnitude may lose their lowest
     * digits; 16777217, for example, is stored as 16777216.0.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceDay(String priceDay) {
        this.priceDay = priceDay;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
