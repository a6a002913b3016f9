package com.obdevo.yueshu.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.PrivacyActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.Calendar;
import java.util.Date;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    TextView descriptionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("");
        // Replaces the inherited gson so that Date fields parsed in checkUpdate use the
        // "yyyy-MM-dd HH:mm:ss" pattern.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        versionText = (TextView) findViewById(R.id.version);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        findViewById(R.id.button_update).setOnClickListener(this);
        findViewById(R.id.button_policy).setOnClickListener(this);
        findViewById(R.id.button_about).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        ((TextView) findViewById(R.id.copyright)).setText(getString(R.string.copyright, calendar.get(Calendar.YEAR)));
        versionText.setText(getString(R.string.version, "1.1", ""));
        String cachedDescription = PreferenceUtils.getInstance(this).getCheckUpdateDescription();
        // A cached description skips the request; only an empty one starts a silent check.
        if (TextUtils.isEmpty(cachedDescription)) {
            checkUpdate(false);
        } else {
            descriptionText.setText(cachedDescription);
        }
    }

    /**
     * shouldAttendCheck is true only when the update button asks; the call from onCreate passes
     * false.
     */
    private void checkUpdate(boolean shouldAttendCheck) {
        subscriptions.add(NetUtils.getInstance(this).checkUpdate(new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement result) {
                KeyValue version = gson.fromJson(result, KeyValue.class);
                JsonObject versionObject = gson.fromJson(version.getValue(), JsonObject.class);
                // For example, version 12 with the flag set opens UpdateActivity with the whole
                // KeyValue, while version 12 on a silent check falls to the last branch and only
                // shows and caches the description.
                if (versionObject.get("version").getAsInt() > 11 && shouldAttendCheck) {
                    Intent intent = new Intent(AboutActivity.this, UpdateActivity.class);
                    intent.putExtra("delivery_entity", version);
                    startActivity(intent);
                } else if (shouldAttendCheck) {
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AboutActivity.this, R.string.version_recent, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    descriptionText.setText(versionObject.get("description").getAsString());
                    PreferenceUtils.getInstance(AboutActivity.this).setCheckUpdateDescription(versionObject.get("description").getAsString());
                }
                // Reached after every branch, so the latest KeyValue is saved even when nothing is
                // shown.
                PreferenceUtils.getInstance(AboutActivity.this).setKeyValue(version);

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Any click for which isNotFastClick() returns false is dropped for all three buttons.
        if(RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.button_update:
                    checkUpdate(true);
                    break;
                case R.id.button_policy:
                    startActivity(new Intent(this, PrivacyActivity.class));
                    break;
                case R.id.button_about:
                    startActivity(new Intent(this, LicenseActivity.class));
                    break;
            }
        }
    }
}
