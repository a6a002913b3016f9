/*
 * Hosts an embedded booking web page for a staff member and reports failures back to whoever
 * started it. onCreate reads the launch extras, configures the WebView and works out the staff id.
 * It then either loads the page straight away or first calls checkApply for the attached
 * application (initToolbar), loading the page only if that check succeeds. loadH5Page asks the
 * server for the page HTML and renders it in the WebView. Fatal errors go to handleError, which
 * returns them as the activity result and closes. Back navigation sends a cancel request before
 * leaving.
 */
package com.obdevo.nortavel.booking.activity.h5Booking;

import android.app.Activity;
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
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.DataSubscriber;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class CTripBizActivity extends BaseActivity {

    /**
     * Selects the title and the page the booking opens on. It comes from the "start_type" extra
     * and defaults to 0, which means plane; 1 means train, 2 hotel, and 3 to 5 are the multi
     * variants.
     */
    private int startType;
    /**
     * The application sent as the "delivery_entity" extra. When it is null there is no checkApply
     * step, and the page is requested with an empty applyId and corpPayType "private".
     */
    private ApplyForEntity applyInfo;

    /**
     * Set once in onCreate, and must be non-empty before any request is made. It is used in the
     * page parameters, in the callback path and in the cancel request.
     */
    String staffId;
    /**
     * Optional order id from the "not_simple_data" extra; it is sent to the page request only when
     * non-empty.
     */
    private String orderId;

    WebView webView;

    ProgressBar progressBar;

    /**
     * Only called from onCreate when applyInfo is non-null, so applyInfo.getApplyId() is safe
     * here. The page is loaded only through onSuccess, so a failed check never shows the page.
     */
    private void initToolbar() {
        subscriptions.add(ApiClient.getInstance().checkApply(applyInfo.getApplyId(), new ResponseSubscriber(handler, this) {
            @Override
            protected void onLogicError(int status, String msg, JsonElement data) {
                // Code 1000 only shows a toast. Codes 1001, 2007, 2017 and 2018 also post message
                // 1001 to the shared handler. Any other code falls through to the base
                // subscriber's handling.
                switch (status) {
                    case 1000:
                        Toast.makeText(CTripBizActivity.this, R.string.out_of_quato, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.no_rule_to_relate, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.this_order_is_expired, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.already_finish_user, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.activity_apply_is_closed, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(status, msg, data);
                        break;
                }
            }

            @Override
            protected void onFatalError(int status, String msg, JsonElement data, String biz) {
                // For status 3003 with a package entry in data, an "rc" below 300 counts as
                // success. For example, rc 200 calls onSuccess(null), which loads the page and
                // skips handleError. Otherwise the message is rebuilt as prefix + package label +
                // "：" + the entry's msg. If the entry is absent, the original msg is passed on
                // unchanged.
                if (status == 3003) {
                    JsonObject json = data.getAsJsonObject();
                    if (json.has(Order.PACKAGE_CTRIP_BIZ)) {
                        String prefix = getString(R.string.order_create_fail);
                        JsonObject ctripJson = json.get(Order.PACKAGE_CTRIP_BIZ).getAsJsonObject();
                        if (ctripJson.get("rc").getAsInt() < 300) {
                            onSuccess(null);
                            return;
                        }
                        msg = prefix + ListUtils.getPackageLabel(Order.PACKAGE_CTRIP_BIZ) + "：" + ctripJson.get("msg").getAsString() + "\n";
                    }
                    handleError(status, msg, biz);
                } else {
                    handleError(status, msg, biz);
                }
            }

            // After the base class reports the failure, the activity closes, because there is no
            // page to show without a passed check.
            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                finish();
            }

            @Override
            protected void onSuccess(JsonElement data) {
                loadH5Page();
            }
        }));
    }

    /**
     * Builds the form parameters for the server request that returns the page HTML. It is reached
     * either directly from onCreate or after a successful checkApply.
     */
    final void loadH5Page() {
        Map<String, String> data = new HashMap<>();
        data.put("applyId", applyInfo != null ? applyInfo.getApplyId() : "");
        data.put("staffId", staffId);
        // A non-null application marks the booking as company-paid ("public"); without one it is
        // "private".
        data.put("corpPayType", applyInfo == null ? "private" : "public");
        data.put("loginType", "false");
        String s;
        // startType 1 maps to TrainSearch and 2 to HotelSearch. Values 3, 4 and 5 send a single
        // space. Any other value, including the default 0, maps to FlightSearch.
        switch (startType) {
            case 1:
                s = "TrainSearch";
                break;
            case 2:
                s = "HotelSearch";
                break;
            case 3:
            case 4:
            case 5:
                s = " ";
                break;
            default:
                s = "FlightSearch";
                break;
        }
        data.put("initPage", s);
        // The {staffId} placeholder is replaced with the resolved staff id. For example, staffId
        // "42" makes the path end in "ctrip/callback/42".
        data.put("callBack", "https://service.example/" + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId));

        // A null or empty orderId leaves "oid" out of the map entirely, rather than sending an
        // empty value.
        if (!TextUtils.isEmpty(orderId)) {
            data.put("oid", orderId);
        }

        subscriptions.add(ApiClient.getInstance().getCtripBizPage(data, new DataSubscriber(handler, this) {
            @Override
            protected void onData(String data) {
                // The server returns page markup rather than a URL, so the string is rendered
                // directly with no base URL.
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }

            @Override
            protected void onLogicError(int status, String msg, JsonElement data) {
                // Codes 1001, 2007 and 2009 post message 1001 to the handler and show a toast.
                // Every other code goes to the base subscriber.
                switch (status) {
                    case 1001:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.order_create_fail_not_proper_flight, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, 2131689632, Toast.LENGTH_SHORT).show();
                        break;
                    case 2009:
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(CTripBizActivity.this, R.string.ctrip_account_lock, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(status, msg, data);
                        break;
                }
            }

            @Override
            protected void onFatalError(int status, String msg, JsonElement data, String biz) {
                // The server message is first normalised through ListUtils.getErrorMessage, then
                // handed to handleError, which ends the activity with a result.
                handleError(status, ListUtils.getErrorMessage(status, msg, data), biz);
            }

            @Override
            public void onError(Throwable e) {
                // A transport error closes the activity after the base handling, since the WebView
                // would otherwise stay blank.
                super.onError(e);
                finish();
            }
        }));
    }

    @Override
    protected void handleError(int status, String msg, String biz) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("simple_data", status);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", biz);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; the negative button has no listener and just
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定退出吗？").
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel request is only subscribed here. The activity leaves right
                        // after, without waiting for the response, so any toasts come after
                        // navigation has started.
                        subscriptions.add(ApiClient.getInstance().cancelCtripBizOrder(staffId, new ResponseSubscriber(handler, CTripBizActivity.this) {

                            @Override
                            public void onStart() {
                                // no progress dialog while leaving the page
                            }

                            @Override
                            protected void onSuccess(JsonElement data) {
                            }

                            @Override
                            protected void onLogicError(int status, String msg, JsonElement data) {
                                // Codes 1000, 2007, 2015 and 10003 post message 1001 and show a
                                // toast. Other codes go to the base subscriber.
                                switch (status){
                                    case 1000:
                                        handler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131689527, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2007:
                                        handler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131690143, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 2015:
                                        handler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131690132, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 10003:
                                        handler.sendEmptyMessage(1001);
                                        Toast.makeText(CTripBizActivity.this, 2131689929, Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        super.onLogicError(status, msg, data);
                                        break;
                                }
                            }
                        }));
                        // The qualified super call is needed inside the anonymous listener.
                        // Calling this.onBackPressed() would show the confirmation dialog again
                        // instead of leaving.
                        CTripBizActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctrip);

        webView = (WebView) findViewById(R.id.ctrip_webView);
        progressBar = (ProgressBar) findViewById(R.id.webProgressBar);

        // When a navigation starts on a URL with this short-link prefix, the activity closes.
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
                // Mirrors the page title into the activity title.
                setTitle(title);
            }
        });

        // 设置缓存
        WebSettings webSettings = webView.getSettings();
//        设置缓存大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);

        //设置缓存路径
        String appCachePath = this.getDir("cache", 0).getPath();
        webSettings.setAppCachePath(appCachePath);

        //设置数据库路径
        String databasePath = this.getDir("database", 0).getPath();
        webSettings.setDatabasePath(databasePath);

        // JavaScript and DOM storage are switched on here, before any page is loaded into the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setSaveFormData(true);
        // Form data may be kept, but password saving is turned off explicitly.
        webSettings.setSavePassword(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog cannot be cancelled, so the callback is always invoked with either
                // allow or deny. Passing false for retain means the origin is asked again on its
                // next request.
                new AlertDialog.Builder(CTripBizActivity.this).setMessage(origin + " 请求获取您的位置信息，是否允许？")
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar tracks load progress and is hidden at 100. Nothing here shows it again
                // for later loads.
                CTripBizActivity.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    CTripBizActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        });

        // On input, "simple_data" carries a company id and "not_simple_data" an order id.
        // handleError reuses these same keys for the result.
        startType = getIntent().getIntExtra("start_type", 0);
        applyInfo = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        orderId = getIntent().getStringExtra("not_simple_data");

        // An empty or missing company id falls back to the application's company, but only when an
        // application was passed.
        companyId = TextUtils.isEmpty(companyId) && applyInfo != null ? applyInfo.getCompanyId() : companyId;

        // The staff id comes from the application when there is one. Otherwise it comes from the
        // stored staff record of the company found by companyId.
        staffId = applyInfo == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : applyInfo.getStaffId();
        // An empty staff id would break the page parameters, the callback path and the cancel
        // request, so the screen closes before any request is made.
        if (TextUtils.isEmpty(staffId)) {
            Toast.makeText(CTripBizActivity.this, R.string.ctrip_form_wrong_parameters, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Types 0 to 2 run checkApply first when an application is present. Types 3 to 5 always
        // load directly, even with an application, which then still marks the booking "public".
        // Any other value sets no title and loads nothing.
        switch (startType) {
            case 0:
                setTitle(R.string.plane);
                if (applyInfo == null) {
                    loadH5Page();
                } else {
                    initToolbar();
                }
                break;
            case 1:
                setTitle(R.string.train);
                if (applyInfo == null) {
                    loadH5Page();
                } else {
                    initToolbar();
                }
                break;
            case 2:
                setTitle(R.string.hotel);
                if (applyInfo == null) {
                    loadH5Page();
                } else {
                    initToolbar();
                }
                break;
            case 3:
                setTitle(R.string.ctrip_muti_plane);
                loadH5Page();
                break;
            case 4:
                setTitle(R.string.ctrip_muti_train);
                loadH5Page();
                break;
            case 5:
                setTitle(R.string.ctrip_muti_hotel);
                loadH5Page();
                break;
        }
    }
}
