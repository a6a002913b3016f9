/*
 * OkHttp interceptor that wraps each response body in FileResponseBody, so reading the body
 * reports progress to the given listener.
 */
package com.obdevo.yueshu.net.interceptor;

import com.obdevo.yueshu.net.FileResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class FileInterceptor implements Interceptor {

    private final FileResponseBody.ProgressListener listener;

    public FileInterceptor(FileResponseBody.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response without a body has nothing to track and is passed through unchanged.
        if (response.body() == null) {
            return response;
        }
        // Only the body is swapped. Status and headers stay the same.
        return response.newBuilder()
                .body(new FileResponseBody(response.body(), listener))
                .build();
    }
}
