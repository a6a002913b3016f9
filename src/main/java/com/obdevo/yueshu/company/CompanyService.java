/*
 * Retrofit service interface for company REST calls, covering creation and joining, configs,
 * notices, city packages, policies, pay accounts, custom fields and contracts. Each method returns
 * an RxJava Observable of CommonBean, so nothing is sent until the caller subscribes. Paths
 * without a leading slash resolve against the Retrofit base URL's path, while the
 * /rest/cityPackage ones start with a slash and replace it. {companyId} segments are filled from
 * Path arguments, and Query arguments are appended to the URL.
 */
package com.obdevo.yueshu.company;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CompanyService {
    @POST("rest/company/")
    Observable<CommonBean> createCompany(@Body JsonObject body);

    @GET("rest/exchangeRate")
    Observable<CommonBean> exchangeRate();

    @GET("rest/app/function/{companyId}")
    Observable<CommonBean> queryAppConfigs(@Path("companyId") String companyId);

    @GET("rest/company/notice/{companyId}")
    Observable<CommonBean> queryAppNotices(@Path("companyId") String companyId);

    @GET("/rest/cityPackage/listed")
    Observable<CommonBean> companyCityPackage();

    /**
     * The two flags become query parameters, e.g. ?onlyValid=true&size=5 after the companyId
     * segment.
     */
    @GET("rest/company/notice/companyId/{companyId}")
    Observable<CommonBean> getNotices(@Path("companyId") String companyId,
                                      @Query("onlyValid") boolean onlyValid,
                                      @Query("size") int size);

    @GET("rest/company/")
    Observable<CommonBean> getCompanyInfo();

    @GET("rest/company/{companyId}")
    Observable<CommonBean> getCompany(@Path("companyId") String companyId);


    /**
     * The three companyCityPackage overloads share a name but hit different endpoints: no
     * arguments, a JSON argument, or a companyId path segment.
     */
    @GET("/rest/cityPackage/listed/batch")
    Observable<CommonBean> companyCityPackage(@Body JsonObject batchIds);

    @GET("/rest/cityPackage/listed/companyId/{companyId}")
    Observable<CommonBean> companyCityPackage(@Path("companyId") String companyId);

    @GET("rest/reimbursePolicy/listed")
    Observable<CommonBean> companyPolicies();

    @GET("rest/company/{companyId}/companyInfo")
    Observable<CommonBean> companyContact(@Path("companyId") String companyId);
    //获取预订审批审批规则
    @GET("v3/company/{companyId}/ruleList")
    Observable<CommonBean> getPolicy(@Path("companyId") String companyId);

    //加入公司 通过token
    @POST("v3/company/{companyId}/join")
    Observable<CommonBean> joinCompany(@Path("companyId") String companyId, @Body JsonObject token);
    //获取该公司的支付账户
    @GET("rest/company/{companyId}/payAccount")
    Observable<CommonBean> getPayAccounts(@Path("companyId") String companyId);

    @GET("rest/customField/companyId/{companyId}")
    Observable<CommonBean> customFields(@Path("companyId") String companyId);
    //获取该公司的合同
    @GET("v3/company/{companyId}/ticketCropContract")
    Observable<CommonBean> companyContract(@Path("companyId") String companyId);
}
