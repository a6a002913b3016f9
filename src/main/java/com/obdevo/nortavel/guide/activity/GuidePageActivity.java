/*
 * Decides the first screen after launch: when a guide is needed it shows a three-page image pager,
 * and otherwise it hands off to SplashActivity and closes. The first time through, before privacy
 * is agreed, a modal dialog built from the "privacy_policy.txt" asset blocks the pager. Agreeing
 * records the choice and only then starts the location, push and app initialisation calls, while
 * declining closes the activity. readAssetText and readStream supply the dialog text, and the
 * viewPager field is shared with the agree listener.
 */
package com.obdevo.nortavel.guide.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.obdevo.nortavel.AppInitializer;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.guide.adapter.GuidePagerAdapter;
import com.obdevo.nortavel.web.JsWebPagerActivity;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class GuidePageActivity extends BaseActivity {

    /**
     * 从输入流中获取字符串
     */
    private static String readStream(InputStream is) {
        // Each line read is appended with "\n", so "a\r\nb" becomes "a\nb\n". A read error stops
        // the loop but still returns what was read so far.
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        BufferedReader br = new BufferedReader(isr);
        String line = "";
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when the asset cannot be opened; otherwise the whole asset text, decoded as
     * UTF-8.
     */
    private String readAssetText(String name) {
        try {
            InputStream is = getAssets().open(name);
            return readStream(is);
        } catch (IOException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtils.getInstance(this).isNeedGuide()) {
            setContentView(R.layout.activity_guide);
            viewPager = findViewById(R.id.guide_viewpager);
            // Page index 1, used below, is the second of these three images.
            viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), new int[]{R.drawable.pic_guide_01, R.drawable.pic_guide_02, R.drawable.pic_guide_03}));
            if (!PreferenceUtils.getInstance(this).isPrivacyAgreed()) {
                // Reports to the location SDK that the privacy notice is being shown, before any
                // agreement is recorded.
                AMapLocationClient.updatePrivacyShow(this, true, true);
                final AlertDialog dialog = new AlertDialog.Builder(GuidePageActivity.this).create();
                dialog.show();
                // Back and outside taps cannot close the dialog, so only the two buttons below
                // dismiss it.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window == null) {
                    // Without a window, the custom layout, buttons and links below are never set
                    // up.
                    return;
                }
                // The layout is set on the window after show(), so it replaces the dialog's
                // default content.
                window.setContentView(R.layout.dialog_privacy);
                window.setGravity(Gravity.CENTER);
                //取消内容框四个边的空白
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // This assignment replaces any existing flags with dimming alone; 0.5 dims the
                // screen behind to half.
                lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = (float) 0.5;
                window.setAttributes(lp);
                TextView dialog_content = window.findViewById(R.id.dialog_content);
                TextView not_agree = window.findViewById(R.id.not_agree);
                TextView agree = window.findViewById(R.id.agree);
                // Declining leaves isPrivacyAgreed false, so the dialog appears again on the next
                // launch.
                not_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                        // 用户选择不同意则退出APP
                        finish();
                    }
                });
                // The agreement is saved before the SDK calls, and those calls run only after the
                // user agrees.
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        viewPager.setCurrentItem(1);
                        PreferenceUtils.getInstance(GuidePageActivity.this).setPrivacyAgreed(true);
                        //用户选择同意后可以初始化以下第三方 SDK
                        AMapLocationClient.updatePrivacyAgree(GuidePageActivity.this, true);
                        PushAgent.getInstance(GuidePageActivity.this);
                        AppInitializer.initialize(getApplicationContext());
                        dialog.cancel();
                    }
                });


                String content = readAssetText("privacy_policy.txt");
                // This plain text is shown only until the spannable version replaces it below.
                dialog_content.setText(content);
                SpannableStringBuilder textSpan = new SpannableStringBuilder();
                textSpan.append(content);
                // The link covers six characters from the first 《; for example, an index of 10
                // gives the range 10 to 16.
                final int index = content.indexOf("《");
                textSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 在内置网页中打开隐私政策
                        Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                        intent.putExtra("COMMON_URL", "https://portal.example/privacy.html");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Calling only super keeps the default link appearance.
                        super.updateDrawState(ds);
                    }
                }, index, index + 6, 0);

                // With a single 《 in the text, both spans cover the same range and open the same
                // page.
                final int end = content.lastIndexOf("《");
                textSpan.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        // 在内置网页中打开隐私政策
                        Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                        intent.putExtra("COMMON_URL", "https://portal.example/privacy.html");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                    }
                }, end, end + 6, 0);

                // Without this movement method the ClickableSpans would not receive taps.
                dialog_content.setMovementMethod(LinkMovementMethod.getInstance());

                dialog_content.setText(textSpan, TextView.BufferType.SPANNABLE);
            }else{
                // Privacy was already agreed, so the pager opens directly on its second image.
                viewPager.setCurrentItem(1);
            }
        } else {
            // No guide is needed, so the splash screen takes over and this activity is removed
            // from the back stack.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Set in onCreate and read later by the agree listener.
     */
    ViewPager viewPager;
}
