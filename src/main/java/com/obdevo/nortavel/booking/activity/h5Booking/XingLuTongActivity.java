/*
 * Loads a page whose URL the server supplies into a WebView for a staff member, optionally after
 * an application check. onCreate configures the WebView, then takes staffId, applyId and startType
 * from the Intent or from stored preferences. An empty applyId goes straight to initToolbar.
 * Otherwise getApplyInfo runs first and calls initToolbar on success, or when the
 * Order.PACKAGE_XLTKJ result reports rc below 300. initToolbar fetches the URL through
 * getXingLuTongUrl and loads it, and handleError returns any server error to the caller as extras
 * before closing.
 */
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
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

/**
 * Holds the values worked out in onCreate, which initToolbar later sends with its URL request,
 * possibly from inside an asynchronous callback.
 */
public class XingLuTongActivity extends BaseActivity {
    /**
     * Comes from the delivery entity if one was passed, otherwise from the stored company's staff.
     */
    private String staffId;
    /**
     * Stays empty when no entity was passed, which skips the application check. The empty value is
     * still sent to getXingLuTongUrl.
     */
    private String applyId;
    /**
     * Read from the start_type extra, with Order.TYPE_PLANE used when the extra is missing.
     */
    private int startType;

    WebView webView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427691);
        webView = (WebView) findViewById(R.id.goodnightlbsWB);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // Finishes the activity as soon as navigation begins on a URL with the prefix below,
        // without setting a result first.
        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                                //截获跳转链接
                                if(url.startsWith("https://clurl.cn")){
                                    finish();


                                }
                    }

        });
        webView.setWebChromeClient(new WebChromeClient(){     //设置WebChromeClient类
            @Override
            public void onReceivedTitle(WebView view, String title) {   //获取Web页中的标题
                super.onReceivedTitle(view, title);

                toolbar.setTitle(title);
                setTitle(title);
            }

        });
        WebSettings webSettings = webView.getSettings();
        // Limits the app cache to 1024*1024*10 = 10,485,760 bytes.
        webSettings.setAppCacheMaxSize(1024*1024*10);//设置缓冲大小，我设的是10M
        // The cache and database paths point into private directories created by getDir, so they
        // exist before the WebView writes to them.
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        webView.getSettings().setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);//设置缓冲可用
        // DOM storage and the web database are switched on together, so page scripts can keep data
        // in the directories configured above.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // With file access off, loaded pages cannot open local files through file URLs.
        webSettings.setAllowFileAccess(false);

        // Handles load progress, the page title and location requests for the WebView.
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);


                progressBar.setProgress(newProgress);
                // A load is complete at 100, and the bar is then removed from the layout.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
            }

            //獲取網頁的標題
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Puts the page title on both the toolbar and the activity, so the header tracks
                // the current page.
                toolbar.setTitle(title);
                setTitle(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Because the prompt cannot be cancelled, one of the buttons always answers the
                // callback. Passing false as the last argument means the answer is not stored, so
                // the prompt repeats for that origin.
                new AlertDialog.Builder(XingLuTongActivity.this)
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setCancelable(false)
                        .setPositiveButton(2131690177, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(2131689581, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        });
        // An optional delivery entity. When present, it supplies the staff id and application id
        // directly.
        ApplyForEntity deliveryEntity = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity");

        startType = getIntent().getIntExtra("start_type", Order.TYPE_PLANE);

        // Prefers the simple_data extra for the company id, and uses the entity's company only
        // when that extra is empty or absent.
        String companyId = getIntent().getStringExtra("simple_data");
        if (TextUtils.isEmpty(companyId) && deliveryEntity != null)
            companyId = deliveryEntity.getCompanyId();

        // Without an entity, the staff id comes from the company stored in preferences under
        // companyId.
        staffId = deliveryEntity == null ? PreferenceUtils.getInstance(this).getCompany(companyId).getStaff().getStaffId() : deliveryEntity.getStaffId();
        applyId = deliveryEntity == null ? "" : deliveryEntity.getApplyId();
        // An empty applyId means there is nothing to check, so the URL request starts now.
        // Otherwise the URL request waits for the application check to succeed.
        if(TextUtils.isEmpty(applyId)) {
            initToolbar();
        } else {
            subscriptions.add(ApiClient.getInstance().getApplyInfo(applyId, new ResponseSubscriber(handler, this){
                @Override
                protected void onFailure(Throwable t) {
                    // A transport failure runs the base handling and then ends the screen.
                    super.onFailure(t);
                    finish();
                }

                @Override
                protected void showErrorToast(int errorCode, String errorMsg, JsonElement content) {
                    // Codes 1001, 2007, 2017 and 2018 post message 1001 to the handler before
                    // showing their toast. Code 1000 only shows a toast, and unknown codes use the
                    // base toast.
                    switch (errorCode) {
                        case 1000: {
                            Toast.makeText(XingLuTongActivity.this, 2131689631, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 1001: {
                            handler.sendEmptyMessage(1001);
                            Toast.makeText(XingLuTongActivity.this, 2131689950, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 2007: {
                            handler.sendEmptyMessage(1001);
                            Toast.makeText(XingLuTongActivity.this, 2131689531, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 2017: {
                            handler.sendEmptyMessage(1001);
                            Toast.makeText(XingLuTongActivity.this, 2131689538, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 2018: {
                            handler.sendEmptyMessage(1001);
                            Toast.makeText(XingLuTongActivity.this, 2131690142, Toast.LENGTH_SHORT).show();
                        }
                        break;
                        default: {
                            super.showErrorToast(errorCode, errorMsg, content);
                        }
                        break;
                    }
                }

                @Override
                protected void onSuccess(JsonElement content) {
                    initToolbar();
                }

                @Override
                protected void handleResult(int code, String msg, JsonElement content, String action) {
                    // For 3003, a nested result under Order.PACKAGE_XLTKJ decides the outcome. An
                    // rc such as 250 continues to initToolbar. An rc such as 400 with msg "y"
                    // produces the prefix string, then the package label, a full-width colon, "y"
                    // and a newline. Without the key, the server msg is passed on as is.
                    if (code == 3003) {
                        String tip = msg;
                        JsonObject object = content.getAsJsonObject();
                        if (object.has(Order.PACKAGE_XLTKJ)) {
                            tip = getString(2131689578);
                            object = object.get(Order.PACKAGE_XLTKJ).getAsJsonObject();
                            if (object.get("rc").getAsInt() < 300) {
                                // The argument is not read by onSuccess, so null just starts
                                // initToolbar.
                                onSuccess(null);
                                return;
                            } else {
                                tip += ListUtils.getPackageLabel(Order.PACKAGE_XLTKJ) + "：" + object.get("msg").getAsString() + "\n";
                            }
                        }
                        // Every path except the passing package rc goes to handleError, which
                        // returns to the caller and finishes.
                        handleError(code, tip, action);
                    } else {
                        handleError(code, msg, action);
                    }
                }
            }));
        }

    }

    @Override
    public void onBackPressed() {
        // Pressing back shows a confirmation dialog. The positive button runs the default back
        // behaviour, and the negative button only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确定退出吗？")
                .setPositiveButton(2131690177, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Qualifying super with the activity's name reaches its back handling; a
                        // bare super in the listener would refer to the listener's own parent.
                        XingLuTongActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(2131689581, null)
                .show();
    }

    /**
     * Requests the page URL for the current staff, start type and application, then loads it. It
     * depends on onCreate having assigned those fields first.
     */
    final void initToolbar() {

        subscriptions.add(ApiClient.getInstance().getXingLuTongUrl(staffId, startType, applyId, new ResponseSubscriber(handler, this) {
            @Override
            public void onError(Throwable t) {
                // Any error delivered to onError closes the screen once the base handling has run.
                super.onError(t);
                finish();
            }


            @Override
            protected void showErrorToast(int errorCode, String errorMsg, JsonElement content) {
                // Codes 1001, 2007, 2009 and 2018 post 1001 to the handler and show a message
                // specific to this request. All other codes fall back to the base toast.
                switch (errorCode) {
                    case 1001: {
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, 2131689928, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 2007: {
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, 2131689636, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 2009: {
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, 2131690116, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 2018: {
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(XingLuTongActivity.this, 2131690145, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default: {
                        super.showErrorToast(errorCode, errorMsg, content);
                    }
                    break;
                }
            }


            @Override
            protected void handleResult(int code, String msg, JsonElement content, String action) {
                // Builds one message from the code, text and content with
                // ListUtils.buildErrorMessage, and returns it through handleError.
                handleError(code, ListUtils.buildErrorMessage(code, msg, content), action);
            }

            @Override
            protected void onSuccess(JsonElement content) {
                // Reads the string url member of the response object and loads it. The WebView
                // clients set up in onCreate then take over.
                JsonObject object = content.getAsJsonObject();
                webView.loadUrl(object.get("url").getAsString());
            }
        }));


    }

    @Override
    protected final void handleError(int simpleData, String notSimpleData, String complexData) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("simple_data", simpleData);
        intent.putExtra("not_simple_data", notSimpleData);
        intent.putExtra("just_complex_data", complexData);
        // The result is always RESULT_OK here, so callers have to inspect the extras to see what
        // happened.
        setResult(RESULT_OK, intent);
        finish();
    }
}
