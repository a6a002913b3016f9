/*
 * Runs the first-launch guide, or hands straight off to SplashActivity and closes itself once the
 * first-use preference is no longer set. On first use it fills a pager with three guide images and
 * a closing page. Unless the stored privacy flag is already true, it covers the pager with a
 * non-cancelable privacy dialog whose text comes from an asset file. Agreeing stores the flag,
 * reports consent to the SDK privacy hooks, starts push and the remaining SDKs, and moves the
 * pager to its second page. Declining finishes the activity, so the dialog comes back on the next
 * launch.
 */
package com.obdevo.yueshu.guide.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.facebook.stetho.Stetho;
import com.obdevo.yueshu.PushHelper;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.guide.adapter.GuidePagerAdapter;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.web.JsWebPagerActivity;
import com.obdevo.yueshu.zxing.activity.ZxingBootstrap;
import com.oasisfeng.condom.CondomContext;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/*
    引导界面：首次打开app
 */
public class GuidePageActivity extends BaseActivity {
    private ViewPager viewPager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(GuidePageActivity.this);
        //判断是否首次使用app
        if (mPreferenceUtils.isFirstUse()) {
            setContentView(R.layout.activity_guide_page);

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), new int[]{R.drawable.ic_guide_page1, R.drawable.ic_guide_page2, R.drawable.ic_guide_page3}));

            // isFirstPrivacyPolicy() is set to true only by the agree button below, so a false
            // value means consent has not been given and the dialog must be shown.
            if (!PreferenceUtils.getInstance(GuidePageActivity.this).isFirstPrivacyPolicy()){
                showPrivacyDialog();
            }else {
                // Index 1 is the second guide image, the same page the agree handler jumps to, so
                // a first-use launch after consent starts past the first image.
                viewPager.setCurrentItem(1);
            }
        } else {
            //跳过引导界面
            Intent intent = new Intent(GuidePageActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /*
        面板：隐私政策
     */
    private void showPrivacyDialog() {
        // 弹出隐私政策面板
        // 抓取本地的隐私政策
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because showing an
        // AlertDialog installs its own layout, which would overwrite a content view set earlier.
        dialog.show();
        //将用户协议拼接到内容中，用于得到点击文字

        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_privacy_policy_confirm);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every flag the window had with FLAG_DIM_BEHIND alone; with
            // dimAmount 0.5 this darkens the guide pages behind the dialog by half.
            attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attributes.dimAmount = 0.5f;
            window.setAttributes(attributes);

            TextView contentTextView = window.findViewById(R.id.policyText);
            TextView cancelTextView = window.findViewById(R.id.cancel);
            TextView agreeTextView = window.findViewById(R.id.agree);

            // Declining closes the dialog and finishes the activity without storing consent; since
            // the dialog is not cancelable, this and agree are the only ways out.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    finish();
                }
            });

            // Consent is reported to the Umeng and AMap privacy hooks and saved before
            // PushHelper.init and initSdks run, so none of these SDKs is started before the user
            // agrees.
            agreeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 增加隐私政策合规处理
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                    //高德sdk隐私合规处理
                    AMapLocationClient.updatePrivacyShow(getApplication(), true, true);
                    //跳转到第二页
                    viewPager.setCurrentItem(1);
                    // 存储已经同意隐私条约
                    PreferenceUtils.getInstance(GuidePageActivity.this).setFirstPrivacyPolicy(true);
                    AMapLocationClient.updatePrivacyAgree(GuidePageActivity.this, true);
                    //第一次点同意直接就初始化了umeng的sdk
                    PushAgent mPushAgent = PushAgent.getInstance(GuidePageActivity.this);
                    // Clears any launcher badge count before push is started.
                    me.leolin.shortcutbadger.ShortcutBadger.removeCount(GuidePageActivity.this);
                    PushHelper.init(getApplicationContext());
                    mPushAgent.onAppStart();
                    // 进行其他需要合规处理的sdk初始化
                    GuidePageActivity.this.initSdks();
                    // The dialog closes only after every SDK call has returned, leaving the pager
                    // on its second page.
                    dialog.cancel();
                }
            });

            // readAssetText returns the asset decoded as UTF-8, with a newline after every line.
            String policyLabel = readAssetText("privacy_policy.txt");

            // This plain text is replaced below by the spannable copy; only the last setText is
            // displayed.
            contentTextView.setText(policyLabel);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(policyLabel);

            // The first "《" marks the start of the first linked title, and the span covers six
            // characters from there; for example, a "《" at index 20 makes characters 20 to 25
            // clickable.
            int index = policyLabel.indexOf("《");
            ClickableSpan clickSpan =
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                            intent.putExtra("COMMON_URL", "https://app.example/privacy.html");
                            startActivity(intent);
                        }
                    };
            spannableStringBuilder.setSpan(clickSpan, index, index + 6, 0);

            // lastIndexOf picks the final "《"; if the text holds only one, both spans cover the
            // same six characters, and both open the same web page.
            index = policyLabel.lastIndexOf("《");
            clickSpan =
                    new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                            intent.putExtra("COMMON_URL", "https://app.example/privacy.html");
                            startActivity(intent);
                        }
                    };
            spannableStringBuilder.setSpan(clickSpan, index, index + 6, 0);

            // Without LinkMovementMethod the TextView does not route touches to the
            // ClickableSpans, so tapping the titles would do nothing.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            contentTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

        }
    }

    /**
     * 初始化一些需要合规处理的sdk api
     * */
    private void initSdks() {

        //调试模块
        Stetho.initializeWithDefaults(this);
        //用condom包裹的context来初始化realm
        Realm.init(CondomContext.wrap(this, "Realm"));
        // 扫码模块
        ZxingBootstrap.init(GuidePageActivity.this);
        // bugly模块
        initCrashReport();
    }



    /**
     * Reached only through initSdks, so crash reporting starts only after consent has been given.
     */
    private void initCrashReport()
    {
        CrashReport.initCrashReport(GuidePageActivity.this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Reads the stream as UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". If an IOException occurs partway, the text read up to that point is returned. The
     * stream is not closed here; readAssetText closes it.
     */
    public static String readStream(InputStream in) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Opens the named asset and closes it in the finally block even if reading throws. Returns
     * null when opening or closing throws IOException.
     */
    public String readAssetText(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            try {
                return readStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
