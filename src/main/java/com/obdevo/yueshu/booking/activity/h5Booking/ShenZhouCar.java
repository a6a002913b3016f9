/*
 * Shows a car-booking web page in a WebView once location permission is held. onCreate configures
 * the WebView, with images blocked until the first page finishes, and calls initToolbar.
 * initToolbar requests both location permissions, or calls fetchPageUrl directly when they are
 * already granted. fetchPageUrl installs a chrome client that grants page geolocation requests and
 * drives the progress bar, then calls szzcLogin for the current staff member and loads the "url"
 * from the reply. Permission results and the return from the settings screen re-enter this flow.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

public class ShenZhouCar extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;

    /**
     * Both permissions are requested together under code 500, and onRequestPermissionsResult reads
     * their results at indexes 0 and 1 in this order.
     */
    final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_booking);
        webView = (WebView) findViewById(R.id.webview_booking);
        progressBar = (ProgressBar) findViewById(R.id.pb_link_webview);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //是否启动javascript页面
        settings.setJavaScriptEnabled(true);
        //使用localStorage则必须打开
        settings.setDomStorageEnabled(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        //提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //开启Application Caches功能
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        //设置Application Caches缓存目录
        settings.setAppCachePath(dir);
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        // Images stay blocked while the first page loads; onPageFinished unblocks them.
        settings.setBlockNetworkImage(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                Log.v("TAG", "error = " + error);
                // Cancelling means a page with a certificate error is not loaded.
                handler.cancel();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation in this code: http and https links
                // load in this same WebView, while other schemes are ignored.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        initToolbar();

    }

    /**
     * Runs on create, and again after returning from the settings screen. It shows a rationale
     * dialog first when the platform asks for one, and either branch requests code 500.
     */
    private void initToolbar() {
        if (!PermissionUtils.isGranted(this, permissions)) {
            if (PermissionUtils.shouldRationale(this, permissions)) {
                PermissionUtils.showRationale(this, getString(R.string.permission_title), getString(R.string.permission_map), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ShenZhouCar.this, permissions, 500);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(ShenZhouCar.this, permissions, 500);
            }
        } else {
            fetchPageUrl();
        }
    }

    private void fetchPageUrl() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin and asks the WebView to remember that
                // choice.
                callback.invoke(origin, true, true);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100% and nothing shown here makes it visible again for
                // later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        NetHandleSubscriber subscriber = new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onFatalError(int tag, String message, JsonElement errorElement, String requestId) {
                // Tags 1000 and 3003 arriving as fatal errors are routed through onLogicError, so
                // they get the same toast and finish as logic errors.
                if (tag == 1000 || tag == 3003) {
                    onLogicError(tag, message, errorElement);
                } else {
                    super.onFatalError(tag, message, errorElement, requestId);
                }
            }

            @Override
            protected void onLogicError(int tag, String message, JsonElement errorElement) {
                // Each known tag shows its own message and closes the screen; other tags fall back
                // to the base handling.
                switch (tag) {
                    case 1000:
                        Toast.makeText(ShenZhouCar.this, R.string.error_order, Toast.LENGTH_SHORT).show();
                        ShenZhouCar.this.finish();
                        break;
                    case 2007:
                        Toast.makeText(ShenZhouCar.this, R.string.authority_error, Toast.LENGTH_SHORT).show();
                        ShenZhouCar.this.finish();
                        break;
                    case 3003:
                        Toast.makeText(ShenZhouCar.this, R.string.page_error, Toast.LENGTH_SHORT).show();
                        ShenZhouCar.this.finish();
                        break;

                    default:
                        super.onLogicError(tag, message, errorElement);
                        break;
                }

            }

            @Override
            protected void onSuccess(JsonElement element) {

                // The reply must carry a "url" string member, which becomes the page to load.
                JsonObject resultObject = gson.fromJson(element, JsonObject.class);
                String url = resultObject.get("url").getAsString();
                webView.loadUrl(url);
            }
        };
        // The staff id comes from the currently selected company stored in preferences, and the
        // request's subscription is added to subscriptions.
        subscriptions.add(NetUtils.getInstance(this).szzcLogin(PreferenceUtils.getInstance(ShenZhouCar.this).getCurrentCompany().getStaff().getStaffId(), subscriber));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501 is the request code passed to showSetting, so returning from the settings screen
        // checks the permissions again.
        switch (requestCode) {
            case 501:
                initToolbar();
                break;
        }
    }

    /**
     * On request permissions result.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 500 && grantResults.length > 0) {
            // Both location permissions must be granted; otherwise a dialog pointing to the
            // settings screen opens under request code 501.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                fetchPageUrl();
            } else {
                PermissionUtils.showSetting(this, getString(R.string.permission_title),
                        getString(R.string.permission_map), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.loadUrl(null);
                            }
                        }, 501);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The back key always asks for confirmation instead of stepping back through page history,
        // and only the positive button runs the default back handling.
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShenZhouCar.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null)
                .show();
    }
}
