/*
 * Shows a splash screen for a fixed delay and then opens LoginActivity, unless the skip text is
 * tapped first. When the stored "splashes" key-value is enabled and not "default", its JSON array
 * of image URLs is searched for the image whose size, written in the URL, best matches the
 * screen's aspect ratio. That image is loaded with Glide and shown for 3000 ms; otherwise the
 * built-in drawable shows for 1000 ms. The delay is a message 302 posted to actionHandler and
 * handled in handleMessage, while a countdown timer updates the skip text each second. Fresh
 * key-values are fetched and stored meanwhile, so a changed splash setting takes effect on a later
 * launch.
 */
package com.obdevo.yueshu.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    闪屏界面：第一页
 */
public class SplashActivity extends BaseActivity {
    //闪屏图片
    private ImageView splashImage;

    private TextView skipText;
    private TextView yearText;

    private String splashUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashImage = (ImageView) findViewById(R.id.splashImage);
        skipText = (TextView) findViewById(R.id.skipText);
        yearText = (TextView) findViewById(R.id.yearText);
        KeyValue splashesKeyValue = PreferenceUtils.getInstance(SplashActivity.this).getKeyValue("splashes");
        //取闪屏连接中最合适的一张
        if (splashesKeyValue != null && !"default".equals(splashesKeyValue.getValue())) {
            splashUrl = pickSplashUrl(splashesKeyValue.getValue());
        }

        //显示年份
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The current year is filled into R.string.year_show; the text is hidden when a remote
        // splash image is shown.
        yearText.setText(getString(R.string.year_show, calendar.get(Calendar.YEAR)));


        //点击跳过
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // Removing the pending 302 message stops handleMessage from starting
                    // LoginActivity a second time after the skip.
                    actionHandler.removeMessages(302);
                    //跳转到登录界面
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //显示闪屏
        showSplash(true);
        //加载配置项
        loadKeyValues();
        PreferenceUtils.getInstance(this).setUpdateShowed(false);

    }

    /*
        加载配置项
     */
    private void loadKeyValues() {
        // The parsed list is stored through setKeyValues; this screen read "splashes" before the
        // request, so the result applies on the next launch.
        NetUtils.getInstance(this).onlineKeyValues(new NetHandleSubscriber(actionHandler, SplashActivity.this, false) {

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                System.out.println("keyvalue_" + jsonElement);
                ArrayList<KeyValue> mKeyValues = SplashActivity.this.gson.fromJson(jsonElement, new TypeToken<ArrayList<KeyValue>>() {
                }.getType());
                PreferenceUtils.getInstance(SplashActivity.this).setKeyValues(mKeyValues);
            }
        });
    }

    //根据屏幕,在数组中选择挑选合是的闪屏图片
    private String pickSplashUrl(String allSplashes) {
        // Builds (ratio, url) pairs from URLs that contain a "<width>x<height>." size; for
        // example, "_1080x1920.png" gives 1080 / 1920 = 0.5625. URLs without such a size are
        // dropped.
        JsonArray jsonArray = gson.fromJson(allSplashes, JsonArray.class);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width over height, e.g. 1080 / 1920 = 0.5625.
        double ratio = ((double) displayMetrics.widthPixels) / ((double) (displayMetrics.heightPixels));
        ArrayList<Pair<Double, String>> imagesList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String imageUrl = jsonArray.get(i).getAsString();
            // The trailing "\\." requires the size to sit right before a dot, and find() takes the
            // first such match in the URL.
            Pattern pattern = Pattern.compile("\\d+x\\d+\\.");
            Matcher matcher = pattern.matcher(imageUrl);
            if (matcher.find()) {
                String imageSize = matcher.group().replace(".", "");
                String[] imageWh = imageSize.split("x");
                double imageRatio = Double.valueOf(imageWh[0]) / Double.valueOf(imageWh[1]);
                imagesList.add(new Pair<>(imageRatio, imageUrl));
            }
        }
        //排序
        Collections.sort(imagesList, new Comparator<Pair<Double, String>>() {
            @Override
            public int compare(Pair<Double, String> doubleStringPair, Pair<Double, String> t1) {
                // Pairs are ordered by distance from the screen ratio. On a 0.5625 screen, 0.5625
                // (distance 0) sorts before 0.6 (distance 0.0375), and equal distances keep their
                // array order because Collections.sort is stable.
                return Double.compare(Math.abs(doubleStringPair.first - ratio), Math.abs(t1.first - ratio));
            }
        });
        if (imagesList.isEmpty()) {
            // With no sized URL this returns null, and Glide then shows the fallback drawable.
            return null;
        }
        return imagesList.get(0).second;
    }

    /*
        显示闪屏
     */
    private void showSplash(boolean poppedUp) {

        long animTime;
        //有闪屏则显示所有闪屏图片中,图片比例最接近当前屏幕比例的图
        KeyValue keyValue = PreferenceUtils.getInstance(SplashActivity.this).getKeyValue("splashes");
        if (keyValue != null && keyValue.isEnable()
                && !"default".equals(keyValue.getValue())) {
            yearText.setVisibility(View.GONE);
            //读取getValue表示选中的闪屏页
            Glide.with(SplashActivity.this).load(splashUrl != null ? splashUrl : pickSplashUrl(keyValue.getValue()))
                    .placeholder(R.drawable.bg_splash)
                    .error(R.drawable.bg_splash)
                    .fallback(R.drawable.bg_splash)
                    .into(splashImage);
            // A remote splash image stays for 3000 ms and reveals the skip text; the built-in
            // image uses 1000 ms.
            animTime = 3000;
            skipText.setVisibility(View.VISIBLE);
        } else {
            splashImage.setImageResource(R.drawable.bg_splash);
            animTime = 1000;
        }
        //开启计秒
        new SkipCountDownTimer(animTime + 1000, 1000)
                .start();
        //设置相隔演示再跳转,animTime后跳转

        if (!poppedUp) {
            actionHandler.removeMessages(302);
        }
        // Only one navigation message is queued: when poppedUp is false, any earlier 302 is
        // removed first. The timer above runs for animTime plus one second, so a 3000 ms splash
        // counts down over 4000 ms.
        actionHandler.sendEmptyMessageDelayed(302, animTime);
    }

    /*
        处理异步消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Message 302 is the delayed navigation posted by showSplash; every message, 302 included,
        // is still passed to the base handler, and its result is returned.
        if (msg.what == 302) {
            //跳转到登录界面
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onStartRequest(String cmd) {

    }

    @Override
    protected void onEndRequest() {

    }

    // 计秒控件 1s更新
    class SkipCountDownTimer extends CountDownTimer {
        /**
         * A non-static inner class, so that each tick can write to the activity's skipText.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipText.setText("正在跳转");
        }

        /**
         * Shows whole remaining seconds by truncation, so 2500 ms left shows 2.
         */
        @Override
        public void onTick(long l) {
            //在主线程计秒显示
            skipText.setText(getString(R.string.time_show, l / 1000));
        }
    }
}
