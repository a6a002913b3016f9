/*
 * Shows a web page in one of two WebViews and lets that page call native features through a
 * JavaScript bridge. The page comes from a plain COMMON_URL extra, or from a JSON content extra
 * that carries a url and a default title. JsBridge is registered on webView and passes a call on
 * to the matching activity method only while the host of the current page (pageHost, set in
 * onPageStarted) equals the host of the opening URL (trustedHost). Location comes from an AMap
 * client that starts once fine location is granted; each fix is stored in currentLocation, and
 * getCurrentLocation returns it. The back key, the Up button and popWindow all step back through
 * webView's history or show the confirm-exit dialog, and gestureBackEnabled, which the page sets,
 * can make the back key do nothing.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.DeviceUtil;
import com.obdevo.yueshu.utils.PermissionUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GaoDeCarActivity extends Activity {
    /**
     * The bridge-enabled view. It alone gets JsBridge and the WebViewClient, and every back
     * handler checks its history, even while it is hidden.
     */
    BridgeWebView webView;
    /**
     * Shown instead of webView for content URLs longer than 20 characters. It has no WebViewClient
     * and no JsBridge set here.
     */
    private WebView fallbackWebView;
    /**
     * Used once in onCreate, to run the permission checks after onCreate has returned.
     */
    private Handler handler = new Handler();

    /**
     * Set by the page through setGestureBack. When false, dispatchKeyEvent consumes every back key
     * event.
     */
    private boolean gestureBackEnabled = true;
    // The host of the page this window was opened with, and the host of the page shown now. The
    // bridge answers only while the two match.
    private String trustedHost;
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which WebView runs on
     * its own background thread. volatile makes each read see the latest write.
     */
    private volatile String pageHost;

    /**
     * Rebuilt on every initLocation call, and the previous client is destroyed first. It stays
     * null until location permission is granted and initLocation has run.
     */
    AMapLocationClient locationClient;
    /**
     * Shared with startContinuousLocation, which changes the interval on this same object and
     * applies it again.
     */
    AMapLocationClientOption locationOption;
    /**
     * The last good fix, as {error, longitude, latitude}. It is null until the first fix arrives
     * and is written on the main thread.
     */
    JsonObject currentLocation;

    /**
     * The inflated layout is the dialog's custom title, and both dialog buttons have null text and
     * no listener. Only the layout's own cancel and confirm views act: cancel dismisses the dialog
     * and confirm finishes the activity.
     */
    private void showExitDialog() {
        View contentView = View.inflate(this, 2131427499, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setCustomTitle(contentView).
                setPositiveButton(null, null).setNegativeButton(null, null).create();
        dialog.show();
        TextView title = (TextView) contentView.findViewById(R.id.dialog_tv_title);
        title.setText("确认是否要离开");
        TextView cancel = (TextView) contentView.findViewById(R.id.dialog_tv_cancel);
        cancel.setTextColor(Color.BLACK);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView confirm = (TextView) contentView.findViewById(R.id.dialog_tv_confirm);
        confirm.setOnClickListener(v -> GaoDeCarActivity.this.finish());
    }

    /**
     * GONE hides the status bar and the navigation bar. Any other value clears all flags. On API
     * 11 and below neither branch runs, because both version checks need an SDK above HONEYCOMB.
     * On KitKat and later, IMMERSIVE_STICKY lets a swipe show the bars briefly, and then they hide
     * again.
     */
    public static void setImmersiveMode(Activity activity, int visibility) {
        //获取到当前窗口的DecorView
        View decorView = activity.getWindow().getDecorView();
        if (View.GONE == visibility) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //进行设置到沉浸式 隐藏bar栏
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }
        } else {
            //取消沉浸模式
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }


    /**
     * Configures both WebViews, picks which one loads the page, records trustedHost, installs the
     * client on webView and queues the permission requests.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427402);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // COMMON_URL takes precedence over content. If both are absent, nothing loads and
        // trustedHost stays null, so trusted() rejects every bridge call.
        String commonUrl = getIntent().getStringExtra("COMMON_URL");
        String content = getIntent().getStringExtra("content");
        webView = (BridgeWebView) findViewById(R.id.activity_webview_bv);
        fallbackWebView = (WebView) findViewById(R.id.activity_webview_fb);
        android.webkit.WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSetting.setDatabaseEnabled(true);   //本地存储 / 桌面存储
        webSetting.setDomStorageEnabled(true); //DOM Storage
        webSetting.setBlockNetworkImage(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs cannot read content from other origins. The same setting is applied to the
        // fallback view below.
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        android.webkit.WebSettings fallbackWebSettings = fallbackWebView.getSettings();
        fallbackWebSettings.setDomStorageEnabled(true);
        fallbackWebSettings.setJavaScriptEnabled(true);
        fallbackWebSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        fallbackWebSettings.setBlockNetworkImage(false);
        fallbackWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        fallbackWebSettings.setAllowUniversalAccessFromFileURLs(false);
        fallbackWebSettings.setLoadsImagesAutomatically(true);
        fallbackWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // This path loads only into webView and leaves the visibility of both views as the layout
        // sets them.
        if (null != commonUrl) {
            trustedHost = Uri.parse(commonUrl).getHost();
            webView.loadUrl(commonUrl);
        } else if (null != content) {
            // content is expected as JSON with a url string and param.defaultTitle. If a key is
            // missing, get returns null, and the chained call throws a NullPointerException out of
            // onCreate.
            JsonObject contentJson = new Gson().fromJson(content, JsonObject.class);
            JsonObject mapJson = new Gson().fromJson(content, JsonObject.class);
            String url = contentJson.get("url").getAsString();
            String title = mapJson.get("param").getAsJsonObject().get("defaultTitle").getAsString();
            trustedHost = Uri.parse(url).getHost();
            // The URL length picks the view. For example, a 21-character url goes to
            // fallbackWebView, and a 20-character one goes to webView.
            if (url.length() > 20) {
                fallbackWebView.setVisibility(View.VISIBLE);
                fallbackWebView.loadUrl(url);
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
                fallbackWebView.setVisibility(View.GONE);
            }
            getActionBar().setTitle(title);
        }
        // The page reaches native code only through this object, so the activity's own
        // @JavascriptInterface methods are called by JsBridge's forwarders and not directly by the
        // page.
        webView.addJavascriptInterface(new JsBridge(), "sqkbgdjsbridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageHost = Uri.parse(url).getHost();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error.getDescription() != null) {
                    webView.setDefaultHandler(new DefaultHandler());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in. ACTION_DIAL does not place
                // the call, so it needs no CALL_PHONE grant.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }

                //处理非http和https开头的链接地址
                if (openExternalUrl(url)) {
                    return true;
                }
                return false;
            }
        });
        // Posted, so the checks run after onCreate returns, once for each creation of the
        // activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without fine location, a rationale dialog is shown first if the system asks for
                // one, and otherwise the request goes out directly. Both paths also ask for
                // READ_CONTACTS under code 500. In onRequestPermissionsResult, index 0, which is
                // location, decides the outcome.
                if (!PermissionUtils.isGranted(GaoDeCarActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    if (PermissionUtils.shouldRationale(GaoDeCarActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionUtils.showRationale(GaoDeCarActivity.this, getString(2131690088), getString(2131690089), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(GaoDeCarActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(GaoDeCarActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                    }
                } else {
                    initLocation();
                }

                // Request code 502 has no case in onRequestPermissionsResult, so its result causes
                // no action.
                if (!PermissionUtils.isGranted(GaoDeCarActivity.this, new String[]{Manifest.permission.CALL_PHONE})) {
                    ActivityCompat.requestPermissions(GaoDeCarActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 502);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setImmersiveMode(GaoDeCarActivity.this, View.VISIBLE);
                JsonObject mapJson = new Gson().fromJson(content, JsonObject.class);
                String title = mapJson.get("title").getAsString();
                getActionBar().setTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void pushWindow(String content) {
        Intent intent = new Intent(this, GaoDeCarActivity.class);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    @JavascriptInterface
    public void popWindow() {
        showExitDialog();
    }

    /**
     * Handles the back key before onBackPressed does. The event is passed on only while webView
     * has history, so onBackPressed is reached only in that case. Otherwise the event is consumed
     * and the exit dialog is shown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!gestureBackEnabled) {
                return true;
            } else {
                if (webView.canGoBack()) {
                    return super.dispatchKeyEvent(event);
                }
                showExitDialog();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Releases the AMap client, if initLocation created one.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                showExitDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @JavascriptInterface
    public void setGestureBack(String params) {
        JSONObject req;
        try {
            req = new JSONObject(params);
            Boolean val = (Boolean) req.get("val");
            gestureBackEnabled = val;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideTopBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setImmersiveMode(GaoDeCarActivity.this, View.GONE);
            }
        });
    }

    @JavascriptInterface
    public String getSystemInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("version", DeviceUtil.getVersionName(this));
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("system", Build.VERSION.RELEASE.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void tradePay(String params) {
        Toast.makeText(this, params + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500:
                // grantResults[0] matches ACCESS_FINE_LOCATION because it is first in the
                // requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    // 提示用户
                    PermissionUtils.showSetting(GaoDeCarActivity.this, getString(2131690088), getString(2131689879), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, 501);
                }
                break;
            case 501:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    Toast.makeText(this, "定位失败，请打开定位权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Creates and starts the client on an io thread and delivers the fix on the main thread, where
     * it becomes currentLocation. The listener stops the client after its first callback, so each
     * call yields at most one fix even though once-location is off.
     */
    final void initLocation() {
        Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                try {
                    if (null != locationClient) {
                        locationClient.onDestroy();
                    }
                    locationClient = new AMapLocationClient(GaoDeCarActivity.this);
                    locationOption = new AMapLocationClientOption();
					/*
					Hight_Accuracy 高精度
					Battery_Saving 低功耗
					Device_Sensors 仅设备
					*/
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // Interval of 5000 ms between fixes, and 30000 ms timeout for network
                    // requests.
                    locationOption.setInterval(5000);
                    locationOption.setHttpTimeOut(30000);
                    locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
                    locationOption.setGpsFirst(false);
                    locationOption.setWifiScan(true);
                    locationOption.setNeedAddress(true);
                    locationOption.setOnceLocation(false);
                    locationOption.setOnceLocationLatest(false);
                    // Caching is off, so a fix is never served from an earlier result.
                    locationOption.setLocationCacheEnable(false);
                    locationClient.setLocationOption(locationOption);

                    locationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // A null fix or a nonzero error code stops the client and ends the Rx
                            // stream with onError. A later fix from this client never reaches
                            // currentLocation until initLocation runs again.
                            if (null == aMapLocation) {
                                locationClient.stopLocation();
                                subscriber.onError(null);
                                return;
                            }
                            if (aMapLocation.getErrorCode() != 0) {
                                locationClient.stopLocation();
                                subscriber.onError(null);
                                return;
                            }

                            // Stops after the first good fix.
                            locationClient.stopLocation();

                            double longitude = aMapLocation.getLongitude();
                            double latitude = aMapLocation.getLatitude();
                            String cityCode = aMapLocation.getCityCode();
                            String cityName = aMapLocation.getCity();
                            // A nonzero code has already returned above, so error is always 0
                            // here.
                            int error = 0;
                            if (aMapLocation.getErrorCode() != 0) error = aMapLocation.getErrorCode();

                            // The result holds only error, longitude and latitude.
                            JsonObject result = new JsonObject();
                            result.addProperty("error", error);
                            result.addProperty("longitude", longitude);
                            result.addProperty("latitude", latitude);
                            subscriber.onNext(result);
                        }
                    });

                    locationClient.setLocationOption(locationOption);
                    // Stopping first means startLocation always begins from the idle state.
                    locationClient.stopLocation();
                    locationClient.startLocation();
                } catch (Exception e) {
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JsonObject result) {
                if (null == result) return;
                currentLocation = result;
            }
        });
    }

    @JavascriptInterface
    public String getCurrentLocation() {
        if (null == currentLocation) {
            initLocation();
        }

        webView.setDefaultHandler(new DefaultHandler() {
            @Override
            public void handler(String s, CallBackFunction callbackFunction) {
                super.handler(s, callbackFunction);
                callbackFunction.onCallBack(null == currentLocation ? null : currentLocation.toString());
            }
        });

        return null == currentLocation ? null : currentLocation.toString();
    }

    @JavascriptInterface
    public void startContinuousLocation(String params) {
        // Works only after initLocation has made a client. callbackInterval is in milliseconds:
        // {"callbackInterval":2000} is parsed as an Integer 2000 and restarts the client with a
        // 2000 ms interval. A missing key is caught and leaves the client unchanged.
        if (null == locationClient) return;
        JSONObject req;
        try {
            req = new JSONObject(params);
            int interval = (int) req.get("callbackInterval");
            locationOption.setInterval(interval);
            locationClient.setLocationOption(locationOption);
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void stopContinuousLocation() {
        // Does nothing if no client exists yet.
        if (null == locationClient) return;
        locationClient.stopLocation();
    }

    @JavascriptInterface
    public void setClipboard(String params) {
        String text = "";
        try {
            JSONObject req = new JSONObject(params);
            text = (String) req.get("text");

            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getApplicationContext(), "请输入内容！", Toast.LENGTH_SHORT).show();
                return;
            }

            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cData = ClipData.newPlainText("Simple test", text);
            clip.setPrimaryClip(cData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理非http、https开头的URL
     */
    final boolean openExternalUrl(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }
        if (url.startsWith("ftp")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            return false;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 页面调用的方法；getDeviceId 与 Context.getDeviceId() 同名，所以不直接挂在 Activity 上
     */
    private final class JsBridge {
        /**
         * A null trustedHost (no URL extra, or a URL without a host) rejects every call. Otherwise
         * the call passes only while pageHost is exactly the same string. For example, opening
         * host A and page host B gives false.
         */
        private boolean trusted() {
            return trustedHost != null && trustedHost.equals(pageHost);
        }

        @JavascriptInterface
        public String getDeviceId() {
            if (!trusted()) return null;
            return DeviceUtil.getDeviceId(GaoDeCarActivity.this);
        }

        @JavascriptInterface
        public void setTitle(String content) {
            if (!trusted()) return;
            // The String argument resolves to the activity's bridge setTitle, not
            // Activity.setTitle(CharSequence).
            GaoDeCarActivity.this.setTitle(content);
        }

        @JavascriptInterface
        public void pushWindow(String content) {
            if (!trusted()) return;
            // The new window is opened only for a trusted page. Its trust is then worked out again
            // from its own url.
            GaoDeCarActivity.this.pushWindow(content);
        }

        @JavascriptInterface
        public void popWindow() {
            if (!trusted()) return;
            GaoDeCarActivity.this.popWindow();
        }

        @JavascriptInterface
        public void setGestureBack(String params) {
            if (!trusted()) return;
            // A rejected call leaves gestureBackEnabled as it was, so the back key keeps its
            // current behaviour.
            GaoDeCarActivity.this.setGestureBack(params);
        }

        @JavascriptInterface
        public void hideTopBar() {
            if (!trusted()) return;
            GaoDeCarActivity.this.hideTopBar();
        }

        @JavascriptInterface
        public String getSystemInfo() {
            if (!trusted()) return null;
            return GaoDeCarActivity.this.getSystemInfo();
        }

        @JavascriptInterface
        public void tradePay(String params) {
            if (!trusted()) return;
            GaoDeCarActivity.this.tradePay(params);
        }

        @JavascriptInterface
        public String getCurrentLocation() {
            if (!trusted()) return null;
            // Also returns null when untrusted, so the page cannot tell a rejected call from a
            // missing fix.
            return GaoDeCarActivity.this.getCurrentLocation();
        }

        @JavascriptInterface
        public void startContinuousLocation(String params) {
            if (!trusted()) return;
            // When untrusted, the client keeps its current interval and state.
            GaoDeCarActivity.this.startContinuousLocation(params);
        }

        @JavascriptInterface
        public void stopContinuousLocation() {
            if (!trusted()) return;
            GaoDeCarActivity.this.stopContinuousLocation();
        }

        @JavascriptInterface
        public void setClipboard(String params) {
            if (!trusted()) return;
            // When untrusted, the clipboard is left unchanged and no toast is shown.
            GaoDeCarActivity.this.setClipboard(params);
        }
    }
}
