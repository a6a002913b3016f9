/*
 * Retrofit interface for the hotel endpoints: city list, paged hotel list, city areas, hot
 * keywords, hotel detail, and order apply, refund, cancel and reserve. Each method returns an
 * RxJava 1 Observable of CommonBean whose request is sent on subscription. Some methods add an
 * explicit JSON Content-Type header, and the typed bodies are serialized by the converter of the
 * Retrofit instance.
 */
package com.obdevo.yueshu.booking;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.booking.model.CitySearch;
import com.obdevo.yueshu.booking.model.HotelDetailQuery;
import com.obdevo.yueshu.booking.model.HotelOrder;
import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 酒店相关api
 */

public interface HotelService {

    @POST("hotel/open/hotel/city/list")
    Observable<CommonBean> getHotelCities();

    /**
     * pageNo and pageSize travel as URL query parameters while the city filter is the JSON body,
     * so paging changes the URL and not the body.
     */
    @POST("hotel/open/hotel/list")
    Observable<CommonBean> getHotelList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Body JsonObject city);

    @POST("hotel/open/hotelCityArea//{cityId}/query")
    Observable<CommonBean> getHotelCityArea(@Path("cityId") String cityId);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/hotKeyword/{cityId}/load")
    Observable<CommonBean> getHotKeyWord(@Path("cityId") String cityId);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/hotKeyword/query")
    Observable<CommonBean> getHotKeyWordQuery(@Body CitySearch citySearch);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotelDetail/detail")
    Observable<CommonBean> getHotelDetail(@Body HotelDetailQuery hotelmodels);

    /**
     * Only this order call takes a typed HotelOrder body; refund, cancel and reserve take a raw
     * JsonObject built by the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/apply")
    Observable<CommonBean> getOrderApply(@Body HotelOrder bookModel);

    @POST("hotel/open/hotel/order/refund")
    Observable<CommonBean> getOrderRefund(@Body JsonObject bookModel);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/cancel")
    Observable<CommonBean> getOrderCancel(@Body JsonObject bookModel);

    @Headers("Content-Type: application/json")
    @POST("hotel/open/hotel/order/reserve")
    Observable<CommonBean> getOrderReserve(@Body JsonObject jsonObject);
}
