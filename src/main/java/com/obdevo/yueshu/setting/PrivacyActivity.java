/*
 * Shows the privacy page in a WebView, with a progress bar that follows the load and disappears
 * once progress reaches 100. The WebViewClient makes links load inside this WebView instead of
 * handing them to a browser.
 */
package com.obdevo.yueshu.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;

public class PrivacyActivity extends BaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        final ProgressBar bar = findViewById(R.id.progress_bar);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl("https://platform.example/privacy.html");
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                bar.setProgress(newProgress);
                // The bar is hidden only at exactly 100, so a load that never completes leaves it
                // visible.
                if (newProgress == 100)
                {
                    bar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient());
    }
}
