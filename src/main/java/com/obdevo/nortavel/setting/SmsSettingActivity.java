/*
 * Settings screen with four linked switches: the SMS and apply switches mirror each other and
 * share the "setting_sms_apply" preference, and the push switch stores its state, turns PushAgent
 * on or off and gates the sound switch. The listeners are attached before the stored values are
 * loaded, so an initial setChecked that changes a switch also runs its listener. A request for SMS
 * items then decides whether the SMS switch stays usable; without a type 1 item, or on failure,
 * smsLocked is set and onTouch swallows taps on that switch.
 */
package com.obdevo.nortavel.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.setting.bean.SmsItem;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class SmsSettingActivity extends BaseActivity implements View.OnTouchListener {

    Switch applySwitch;
    Switch soundSwitch;
    Switch smsSwitch;
    private Switch pushSwitch;
    /**
     * Once set it stays true for the life of this activity, and the apply listener then refuses to
     * turn on while SMS is off.
     */
    private boolean smsLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_setting);
        smsSwitch = (Switch) findViewById(R.id.switch_sms);
        applySwitch = (Switch) findViewById(R.id.switch_apply);
        pushSwitch = (Switch) findViewById(R.id.switch_push);
        soundSwitch = (Switch) findViewById(R.id.switch_sound);

        // Turning SMS off also unchecks and disables apply, so apply can be changed by hand only
        // while SMS is on.
        smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            applySwitch.setChecked(isChecked);
            applySwitch.setEnabled(isChecked);
            PreferenceUtils.getInstance(SmsSettingActivity.this).putBoolean("setting_sms_apply", isChecked);
        });

        applySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // When locked, turning apply on with SMS off is reverted; the revert re-enters this
            // listener with false, which unchecks SMS (no change) and stores false.
            if (isChecked && smsLocked && !smsSwitch.isChecked()) {
                applySwitch.setChecked(false);
                return;
            }
            // Mirroring does not loop: the SMS listener sets apply to the state it already has,
            // and setChecked on an unchanged switch fires no listener.
            smsSwitch.setChecked(isChecked);
            PreferenceUtils.getInstance(SmsSettingActivity.this).putBoolean("setting_sms_apply", isChecked);
        });

        // Turning push off only disables the sound switch and leaves its checked state and
        // preference as they were; turning push back on reloads sound from the preference.
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtils.getInstance(SmsSettingActivity.this).setPushEnabled(isChecked);
            if (isChecked) {
                PushAgent.getInstance(SmsSettingActivity.this).enable(null);
                soundSwitch.setEnabled(true);
                soundSwitch.setChecked(PreferenceUtils.getInstance(SmsSettingActivity.this).isSoundEnabled());
            } else {
                PushAgent.getInstance(SmsSettingActivity.this).disable(null);
                soundSwitch.setEnabled(false);
            }
        });

        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtils.getInstance(SmsSettingActivity.this).setSoundEnabled(isChecked);
            boolean pushEnabled = PreferenceUtils.getInstance(SmsSettingActivity.this).isPushEnabled();
            soundSwitch.setChecked(pushEnabled && isChecked);
            // The sound choice reaches PushAgent only while push is on, as 1 when checked and 2
            // when not; the preference is written either way.
            if (pushEnabled) {
                PushAgent.getInstance(SmsSettingActivity.this).setNotificationPlaySound(isChecked ? 1 : 2);
            }
        });

        applySwitch.setChecked(PreferenceUtils.getInstance(this).getBoolean("setting_sms_apply"));
        pushSwitch.setChecked(PreferenceUtils.getInstance(this).isPushEnabled());
        soundSwitch.setChecked(PreferenceUtils.getInstance(this).isPushEnabled() && PreferenceUtils.getInstance(this).isSoundEnabled());
        soundSwitch.setEnabled(PreferenceUtils.getInstance(this).isPushEnabled());

        subscriptions.a(ApiClient.getInstance().getSmsItems(new ResponseSubscriber(handler, this) {

            @Override
            protected void onSuccess(JsonElement result) {
                ArrayList<SmsItem> items = gson.fromJson(result, new TypeToken<ArrayList<SmsItem>>() {
                }.getType());
                boolean smsAvailable = false;
                // One item of type 1 is enough to leave the switch usable; an empty list locks it.
                for (SmsItem smsItem : items) {
                    if (smsItem.getType() == 1) {
                        smsAvailable = true;
                        break;
                    }
                }
                if (!smsAvailable) {
                    smsLocked = true;
                    smsSwitch.setOnTouchListener(SmsSettingActivity.this);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request locks the switch just as a list without a type 1 item does.
                smsLocked = true;
                smsSwitch.setOnTouchListener(SmsSettingActivity.this);
            }
        }));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release on the SMS switch is consumed, so the switch never gets the touch that
        // would toggle it and the reminder toast shows instead; any other event returns false and
        // reaches the view as usual.
        if (v.getId() == R.id.switch_sms && event.getAction() == MotionEvent.ACTION_UP) {
            Toast.makeText(this, R.string.demo_reminder, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
