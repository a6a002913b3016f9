/*
 * Declares the Retrofit endpoints for travel application forms, each returning an RxJava
 * Observable that emits the server's CommonBean wrapper. Retrofit turns each annotated method into
 * an HTTP call: path placeholders are filled from @Path arguments, @Query arguments are appended
 * to the URL, and @Body objects are serialized as the request body. The calls list, read, save,
 * update and delete forms; submit, approve and roll them back; and handle attachments, e-mail and
 * approval snapshots.
 */
package com.obdevo.yueshu.applyFor;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApplyForService {

    /**
     * Lists forms in one approval state; page and size drive paging and documentType filters the
     * kind of document.
     */
    @GET("rest/applyfor/findByApprovalState/{approvalState}")
    Observable<CommonBean> getList(@Path("approvalState") String approvalState,
                                   @Query("page") int index,
                                   @Query("size") int size,
                                   @Query("documentType") String documentType);

    @GET("approval/todo/applyForm")
    Observable<CommonBean> getApplyCheckList(@Query("companyId") String companyId,
                                             @Query("executable") boolean executable,
                                             @Query("size") int size,
                                             @Query("page") int page);

    @GET("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> getByApplyId(@Path("applyId") String applyFormId);

    /**
     * Sends the whole ApplyFor as a JSON body, with the traveller ids passed separately as a
     * single query string.
     */
    @PUT("rest/applyfor/{applyId}")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> update(@Path("applyId") String applyId, @Query("travellerIds") String travellerId, @Body ApplyFor applyFor);

    @POST("rest/applyfor")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> save(@Query("travellerIds") String travellerId, @Body ApplyFor applyFor);

    @DELETE("rest/applyfor/{applyId}")
    Observable<CommonBean> delete(@Path("applyId") String applyId);

    /**
     * @param documentId 申请单ID
     */
    @Headers("Content-Type: application/json")
    @POST("v3/applyFor/{applyId}/apply")
    Observable<CommonBean> approval(@Path("applyId") String documentId, @Body JsonObject entity);

    /**
     * Uses the same URL as submit below, but sends no target query parameter.
     */
    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submitFlat(@Path("applyId") String applyId);

    /**
     * 文件上传
     *
     * @param applyId         申请单ID
     * @param requestBodyList 文件体集合
     */
    @Multipart
    @POST("v3/applyFor/{applyId}/upload")
    Observable<CommonBean> uploadAttachment(@Path("applyId") String applyId, @Part List<MultipartBody.Part> requestBodyList);

    /**
     * Removal goes through POST with a JSON body rather than through the DELETE verb.
     */
    @POST("v3/applyFor/{applyId}/attachment")
    Observable<CommonBean> deleteAttachment(@Path("applyId") String applyId, @Body JsonObject entity);

    @GET("v3/applyFor/{applyId}/email/send")
    Observable<CommonBean> email(@Path("applyId") String applyId, @Query("to") String to);

    @GET("v3/applyFor/{applyId}/rollback")
    Observable<CommonBean> rollback(@Path("applyId") String applyId);

    @Headers("Content-Type: application/json")
    @POST("approval/document/snapshot")
    Observable<CommonBean> snapshotApproval(@Body JsonObject jsonObject);

    /**
     * Both documentType and id are filled into the path, and the map is serialized as the request
     * body.
     */
    @POST("platform/nortavel/activiti/approve/{documentType}/{id}")
    Observable<CommonBean> operatorApply(@Path("documentType") String type,
                                         @Path("id") String id,
                                         @Body HashMap<String ,Object> param);

    @GET("v3/applyFor/{applyId}/submit")
    Observable<CommonBean> submit(@Path("applyId") String applyId,@Query("target")String target);
}
