package com.obdevo.nortavel.workDay;

import annotation.ApiService;

import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.j;

@ApiService
public interface WorkDayService {

    /**
     * Both dates are passed unchanged as the startDate and endDate query parameters.
     */
    @GET("rest/workDay")
    j<ApiResponse> getWorkday(@Query("startDate") String startDate, @Query("endDate") String endDate);
}
