package com.obdevo.yueshu.keyValue;

import com.obdevo.yueshu.net.CommonBean;

import h.e_2;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface OnlineKeyService {

    @GET("rest/keyValue")
    e_2<CommonBean> getKeyValue();

    /**
     * keyName is sent as one URL path segment, not as a query parameter.
     */
    @GET("rest/keyValue/{keyName}")
    e_2<CommonBean> getSingleKeyValue(@Path("keyName") String keyName);

}
