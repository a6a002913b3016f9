/*
 * Shows a booking page that the server returns for one staff member in a WebView, and reports
 * failures back to the calling screen as an activity result. onCreate sets up the WebView, reads
 * the start type, an optional apply entity and a message from the intent, and resolves the staff
 * id, finishing at once if it is empty. Depending on the start type and on whether an apply entity
 * was passed, it either calls requestCTripUrl directly or first syncs the apply package in
 * initToolbar, which requests the page only when the package result is below 300. The subscribers'
 * handleResult callbacks route to the activity's handleError, which packs the code and messages
 * into the result intent and finishes. Backing out asks for confirmation, starts a logout request
 * and closes without waiting for its reply.
 */
package com.obdevo.nortavel.booking.activity.h5Booking;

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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.DataSubscriber;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.util.HashMap;

/**
 * onCreate fills the fields below before either request reads them.
 */
public class CTripActivity extends BaseActivity {
    /**
     * Picks the title and the initPage value sent to the server; it is read from the start_type
     * extra and defaults to 0.
     */
    private int startType;
    /**
     * Apply entity from the delivery_entity extra; when it is null the booking is sent as private
     * and the package sync is skipped.
     */
    private ApplyForEntity applyInfo;
    /**
     * Message from the not_simple_data extra; requestCTripUrl sends it only when it is non-empty.
     */
    private String notSimpleData;

    WebView webView;
    ProgressBar progressBar;

    /**
     * Staff id from the apply entity, or else from the logged-in user; onCreate finishes before
     * any request if it is null or empty, so later code can rely on a non-empty value.
     */
    String staffId;

    /**
     * Syncs the apply's package before the page is requested; requestCTripUrl runs only on the
     * path where the package result is below 300, and other results take an error path instead.
     */
    private void initToolbar() {
        subscriptions.add(ApiClient.getInstance().syncApplyPackage(applyInfo.getApplyId(),
                new ResponseSubscriber(handler, this) {
                    @Override
                    protected final void handleResult(int simpleData, String notSimpleData, JsonElement simpleList, String justComplexData) {
                        // Code 3003 carries a per-package object in simpleList; any other code
                        // goes straight to the activity's handleError with the server's message.
                        if (simpleData == 3003) {
                            JsonObject jsonObject = simpleList.getAsJsonObject();
                            // If there is no entry for this package, the 3003 result is reported
                            // with its original message.
                            if (jsonObject.has(Order.PACKAGE_CTRIP)) {
                                String des = getString(2131689578);
                                JsonElement j = jsonObject.get(Order.PACKAGE_CTRIP);
                                JsonObject object = j.getAsJsonObject();
                                int result = object.get("").getAsInt();

                                // a result code below 300 means the package is already usable
                                if (result < 300) {
                                    // onSuccess is this subscriber's own override, so this call
                                    // goes directly to requestCTripUrl.
                                    onSuccess(null);
                                    return;
                                }

                                String packageName = ListUtils.getPackageLabel(Order.PACKAGE_CTRIP);
                                // The message is built from a resource prefix, then the package
                                // label, then the server's msg, ending with a newline.
                                des += packageName + "";

                                des += object.get("msg").getAsString() + "\n";

                                // Assigns the notSimpleData parameter, which shadows the field, so
                                // the built text is what handleError receives below while the
                                // field keeps its intent value.
                                notSimpleData = des;
                            }
                            CTripActivity.this.handleError(simpleData, notSimpleData, justComplexData);
                        } else {
                            CTripActivity.this.handleError(simpleData, notSimpleData, justComplexData);
                        }
                    }

                    @Override
                    protected final void onSuccess(JsonElement data) {
                        requestCTripUrl();
                    }

                    @Override
                    protected final void handleError(int errorCode, String msg, JsonElement simpleData) {
                        // The codes listed here show a resource message in place of the base
                        // handling, and every case except 1000 also sends message 1001 to the
                        // activity handler; other codes use the subscriber's default handling.
                        switch (errorCode) {
                            case 1000:
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689631));
                                break;
                            case 1001:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689950));
                                break;
                            case 2007:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689531));
                                break;
                            case 2017:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689538));
                                break;
                            case 2018:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131690142));
                                break;
                            default:
                                super.handleError(errorCode, msg, simpleData);
                                break;
                        }
                    }

                    // A failed request leaves no page to show, so the activity closes after the
                    // base handling.
                    @Override
                    protected final void onFailure(Throwable e) {
                        super.onFailure(e);
                        finish();
                    }
                }
        ));
    }

    /**
     * Builds the page request from the apply entity, the staff id and the start type, then loads
     * the returned HTML into the WebView; it is called from onCreate directly or from
     * initToolbar's onSuccess.
     */
    final void requestCTripUrl() {
        HashMap<String, String> params = new HashMap<>();
        // Without an apply entity, applyId is sent empty and corpPayType is private; with one, its
        // id is sent and corpPayType is public.
        params.put("applyId", applyInfo != null ? applyInfo.getApplyId() : "");
        // An empty staff id is never put into the parameters.
        if (staffId != null && !staffId.equals("")) {
            params.put("staffId", staffId);
        } else {
            com.coder.zzq.smartshow.a.a_2.a("");
        }
        params.put("corpPayType", applyInfo == null ? "private" : "public");
        params.put("loginType", "false");

        String startPage;
        // Maps the start type to the first page: 1 gives TrainSearch, 2 gives HotelSearch, 3 to 5
        // give a single space, and 0 or any other value gives FlightSearch; for example, startType
        // 2 sends initPage=HotelSearch.
        switch (startType) {
            case 1:
                startPage = "TrainSearch";
                break;
            case 2:
                startPage = "HotelSearch";
                break;
            case 3:
            case 4:
            case 5:
                startPage = " ";
                break;
            default:
                startPage = "FlightSearch";
                break;
        }
        params.put("initPage", startPage);
        // The callback address carries the staff id in its path, so staffId 42 makes it end in
        // callback/42; replace needs a non-null staffId, which onCreate guarantees.
        params.put("callBack", "https://api.booking.example/" + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId));

        // The intent message is forwarded only when it is non-empty.
        if (!TextUtils.isEmpty(notSimpleData)) {
            params.put("", notSimpleData);
        }

        // A DataSubscriber handles the reply, and its loadHtml receives the page content.
        subscriptions.add(ApiClient.getInstance().getCTripLoginPage(params,
                new DataSubscriber(handler, this) {
                    @Override
                    protected final void handleResult(int simpleData, String notSimpleData, JsonElement simpleList, String justComplexData) {
                        // ListUtils.getErrorMessage turns the result into a message, and the
                        // activity's handleError reports it and closes the screen.
                        CTripActivity.this.handleError(simpleData, ListUtils.getErrorMessage(simpleData, notSimpleData, simpleList), justComplexData);
                    }

                    @Override
                    protected final void loadHtml(String url) {
                        // loadData renders the string as page content rather than opening it as an
                        // address, whatever the parameter is named.
                        webView.loadData(url, "text/html", "UTF-8");
                    }

                    @Override
                    public final void onError(Throwable e) {
                        // On a stream error the activity closes after the base handling.
                        super.onError(e);
                        finish();
                    }

                    @Override
                    protected final void handleError(int errorCode, String msg, JsonElement simpleData) {
                        // Codes 1001, 2007 and 2009 each show their own resource message and send
                        // 1001 to the handler; other codes use the base handling.
                        switch (errorCode) {
                            case 1001:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689931));
                                break;
                            case 2007:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131689632));
                                break;
                            case 2009:
                                CTripActivity.this.handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.a.a_2.a(getString(2131690116));
                                break;
                            default:
                                super.handleError(errorCode, msg, simpleData);
                                break;
                        }
                    }
                }
        ));
    }

    @Override
    protected final void handleError(int errorCode, String description, String complex) {
        // The progress dialog is dismissed first so it is not left showing when the activity
        // finishes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent data = new Intent();
        data.putExtra("simple_data", errorCode);
        data.putExtra("not_simple_data", description);
        data.putExtra("just_complex_data", complex);
        // Failures come back with RESULT_OK, so the caller has to read the simple_data extra to
        // tell the outcome; the keys are the ones onCreate reads its own input from.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; the negative button has a null listener, so it only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
                .setPositiveButton(2131690177, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs out the same staff id, and the subscription is added to
                        // subscriptions before the activity goes back.
                        subscriptions.add(ApiClient.getInstance().logoutCTrip(staffId, new ResponseSubscriber(handler, CTripActivity.this) {
                            @Override
                            protected final void handleError(int errorCode, String msg, JsonElement simpleData) {
                                // Codes 1000, 2007, 2015 and 10003 show their own message and send
                                // 1001 to the handler; others use the base handling.
                                switch (errorCode) {
                                    case 1000:
                                        CTripActivity.this.handler.sendEmptyMessage(1001);
                                        com.coder.zzq.smartshow.a.a_2.a(getString(2131689527));
                                        break;
                                    case 2007:
                                        CTripActivity.this.handler.sendEmptyMessage(1001);
                                        com.coder.zzq.smartshow.a.a_2.a(getString(2131690143));
                                        break;
                                    case 2015:
                                        CTripActivity.this.handler.sendEmptyMessage(1001);
                                        com.coder.zzq.smartshow.a.a_2.a(getString(2131690132));
                                        break;
                                    case 10003:
                                        CTripActivity.this.handler.sendEmptyMessage(1001);
                                        com.coder.zzq.smartshow.a.a_2.a(getString(2131689929));
                                        break;
                                    default:
                                        super.handleError(errorCode, msg, simpleData);
                                        break;
                                }
                            }

                            @Override
                            protected final void onSuccess(JsonElement data) {

                            }

                            // onStart and onSuccess are overridden with empty bodies, so the base
                            // versions do not run for this request.
                            @Override
                            public final void onStart() {

                            }
                        }));

                        // Goes back right away without waiting for the logout reply.
                        CTripActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(2131689581, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427691);
        webView = (WebView) findViewById(2131298501);
        progressBar = (ProgressBar) findViewById(2131297347);

        // A page that starts loading at an address beginning with the prefix below is taken as the
        // end of the flow and closes the activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
        // The app cache is capped at 10 * 1024 * 1024 = 10485760 bytes, and the cache and database
        // files go into private app directories created by getDir.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
        webView.getSettings().setJavaScriptEnabled(true);

        // settings 的设计
        webSettings.setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Handles geolocation prompts and load progress for the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Asks the user once per prompt, showing the requesting origin as the dialog
                // title.
                new AlertDialog.Builder(CTripActivity.this)
                        .setTitle(origin)
                        .setMessage("\u662f\u5426\u5141\u8bb8\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f\uff1f")
                        .setPositiveButton(2131690177, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Grants location to this origin without retaining the choice,
                                // because the third argument is false.
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(2131689581, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining and cancelling both deny location, and neither choice
                                // is retained.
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
                // At 100 the bar is hidden, and nothing in this class shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

            }
        });

        //初始化数据
        startType = getIntent().getIntExtra("start_type", 0);
        // A missing start_type extra gives 0, which leads to the flight title and the FlightSearch
        // page.
        applyInfo = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity");
        String orderOptions = getIntent().getStringExtra("simple_data");
        // Kept for requestCTripUrl, which forwards it only when it is non-empty.
        notSimpleData = getIntent().getStringExtra("not_simple_data");

        if (TextUtils.isEmpty(orderOptions)) {
            if (applyInfo != null) {
                applyInfo.getCompanyId();
            }
        }

        //获取id之类的
        String currentStaffId = PreferenceUtils.getInstance(this).getUser() != null
                ? PreferenceUtils.getInstance(this).getUser().getStaff().getStaffId() : "";

        // The staff id of a passed apply entity takes priority over the logged-in user's; with
        // neither, the id is empty.
        staffId = applyInfo != null ? applyInfo.getStaffId() : currentStaffId;

        // TextUtils.isEmpty also catches a null id from the apply entity, so no request ever
        // starts without a staff id.
        if (TextUtils.isEmpty(staffId)) {
            com.coder.zzq.smartshow.a.a_2.a(getString(2131690319));
            finish();
            return;
        }

        //根据type设置网址
        switch (startType) {
            // Types 0 to 2 sync the package first when an apply entity exists and otherwise
            // request the page directly; types 3 to 5 always request it directly.
            case 0:
                setTitle(2131690011);

                if (applyInfo == null) {
                    requestCTripUrl();
                } else {
                    initToolbar();
                }
                break;
            case 1:
                setTitle(2131690219);

                if (applyInfo == null) {
                    requestCTripUrl();
                } else {
                    initToolbar();
                }
                break;
            case 2:
                setTitle(2131690169);

                if (applyInfo == null) {
                    requestCTripUrl();
                } else {
                    initToolbar();
                }
                break;
            case 3:
                setTitle(2131690012);

                requestCTripUrl();
                break;
            case 4:
                setTitle(2131690220);

                requestCTripUrl();
                break;
            case 5:
                setTitle(2131690170);

                requestCTripUrl();
                break;
            // Any other start type sets no title and starts no request, so the WebView stays
            // empty.
            default:

                break;
        }
    }
}
