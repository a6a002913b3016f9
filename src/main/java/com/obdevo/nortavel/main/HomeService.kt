/*
 * Declares Retrofit GET endpoints that return j<ApiResponse> for a company's to-do items and
 * document records.
 */
package com.obdevo.nortavel.main

import com.obdevo.nortavel.net.ApiResponse

import retrofit2.http.GET
import retrofit2.http.Query

import rx.j

interface HomeService {
    //获取代办
    @GET("approval/todo/")
    fun getTodo(@Query("companyId") companyId: String?, @Query("size") size: Int, @Query("page")
    page: Int): j<ApiResponse>

    /**
     * Defaults fill every parameter except companyId: the first page of 150 records, newest
     * updatedAt first, with fixed approval and check state lists.
     */
    @GET("v3/tools/document")
    fun recordList(@Query("approvalStateIn") approvalStateIn: String? = "-1,0,2",
                   @Query("checkStateIn") checkStateIn: String? = "-1,0,1,2,3",
                   @Query("companyId") companyId: String?,
                   @Query("page") page: Int = 0,
                   @Query("size") size: Int = 150,
                   @Query("sort") sort: String? = "updatedAt,desc"): j<ApiResponse>
}
