/*
 * Variant of the web screen with its own layout and with its URL taken from the simple_data extra.
 * Setting a plain WebViewClient keeps followed links inside the WebView.
 */
package com.obdevo.yueshu.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdevo.yueshu.R;

/**
 * 网页：预订渠道、消息链接
 */
public class SimpleWebPageActivity extends JsWebPagerActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_web_page;
    }

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("simple_data");
    }

    @Override
    protected void configure(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
    }
}
