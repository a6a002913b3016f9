/*
 * Declares a Retrofit GET on rest/workDay that takes startDate and endDate as query parameters and
 * returns the response as an RxJava Observable of CommonBean.
 */
package com.obdevo.yueshu.workDay;

import annotation.ApiService;

import com.obdevo.yueshu.net.CommonBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

@ApiService
public interface WorkDayService {

    @GET("rest/workDay")
    Observable<CommonBean> getWorkday(@Query("startDate") String startDate, @Query("endDate") String endDate);
}
