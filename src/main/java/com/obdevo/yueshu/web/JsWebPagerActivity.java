/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, and drives a progress bar and
 * the screen title from the page load. onCreate is a template: subclasses choose the layout
 * through getLayoutId and the URL through getUrl. They add WebView setup through configure, which
 * runs after the chrome client is set and before loadUrl. The back key walks the WebView history
 * first and leaves the screen only when there is none.
 */
package com.obdevo.yueshu.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;

/**
 * 网页：隐私政策、轮播图、购票须知
 */
public class JsWebPagerActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Clears the title until onReceivedTitle supplies the page's own.
        setTitle("");

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_web);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown for any lower value, so the bar reappears when a new
                // page starts loading.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        configure(webView);
        webView.loadUrl(getUrl());
    }

    protected int getLayoutId() {
        return R.layout.activity_js_web_pager;
    }

    protected String getUrl() {
        return getIntent().getStringExtra("COMMON_URL");
    }

    protected void configure(WebView webView) {
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
