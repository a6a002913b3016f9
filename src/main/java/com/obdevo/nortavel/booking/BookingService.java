/*
 * Declares the Retrofit endpoints for staff logins on several partner services, train and flight
 * search, ordering, refund and change requests, and a few order callbacks and reloads. Each method
 * returns a j of its response type: the shared ApiResponse, a Gson JsonObject or a String. Request
 * bodies are JsonObject or Map values written by the converter the Retrofit instance was built
 * with, while the two form logins send their map as url-encoded fields.
 */
package com.obdevo.nortavel.booking;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.j;

public interface BookingService {
    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL and
     * drop any path the base URL carries; paths without it are appended to the base URL's path
     * instead.
     */
    @POST("/v3/airzx/staff/login")
    j<String> zhxLogin(@Body JsonObject map);

    /**
     * staffId is substituted into one path segment, so Retrofit percent-encodes a slash in it
     * rather than adding a segment.
     */
    @POST("/v3/bee2c/staff/{staffId}/login")
    j<ApiResponse> sgglLogin(@Path("staffId") String staffId, @Body JsonObject map);

    @GET("/v3/szzc/staffId/{staffId}/freeLogin")
    j<ApiResponse> szzcLogin(@Path("staffId") String staffId);

    @POST("v3/xltkj/staff/{staffId}/login")
    j<ApiResponse> xltkjLogin(@Path("staffId") String staffId, @Body JsonObject map);

    @POST("platform//open/v1/train/stopStations")
    j<ApiResponse> searchZiRuStopStation(@Body Map<String, Object> map);

    @POST("platform/open/v1/train/tickets")
    j<ApiResponse> searchZiRuTrains(@Body Map<String, Object> map);

    @POST("platform/open/v1/train/orderApply")
    j<ApiResponse> submitZiRuTrainOrder(@Body Map<String, Object> map);

    @POST("platform/open/v1/train/ticketRefund")
    j<ApiResponse> refundZiRuTrainOrder(@Body Map<String, Object> map);

    @POST("platform/open/v1/train/ticketChange")
    j<ApiResponse> changeZiRuTrainOrder(@Body Map<String, Object> map);

    /**
     * With a raw Map body, here and in the later validate, refund and change calls, the compiler
     * checks nothing about the keys or values the caller puts in.
     */
    @POST("platform/open/v1/flight")
    j<ApiResponse> searchZteFlights(@Body Map map);

    @POST("platform/open/v1/flight/cabins")
    j<ApiResponse> searchZteCabins(@Body Map map);

    @POST("platform/open/v1/flight/rules")
    j<ApiResponse> searchZteFlightRules(@Body Map<String, Object> map);

    @POST("platform/open/v1/flightOrder/cabin/validate")
    j<JsonObject> validateZtePrice(@Body Map map);

    @POST("platform/open/v1/flightOrder/order/create")
    j<JsonObject> submitZteOrder(@Body JsonObject jsonObject);

    @POST("platform/open/v1/flight/ticket/refunds/refundCheck")
    j<JsonObject> validateZteRefund(@Body Map map);

    @POST("platform/open/v1/flight/ticket/refunds/refundApply")
    j<JsonObject> submitZteRefund(@Body Map map);

    @POST("platform/open/v1/flight/ticket/changes/changeApplyCheck")
    j<JsonObject> validateZteSingChange(@Body Map map);

    @POST("platform/open/v1/flight/ticket/changes/changeApply")
    j<JsonObject> submitZteSingChange(@Body Map map);

    @POST("platform/open/v1/flight/ticket/changes/flightCabinChgSearch")
    j<JsonObject> searchZteSingChangeCarbins(@Body Map map);

    @POST("platform/open/v1/flight/ticket/changes/flightChgSearch")
    j<JsonObject> searchZteSingChanges(@Body Map map);

    @GET("v3/order/service/ctripCt/callback/{staffId}")
    j<ApiResponse> bizCallback(@Path("staffId") String staffId);

    @GET("v3/order/service/ctrip/callback/{staffId}")
    j<ApiResponse> callback(@Path("staffId") String staffId);

    /**
     * Each map entry becomes a name=value field of the form body, and Retrofit throws if the map
     * holds a null key or value.
     */
    @FormUrlEncoded
    @POST("v3/ctrip/ctripCtH5/login")
    j<String> ctripBizLogin(@FieldMap HashMap<String, String> map);

    @GET("v3/company/{companyId}/service/ctrip/requestToken")
    j<ApiResponse> getTickets(@Path("companyId") String token);

    @GET("v3/order/service/ctrip/reload/{oid}")
    j<ApiResponse> refresh(@Path("oid") String oid);

    @GET("v3/applyFor/{applyId}/service/partners/send")
    j<ApiResponse> send(@Path("applyId") String applyForId);

    /**
     * This POST declares no body parameter, so Retrofit sends it with an empty request body.
     */
    @POST("/platform/open/v1/train/station/list")
    j<ApiResponse> getTrainStations();

    @FormUrlEncoded
    @POST("v3/ctrip/ctripAll/login")
    j<String> ctripLogin(@FieldMap HashMap<String, String> map);

    @POST("platform/open/v1/flight/airport/list")
    j<JsonObject> getAirPorts();
}
