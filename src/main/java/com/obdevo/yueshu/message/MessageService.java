/*
 * Retrofit endpoint returning the user's messages as an RxJava Observable.
 */
package com.obdevo.yueshu.message;

import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;

public interface MessageService {

    @GET("v3/user/message")
    Observable<CommonBean> getMessage();

}
