/*
 * Declares the Retrofit endpoints for the user account flows: registration by email or phone,
 * password reset, account binding and unbinding, profile updates, login, session prolonging,
 * sign-out, data migration and OAuth-style tokens. Relative paths resolve against the Retrofit
 * base URL. The three methods with absolute URLs override it. Most calls return the reactive
 * wrapper around ApiResponse. token returns a raw JsonObject, and refreshToken returns a plain
 * Call<String>.
 */
package com.obdevo.nortavel.user;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.j;

/**
 * 用户服务
 */

public interface UserService {

    //email
    @GET("v3/user/register")
    j<ApiResponse> registerEmail(@Query("username") String email, @Query("password") String password);

    //phone
    @GET("v3/user/id/resetPwd")
    j<ApiResponse> reset(@Query("username") String phone);

    /**
     * Shares its path with reset above, but sends the reset payload as a JSON body instead of only
     * a username query parameter.
     */
    @Headers("Content-Type: application/json")
    @POST("v3/user/id/resetPwd")
    j<ApiResponse> resetPassword(@Body JsonObject reset);

    @GET("v3/user/register/available")
    j<ApiResponse> pinCode(@Query("username") String phone);

    /**
     * Same endpoint as registerEmail, with an extra token query parameter that carries the pin.
     */
    @GET("v3/user/register")
    j<ApiResponse> registerPhone(@Query("username") String phone, @Query("password") String password, @Query("token") String pin);

    //account
    @GET("v3/user/id")
    j<ApiResponse> getAllAccounts();

    @GET("v3/user/id/bind")
    j<ApiResponse> bindPin(@Query("username") String username);

    /**
     * The token is placed in the URL path, so its characters are path-encoded by Retrofit.
     */
    @Headers("Content-Type: text/plain")
    @GET("v3/user/id/bind/{token}")
    j<ApiResponse> bind(@Path("token") String token);

    @GET("v3/user/id/unbind")
    j<ApiResponse> unBindPin(@Query("username") String username);

    @Headers("Content-Type: text/plain")
    @GET("v3/user/id/unbind/{token}")
    j<ApiResponse> unBind(@Path("token") String token);

    @PUT("v3/user/{userId}")
    j<ApiResponse> updateUserinfo(@Path("userId") String userId,
                                  @Body JsonObject entity);


    @GET("rest/user")
    j<ApiResponse> getUserInfo();

    @Headers("Content-Type: application/json")
    @POST("rest/user/deviceToken")
    j<ApiResponse> sendDeviceToken(@Body JsonObject deviceToken);

    /**
     * Credentials travel as query parameters here, whereas loginPost sends the same four values
     * form-encoded in the request body.
     */
    @GET("v3/user/login")
    j<ApiResponse> login(@Query("username") String username, @Query("password") String password, @Query("deviceType") int deviceType, @Query("deviceToken") String deviceToken);

    @FormUrlEncoded
    @POST("v3/user/login")
    j<ApiResponse> loginPost(@Field("username") String username, @Field("password") String password, @Field("deviceType") int deviceType, @Field("deviceToken") String deviceToken);

    @GET("v3/user/session/prolong")
    j<ApiResponse> prolongSession();

    /**
     * An absolute URL, so this request ignores the configured base URL.
     */
    @DELETE("https://api.travel.example/v3/user/token")
    j<ApiResponse> signOut();

    @GET("v3/user/data/convertToCompany")
    j<ApiResponse> migrate(@Query("companyId") String companyId, @Query("projectId") String projectId);


    /**
     * Returns the raw JsonObject from the token endpoint instead of the ApiResponse wrapper.
     */
    @FormUrlEncoded
    @POST("https://authapi.travel.example/token")
    j<JsonObject> token(@Field("grant_type") String type, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("https://authapi.travel.example/token")
    Call<String> refreshToken(@Field("grant_type") String type, @Field("refresh_token") @Nullable String refreshToken);


}
