/*
 * Opens a business-travel booking page for one staff member in a WebView and reports failures back
 * to the caller. Creation builds the view first and then reads the launch extras, which decide the
 * page title and whether an application must first be sent to the partner through
 * sendApplyToPartner. The partner step, when needed, chains into loginToCtripBiz, whose response
 * is shown as HTML in the WebView. Both network steps share staffId, deliveryEntity and startType,
 * which initData sets before either request runs. Fatal errors end the screen through onFatal,
 * which returns the code, message and raw JSON as result extras.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.net.subscriber.StringSubscriber;
import com.obdevo.yueshu.order.model.PKAndSupplier;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class CTripBizActivity extends BaseActivity {

    private WebView webView;

    /**
     * Read from the "start_type" extra, defaulting to 0; initData handles 0 to 5 and loads nothing
     * for any other value.
     */
    private int startType;

    /**
     * When null, the booking is treated as private: no application is sent, applyId is empty and
     * corpPayType is "private".
     */
    private ApplyFor deliveryEntity;
    /**
     * Must be non-empty after initData, or the screen closes before any request is made.
     */
    private String staffId;
    /**
     * Optional; sent as "oid" to the login request only when non-empty.
     */
    private String orderId;

    private ProgressBar progressBar;

    /**
     * Reads the launch extras, resolves the staff id and starts the right request chain; it uses
     * webView indirectly, so it must run after initView.
     */
    protected void initData() {
        startType = getIntent().getIntExtra("start_type", 0);
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        orderId = getIntent().getStringExtra("not_simple_data");
        // A blank "simple_data" extra falls back to the company id carried by the application, if
        // there is one.
        if (TextUtils.isEmpty(companyId)) {
            if (deliveryEntity != null) {
                companyId = deliveryEntity.getCompanyId();
            }
        }
        // Without an application the staff id comes from the stored company record for companyId.
        if (deliveryEntity == null) {
            staffId = PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId();
        } else {
            staffId = deliveryEntity.getStaffId();
        }
        if (TextUtils.isEmpty(staffId)) {
            Toast.makeText(this, 2131690319, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Cases 0 to 2 go straight to login only when there is no application; with one they break
        // out and send it to the partner first. For example, startType 1 with an application sets
        // the title, calls sendApplyToPartner, and on success logs in with initPage "TrainSearch"
        // and corpPayType "public".
        switch (startType) {
            case 0:
                setTitle(2131690011);
                if (deliveryEntity == null) {
                    loginToCtripBiz();
                    return;
                }
                break;
            case 1:
                setTitle(2131690219);
                if (deliveryEntity == null) {
                    loginToCtripBiz();
                    return;
                }
                break;
            case 2:
                setTitle(2131690169);
                if (deliveryEntity == null) {
                    loginToCtripBiz();
                    return;
                }
                break;
            // Cases 3 to 5 always log in directly, even when an application is present.
            case 3:
                setTitle(2131690012);
                loginToCtripBiz();
                return;
            case 4:
                setTitle(2131690220);
                loginToCtripBiz();
                return;
            case 5:
                setTitle(2131690170);
                loginToCtripBiz();
                return;
            default:
                return;
        }
        sendApplyToPartner();
    }

    /**
     * Sends the application to the partner; success, or a 3003 error whose partner entry reports a
     * low status, continues into loginToCtripBiz.
     */
    private void sendApplyToPartner() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(deliveryEntity.getApplyId(), new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onFatalError(int errorCode, String errorMsg, JsonElement data, String simpleJson) {
                // For 3003, data is read as a JSON object keyed by partner package; the entry's
                // "rc" decides the outcome. With rc 200 the error counts as success and login
                // proceeds; with rc 500 the supplier name and the entry's "msg" are appended to
                // the message passed to onFatal.
                if (errorCode == 3003) {
                    JsonObject jsonData = data.getAsJsonObject();
                    if (jsonData.has(PKAndSupplier.Companion.getPackageCtripBiz())) {
                        errorMsg = getString(2131689578);
                        JsonObject jsonOrder = jsonData.get(PKAndSupplier.Companion.getPackageCtripBiz()).getAsJsonObject();
                        int rc = jsonOrder.get("rc").getAsInt();
                        if (rc < 300) {
                            onSuccess(null);
                            return;
                        }
                        errorMsg += CommonUtils.INSTANCE.getSupplier(PKAndSupplier.Companion.getPackageCtripBiz()) + "：" + jsonOrder.get("msg").getAsString() + "\n";
                    }
                }
                onFatal(errorCode, errorMsg, simpleJson);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                loginToCtripBiz();
            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                // Code 1000 only shows a toast; 1001, 2007, 2017 and 2018 also post message 1001
                // to actionHandler; any other code uses the base handling.
                switch (errorCode) {
                    case 1000:
                        Toast.makeText(CTripBizActivity.this, 2131689631, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689950, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689531, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689538, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131690142, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(errorCode, errorMsg, data);
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                super.onNetworkError(e);
                finish();
            }
        }));
    }

    /**
     * Requests the login page and loads the returned string into the WebView; callers reach it
     * from initData or from a successful partner send.
     */
    private void loginToCtripBiz() {
        HashMap<String, String> params = new HashMap<>();
        params.put("applyId", deliveryEntity != null ? deliveryEntity.getApplyId() : "");
        params.put("staffId", staffId);
        params.put("corpPayType", deliveryEntity == null ? "private" : "public");
        // loginType is always the literal string "false".
        params.put("loginType", "false");
        params.put("initPage", getInitPage());
        // The callback address ends with the current staff id in place of the placeholder.
        params.put("callBack", "https://api.service.example/" + "v3/order/service/ctrip/callback/" + "{staffId}".replace("{staffId}", staffId));
        if (!TextUtils.isEmpty(orderId)) {
            params.put("oid", orderId);
        }

        subscriptions.add(NetUtils.getInstance(this).ctripBizLogin(params, new StringSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }

            @Override
            protected void onFatalError(int errorCode, String errorMsg, JsonElement data, String simpleJson) {
                // The message is rebuilt from the code and data before onFatal returns it to the
                // caller.
                onFatal(errorCode, CommonUtils.INSTANCE.recreateMsg(errorCode, errorMsg, data), simpleJson);
            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                // Codes 1001, 2009 and 2007 post message 1001 to actionHandler and show a toast;
                // other codes use the base handling.
                switch (errorCode) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689931, Toast.LENGTH_SHORT).show();
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131690116, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689632, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(errorCode, errorMsg, data);
                }
            }

            // The success value is treated as HTML markup, not a URL, and is rendered with no base
            // URL.
            @Override
            protected void onSuccess(String url) {
                webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
            }
        }));
    }

    /**
     * Maps startType to the partner's start page: 1 gives trains, 2 hotels, 3 to 5 a single space,
     * and 0 or any other value flights.
     */
    private String getInitPage() {
        switch (startType) {
            case 1:
                return "TrainSearch";
            case 2:
                return "HotelSearch";
            case 3:
            case 4:
            case 5:
                return " ";
            default:
                return "FlightSearch";
        }
    }

    /**
     * Wires the WebView and progress bar; it must run before initData so that webView exists when
     * a login response arrives.
     */
    protected void initView() {
        webView = (WebView) findViewById(R.id.c_trip_biz_web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A navigation that starts with this address prefix ends the screen.
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
            }
        });
        WebSettings webSettings = webView.getSettings();
        //支持缓存和本地存储
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // Cache and database files live in app-private directories created by getDir.
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                new AlertDialog.Builder(CTripBizActivity.this)
                        .setTitle(origin)
                        .setMessage("请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Dismissing the dialog without a button denies access, the same as
                            // cancel.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(2131690177, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Notifies the server for this staff member, then leaves at once without
                        // waiting for the reply.
                        subscriptions.add(NetUtils.getInstance(CTripBizActivity.this).ctripBizCallback(staffId, new NetHandleSubscriber(actionHandler, CTripBizActivity.this) {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            protected void onSuccess(JsonElement data) {
                            }

                            @Override
                            protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {
                                // Codes 1000, 2007, 2015 and 10003 post message 1001 to
                                // actionHandler and show a toast; others use the base handling.
                                switch (errorCode) {
                                    case 1000:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131689527, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2007:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131690143, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2015:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131690132, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 10003:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131689929, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        super.onLogicError(errorCode, errorMsg, data);
                                }
                            }
                        }));
                        // Calls the base back behaviour directly, because calling onBackPressed
                        // here would open the confirmation dialog again.
                        CTripBizActivity.super.onBackPressed();
                    }
                }).setNegativeButton(2131689581, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_trip_biz);
        initView();
        initData();
    }

    @Override
    protected void onFatal(int errorCode, String errorMsg, final String simpleJson) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        // Errors are sent back with RESULT_OK, so the caller tells them apart by these extras,
        // which reuse the key names of the launch extras.
        intent.putExtra("simple_data", errorCode);
        intent.putExtra("not_simple_data", errorMsg);
        intent.putExtra("just_complex_data", simpleJson);
        setResult(RESULT_OK, intent);
        finish();
    }
}
