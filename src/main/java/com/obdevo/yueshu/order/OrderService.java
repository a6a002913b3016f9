/*
 * Retrofit interface for order endpoints. Every call returns an Observable of CommonBean, and
 * nothing is sent until it is subscribed.
 */
package com.obdevo.yueshu.order;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OrderService {

    /**
     * @param orderType 1 火车，2 飞机，3 酒店，4 用车
     */
    @GET("rest/orderInfo")
    Observable<CommonBean> getOrderWithSource(@Query("orderType") int orderType,
                                              @Query("queryDate") int queryDate,
                                              @Query("page") int page,
                                              @Query("size") int size);

    /**
     * 未关联申请单的订单，参数同 getOrderWithSource
     */
    @GET("rest/orderInfo/unlinked")
    Observable<CommonBean> getUnlinkedOrderWithSource(@Query("orderType") int orderType,
                                                      @Query("queryDate") int queryDate,
                                                      @Query("page") int page,
                                                      @Query("size") int size);

    /**
     * The order id fills the {oid} path segment.
     */
    @GET("rest/orderInfo/{oid}")
    Observable<CommonBean> orderInfo(@Path("oid") String oid);

    /**
     * The car order is posted as a JSON object under the apply id, with the content type set
     * explicitly.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/order/companyCar/{applyId}")
    Observable<CommonBean> createCompanyCarOrder(@Path("applyId") String applyId, @Body JsonObject car);

    /**
     * Dates and the company id are sent as plain query strings. No format is enforced here.
     */
    @GET("v3/order/service/ctrip/search")
    Observable<CommonBean> searchCTrip(@Query("startDate") String startDate,
                                       @Query("endDate") String endDate,
                                       @Query("companyId") String companyId);
}
