/*
 * Declares Retrofit HTTP endpoints for listing, searching and updating staff, answering
 * invitations, and posting or reading check-in history, each returning j<ApiResponse>. Path and
 * query arguments fill in the relative URLs, which resolve against the base URL of the Retrofit
 * instance that builds this interface.
 */
package com.obdevo.nortavel.staff;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.toolkit.checkin.CheckInRecord;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.j;

public interface StaffService {

    /**
     * Any extra filters in params are added as query parameters next to page and size.
     */
    @GET("rest/company/{companyId}/staff")
    @Headers("Content-Type: text/plain")
    j<ApiResponse> getStaff(@Path("companyId") String companyId, @Query("page") int page, @Query("size") int size, @QueryMap Map<String, String> params);

    @GET("rest/company/{companyId}/staff/staffUserName/{staffUserName}")
    @Headers("Content-Type: text/plain")
    j<ApiResponse> getStaffByName(@Path("companyId") String companyId, @Path("staffUserName") String staffUserName, @Query("page") int page);

    @GET("v3/staff/invitation/{staffPreId}")
    j<ApiResponse> join(@Path("staffPreId") String staffPreId, @Query("isAccept") boolean isAccept);

    /**
     * The page size of 2000 is fixed in the URL, and Retrofit appends the two date parameters
     * after it.
     */
    @GET("rest/signHistory/signTimeRange?size=2000")
    j<ApiResponse> checkInHistory(@Query("startSignDate") String startSignDate, @Query("endSignDate") String endSignDate);

    /**
     * The search criteria travel in the JSON body, while paging stays in the query string.
     */
    @POST("v3/staff/search")
    j<ApiResponse> searchStaffs(@Query("page") int page, @Query("size") int size, @Body JsonObject jsonObject);

    @GET("rest/signHistory/companyId/{companyId}")
    j<ApiResponse> companyCheckInHistory(@Path("companyId") String companyId, @Query("startSignDate") String startSignTime, @Query("endSignDate") String endSignTime);

    @PUT("rest/staff/{staffId}")
    j<ApiResponse> update(@Path("staffId") String staffId, @Query("safeMode") boolean safeMode, @Body JsonObject jsonObject);

    /**
     * The CheckInRecord is turned into the JSON request body by the converter the Retrofit
     * instance is built with.
     */
    @Headers("Content-Type: application/json")
    @POST("rest/signHistory")
    j<ApiResponse> checkIn(@Body CheckInRecord checkIn);

    @Headers("Content-Type: application/json")
    @POST("rest/company/{companyId}/staff/batch")
    j<ApiResponse> getStaffs(@Path("companyId") String companyId, @Body JsonObject jsonObject);
}
