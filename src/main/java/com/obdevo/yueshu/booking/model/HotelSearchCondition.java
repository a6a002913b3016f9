/*
 * Serializable bag of hotel search parameters: keyword, address, check-in and check-out dates,
 * city, two coordinate pairs, district and business zones, brand and facility codes, a price
 * range, sort field and direction, radius, star filters and a few flags. Every accessor stores or
 * returns its field unchanged, with nothing derived from one field to another. Callers alone keep
 * related values consistent, such as the string dates and startTime/endTime.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class HotelSearchCondition  implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * set stays compatible; changing it makes previously serialized copies fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 7424601877629154074L;

    private String keywordTitle;

    private String address;

    /**
     * Dates are plain strings whose format is set by whoever fills them; nothing here parses them
     * or ties them to startTime and endTime.
     */
    private String checkinDate;

    private String checkoutDate;

    private String cityId;

    private String cityName;

    /**
     * The current pair and the plain latitude/longitude pair are separate strings; setting one
     * pair never touches the other.
     */
    private String currentLatitude;

    private String currentLongitude;

    private String latitude;

    private String longitude;

    private String districtZoneId;

    private String businessZoneId;

    /**
     * Brand and facility codes are each a single string; this class neither splits nor checks
     * them.
     */
    private String hotelBrandCodes;

    private String facilitiesCodes;

    /**
     * Boxed, so a bound can be null when unset as well as 0. Assigning a null result to an int
     * auto-unboxes and throws NullPointerException.
     */
    private Integer roomPriceStart;

    private Integer roomPriceEnd;

    private String sortField;

    /**
     * Field and direction are independent strings, and this class does not restrict them to any
     * set of values.
     */
    private String sortAscOrDesc;

    /**
     * Boxed like the price bounds, so it may be null.
     */
    private Integer radius;

    private String pic;

    private String protocol;

    /**
     * starData and stars carry the same label but are separate fields; setting one leaves the
     * other unchanged.
     */
    private String starData;        // 星级

    private String stars;           // 星级

    private String hotelId;         // 酒店id

    private String hotelName;       // 酒店名称

    private String keyType;

    /**
     * The day count is stored as a string and is not computed from the check-in and check-out
     * dates.
     */
    private String numberDays;      // 天数

    private String breakfastFlag;

    private String locateName;      // 定位到的位置名

    private String productType;     // 产品类型

    /**
     * Primitive flags default to false. The setters setLocate and setKeyWordNotData drop the
     * fields' "is" prefix.
     */
    private boolean isLocate;       // 是否定位

    private boolean isKeyWordNotData;

    /**
     * Both default to 0 when never set.
     */
    private long startTime;

    private long endTime;

    public String getAddress() {
        return address;
    }

    public String getBreakfastFlag() {
        return breakfastFlag;
    }

    public String getBusinessZoneId() {
        return businessZoneId;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public String getDistrictZoneId() {
        return districtZoneId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFacilitiesCodes() {
        return facilitiesCodes;
    }

    public String getHotelBrandCodes() {
        return hotelBrandCodes;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getKeywordTitle() {
        return keywordTitle;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocateName() {
        return locateName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNumberDays() {
        return numberDays;
    }

    public String getPic() {
        return pic;
    }

    public String getProductType() {
        return productType;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * Returns null when the radius was never set.
     */
    public Integer getRadius() {
        return radius;
    }

    public Integer getRoomPriceEnd() {
        return roomPriceEnd;
    }

    public Integer getRoomPriceStart() {
        return roomPriceStart;
    }

    public String getSortAscOrDesc() {
        return sortAscOrDesc;
    }

    public String getSortField() {
        return sortField;
    }

    public String getStarData() {
        return starData;
    }

    public String getStars() {
        return stars;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isKeyWordNotData() {
        return isKeyWordNotData;
    }

    public boolean isLocate() {
        return isLocate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBreakfastFlag(String breakfastFlag) {
        this.breakfastFlag = breakfastFlag;
    }

    public void setBusinessZoneId(String businessZoneId) {
        this.businessZoneId = businessZoneId;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public void setDistrictZoneId(String districtZoneId) {
        this.districtZoneId = districtZoneId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFacilitiesCodes(String facilitiesCodes) {
        this.facilitiesCodes = facilitiesCodes;
    }

    public void setHotelBrandCodes(String hotelBrandCodes) {
        this.hotelBrandCodes = hotelBrandCodes;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setKeyWordNotData(boolean keyWordNotData) {
        isKeyWordNotData = keyWordNotData;
    }

    public void setKeywordTitle(String keywordTitle) {
        this.keywordTitle = keywordTitle;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocate(boolean locate) {
        isLocate = locate;
    }

    public void setLocateName(String locateName) {
        this.locateName = locateName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNumberDays(String numberDays) {
        this.numberDays = numberDays;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public void setRoomPriceEnd(Integer roomPriceEnd) {
        this.roomPriceEnd = roomPriceEnd;
    }

    public void setRoomPriceStart(Integer roomPriceStart) {
        this.roomPriceStart = roomPriceStart;
    }

    public void setSortAscOrDesc(String sortAscOrDesc) {
        this.sortAscOrDesc = sortAscOrDesc;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setStarData(String starData) {
        this.starData = starData;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    /**
     * Does not update checkinDate; the two are kept separately.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
