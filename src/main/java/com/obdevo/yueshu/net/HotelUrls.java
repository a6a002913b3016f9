/*
 * Holds relative endpoint paths for the hotel service: city list, hot keywords, city areas, hotel
 * list and detail, and order apply, cancel, reserve and refund. The paths have no leading slash,
 * and the {cityId} segments are placeholders that a caller must fill in before the request is
 * made.
 */
package com.obdevo.yueshu.net;

/**
 * 存放酒店urls
 */
public class HotelUrls {
    public static final String HOTELCITY = "hotel/open/hotel/city/list";
    public static final String HOTEL_HOTKEYWORD = "hotel/open/hotel/hotKeyword/{cityId}/load";
    public static final String HOTEL_HOTKEYWORD_QUERY = "hotel/open/hotel/hotKeyword/query";
    public static final String HOTEL_CITYAREA = "hotel/open/hotelCityArea//{cityId}/query";
    public static final String HOTEL_LIST = "hotel/open/hotel/list";
    public static final String HOTEL_DETAIL = "hotel/open/hotelDetail/detail";
    public static final String HOTEL_ORDER_APPLY = "hotel/open/hotel/order/apply";
    public static final String HOTEL_ORDER_CANCEL = "hotel/open/hotel/order/cancel";
    public static final String HOTEL_ORDER_RESERVE = "hotel/open/hotel/order/reserve";
    public static final String HOTEL_ORDER_REFUND = "hotel/open/hotel/order/refund";

}
