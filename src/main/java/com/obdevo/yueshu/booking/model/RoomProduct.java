/*
 * Serializable record of one room product: average price, bed, breakfast and cancellation text,
 * create and update dates, sale status and window type. It also holds the nested hotel, room and
 * supplier objects next to their id strings, and a list of RoomRate prices. Each accessor stores
 * or returns its field unchanged.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;
import java.util.List;

public class RoomProduct implements Serializable{

    /**
     * Changing this fixed value makes copies serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -9103120417148468249L;
    /**
     * A primitive int, so an unset price reads as 0 and cannot be told apart from a real zero.
     */
    private int avgPrice;

    private String bedType;

    private String breakfastDesc;

    private String cancelRule;

    private String cancelType;

    /**
     * Create and update dates are kept as unparsed strings.
     */
    private String createDate;

    /**
     * The nested hotel and hotelId are separate fields, as are hotelRoom/roomId and
     * supplier/supplierId; setting one never updates its partner.
     */
    private HotelInfo hotel;

    private String hotelId;

    private HotelRoomInfo hotelRoom;

    private String id;

    /**
     * Serializing this object requires HotelInfo, HotelRoomInfo, Supplier, the list and every
     * RoomRate in it to be Serializable or null.
     */
    private List<RoomRate> productPrices;

    private String productType;

    private String ratePlanName;

    private String roomId;

    private String saleStatusCode;

    private Supplier supplier;

    private String supplierId;

    private String updateDate;

    private String windowType;

    public int getAvgPrice() {
        return avgPrice;
    }

    public String getBedType() {
        return bedType;
    }

    public String getBreakfastDesc() {
        return breakfastDesc;
    }

    public String getCancelRule() {
        return cancelRule;
    }

    public String getCancelType() {
        return cancelType;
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

    public HotelRoomInfo getHotelRoom() {
        return hotelRoom;
    }

    public String getId() {
        return id;
    }

    public List<RoomRate> getProductPrices() {
        return productPrices;
    }

    public String getProductType() {
        return productType;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSaleStatusCode() {
        return saleStatusCode;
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

    public String getWindowType() {
        return windowType;
    }

    public void setAvgPrice(int avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public void setBreakfastDesc(String breakfastDesc) {
        this.breakfastDesc = breakfastDesc;
    }

    public void setCancelRule(String cancelRule) {
        this.cancelRule = cancelRule;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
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

    public void setHotelRoom(HotelRoomInfo hotelRoom) {
        this.hotelRoom = hotelRoom;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list reference, so later additions or removals on that list are visible
     * here.
     */
    public void setProductPrices(List<RoomRate> productPrices) {
        this.productPrices = productPrices;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSaleStatusCode(String saleStatusCode) {
        this.saleStatusCode = saleStatusCode;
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

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }
}
