/*
 * Recovers an Rx stream from one specific server reply: a 404 whose JSON error body has rc 2007
 * becomes a CommonBean whose rc is CommonBean.LUO_BLUE. Everything else is re-emitted as the
 * original error, including a body that cannot be read or parsed or has no rc, since those
 * failures land in the empty catch.
 */
package com.obdevo.yueshu.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public final class RestErrorResume implements Func1<Throwable, Observable<? extends CommonBean>> {

    @Override
    public Observable<? extends CommonBean> call(Throwable t) {
        try {
            if (t instanceof HttpException) {
                HttpException httpException = (HttpException) t;
                if (httpException.code() == 404) {
                    // A missing body or rc field throws here, and the catch turns that into the
                    // re-emitted original error.
                    JsonElement rc = new Gson().fromJson(httpException.response().errorBody().string(), JsonObject.class).get("rc");
                    if (rc.getAsInt() == 2007) {
                        return Observable.just(new CommonBean(CommonBean.LUO_BLUE));
                    }
                }
            }
        } catch (Exception e) {
        }
        return Observable.error(t);
    }


}
