/*
 * Shows a fixed web page in a WebView with JavaScript, DOM storage, database storage, the app
 * cache and file access turned on, keeping cache and database data in the app's private
 * directories. A WebChromeClient feeds load progress to the horizontal bar and hides it when
 * loading reaches 100.
 */
package com.obdevo.yueshu.setting.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;

public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        WebView webView = (WebView) findViewById(R.id.web);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        assert webView != null;
        WebSettings webSettings = webView.getSettings();
        // 1024 * 1024 * 10 is 10,485,760 bytes, that is 10 MiB of app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // getDir creates the directory when it does not exist yet, so both paths are usable before
        // the page loads.
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The override only calls the default, but installing a WebViewClient at all keeps link
        // navigation inside this WebView instead of passing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Nothing here shows the bar again after it is hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The format string has no specifiers and gets no arguments, so the address passes through
        // unchanged.
        webView.loadUrl(String.format("https://wj.qq.com/s2/8258143/c58d/"));
    }
}
