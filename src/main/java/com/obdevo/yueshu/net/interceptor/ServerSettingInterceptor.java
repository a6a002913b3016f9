/*
 * OkHttp interceptor that redirects requests to a server read from a system property. The property
 * is read on every request.
 */
package com.obdevo.yueshu.net.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置了系统属性 yueshu.server(如 http://127.0.0.1:8088)时,请求发往该服务器,路径和参数不变。
 */
public class ServerSettingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty("yueshu.server");
        // With the property unset or empty, requests go to their own host.
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException if the property is not a valid http or https
        // URL.
        HttpUrl serverUrl = HttpUrl.get(server);
        HttpUrl url = request.url().newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
