/*
 * Base RxJava subscriber for CommonBean results that sorts failures into four kinds: session
 * expiry, logic errors, fatal errors and plain network errors. It sorts them by HTTP status and by
 * the rc, msg, data and error fields of the JSON error body. Successful items pass only their data
 * element to onSuccess. Subclasses supply the error callbacks, while onSessionExpired and
 * onToastExpired are empty hooks by default.
 */
package com.obdevo.yueshu.net.subscriber;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import rx.Subscriber;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

public abstract class NetSubscriber extends Subscriber<CommonBean> {
    private Context context;

    public NetSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {

    }

    /**
     * 网络出错
     */
    @Override
    public void onError(Throwable e) {
        System.out.println("e:" + e.getMessage());
        // Errors that are not HTTP errors, such as I/O failures, skip the parsing below and go
        // straight to onNetworkError.
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            int code = exception.code();
            // For 401, only a JSON body with rc 2000 becomes a logic error; a missing or empty
            // body, a parse failure, a different rc or no rc all end in onSessionExpired.
            if (code == 401) {
                try {
                    // string() consumes the error body, so it can be read only once per response;
                    // any exception here, including one from a null errorBody, is caught and leads
                    // to onSessionExpired.
                    String responseString = ((HttpException) e).response().errorBody().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(responseString, JsonObject.class);
                        if (jsonObject.has("rc")) {
                            int rc = jsonObject.get("rc").getAsInt();
                            if (rc == 2000) {
                                String msg = jsonObject.get("msg").getAsString();
                                onLogicError(rc, msg, null);
                                return;
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                onSessionExpired();
                return;
            } else if (code == 400) {
                try {

                        String responseString = ((HttpException) e).response().errorBody().string();
                     System.out.println(responseString == null ? "responseString是空" : responseString.toString() + "---");
                    if (!TextUtils.isEmpty(responseString)) {
                        // This text check runs before JSON parsing, so a plain-text error naming
                        // the userId cookie still ends the session.
                        if(responseString.contains("Missing cookie 'userId'")){
                            onSessionExpired();
                            return;
                        }

                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(responseString, JsonObject.class);
                        // For 400 with an rc, data is passed only when it is present, so
                        // {"rc":2003,"msg":"x"} gives onLogicError(2003, "x", null).
                        if (jsonObject.has("rc")) {
                            int rc = jsonObject.get("rc").getAsInt();

                            if (jsonObject.has("data")) {
                                String msg = jsonObject.get("msg").getAsString();
                                onLogicError(rc, msg, jsonObject.get("data"));
                            } else {
                                String msg = jsonObject.get("msg").getAsString();
                                onLogicError(rc, msg, null);
                            }
                            return;

                        } else {
                            // A body with "error" but no rc expires the session and then passes
                            // the error text to onToastExpired; a body with neither key, an empty
                            // body or any exception falls through to onNetworkError below.
                            if (jsonObject.has("error")) {
                                onSessionExpired();
                                onToastExpired(jsonObject.get("error").getAsString());
                                return;
                            }

                        }

                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                System.out.println("onNetworkError::+");
            } else {
                // Every other status is handled entirely in this branch and returns without
                // calling onNetworkError.
                Response<?> response = exception.response();
                String value = "";
                try {
                    ResponseBody responseBody = response.errorBody();
                    if (responseBody != null) {
                        value = responseBody.string();//这里获取了后台返回的输出流的信息
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Headers headers = response.headers();
                String data = "";
                if (headers != null) {
                    // headers.get returns null when there is no RequestId header, so the request
                    // id passed on can be null.
                    data = headers.get("RequestId");
                }
                if (!TextUtils.isEmpty(value)) {
                    JsonObject jsonObject = null;
                    try {
                        jsonObject = new Gson().fromJson(value, JsonObject.class);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // A body that is not valid JSON is reported as fatal code 3000, carrying
                        // only the request id.
                        onFatalError(3000, null, null, data);
                        return;
                    }
                    if (jsonObject.has("rc")) {
                        int errorCode = jsonObject.get("rc").getAsInt();
                        // rc 1000 and rc 3000 to 3999 are fatal, so 3500 goes to onFatalError; any
                        // other rc, such as 2003 or 4000, is a logic error.
                        if (errorCode == 1000 || (errorCode >= 3000 && errorCode < 4000)) {
                            onFatalError(errorCode, jsonObject.get("msg").getAsString(), jsonObject.get("data"), data);
                        } else {
                            if (jsonObject.has("data")) {
                                onLogicError(errorCode, jsonObject.get("msg").getAsString(), jsonObject.get("data"));
                            } else {
                                onLogicError(errorCode, jsonObject.get("msg").getAsString(), null);
                            }
                        }
                    } else {
                        // Without an rc, the whole JSON text is passed as msg under code 3000.
                        onLogicError(3000, jsonObject.toString(), null);
                    }
                } else {
                    onFatalError(3000, null, null, data);
                }
                return;
            }
        } else {
            e.printStackTrace();
        }
        onNetworkError(e);
    }

    protected abstract void onFatalError(int code, String msg, JsonElement data, String requestId);

    protected abstract void onLogicError(int code, String msg, @Nullable JsonElement data);

    protected abstract void onNetworkError(Throwable e);

    @Override
    public void onNext(CommonBean commonBean) {
        System.out.println("commonBean:");
        if (!isUnsubscribed()) {
            // A null CommonBean reaches onSuccess as null data.
            onSuccess(commonBean != null ? commonBean.getData() : null);
        }
    }

    /**
     * 登录过期的错误处理
     */
    protected void onSessionExpired() {
    }

    @SuppressWarnings("unused")
    protected void onToastExpired(String message) {

    }

    protected abstract void onSuccess(@Nullable JsonElement data);
}
