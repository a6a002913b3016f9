/*
 * Retrofit endpoints that return RxJava streams of CommonBean: one for every key value, one for a
 * single key name.
 */
package com.obdevo.yueshu.keyValue;

import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OnlineKeyService {

    @GET("rest/keyValue")
    Observable<CommonBean> getKeyValue();

    @GET("rest/keyValue/{keyName}")
    Observable<CommonBean> getSingleKeyValue(@Path("keyName") String keyName);

}
