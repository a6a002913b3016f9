/*
 * Opens a partner booking page in a WebView for one staff member, then closes with a result that
 * the caller reads. onCreate works out the staff, apply and start-type values from the launching
 * Intent. It then logs in straight away, or first sends the application to the partner and logs in
 * once that succeeds. The login reply carries the page address, which is kept in pageUrl and
 * loaded. The WebView callbacks then drive the title, the progress bar and geolocation grants, and
 * each grant is checked against pageUrl. Server failures end in onFatal, which returns the error
 * code, message and dialog type through setResult before finishing.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

public class ShouGangActivity extends BaseActivity {

    /**
     * Trip type sent with the login request, taken from the "start_type" extra and falling back to
     * the plane type from BaseOrder.
     */
    private int startType;
    /**
     * Staff whose account logs in: from the ApplyFor extra, or from the stored company profile
     * when no ApplyFor was passed.
     */
    private String staffId;
    /**
     * Empty when no ApplyFor came in, which makes onCreate skip the partner submission and log in
     * directly.
     */
    private String applyId;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Address returned by the login call; it stays null until that reply arrives, so isPageOrigin
     * refuses every origin before then.
     */
    private String pageUrl;

    /**
     * True only when origin matches pageUrl in scheme, host (ignoring letter case) and port. For
     * an https page with no port written and an origin that differs only in host case, both
     * getPort calls return -1 and the result is true; an http origin fails the scheme test.
     */
    private boolean isPageOrigin(String origin) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(origin)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri requested = Uri.parse(origin);
        // The page host is checked for null first so equalsIgnoreCase is never called on null; a
        // null requested host simply compares unequal.
        return page.getHost() != null
                && TextUtils.equals(page.getScheme(), requested.getScheme())
                && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getPort() == requested.getPort();
    }

    private void initView() {
        webView = findViewById(R.id.wv_web_view);
        progressBar = findViewById(R.id.web_progress_bar);
        // Starting to load any URL that begins with this fixed prefix closes the activity without
        // setting a result.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(url.startsWith("https://clurl.cn")){
                    finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Caps the application cache at 1024 * 1024 * 10 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        // MODE_PRIVATE keeps the directory private to this app. getDir creates it if it is missing.
        String appCachePath = getDir("cache", MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        // Database storage gets its own private directory, separate from the cache one.
        String databasePath = getDir("database", MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);

        webView.getSettings().setJavaScriptEnabled(true); // 2.设置和js交互的权限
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
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to the page's own origin, and the false third argument
                // stops the WebView from remembering the answer, so the next request is decided
                // again.
                callback.invoke(origin, isPageOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reports 100 percent.
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbar.setTitle(title);
                setTitle(title);
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        // The launching screen may pass an ApplyFor; without one, the activity works from the
        // company id alone.
        ApplyFor applyFor = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        startType = getIntent().getIntExtra("start_type", BaseOrder.Companion.getTypePlane());
        String companyId = getIntent().getStringExtra("simple_data");
        // The "simple_data" extra wins; the company id inside ApplyFor is used only when that
        // extra is missing or empty.
        if (TextUtils.isEmpty(companyId) && applyFor != null) {
            companyId = applyFor.getCompanyId();
        }
        // Without an ApplyFor, the staff id comes from the saved profile of that company, so
        // companyId must then name a company stored in PreferenceUtils.
        staffId = applyFor == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : applyFor.getStaffId();
        applyId = applyFor == null ? "" : applyFor.getApplyId();
        // Both branches end in login(); submitToPartner reaches it only after the partner accepts
        // the application.
        if (TextUtils.isEmpty(applyId)) {
            login();
        } else {
            submitToPartner();
        }
    }

    /*
     提交订单
  */
    private void submitToPartner() {
        subscriptions.add(NetUtils.getInstance(this).sendToPartner(applyId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                // Success moves straight on to login, which also sends the same applyId.
                login();
            }

            @Override
            protected void onFatalError(int errorCode, String message, JsonElement data,String dialogType) {
                // Error 3003 is looked at only when the reply has a section under this partner's
                // package key. An "rc" below 300 counts as accepted, so rc 200 goes on to login.
                // rc 500 instead builds the message from the shared prefix, the supplier name, a
                // full-width colon, the partner's "msg" and a newline.
                if (errorCode == 3003) {
                    JsonObject object = data.getAsJsonObject();
                    if (object.has(BaseOrder.Companion.getPackageSggl())) {
                        String prefix = getString(R.string.can_not_book_partner_api_error);
                        JsonObject result = object.get(BaseOrder.Companion.getPackageSggl()).getAsJsonObject();
                        if (result.get("rc").getAsInt() < 300) {
                            onSuccess(null);
                            return;
                        }
                        message = prefix + CommonUtils.INSTANCE.getSupplier(BaseOrder.Companion.getPackageSggl()) + "：" + result.get("msg").getAsString() + "\n";
                    }
                }
                // Every other fatal error, and a 3003 without this partner's section, keeps the
                // server message and ends the activity through onFatal.
                onFatal(errorCode, message,dialogType);
            }

            @Override
            protected void onNetworkError(Throwable throwable) {
                super.onNetworkError(throwable);
                // A network failure closes the screen after the base handling, with no result set
                // here.
                finish();
            }

            @Override
            protected void onLogicError(int errorCode, String message, JsonElement data) {
                // Each listed code shows its own string resource. Every listed code except 1000
                // also sends message 1001 to actionHandler, and codes not listed fall back to the
                // base handling.
                switch (errorCode) {
                    case 1000:
                        Toast.makeText(ShouGangActivity.this, 2131689631, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131689950, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131689531, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131689538, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131690142, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(errorCode, message, data);
                }
            }
        }));

    }

    private void login() {
        // Login sends staffId, startType and applyId.
        subscriptions.add(NetUtils.getInstance(this).sgglLogin(staffId, startType, applyId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any error during login closes the activity once the base handler has run.
                finish();
            }

            @Override
            protected void onSuccess(JsonElement data) {
                JsonObject object = data.getAsJsonObject();
                String url = object.get("url").getAsString();
                // pageUrl is stored before loading so that geolocation requests from the page can
                // be matched against it.
                pageUrl = url;
                webView.loadUrl(url);
            }

            @Override
            protected void onFatalError(int errorCode, String message, JsonElement data,String dialogType) {
                // The message is rebuilt by CommonUtils.recreateMsg from the code and the reply
                // data before it goes back through onFatal.
                onFatal(errorCode, CommonUtils.INSTANCE.recreateMsg(errorCode, message, data), dialogType);
            }

            @Override
            protected void onLogicError(int errorCode, String message, JsonElement data) {
                // Listed codes send 1001 to actionHandler and show a code-specific string; other
                // codes go to the base handling.
                switch (errorCode) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131689928, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131689633, Toast.LENGTH_SHORT).show();
                        break;
                    case 2009:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131690116, Toast.LENGTH_SHORT).show();
                        break;
                    case 2018:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ShouGangActivity.this, 2131690144, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(errorCode, message, data);
                        break;
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the positive button calls the inherited
        // onBackPressed; the negative button has no listener and just closes the dialog.
        new AlertDialog.Builder(this)
            .setTitle("确定退出吗？")
            .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShouGangActivity.super.onBackPressed();
                }
            }).setNegativeButton(R.string.menu_cancel, null)
            .show();
    }

    @Override
    protected void onFatal(int errorCode, String message, String errorType) {
        // A dialog that is still showing is dismissed before finish so it does not outlive the
        // activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("simple_data",errorCode);
        intent.putExtra("not_simple_data",message);
        intent.putExtra("just_complex_data",errorType);
        // Errors come back as RESULT_OK, so the caller must read these extras to tell a failure.
        // Here "simple_data" carries an int, while the incoming extra of that name held a company
        // id string.
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
