/*
 * Adds an HTTP Basic Authorization header, built from the username and password given at
 * construction, to every request that passes through the OkHttp chain, and then forwards the
 * rebuilt request.
 */
package com.obdevo.yueshu.net.interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BasicAuthenticatorInterceptor implements Interceptor {

    private final String username;
    private final String password;

    public BasicAuthenticatorInterceptor(String username, String password) {
        Intrinsics.checkParameterIsNotNull(username, "username");
        Intrinsics.checkParameterIsNotNull(password, "password");
        this.username = username;
        this.password = password;
    }

    public final String getPassword() {
        return password;
    }

    public final String getUsername() {
        return username;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNull(chain);
        final Request request = chain.request();
        Request.Builder builder = null;
        if (request != null) {
            Request.Builder requestBuilder = request.newBuilder();
            if (requestBuilder != null) {
                // Credentials.basic joins the two values as "username:password", encodes that text
                // in UTF-8 and then Base64, and adds the "Basic " prefix, so "a" and "b" give
                // "Basic YTpi"; header() replaces any Authorization value the request already had.
                builder = requestBuilder.header("Authorization", Credentials.basic(username, password, Charset.forName("UTF-8")));
            }
        }
        // builder is still null only if the request or its builder was null, and in that case this
        // check throws before anything is sent.
        Intrinsics.checkNotNull(builder);
        Response response = chain.proceed(builder.build());
        Intrinsics.checkExpressionValueIsNotNull(response, "chain!!.proceed(chain.re\u2026ame(\"UTF-8\")))!!.build())");
        return response;
    }

}
