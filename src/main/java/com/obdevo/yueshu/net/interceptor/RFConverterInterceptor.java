package com.obdevo.yueshu.net.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.yueshu.base.CustomApplication;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps a cookie session for api.cnpc.nortavel8.com. Cached cookies are attached to outgoing
 * requests, and any Set-Cookie values in the response are passed to cacheRFCookie.
 */
public class RFConverterInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        String host = request.url().host();
        Request.Builder builder = request.newBuilder();
        if (host.contains("api.cnpc.nortavel8.com")) {
            String cookie = request.header("Cookie");
            // Cached cookies are added only when the request has no Cookie header or one without
            // "userId". Each cached entry becomes its own extra Cookie line next to any existing
            // one.
            if (TextUtils.isEmpty(cookie) || !cookie.contains("userId")) {
                //从缓存中取出cookies
                List<String> setCookies = PreferenceUtils.getInstance(CustomApplication.instance).getRFCookie();
                if (!CommonUtils.INSTANCE.isListEmpty(setCookies)) {
                    for (String cookies : setCookies) {
                        //往接口的header中添加一行cookie
                        builder.addHeader("Cookie", cookies);
                    }
                }
            }
        }
        Request withCookies = builder.build();
        // For other nortavel8 or cnpc hosts, withCookies carries the same headers as request, since
        // cookies were added only for the api host.
        Response response = (host.contains("nortavel8") || host.contains("cnpc")) ? chain.proceed(withCookies) : chain.proceed(request);

        if (host.contains("api.cnpc.nortavel8.com")) {
            List<String> cookies = response.headers("Set-Cookie");
            // An empty Set-Cookie list leaves the cache as it is.
            if (!CommonUtils.INSTANCE.isListEmpty(cookies)) {
                PreferenceUtils.getInstance(CustomApplication.instance).cacheRFCookie(cookies);
            }
        }
        return response;
    }
}
