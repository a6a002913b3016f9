package com.obdevo.yueshu.approval;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for approvals, approval flows and agent contracts; every response is parsed
 * as CommonBean. Paths have no leading slash, so they resolve against the base URL. The approval/
 * calls send a JsonObject body, while the activiti submit and rollback calls carry only path
 * segments. The agent calls set a JSON Content-Type explicitly.
 */
public interface ApprovalService {

    /**
     * 提交申请
     *
     * @param requestBody
     * @return
     */
    @POST("approval/")
    Observable<CommonBean> submit(@Body JsonObject requestBody);

    /**
     * 提交申请（新）
     *
     * @param documentType 单据类型
     * @param id           单据ID
     * @return
     */
    @POST("platform/nortavel/activiti/submit/{documentType}/{id}")
    Observable<CommonBean> submitNew(@Path("documentType") String documentType
            , @Path("id") String id);

    /**
     * @param documentType 单据类型
     * @param id           单据ID
     * @return
     */
    @POST("platform/nortavel/activiti/rollback/{documentType}/{via}/{id}")
    Observable<CommonBean> rollBackNew(@Path("documentType") String documentType
            , @Path("via") String via
            , @Path("id") String id);

    /**
     * 提交被驳回的申请
     *
     * @param approvalId  审批ID
     * @param requestBody
     * @return
     */
    @PUT("approval/{approvalId}")
    Observable<CommonBean> apply(@Path("approvalId") String approvalId, @Body JsonObject requestBody);

    /**
     * 撤回申请
     *
     * @param documentId 关联单据ID
     * @return
     */
    @DELETE("approval/documentId/{documentId}")
    Observable<CommonBean> rollback(@Path("documentId") String documentId);

    /**
     * 获取审批流程信息
     *
     * @param documentId 单据ID
     * @return
     */
    @GET("flow/documentId/{documentId}")
    Observable<CommonBean> getFlow(@Path("documentId") String documentId);

    /**
     * 新增代理关系
     *
     * @param agent 代理关系信息
     * @return
     */
    @POST("flow/agentContract")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> insertAgent(@Body Agent agent);

    /**
     * 获取当前的代理关系信息
     *
     * @return
     */
    @GET("flow/agentContract/companyId/{companyId}")
    Observable<CommonBean> getAgent(@Path("companyId") String companyId);

    /**
     * 更新代理关系信息
     *
     * @param agent           代理关系信息
     * @param agentContractId 代理关系ID
     * @return
     */
    @PUT("flow/agentContract/{agentContractId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> updateAgent(@Body Agent agent, @Path("agentContractId") String agentContractId);
}
