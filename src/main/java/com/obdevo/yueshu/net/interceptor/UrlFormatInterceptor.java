/*
 * Rebuilds each request's URL from its java.net.URI form. When the query contains '{', the URI is
 * re-created from its separate parts, and the multi-argument URI constructor then quotes any
 * characters that are not legal in those parts. A request with no query, or with an empty one,
 * keeps its URI as it is, but its URL is still rebuilt from that URI.
 */
package com.obdevo.yueshu.net.interceptor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UrlFormatInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        URI uri = request.url().uri();
        Intrinsics.checkExpressionValueIsNotNull(uri, "uri");
        // A null query and an empty query are both treated as having no query.
        boolean hasQuery = uri.getQuery() != null;
        if (hasQuery) {
            String query = uri.getQuery();
            Intrinsics.checkExpressionValueIsNotNull(query, "uri.query");
            hasQuery = query.length() > 0;
            if (hasQuery) {
                if (StringsKt.contains(query, "{", false)) {
                    try {
                        uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
                    } catch (URISyntaxException e) {
                        // sneakyThrow never returns; the throw keyword here only satisfies the
                        // compiler, and the URISyntaxException leaves the method unwrapped.
                        throw UrlFormatInterceptor.<RuntimeException>sneakyThrow(e);
                    }
                }
            }
        }
        Request.Builder builder = request.newBuilder();
        builder.url(uri.toURL());
        return chain.proceed(builder.build());
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at run time, so this cast to T cannot fail and the checked
        // exception is thrown as it is.
        throw (T) thrown;
    }
}
