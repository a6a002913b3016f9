/*
 * Declares one Retrofit GET endpoint that fetches the user's messages.
 */
package com.obdevo.nortavel.message;

import com.obdevo.nortavel.net.ApiResponse;

import retrofit2.http.GET;

import rx.j;

public interface MessageService {

    @GET("v3/user/message")
    j<ApiResponse> getMessage();

}
