/*
 * Declares two Retrofit GET endpoints, one for all key values and one for a single key named in
 * the path.
 */
package com.obdevo.nortavel.keyValue;

import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.j;

public interface OnlineKeyService {

    @GET("rest/keyValue")
    j<ApiResponse> getKeyValue();

    @GET("rest/keyValue/{keyName}")
    j<ApiResponse> getSingleKeyValue(@Path("keyName") String keyName);

}
