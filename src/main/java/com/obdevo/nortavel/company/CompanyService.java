/*
 * Declares the Retrofit endpoints for company data, each returning a j<ApiResponse> with the
 * server's reply. Most are GET calls for company details, custom fields, pay accounts, exchange
 * rates, policies, city packages, notices, contracts and rules. Two POST calls join an existing
 * company or create a new one. Retrofit fills each {companyId} segment from the @Path argument and
 * appends @Query arguments to the URL. CreateCompanyActivity builds its implementation from
 * ApiClient's Retrofit instance.
 */
package com.obdevo.nortavel.company;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.j;

/**
 * 公司信息Service
 */
public interface CompanyService {
    /**
     * This path is shared with createCompany below, and the HTTP method tells the two calls apart:
     * GET here, POST there.
     */
    @GET("rest/company/")
    j<ApiResponse> getCompanyInfo();

    @GET("rest/customField/companyId/{companyId}")
    j<ApiResponse> customFields(@Path("companyId") String companyId);

    @GET("rest/company/{companyId}/payAccount")
    j<ApiResponse> getPayAccounts(@Path("companyId") String companyId);

    @GET("rest/exchangeRate")
    j<ApiResponse> exchangeRate();

    @GET("rest/reimbursePolicy/listed")
    j<ApiResponse> companyPolicies();

    /**
     * A leading slash makes Retrofit resolve the path from the host root rather than below the
     * base URL's path.
     */
    @GET("/rest/cityPackage/listed/batch")
    j<ApiResponse> companyCityPackage(@Body JsonObject jsonObject);

    /**
     * This overload and its neighbours share one Java name and differ only in their parameters and
     * their URLs.
     */
    @GET("/rest/cityPackage/listed")
    j<ApiResponse> companyCityPackage();

    @GET("/rest/cityPackage/listed/companyId/{companyId}")
    j<ApiResponse> companyCityPackage(@Path("companyId") String companyId);

    /**
     * Arguments become query parameters, so companyId "42", onlyValid true and size 5 request
     * rest/company/notice/companyId/42?onlyValid=true&size=5.
     */
    @GET("rest/company/notice/companyId/{companyId}")
    j<ApiResponse> getNotices(@Path("companyId") String companyId, @Query("onlyValid") boolean onlyValid, @Query("size") int size);

    @GET("rest/company/{companyId}/companyInfo")
    j<ApiResponse> companyContact(@Path("companyId") String companyId);

    /**
     * 查询企业的模块权限
     *
     * @param companyId 公司id
     */
    @GET("rest/app/function/{companyId}")
    j<ApiResponse> queryAppConfigs(@Path("companyId") String companyId);

    /**
     * 查询企业的消息通知
     *
     * @param companyId 公司id
     */
    @GET("rest/company/notice/{companyId}")
    j<ApiResponse> queryAppNotices(@Path("companyId") String companyId);

    /**
     * 查询企业的合同信息
     */
    @GET("v3/company/{companyId}/ticketCropContract")
    j<ApiResponse> companyContract(@Path("companyId") String companyId);

    /**
     * 查询企业的出差标准
     */
    @GET("v3/company/{companyId}/ruleList")
    j<ApiResponse> getPolicy(@Path("companyId") String companyId);

    /**
     * 查询企业信息
     */
    @GET("rest/company/{companyId}")
    j<ApiResponse> getCompany(@Path("companyId") String companyId);

    /**
     * 个人直接加入企业
     */
    @POST("v3/company/{companyId}/join")
    j<ApiResponse> joinCompany(@Path("companyId") String companyId, @Body JsonObject companyName);

    /**
     * 创建企业公司
     */
    @POST("rest/company/")
    j<ApiResponse> createCompany(@Body JsonObject companyName);
}
