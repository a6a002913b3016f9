/*
 * Opens a partner's booking page inside a WebView for a staff member and an optional application.
 * onCreate reads the intent and fills staffId, applyId and businessType. It then logs in straight
 * away, or, when there is an application id, first sends the application to the partner with
 * sendToPartner2 and logs in only after that succeeds. zhxLogin2 gets HTML from the server and
 * renders it in the WebView that initView prepared earlier. Server failures end in onFatal, which
 * hands code, message and raw data back to the caller as the activity result and closes the
 * screen.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.net.subscriber.StringSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

public class AirzxActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set in onCreate before any request. zhxLogin2 sends all three, and an empty applyId decides
     * whether the partner step is skipped.
     */
    private String staffId;
    private String applyId;
    private int businessType;

    /**
     * Wires up the WebView. A client closes the activity when navigation starts at a fixed URL
     * prefix, titles are forwarded, storage and cache are configured, and location prompts are
     * answered. The views must exist before zhxLogin2's success handler loads HTML into them.
     */
    private void initView() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page whose URL begins with this prefix marks the end of the flow, so the
                // activity finishes instead of showing it.
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });
        // 设置一个WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title goes both to the toolbar field inherited from BaseActivity and through
                // setTitle.
                toolbar.setTitle(title);
                setTitle(title);
            }
        });
        final WebSettings settings = webView.getSettings();

        // Caps the application cache at 10 * 1024 * 1024 = 10,485,760 bytes. The cache and
        // database paths below are private app directories named cache and database.
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        //AppCache路径
        settings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        //DatabasePath
        settings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        //开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //自动保存表单信息
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // 允许JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        // A WebView keeps one WebChromeClient, so this client replaces the one set above. That is
        // why it repeats the title handling alongside location prompts and progress.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                //            回调GeolocationPermissions.Callback地理定位权限回调进行设置
                new AlertDialog.Builder(AirzxActivity.this).setTitle("是否允许获取您的位置？")
                        .setMessage(origin)
                        .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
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
                // The bar is hidden once loading reaches 100, and nothing here shows it again, so
                // later page loads show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }
        });

    }

    /**
     * Logs the staff member in to the partner for the current application and business type.
     * direction is always H5, and businessType is sent as a string, so type 0 becomes "0". On
     * success the returned string is rendered as an HTML page with no base URL.
     */
    private void zhxLogin2() {
        JsonObject params = new JsonObject();
        params.addProperty("staffId", staffId);
        params.addProperty("applyId", applyId);
        params.addProperty("direction", "H5");
        params.addProperty("businessType", String.valueOf(businessType));
        subscriptions.add(NetUtils.getInstance(this).zhxLogin(params, new StringSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                AirzxActivity.this.finish();
            }

            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                // Codes 1001, 2007 and 2009 each post message 1001 to actionHandler and show their
                // own toast. Any other code keeps the base behaviour.
                switch (code) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.handleFailed));
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.partnerNotExist));
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.checkEnterPrise));
                        break;
                    default:
                        super.onLogicError(code, msg, data);
                        break;
                }
            }

            @Override
            protected void onFatalError(int code, String msg, JsonElement data, String rawData) {
                // The message is rebuilt from the code and data before it is returned as the
                // result through onFatal.
                msg = CommonUtils.INSTANCE.recreateMsg(code, msg, data);
                AirzxActivity.this.onFatal(code, msg, rawData);
            }

            @Override
            protected void onSuccess(String data) {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }
        }));
    }

    /**
     * Sends the application applyId to the partner. Only success continues to zhxLogin2, so the
     * login always follows a completed send. Network failures close the screen, logic errors show
     * toasts, and fatal errors return a result through onFatal.
     */
    private void sendToPartner2() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId, new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onFatalError(int code, String msg, JsonElement data, String rawData) {
                switch (code) {
                    // For code 3003 the data is read as an object. If it holds an entry under the
                    // Airzx package key, the message becomes the generic partner failure text. If
                    // that entry also carries a non-null data string, the string is parsed as
                    // JSON, and its message field, when present, replaces the text. For example,
                    // an entry whose data is the string {"message":"full"} reports full.
                    case 3003:
                        JsonObject object = data.getAsJsonObject();
                        if (object.has(BaseOrder.Companion.getPackageAirzx())) {
                            msg = getString(R.string.partnerBookMeetingFail);
                            JsonObject airzxObj = object.get(BaseOrder.Companion.getPackageAirzx()).getAsJsonObject();
                            if (airzxObj.has("data")) {
                                if (!airzxObj.get("data").isJsonNull()) {
                                    // Any failure while parsing or reading lands in the catch.
                                    // This includes a message field that is JSON null, because
                                    // getAsString throws for it.
                                    try {
                                        object = gson.fromJson(airzxObj.get("data").getAsString(), JsonObject.class);
                                        if (object.has("message") && object.get("message").getAsString() != null) {
                                            msg = object.get("message").getAsString();
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                        // If the nested string is not valid JSON, the default
                                        // partner failure message is reported through onFatal.
                                        AirzxActivity.this.onFatal(code, msg, rawData);
                                        return;
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Codes other than 3003 keep the server's message. For 3003, msg is whatever the
                // steps above left in it.
                AirzxActivity.this.onFatal(code, msg, rawData);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                zhxLogin2();
            }

            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                // Code 1000 only shows a toast. Codes 1001, 2007, 2017 and 2018 also post message
                // 1001 to actionHandler, and other codes use the base handling. None of these
                // cases closes the activity here.
                switch (code) {
                    case 1000:
                        Toast.makeText(AirzxActivity.this, R.string.enterpriseServerError, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(AirzxActivity.this, R.string.operateFailed, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(AirzxActivity.this, R.string.partnerUnavailable, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(AirzxActivity.this, R.string.hasNoAuth, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(AirzxActivity.this, R.string.enterpriseNotAuth, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(code, msg, data);
                        break;
                }
            }

            @Override
            protected void onNetworkError(Throwable throwable) {
                super.onNetworkError(throwable);
                AirzxActivity.this.finish();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the confirm button runs the default back
        // behaviour; cancel just dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("确定退出吗？").setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AirzxActivity.super.onBackPressed();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctrip);
        initView();
        // The delivery entity may be absent, which is the no-application case handled below.
        ApplyFor applyFor = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        // businessType falls back to the plane type when start_type is missing.
        businessType = getIntent().getIntExtra("start_type", BaseOrder.Companion.getTypePlane());
        // simple_data carries a company id on the way in, while onFatal reuses the same key for
        // the error code on the way out.
        String companyId = getIntent().getStringExtra("simple_data");
        if (TextUtils.isEmpty(companyId)) {
            if (applyFor != null) {
                companyId = applyFor.getCompanyId();
            }
        }

        // Without an application, the staff id comes from the stored company that matches
        // companyId. With one, the application's own staff id is used.
        staffId = applyFor == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : applyFor.getStaffId();
        applyId = applyFor == null ? "" : applyFor.getApplyId();
        // An empty applyId, including the no-application case, skips the partner step and logs in
        // directly.
        if (TextUtils.isEmpty(applyId)) {
            zhxLogin2();
        } else {
            sendToPartner2();
        }
    }

    @Override
    protected void onFatal(int code, String msg, String rawData) {
        // A progress dialog that is still showing is dismissed before the activity finishes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Code, message and raw data go back under the three data keys with RESULT_OK. The caller
        // therefore tells a failure apart by these extras, not by the result code.
        Intent intent = new Intent();

        intent.putExtra("simple_data", code);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", rawData);

        setResult(RESULT_OK, intent);
        finish();
    }
}
