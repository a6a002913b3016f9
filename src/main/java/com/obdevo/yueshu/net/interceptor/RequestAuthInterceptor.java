/*
 * OkHttp interceptor that adds an Authorization header built from the stored OAuth token type and
 * access token. Requests are left unchanged when no token is stored or the caller already set the
 * header.
 */
package com.obdevo.yueshu.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.obdevo.yueshu.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestAuthInterceptor implements Interceptor {

    private final Context context;

    public RequestAuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        // Read on every request, so a token saved after login applies at once without rebuilding
        // the client.
        String accessToken = preferenceUtils.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN);
        // 调用方自带 Authorization 时不覆盖
        if (TextUtils.isEmpty(accessToken) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        String tokenType = preferenceUtils.getCustomString(PreferenceUtils.OAUTH_TOKEN_TYPE);
        // A missing token type falls back to Bearer. For example, the token "abc" with no stored
        // type becomes "Bearer abc".
        if (TextUtils.isEmpty(tokenType)) {
            tokenType = "Bearer";
        }
        // header() replaces any existing value for this name. Here the header is known to be
        // absent.
        return chain.proceed(request.newBuilder()
                .header("Authorization", tokenType + " " + accessToken)
                .build());
    }
}
