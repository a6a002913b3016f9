/*
 * Keeps every navigation inside the WebView and, once the first page has finished loading, posts a
 * single form-encoded body to that page's URL. The body is built from the sign, JSON parameter,
 * action and timestamp given at construction.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NiDingWebViewClient extends WebViewClient {
    private final String sign;
    private final String json;
    private final String action;
    private final String timestamp;
    /**
     * Set on the first onPageFinished, so the POST sent there happens once even though the posted
     * page fires onPageFinished again when it loads.
     */
    private boolean submitted;

    NiDingWebViewClient(Activity activity, String sign, String json, String action, String timestamp) {
        this.sign = sign;
        this.json = json;
        this.action = action;
        this.timestamp = timestamp;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps links from opening in another
        // app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!submitted) {
            submitted = true;
            String body = new Uri.Builder()
                    .appendQueryParameter("appid", "YOUR_APP_ID")
                    .appendQueryParameter("timestamp", timestamp)
                    .appendQueryParameter("action", action)
                    .appendQueryParameter("sign", sign)
                    .appendQueryParameter("param", json)
                    .build().getEncodedQuery();
            view.postUrl(url, body.getBytes());
        }
    }
}
