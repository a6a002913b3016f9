/*
 * Retrofit interface declaring the booking HTTP endpoints: partner login and callback calls keyed
 * by a staff id, flight search, pricing, ordering, refund and change requests, train search,
 * ordering, change and refund, plus station and airport lists. Each method returns an RxJava 1
 * Observable, so Retrofit sends the request only when the Observable is subscribed, and again on
 * each further subscription. Paths without a leading slash are appended to the path of the
 * Retrofit base URL, while paths starting with "/" replace that path and keep only its scheme and
 * host. Map and JsonObject bodies are serialized by whatever converter the Retrofit instance
 * registers.
 */
package com.obdevo.yueshu.booking;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 预定相关api
 */

public interface BookingService {

    /**
     * Retrofit URL-encodes staffId into the path and throws IllegalArgumentException if it is
     * null.
     */
    @GET("v3/order/service/ctrip/callback/{staffId}")
    Observable<CommonBean> callback(@Path("staffId") String staffId);

    @GET("v3/order/service/ctrip/reload/{oid}")
    Observable<CommonBean> refresh(@Path("oid") String oid);

    /**
     * Same shape as callback, but under the ctripCt path segment.
     */
    @GET("v3/order/service/ctripCt/callback/{staffId}")
    Observable<CommonBean> bizCallback(@Path("staffId") String staffId);

    // 表单提交
    @FormUrlEncoded
    @POST("v3/ctrip/ctripAll/login")
    Observable<String> ctripLogin(@FieldMap HashMap<String, String> data);

    /**
     * Each map entry becomes a form field in the url-encoded body, and Retrofit rejects a null key
     * or value with IllegalArgumentException; the reply comes back as a raw String rather than a
     * CommonBean.
     */
    @FormUrlEncoded
    @POST("v3/ctrip/ctripCtH5/login")
    Observable<String> ctripBizLogin(@FieldMap HashMap<String, String> data);

    /**
     * The leading slash resolves this path from the host root and ignores any path in the base
     * URL, unlike xltkjLogin below.
     */
    @POST("/v3/bee2c/staff/{staffId}/login")
    Observable<CommonBean> sgglLogin(@Path("staffId") String staffId, @Body JsonObject reqBean);

    @POST("v3/xltkj/staff/{staffId}/login")
    Observable<CommonBean> xltkjLogin(@Path("staffId") String staffId, @Body JsonObject reqBean);

    /**
     * This call has no path parameter, so everything the server needs goes in the JSON body; the
     * reply arrives as a raw String.
     */
    @POST("/v3/airzx/staff/login")
    Observable<String> zhxLogin(@Body JsonObject reqBean);

    /**
     * A GET with no body; like sgglLogin, its leading slash resolves it from the host root.
     */
    @GET("/v3/szzc/staffId/{staffId}/freeLogin")
    Observable<CommonBean> szzcLogin(@Path("staffId") String staffId);

    /**
     * 发送预定信息
     *
     * @param applyId 申请单id
     */
    @GET("v3/applyFor/{applyId}/service/partners/send")
    Observable<CommonBean> send(@Path("applyId") String applyId);

    /**
     * 机场列表获取
     */
    @POST("platform/open/v1/flight/airport/list")
    Observable<JsonObject> getAirPorts();

    /**
     * 航班查询
     */
    @POST("platform/open/v1/flight")
    Observable<CommonBean> searchZteFlights(@Body Map reqBean);

    /**
     * 改签航班查询
     */
    @POST("platform/open/v1/flight/ticket/changes/flightChgSearch")
    Observable<JsonObject> searchZteSingChanges(@Body Map reqBean);

    /**
     * 改签舱位查询
     */
    @POST("platform/open/v1/flight/ticket/changes/flightCabinChgSearch")
    Observable<JsonObject> searchZteSingChangeCarbins(@Body Map reqBean);

    /**
     * 舱位查询
     */
    @POST("platform/open/v1/flight/cabins")
    Observable<CommonBean> searchZteCabins(@Body Map reqBean);

    /**
     * 预定规则查询
     */
    @POST("platform/open/v1/flight/rules")
    Observable<CommonBean> searchZteFlightRules(@Body Map<String, Object> reqBean);

    //校验舱位价格
    @POST("platform/open/v1/flightOrder/cabin/validate")
    Observable<JsonObject> validateZtePrice(@Body Map reqBean);

    //提交订单
    @POST("platform/open/v1/flightOrder/order/create")
    Observable<JsonObject> submitZteOrder(@Body JsonObject reqBean);

    //退票规则查询
    @POST("platform/open/v1/flight/ticket/refunds/refundCheck")
    Observable<JsonObject> validateZteRefund(@Body Map reqBean);

    //退票申请
    @POST("platform/open/v1/flight/ticket/refunds/refundApply")
    Observable<JsonObject> submitZteRefund(@Body Map reqBean);

    //改签查询规则
    @POST("platform/open/v1/flight/ticket/changes/changeApplyCheck")
    Observable<JsonObject> validateZteSingChange(@Body Map reqBean);

    //改签提交
    @POST("platform/open/v1/flight/ticket/changes/changeApply")
    Observable<JsonObject> submitZteSingChange(@Body Map reqBean);


    //////////////////// 火车票
    /**
     * 请求车次
     */
    @POST("platform/open/v1/train/tickets")
    Observable<CommonBean> searchZiRuTrains(@Body Map<String, Object> param);

    /**
     * 请求途径站
     */
    @POST("platform//open/v1/train/stopStations")
    Observable<CommonBean> searchZiRuStopStation(@Body Map<String, Object> param);

    /**
     * 火车票-预定
     */
    @POST("platform/open/v1/train/orderApply")
    Observable<CommonBean> submitZiRuTrainOrder(@Body Map<String, Object> param);

    /**
     * 火车票改签
     */
    @POST("platform/open/v1/train/ticketChange")
    Observable<CommonBean> changeZiRuTrainOrder(@Body Map<String, Object> param);

    /**
     * 火车票退票
     */
    @POST("platform/open/v1/train/ticketRefund")
    Observable<CommonBean> refundZiRuTrainOrder(@Body Map<String, Object> param);

    /***
     * 获取车站信息
     */
    @POST("/platform/open/v1/train/station/list")
    Observable<CommonBean> getTrainStations();

    /**
     * Keyed by company id rather than by staff id.
     */
    @GET("v3/company/{companyId}/service/ctrip/requestToken")
    Observable<CommonBean> getTickets(@Path("companyId") String companyId);
}
