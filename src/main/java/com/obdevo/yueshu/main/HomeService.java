/*
 * Retrofit endpoints for the home screen. Each takes its parameters as URL query parameters and
 * returns an RxJava stream of CommonBean.
 */
package com.obdevo.yueshu.main;

import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeService {

    /**
     * Fetches pending approval items for a company, one page at a time. pageSize maps to size and
     * pageNo maps to page.
     */
    @GET("approval/todo/")
    Observable<CommonBean> getTodo(@Query("companyId") String companyId,
                                   @Query("size") int pageSize,
                                   @Query("page") int pageNo);

    /**
     * Lists document records filtered by approval state and check state for a company, with paging
     * and a sort expression.
     */
    @GET("v3/tools/document")
    Observable<CommonBean> recordList(@Query("approvalStateIn") String approvalStateIn,
                                           @Query("checkStateIn") String checkStateIn,
                                           @Query("companyId") String companyId,
                                           @Query("page") int page,
                                           @Query("size") int size,
                                           @Query("sort") String sort);

    /**
     * Fetches approved applications for one staff member of a company, filtered by the given
     * approval state.
     */
    @GET("rest/applyfor/approvedApplications")
    Observable<CommonBean> lastMonthOrderData(@Query("companyId") String companyId,
                                              @Query("staffId") String staffId,
                                              @Query("approvalState") String approvalState);

}
