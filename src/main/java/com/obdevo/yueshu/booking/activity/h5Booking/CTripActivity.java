/*
 * Opens the partner's H5 booking pages in a WebView for the service chosen by start_type. onCreate
 * prepares the WebView in initView, then initData reads the intent, resolves staffId and picks the
 * path. For start types 0 to 2 with an application, it first calls sendToPartner3 and logs in only
 * after that succeeds; every other accepted case logs in at once through ctripLogin2. The login
 * response is HTML rendered in the WebView. Fatal server errors go back to the caller through
 * onFatal, and confirming back fires a callback request before leaving.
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

import java.util.HashMap;

public class CTripActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set by initData before any request. ctripLogin2 and the back callback both send staffId.
     * deliveryEntity decides the pay type and whether the application is sent to the partner
     * first.
     */
    private String staffId;
    private String orderId;
    private int startType;
    private ApplyFor deliveryEntity;

    /**
     * Builds the login parameters as strings and requests the partner page. With no application,
     * applyId is empty and corpPayType is private; with one, corpPayType is public. initPage
     * depends on startType. On success the returned HTML is shown in the WebView.
     */
    private void ctripLogin2() {
        HashMap<String, String> params = new HashMap<>();
        params.put("applyId", deliveryEntity != null ? deliveryEntity.getApplyId() : "");
        // A missing staff id only raises a toast; the request is still built without it.
        if (staffId != null && !staffId.equals("")) {
            params.put("staffId", staffId);
        } else {
            SmartToast.show("员工系统ID");
        }
        params.put("corpPayType", deliveryEntity == null ? "private" : "public");
        params.put("loginType", "false");
        params.put("initPage", getInitPage());
        // The callback address is built by putting staffId into the path template. staffId must be
        // non-null here, because String.replace throws on a null replacement.
        params.put("callBack", "https://api.travel.example/" + "v3/order/service/ctrip/callback/{staffId}".replace("{staffId}", staffId));
        // oid is added only when an order id came with the intent.
        if (!TextUtils.isEmpty(orderId)) {
            params.put("oid", orderId);
        }

        subscriptions.add(NetUtils.getInstance(this).ctripLogin(params, new StringSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable throwable) {
                // Any error handled here closes the activity after the base handling, without
                // setting a result.
                super.onError(throwable);
                CTripActivity.this.finish();
            }

            @Override
            protected void onFatalError(int code, String msg, JsonElement data, String rawData) {
                // The message is rebuilt from the code and data before onFatal returns it to the
                // caller.
                msg = CommonUtils.INSTANCE.recreateMsg(code, msg, data);
                CTripActivity.this.onFatal(code, msg, rawData);
            }

            @Override
            protected void onSuccess(String data) {
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }

            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                // Codes 1001, 2007 and 2009 post message 1001 and show their own toast. Other
                // codes fall back to the base handling.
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
        }));
    }

    /**
     * Sends the application to the partner and continues to ctripLogin2 on success. It
     * dereferences deliveryEntity, and initData calls it only when an application is present.
     */
    private void sendToPartner3() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(deliveryEntity.getApplyId(), new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                ctripLogin2();
            }

            @Override
            protected void onNetworkError(Throwable throwable) {
                super.onNetworkError(throwable);
                CTripActivity.this.finish();
            }

            @Override
            protected void onFatalError(int code, String msg, JsonElement data, String rawData) {
                switch (code) {
                    // For 3003 with an entry under the partner package key, an rc below 300 counts
                    // as success and goes on to the login. Otherwise the message becomes the
                    // failure text, then the supplier name, a full-width colon, the partner's msg
                    // and a newline. For example, rc 200 logs in, while rc 500 with msg full
                    // returns the failure text followed by the supplier name and full.
                    case 3003:
                        JsonObject jsonObject = data.getAsJsonObject();
                        if (jsonObject.has(BaseOrder.Companion.getPackageCtrip())) {
                            msg = getString(R.string.partnerBookMeetingFail);
                            JsonObject cTripObj = jsonObject.get(BaseOrder.Companion.getPackageCtrip()).getAsJsonObject();
                            // 携程返回码小于300视为成功
                            if (cTripObj.get("rc").getAsInt() < 300) {
                                // onSuccess ignores its argument, so null is enough. The return
                                // skips onFatal.
                                onSuccess(null);
                                return;
                            }
                            msg = msg + CommonUtils.INSTANCE.getSupplier(BaseOrder.Companion.getPackageCtrip()) + "：" + cTripObj.get("msg").getAsString() + "\n";
                        }
                        break;
                }
                // Codes with no case here reach onFatal with the server message unchanged.
                CTripActivity.this.onFatal(code, msg, rawData);
            }

            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                // Code 1000 only shows a toast. Codes 1001, 2007, 2017 and 2018 also post message
                // 1001 to actionHandler, and the rest use the base handling.
                switch (code) {
                    case 1000:
                        SmartToast.show(getString(R.string.enterpriseServerError));
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.operateFailed));
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.partnerUnavailable));
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.hasNoAuth));
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.enterpriseNotAuth));
                        break;
                    default:
                        super.onLogicError(code, msg, data);
                        break;
                }

            }
        }));
    }

    /**
     * Maps startType to the partner's start page. 1 gives TrainSearch, 2 gives HotelSearch, 3 to 5
     * give a single space, and 0 or any other value gives FlightSearch. For example, startType 2
     * sends initPage HotelSearch.
     */
    private String getInitPage() {
        String initPage;
        switch (startType) {
            case 1:
                initPage = "TrainSearch";
                break;
            case 2:
                initPage = "HotelSearch";
                break;
            case 3:
            case 4:
            case 5:
                initPage = " ";
                break;
            default:
                initPage = "FlightSearch";
                break;
        }
        return initPage;
    }

    /**
     * startType defaults to 0, and orderId comes from not_simple_data. staffId is taken from the
     * current company, or is empty when none is set. It is then replaced by the application's
     * staff id whenever an application is present. If the result is empty, the activity shows a
     * toast and finishes before any request.
     */
    protected void initData() {
        startType = getIntent().getIntExtra("start_type", 0);
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        String companyId = getIntent().getStringExtra("simple_data");
        orderId = getIntent().getStringExtra("not_simple_data");
        if (TextUtils.isEmpty(companyId)) {
            if (deliveryEntity != null) {
                companyId = deliveryEntity.getCompanyId();
            }
        }
        staffId = PreferenceUtils.getInstance(this).getCurrentCompany() != null ? PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().getStaffId() : "";
        staffId = deliveryEntity != null ? deliveryEntity.getStaffId() : staffId;
        if (TextUtils.isEmpty(staffId)) {
            SmartToast.show(getString(R.string.selectCompanyFirst));
            finish();
            return;
        }

        // Types 0 to 2 set their title and log in directly only when there is no application; with
        // one, they break out and go through sendToPartner3. Types 3 to 5 always log in directly.
        // Any other type returns without a request, leaving the page empty.
        switch (startType) {
            case 0:
                setTitle(R.string.ctrip_flight);
                if (deliveryEntity == null) {
                    ctripLogin2();
                    return;
                }
                break;
            case 1:
                setTitle(R.string.ctrip_train);
                if (deliveryEntity == null) {
                    ctripLogin2();
                    return;
                }
                break;
            case 2:
                setTitle(R.string.ctrip_hotel);
                if (deliveryEntity == null) {
                    ctripLogin2();
                    return;
                }
                break;
            case 3:
                setTitle(R.string.ctrip_meeting_room);
                ctripLogin2();
                return;
            case 4:
                setTitle(R.string.ctrip_car);
                ctripLogin2();
                return;
            case 5:
                setTitle(R.string.ctrip_other_service);
                ctripLogin2();
                return;
            default:
                return;
        }

        sendToPartner3();
    }

    /**
     * Configures the WebView before initData runs, so a successful login has somewhere to load its
     * HTML.
     */
    protected void initView() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Navigation that starts with this URL prefix ends the flow and closes the
                // activity.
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
                setTitle(title);
            }
        });
        final WebSettings settings = webView.getSettings();

        // The application cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes and kept in the
        // private cache directory. Databases go to the private database directory.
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
        // This replaces the client set above, since a WebView keeps one WebChromeClient. Its
        // onReceivedTitle only calls super, so page titles never reach setTitle, and the title
        // stays as initData set it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                //            回调GeolocationPermissions.Callback地理定位权限回调进行设置
                new AlertDialog.Builder(CTripActivity.this).setTitle("是否允许获取您的位置？")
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
                // The bar hides at 100 and is not shown again for later loads.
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
        // Confirming sends the partner callback request for staffId and then leaves at once,
        // without waiting for the reply. Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle("确定退出吗？")
                .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 停留提交订单面板,回退返回
                        subscriptions.add(NetUtils.getInstance(CTripActivity.this).cTripCallback(staffId, new NetHandleSubscriber(actionHandler, CTripActivity.this) {
                            // onStart is overridden with an empty body, so the base subscriber's
                            // start step does not run for this request.
                            @Override
                            public void onStart() {
                            }

                            @Override
                            protected void onLogicError(int code, String msg, JsonElement data) {
                                // Codes 1000, 2007, 2015 and 10003 each post message 1001 and show
                                // a toast; others use the base handling. These replies may arrive
                                // while the activity is already finishing.
                                switch (code) {
                                    case 1000:
                                        actionHandler.sendEmptyMessage(1001);
                                        SmartToast.show(getString(R.string.loadFailed));
                                        break;
                                    case 2007:
                                        actionHandler.sendEmptyMessage(1001);
                                        SmartToast.show(getString(R.string.partnerNotOpen));
                                        break;
                                    case 2015:
                                        actionHandler.sendEmptyMessage(1001);
                                        SmartToast.show(getString(R.string.enterpriseNotSelected));
                                        break;
                                    case 10003:
                                        actionHandler.sendEmptyMessage(1001);
                                        SmartToast.show(getString(R.string.notLoginCurrent));
                                        break;
                                    default:
                                        super.onLogicError(code, msg, data);
                                        break;
                                }
                            }

                            // A successful reply needs no action, because the screen is already
                            // being left.
                            @Override
                            protected void onSuccess(JsonElement data) {
                            }
                        }));
                        CTripActivity.super.onBackPressed();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctrip);
        // initView must come before initData, because initData can start the login whose success
        // writes into the WebView.
        initView();
        initData();
    }

    @Override
    protected void onFatal(int code, String msg, String rawData) {
        // A progress dialog that is still showing is dismissed first. Then code, message and raw
        // data go back under the three data keys with RESULT_OK, and the activity finishes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();

        intent.putExtra("simple_data", code);
        intent.putExtra("not_simple_data", msg);
        intent.putExtra("just_complex_data", rawData);

        setResult(RESULT_OK, intent);
        finish();
    }
}
