/*
 * Retrofit converter factory that turns an empty response body into null instead of passing it to
 * the next converter. A non-empty body goes to that converter unchanged.
 */
package com.obdevo.yueshu.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory, so this factory must be registered before
        // the converter it wraps.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // Checks the declared length of 0 first, then whether the stream has no bytes,
                // which also covers bodies of unknown length. The body is closed before returning
                // null.
                if (value.contentLength() == 0 || value.source().exhausted()) {
                    value.close();
                    return null;
                }
                return delegate.convert(value);
            }
        };
    }
}
