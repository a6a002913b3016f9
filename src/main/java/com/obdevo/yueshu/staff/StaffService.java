/*
 * Declares the staff and check-in endpoints as a Retrofit interface, so Retrofit builds the
 * implementation. Each method returns an RxJava Observable of the shared CommonBean response. The
 * request is made when that Observable is subscribed. Relative paths resolve against the base URL
 * of the Retrofit instance that creates the interface. Company-scoped calls put companyId in the
 * path, and the v3 calls use a separate path prefix.
 */
package com.obdevo.yueshu.staff;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.toolkit.checkin.CheckInRecord;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface StaffService {
    /**
     * Page and size go in the query, and every entry of filters is added as an extra query
     * parameter.
     */
    @GET("rest/company/{companyId}/staff")
    @Headers("Content-Type: text/plain")
    Observable<CommonBean> getStaff(@Path("companyId") String companyId,
                                    @Query("page") int page,
                                    @Query("size") int size,
                                    @QueryMap Map<String, String> filters);

    /**
     * The user name is sent as a path segment, which Retrofit URL-encodes by default.
     */
    @GET("rest/company/{companyId}/staff/staffUserName/{staffUserName}")
    @Headers("Content-Type: text/plain")
    Observable<CommonBean> getStaffByName(@Path("companyId") String companyId,
                                          @Path("staffUserName") String staffUserName,
                                          @Query("page") int page);

    /**
     * size=2000 is fixed in the URL; the two dates are appended as extra query parameters.
     */
    @GET("rest/signHistory/signTimeRange?size=2000")
    Observable<CommonBean> checkInHistory(@Query("startSignDate") String startSignDate,
                                          @Query("endSignDate") String endSignDate);

    @GET("rest/signHistory/companyId/{companyId}")
    Observable<CommonBean> companyCheckInHistory(@Path("companyId") String companyId,
                                                 @Query("startSignDate") String startSignDate,
                                                 @Query("endSignDate") String endSignDate);

    @Headers("Content-Type: application/json")
    @POST("rest/signHistory")
    Observable<CommonBean> checkIn(@Body CheckInRecord record);

    @Headers("Content-Type: application/json")
    @POST("rest/company/{companyId}/staff/batch")
    Observable<CommonBean> getStaffs(@Path("companyId") String companyId, @Body JsonObject userIds);

    @GET("v3/staff/invitation/{staffPreId}")
    Observable<CommonBean> join(@Path("staffPreId") String staffPreId, @Query("isAccept") boolean isAccept);

    @POST("v3/staff/search")
    Observable<CommonBean> searchStaffs(@Query("page") int page, @Query("size") int size, @Body JsonObject body);

    @PUT("rest/staff/{staffId}")
    Observable<CommonBean> update(@Path("staffId") String travellerId, @Query("safeMode") boolean safeMode, @Body JsonObject user);
}
