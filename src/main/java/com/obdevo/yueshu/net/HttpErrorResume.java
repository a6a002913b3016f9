/*
 * Recovers an Rx stream from HTTP failures. It parses a non-empty error body into a CommonBean
 * with Gson, so subscribers receive the server's rc and msg as a normal item instead of an error.
 * Any other throwable, a missing or empty body, or a failed body read is passed on unchanged
 * through Observable.error.
 */
package com.obdevo.yueshu.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public final class HttpErrorResume implements Func1<Throwable, Observable<? extends CommonBean>> {
    @Override
    public Observable<? extends CommonBean> call(Throwable throwable) {
        if (throwable instanceof HttpException) {
            try {
                ResponseBody body = ((HttpException) throwable).response().errorBody();
                // string() consumes the body, and an IOException here skips the parse and falls
                // through to re-emitting the original error.
                String errorMsg = body != null ? body.string() : null;
                if (!TextUtils.isEmpty(errorMsg)) {
                    CommonBean bean = new Gson().fromJson(errorMsg, CommonBean.class);
                    return Observable.just(bean);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Observable.error(throwable);
    }
}
