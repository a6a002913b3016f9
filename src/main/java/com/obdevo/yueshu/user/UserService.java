/*
 * Declares the user-account HTTP endpoints for Retrofit: token, login, registration, account
 * binding, password reset, session and profile calls. Relative paths resolve against the Retrofit
 * instance's base URL. The two token calls and signOut use absolute URLs, which Retrofit uses in
 * place of the base URL. Every method but one returns an RxJava Observable. refreshToken returns a
 * Call<String>, which only sends its request when the caller executes or enqueues it.
 */
package com.obdevo.yueshu.user;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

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

public interface UserService {

    //获取requestToken
    @FormUrlEncoded
    @POST("https://authapi.travel.example/token")
    Observable<JsonObject> token(@Field("grant_type") String grandType, @Field("username") String nickname, @Field("password") String password);


    //刷新accessToken
    @FormUrlEncoded
    @POST("https://authapi.travel.example/token")
    Call<String> refreshToken(@Field("grant_type") String grandType, @Field("refresh_token") @Nullable String refreshToken);

    //注册获取手机验证码
    @GET("v3/user/register/available")
    Observable<CommonBean> pinCode(@Query("username") String username);

    //获取全部账号
    @GET("v3/user/id")
    Observable<CommonBean> getAllAccounts();


    //登录
    @POST("v3/user/login")
    @FormUrlEncoded
    Observable<CommonBean> login(@Field("username") String username, @Field("password") String password, @Field("deviceType") int type, @Field("deviceToken") String token);

    //登录
    @POST("v3/user/login")
    @FormUrlEncoded
    Observable<CommonBean> loginPost(@Field("username") String username, @Field("password") String password, @Field("deviceType") int type, @Field("deviceToken") String token);


    //添加账号
    @GET("v3/user/id/bind")
    Observable<CommonBean> bindPin(@Query("username") String username);

    //验证验证码添加
    @GET("v3/user/id/bind/{token}")
    @Headers("Content-Type: text/plain")
    Observable<CommonBean> bind(@Path("token") String token);


    //解绑账号
    @GET("v3/user/id/unbind")
    Observable<CommonBean> unBindPin(@Query("username") String username);

    //验证验证码解绑
    @GET("v3/user/id/unbind/{token}")
    @Headers("Content-Type: text/plain")
    Observable<CommonBean> unBind(@Path("token") String token);


    //发送验证码重置密码
    @GET("v3/user/id/resetPwd")
    Observable<CommonBean> reset(@Query("username") String username);

    //重置密码
    @Headers("Content-Type: application/json")
    @POST("v3/user/id/resetPwd")
    Observable<CommonBean> resetPassword(@Body JsonObject object);


    //延长用户会话生命周期
    @GET("v3/user/session/prolong")
    Observable<CommonBean> prolongSession();

    //退出登录
    @DELETE("https://api.travel.example/v3/user/token")
    Observable<CommonBean> signOut();

    //获取更多用户信息
    @GET("rest/user")
    Observable<CommonBean> getUserInfo();

    //邮箱注册
    @GET("v3/user/register")
    Observable<CommonBean> registerEmail(@Query("username") String username, @Query("password") String password);

    //手机号注册
    @GET("v3/user/register")
    Observable<CommonBean> registerPhone(@Query("username") String username, @Query("password") String password, @Query("token") String token);

    //发送deviceToken
    @Headers("Content-Type: application/json")
    @POST("rest/user/deviceToken")
    Observable<CommonBean> sendDeviceToken(@Body JsonObject object);

    /**
     * Sends companyId and projectId as query parameters on a GET request.
     */
    @GET("v3/user/data/convertToCompany")
    Observable<CommonBean> migrate(@Query("companyId") String companyId, @Query("projectId") String projectId);

    /**
     * The user id fills the path segment and the JSON object is sent as the PUT body.
     */
    @PUT("v3/user/{userId}")
    Observable<CommonBean> updateUserinfo(@Path("userId") String userId, @Body JsonObject jsonObject);
}
