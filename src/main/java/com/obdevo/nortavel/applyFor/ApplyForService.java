/*
 * Declares the HTTP endpoints for application forms: saving, updating, fetching and listing forms,
 * submitting, approving, rolling back, deleting, emailing, and adding or removing attachments.
 * Retrofit builds the implementation from the annotations. Each call yields an ApiResponse.
 */
package com.obdevo.nortavel.applyFor;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.net.ApiResponse;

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

import rx.j;

public interface ApplyForService {
    @Headers({"Content-Type: application/json"})
    @POST("v3/applyFor/{applyId}/apply")
    j<ApiResponse> approval(@Path("applyId") String applyId, @Body JsonObject item);

    /**
     * Shares the rest/applyfor/{applyId} path with getByApplyId and update, while workflow actions
     * use the v3/applyFor prefix.
     */
    @DELETE("rest/applyfor/{applyId}")
    j<ApiResponse> delete(@Path("applyId") String applyId);

    /**
     * Removal uses POST rather than DELETE, so the attachment details travel in the JSON body.
     */
    @POST("v3/applyFor/{applyId}/attachment")
    j<ApiResponse> deleteAttachment(@Path("applyId") String applyId, @Body JsonObject params);

    @GET("v3/applyFor/{applyId}/email/send")
    j<ApiResponse> email(@Path("applyId") String applyId, @Query("to") String to);

    /**
     * The query names, not the order of the Java parameters, set the URL, so size preceding page
     * here is harmless.
     */
    @GET("approval/todo/applyForm")
    j<ApiResponse> getApplyCheckList(
            @Query("companyId") String companyId,
            @Query("executable") boolean executable,
            @Query("size") int size,
            @Query("page") int page);

    @GET("rest/applyfor/{applyId}")
    @Headers({"Content-Type: application/json"})
    j<ApiResponse> getByApplyId(@Path("applyId") String applyId);

    @GET("rest/applyfor/findByApprovalState/{approvalState}")
    j<ApiResponse> getList(
            @Path("approvalState") String approvalState,
            @Query("page") int page,
            @Query("size") int size,
            @Query("documentType") String documentType);

    /**
     * Both documentType and id are path segments. The HashMap body is serialized by the converter
     * configured on the Retrofit instance.
     */
    @POST("platform/nortavel/activiti/approve/{documentType}/{id}")
    j<ApiResponse> operatorApply(@Path("documentType") String documentType, @Path("id") String id, @Body HashMap<String, Object> params);

    @GET("v3/applyFor/{applyId}/rollback")
    j<ApiResponse> rollback(@Path("applyId") String applyId);

    /**
     * Traveller ids go in the query string beside the entity body; update does the same with PUT.
     */
    @Headers({"Content-Type: application/json"})
    @POST("rest/applyfor")
    j<ApiResponse> save(@Query("travellerIds") String travellerIds, @Body ApplyForEntity entity);

    @Headers({"Content-Type: application/json"})
    @POST("approval/document/snapshot")
    j<ApiResponse> snapshotApproval(@Body JsonObject entity);

    @GET("v3/applyFor/{applyId}/submit")
    j<ApiResponse> submit(@Path("applyId") String applyId, @Query("target") String target);

    @GET("v3/applyFor/{applyId}/submit")
    j<ApiResponse> submitFlat(@Path("applyId") String applyId);

    @Headers({"Content-Type: application/json"})
    @PUT("rest/applyfor/{applyId}")
    j<ApiResponse> update(@Path("applyId") String applyId, @Query("travellerIds") String travellerIds, @Body ApplyForEntity entity);

    @Multipart
    @POST("v3/applyFor/{applyId}/upload")
    j<ApiResponse> uploadAttachment(@Path("applyId") String applyId, @Part List<MultipartBody.Part> parts);
}
