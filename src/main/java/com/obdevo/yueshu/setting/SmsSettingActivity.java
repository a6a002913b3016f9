/*
 * Lets the user switch SMS approval, push and message sound, saving each choice through
 * PreferenceUtils and, for push, through PushAgent. Listeners are attached before the saved values
 * are restored, so restoring can run them. checkAccountType then asks the server for all accounts.
 * On error, or when no account has type 1, it installs the activity as smsSwitch's touch listener;
 * onTouch then swallows the release and shows a toast instead of toggling.
 */
package com.obdevo.yueshu.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.setting.model.StaffAccount;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class SmsSettingActivity extends BaseActivity implements View.OnTouchListener {

    private Switch smsSwitch;
    private Switch smsApplySwitch;
    private Switch pushSwitch;
    private Switch messageSwitch;

    private void checkAccountType() {
        NetUtils netUtils = NetUtils.getInstance(this);
        subscriptions.add(netUtils.getAllAccounts(new NetHandleSubscriber(actionHandler, this) {
            // A failed request is treated like having no type-1 account, so the SMS switch is
            // locked either way.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                smsSwitch.setOnTouchListener(SmsSettingActivity.this);
            }

            @Override
            protected void onSuccess(JsonElement value) {

                ArrayList<StaffAccount> staffAccounts = gson.fromJson(value, new TypeToken<ArrayList<StaffAccount>>() {
                }.getType());
                boolean isPrivate = false;
                for (StaffAccount acc : staffAccounts)
                    if (acc.getType() == 1) {
                        isPrivate = true;
                        break;
                    }

                // the SMS switch stays blocked unless an account of type 1 exists
                if (!isPrivate) smsSwitch.setOnTouchListener(SmsSettingActivity.this);
            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sms);

        smsSwitch = (Switch) findViewById(R.id.sw_setting_sms_switch);
        smsApplySwitch = (Switch) findViewById(R.id.sw_setting_sms_apply);
        pushSwitch = (Switch) findViewById(R.id.sw_setting_push_switch);
        messageSwitch = (Switch) findViewById(R.id.sw_setting_message_switch);

        // The two SMS switches mirror each other and store the same key. setChecked only notifies
        // when the state actually changes, so the mutual calls stop after one round.
        smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsApplySwitch.setChecked(isChecked);
                // The apply switch can only be used while the main SMS switch is on, and turning
                // SMS off also unchecks it.
                smsApplySwitch.setEnabled(isChecked);
                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_apply", isChecked);
            }
        });

        smsApplySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsSwitch.setChecked(isChecked);
                PreferenceUtils.getInstance(SmsSettingActivity.this).setCustomKey("setting_sms_apply", isChecked);
            }
        });

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                PreferenceUtils.getInstance(SmsSettingActivity.this).setPushEnable(isOpen);
                // Turning push back on restores the message switch from its saved preference
                // rather than leaving it as it was.
                if (isOpen) {
                    PushAgent.getInstance(SmsSettingActivity.this).enable(null);
                    messageSwitch.setEnabled(true);
                    messageSwitch.setChecked(PreferenceUtils.getInstance(SmsSettingActivity.this).messageEnable());
                } else {
                    PushAgent.getInstance(SmsSettingActivity.this).disable(null);
                    messageSwitch.setEnabled(false);
                }
            }
        });

        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                // The user's choice is saved before the clamp below. When push is off, the forced
                // uncheck re-enters this listener with false, which then saves false.
                PreferenceUtils.getInstance(SmsSettingActivity.this).setMessageEnable(isOpen);
                boolean pushEnable = PreferenceUtils.getInstance(SmsSettingActivity.this).pushEnable();
                messageSwitch.setChecked(pushEnable && isOpen);
                if (pushEnable)
                    PushAgent.getInstance(SmsSettingActivity.this).setNotificationPlaySound(isOpen ? 1 : 2);
            }
        });

        // The listeners above are already attached, so each restored value that differs from the
        // switch's current state runs its listener, including the PushAgent calls.
        smsApplySwitch.setChecked(PreferenceUtils.getInstance(this).getCustomBoolean("setting_sms_apply"));
        smsApplySwitch.setEnabled(smsSwitch.isChecked());
        pushSwitch.setChecked(PreferenceUtils.getInstance(this).pushEnable());
        messageSwitch.setChecked(PreferenceUtils.getInstance(this).pushEnable() && PreferenceUtils.getInstance(this).messageEnable());
        messageSwitch.setEnabled(PreferenceUtils.getInstance(this).pushEnable());

        checkAccountType();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the release on the SMS switch consumes it, so the click that would
        // toggle it never happens. Other events return false and reach the switch normally.
        if (v.getId() == R.id.sw_setting_sms_switch && event.getAction() == MotionEvent.ACTION_UP) {
            Toast.makeText(this, R.string.setting_accounts_sms_switch_unable, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
