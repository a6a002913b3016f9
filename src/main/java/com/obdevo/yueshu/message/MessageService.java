package com.obdevo.yueshu.message;

import com.obdevo.yueshu.net.CommonBean;

import h.e_2;

import retrofit2.http.GET;

public interface MessageService {

    /**
     * A relative path, which Retrofit resolves against the client's base URL.
     */
    @GET("v3/user/message")
    e_2<CommonBean> getMessage();

}
