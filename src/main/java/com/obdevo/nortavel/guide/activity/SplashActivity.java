/*
 * Shows a start image, then opens LoginActivity when a delayed handler message arrives or when the
 * skip button is pressed. A stored "splashes" value that is present, enabled and not "default"
 * switches to a remote image chosen by pickBestSplashImage, which raises the delay from 1000 to
 * 3000 ms and shows the skip button. Meanwhile a network request passes the returned key-value
 * list to saveSplashes. Message code 302 links the delayed send, the skip button's removal and
 * handleMessage.
 */
package com.obdevo.nortavel.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.keyValue.KeyValue;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends BaseActivity {

    private ImageView imageView;
    TextView skipButton;
    private TextView copyrightText;

    private String splashUrl;

    /**
     * Input is a JSON array of URL strings. Only URLs containing "<w>x<h>." count, with ratio w/h,
     * e.g. "1080x1920." gives 0.5625. null when no URL matches.
     */
    private String pickBestSplashImage(final String originSplashUrl) {
        JsonArray jsonArray = gson.fromJson(originSplashUrl, JsonArray.class);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width over height, e.g. 1080/1920 = 0.5625.
        final double screenRatio = (double) metrics.widthPixels / metrics.heightPixels;

        ArrayList<Pair<Double, String>> urls = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String url = jsonArray.get(i).getAsString();
            // The pattern is compiled for each URL, and only the first match is used;
            // "img_720x1280.png" yields "720x1280.", then "720x1280", which splits into 720 and
            // 1280.
            Matcher matcher = Pattern.compile("\\d+x\\d+\\.").matcher(url);
            if (matcher.find()) {
                String[] sizeStrs = matcher.group().replace(".", "").split("x");
                double ratio = Double.valueOf(sizeStrs[0]) / Double.valueOf(sizeStrs[1]);
                urls.add(new Pair<Double, String>(ratio, url));
            }
        }

        // Sorts by distance from the screen ratio; on a 1080x1920 screen, 0.5625 (distance 0)
        // comes before 0.75 (distance 0.1875). Equal distances keep their array order because the
        // sort is stable.
        Collections.sort(urls, new Comparator<Pair<Double, String>>() {
            @Override
            public int compare(Pair<Double, String> o1, Pair<Double, String> o2) {
                return Double.compare(Math.abs(o1.first - screenRatio), Math.abs(o2.first - screenRatio));
            }
        });

        if (urls.isEmpty()) {
            return null;
        }
        return urls.get(0).second;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        imageView = findViewById(R.id.splash_image_view);
        skipButton = findViewById(R.id.skip_button);
        copyrightText = findViewById(R.id.copyright);

        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("splashes");
        // This read only prefills splashUrl; the enable flag is checked later, against a second
        // read.
        if (keyValue != null && !"default".equals(keyValue.getValue())) {
            splashUrl = pickBestSplashImage(keyValue.getValue());
        }

        //获取当前年份，设置版权新年份
        Calendar calendar = Calendar.getInstance();
        Date shengchengDate = new Date();
        calendar.setTime(shengchengDate);
        int year = calendar.get(Calendar.YEAR);
        copyrightText.setText(getString(R.string.copyright_info, year));

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isNotFastClick()) {
                    // Removing the pending 302 message keeps handleMessage from starting
                    // LoginActivity a second time.
                    handler.removeMessages(302);
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });

        int duration = 1000;
        KeyValue splash = PreferenceUtils.getInstance(this).getKeyValue("splashes");
        if (splash != null && splash.isEnable() && !"default".equals(splash.getValue())) {
            copyrightText.setVisibility(View.GONE);
            // Falls back to a fresh pick when the first attempt left splashUrl null.
            i.a(this).a(splashUrl == null ? pickBestSplashImage(splash.getValue()) : splashUrl)
                    .f(R.drawable.pic_start_page)
                    .d(R.drawable.pic_start_page)
                    .e(R.drawable.pic_start_page)
                    .a(imageView);
            duration = 3000;
            skipButton.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.pic_start_page);
        }

        // The timer runs for one tick longer than the delay, for example 4000 ms at 1000 ms
        // intervals with a remote image.
        new InnerCountDownTimer(this, duration + 1000, 1000).start();

        handler.sendEmptyMessageDelayed(302, duration);

        ApiClient.getInstance().request(new ResponseSubscriber(handler, this, false) {
            @Override
            protected void onSuccess(JsonElement element) {
                ArrayList<KeyValue> contents = gson.fromJson(element, new TypeToken<ArrayList<KeyValue>>() {
                }.getType());
                // The fetched list is saved for later reads; this launch has already used the
                // value read above.
                PreferenceUtils.getInstance(SplashActivity.this).saveSplashes(contents);
            }
        });

        PreferenceUtils.getInstance(this).setSplashPending(false);
    }

    /**
     * Both progress hooks are empty and final, so progress requests do nothing here and no
     * subclass can change that.
     */
    @Override
    protected final void showProgress(String message) {

    }

    @Override
    protected final void hideProgress() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message still reaches the superclass, including 302.
        if (msg.what == 302) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        return super.handleMessage(msg);
    }
}
