package com.obdevo.nortavel.booking.activity.h5Booking;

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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.DataSubscriber;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.order.entity.Order;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

public class AirzxActivity extends BaseActivity {

    WebView webView;

    ProgressBar progressBar;

    /**
     * Comes from the apply record when one was passed, otherwise from the staff saved in
     * preferences for the company; it is sent as "staffId" in the page request.
     */
    private String staffId;
    /**
     * Empty string when no apply record was passed; an empty or null value makes onCreate request
     * the page directly instead of running checkApply first.
     */
    private String applyId;
    /**
     * Sent as the string "businessType"; defaults to Order.TYPE_PLANE when the Intent has no
     * "start_type" extra.
     */
    private int startType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airzx);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The activity ends as soon as a load of such a URL starts, rather than after the
                // page has finished loading.
                if (url.startsWith("https://clurl.cn")) {
                    finish();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {//获得网页的标
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                AirzxActivity.this.setTitle(title);
            }
        });


        WebSettings webSettings = webView.getSettings();
        // Cache limit is 1024 * 1024 * 10 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // getDir creates the directory if needed, inside the app's private data area, so the cache
        // and database paths exist before they are set.
        String appCacheDir = getDir("cache", Context.MODE_PRIVATE).getPath();
        String databaseDir = getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setDatabasePath(databaseDir);
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Each location request from the page raises a dialog. OK grants access; Cancel or
        // dismissing the dialog denies it, so the callback is answered on every path. The last
        // argument, false, means the choice is not retained, so the page is asked again next time.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(AirzxActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
            }

            // The bar follows the 0–100 progress and is hidden once a load reports 100.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // The page's title is copied to both the toolbar from the base activity and the
            // activity title.
            public void onReceivedTitle(WebView view, String title) {//获得网页的标题
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                AirzxActivity.this.setTitle(title);
            }
        });

        // May be null when the screen is opened without an apply record; the staff id and apply id
        // then come from preferences and an empty string.
        ApplyForEntity mApplyForInfo = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity");
        startType = getIntent().getIntExtra("start_type", Order.TYPE_PLANE);

        // The company id arrives under "simple_data" and falls back to the apply record's company
        // id when missing or empty.
        String mCompanyId = getIntent().getStringExtra("simple_data");

        if (TextUtils.isEmpty(mCompanyId) && mApplyForInfo != null) {
            mCompanyId = mApplyForInfo.getCompanyId();
        }


        // 获取staffId
        if (mApplyForInfo == null) {
            // With no apply record, preferences must hold a company for mCompanyId that has a
            // staff entry, because the chain dereferences each result.
            staffId = PreferenceUtils.getInstance(AirzxActivity.this).getCompany(mCompanyId).getStaff().getStaffId();
        } else {
            staffId = mApplyForInfo.getStaffId();
        }

        // 获取applyId
        if (mApplyForInfo == null) {
            applyId = "";
        } else {
            applyId = mApplyForInfo.getApplyId();
        }

        // Without an apply id the page is requested at once; with one, initToolbar runs only from
        // checkApply's onSuccess.
        if (TextUtils.isEmpty(applyId)) {
            initToolbar();
        } else {
            subscriptions.add(
                    ApiClient.getInstance().checkApply(applyId, new ResponseSubscriber(handler, AirzxActivity.this) {
                        @Override
                        protected void onSuccess(JsonElement e) {
                            initToolbar();
                        }

                        @Override
                        protected void handleThrowable(Throwable e) {
                            super.handleThrowable(e);
                            // A thrown error, such as a network failure, is handled by the base
                            // subscriber and then closes the screen.
                            AirzxActivity.this.finish();
                        }

                        @Override
                        protected void handleError(int code, String msg, JsonElement data) {

                            // Codes 1001, 2007, 2017 and 2018 send message 1001 to the handler and
                            // show a specific toast, while 1000 only shows a toast. All five
                            // return without calling the base handler, and none of them finishes
                            // the activity here; any other code falls through to
                            // super.handleError.
                            switch (code) {
                                case 1001:
                                    AirzxActivity.this.handler.sendEmptyMessage(1001);
                                    Toast.makeText(AirzxActivity.this, R.string.server_not_loading_toast_simple, Toast.LENGTH_SHORT).show();
                                    return;
                                case 2007:
                                    AirzxActivity.this.handler.sendEmptyMessage(1001);
                                    Toast.makeText(AirzxActivity.this, R.string.error_delivery_applyId_emptyerror, Toast.LENGTH_SHORT).show();
                                    return;
                                case 2017:
                                    AirzxActivity.this.handler.sendEmptyMessage(1001);
                                    Toast.makeText(AirzxActivity.this, R.string.error_delivery_applyId_error, Toast.LENGTH_SHORT).show();
                                    return;
                                case 2018:
                                    AirzxActivity.this.handler.sendEmptyMessage(1001);
                                    Toast.makeText(AirzxActivity.this, R.string.error_delivery_applyId_null, Toast.LENGTH_SHORT).show();
                                    return;
                                case 1000:
                                    Toast.makeText(AirzxActivity.this, R.string.token_expate_error, Toast.LENGTH_SHORT).show();
                                    return;
                                default:
                                    break;
                            }
                            super.handleError(code, msg, data);
                        }

                        @Override
                        protected void handleResult(int code, String msg, JsonElement data, String complexData) {
                            // For 3003 the message is rebuilt from the Order.PACKAGE_AIRZX member.
                            // If that member is missing, the original msg is used. If it is
                            // present, msg becomes airzx_request_failed, unless the member's
                            // "data" string parses to an object with "message". For example,
                            // "data" holding {"message":"X"} gives handleError(3003, "X",
                            // complexData).
                            if (code == 3003) {
                                JsonObject jsonObject = data.getAsJsonObject();
                                if (!jsonObject.has(Order.PACKAGE_AIRZX)) {
                                    AirzxActivity.this.handleError(code, msg, complexData);
                                    return;
                                }
                                msg = AirzxActivity.this.getString(R.string.airzx_request_failed);
                                JsonObject airzxObject = jsonObject.get(Order.PACKAGE_AIRZX).getAsJsonObject();
                                if (airzxObject.has("data") && !airzxObject.get("data").isJsonNull()) {
                                    try {
                                        // the "data" member carries a JSON string that may hold a readable message
                                        JsonObject dataObject = AirzxActivity.this.gson.fromJson(airzxObject.get("data").getAsString(), JsonObject.class);
                                        if (dataObject.has("message") && dataObject.get("message").getAsString() != null) {
                                            String message = dataObject.get("message").getAsString();
                                            AirzxActivity.this.handleError(code, message, complexData);
                                            return;
                                        }
                                        AirzxActivity.this.handleError(code, msg, complexData);
                                        return;
                                    } catch (Exception e) {
                                        // Any parse or type error while reading the nested JSON
                                        // falls back to the airzx_request_failed text.
                                        e.getMessage();
                                        AirzxActivity.this.handleError(code, msg, complexData);
                                        return;
                                    }
                                }
                            }
                            // Reached by every code other than 3003, and by 3003 when "data" is
                            // absent or JSON null; the activity-level handleError then returns the
                            // result and finishes.
                            AirzxActivity.this.handleError(code, msg, complexData);
                        }
                    })
            );
        }
    }


    /**
     * 跳转到h5预订页面
     */
    void initToolbar() {
        // The request body holds staffId, applyId, direction "H5" and businessType. startType is
        // converted with String.valueOf, so a start type of 2 is sent as "2".
        JsonObject element = new JsonObject();
        element.addProperty("staffId", staffId);
        element.addProperty("applyId", applyId);
        element.addProperty("direction", "H5");
        element.addProperty("businessType", String.valueOf(startType));

        subscriptions.add(
                ApiClient.getInstance().getH5BookingPage(element, new DataSubscriber(handler, AirzxActivity.this) {
                    @Override
                    protected void handleResult(int code, String errOutput, JsonElement data, String msg) {
                        // Every result routed here is turned into a message by
                        // ListUtils.getErrorMessage and passed to the activity's handleError,
                        // which ends the screen. The last argument, named msg, travels on as the
                        // data extra.
                        AirzxActivity.this.handleError(code, ListUtils.getErrorMessage(code, errOutput, data), msg);
                    }

                    @Override
                    protected void handleError(int code, String errMsg, JsonElement data) {
                        // Codes 2007, 2009 and 1001 send message 1001 to the handler and pass a
                        // string resource to a_2.a, then return without the base handler; other
                        // codes go to super.handleError.
                        switch (code) {
                            case 2007:
                                AirzxActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(AirzxActivity.this.getString(R.string.booking_forbidden_tips));
                                return;
                            case 2009:
                                AirzxActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(AirzxActivity.this.getString(R.string.account_null_tips));
                                return;
                            case 1001:
                                AirzxActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(AirzxActivity.this.getString(R.string.explain_cannot_error));
                                return;
                            default:
                                break;
                        }
                        super.handleError(code, errMsg, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any stream error closes the screen after the base subscriber has handled
                        // it.
                        finish();
                    }

                    @Override
                    protected void showHtml(String data) {
                        // With a null base URL, WebView uses about:blank as the page's origin, so
                        // relative links in the HTML have no server to resolve against.
                        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                    }

                })
        );

    }

    @Override
    protected void handleError(int errCode, String errMsg, String data) {
        // The dialog is dismissed before finishing so it does not outlive the activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        // The caller receives the int code under "simple_data", the message under
        // "not_simple_data" and the raw data under "just_complex_data". RESULT_OK is set even for
        // errors, so the caller must read these extras to tell what happened.
        intent.putExtra("simple_data", errCode);
        intent.putExtra("not_simple_data", errMsg);
        intent.putExtra("just_complex_data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Lets the dialog's anonymous listener reach the base back behaviour, because super inside the
     * listener would refer to the listener's own class.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen when Quit is chosen; the Cancel button has no listener and
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        superOnBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
