/*
 * Declares the Retrofit endpoints for hotel booking: city and district lists, paged hotel search,
 * hotel detail, keyword suggestions, and reserving, placing, cancelling and refunding orders. Each
 * returns a j of the shared ApiResponse, with bodies passed as JsonObject or as typed request
 * objects.
 */
package com.obdevo.nortavel.booking;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.booking.entity.HotelDetailRequest;
import com.obdevo.nortavel.booking.entity.HotelOrderRequest;
import com.obdevo.nortavel.booking.entity.KeywordQuery;
import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.j;

public interface HotelService {
    @POST("hotel/open/hotel/city/list")
    j<ApiResponse> getHotelCities();

    /**
     * Paging goes in the query string while the search filters travel in the JSON body, so one
     * request carries both.
     */
    @POST("hotel/open/hotel/list")
    j<ApiResponse> getHotelList(
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize,
            @Body JsonObject map
    );

    /**
     * The explicit header sets this request's Content-Type to JSON.
     */
    @POST("hotel/open/hotel/order/reserve")
    @Headers("Content-Type: application/json")
    j<ApiResponse> getOrderReserve(@Body JsonObject jsonObject);

    @POST("hotel/open/hotel/order/apply")
    @Headers("Content-Type: application/json")
    j<ApiResponse> getOrderApply(@Body HotelOrderRequest hotelOrderRequest);
    //创建订单接口

    @POST("hotel/open/hotel/order/cancel")//取消订单接口
    @Headers("Content-Type: application/json")
    j<ApiResponse> getOrderCancel(@Body JsonObject jsonObject);

    @POST("hotel/open/hotel/order/refund")//退订接口
    j<ApiResponse> getOrderRefund(@Body JsonObject jsonObject);

    /**
     * The city code fills the path and no body parameter is declared, so Retrofit sends this POST
     * with an empty body.
     */
    @POST("hotel/open/hotel/hotKeyword/{cityId}/load")
    @Headers("Content-Type: application/json")
    j<ApiResponse> getHotKeyWord(@Path("cityId") String cityId);
    //获取热门搜索词  cityId  城市编码

    @POST("hotel/open/hotel/hotKeyword/query")
    @Headers("Content-Type: application/json")
    j<ApiResponse> getHotKeyWordQuery(@Body KeywordQuery keywordQuery);
    //获取搜索词联想接口

    @POST("hotel/open/hotelCityArea//{cityId}/query")
    j<ApiResponse> getHotelCityArea(@Path("cityId") String cityId);
    //查询对应城市下的商圈列表（含地标） cityId

    @POST("hotel/open/hotelDetail/detail")
    @Headers("Content-Type: application/json")
    j<ApiResponse> getHotelDetail(@Body HotelDetailRequest hotelDetailRequest);
    //查询酒店详情
}
