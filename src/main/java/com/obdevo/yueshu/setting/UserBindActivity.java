/*
 * Binds or unbinds a phone number with an SMS pin. A missing "start_type" means bind mode, and any
 * supplied value means unbind, which hides the phone field but keeps the number prefilled from
 * "simple_data". The pin button calls sendPin, which validates the number, requests a pin and
 * starts a 60-second countdown guarded by pinSent. The done menu calls submitBind, which checks
 * the pin length, submits it and returns the result to the caller.
 */
package com.obdevo.yueshu.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CheckUtils;

/**
 * 用户绑定页面
 */

public class UserBindActivity extends BaseActivity {

    private TextInputLayout phoneLayout;
    private TextInputLayout pinLayout;
    private EditText phoneEdit;
    private EditText pinEdit;
    private Button pinButton;
    /**
     * True from a successful pin request until the countdown finishes; while true, taps on the pin
     * button are ignored.
     */
    private boolean pinSent;
    private boolean isBindMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind);
        int type = getIntent().getIntExtra("start_type", -1);
        // The default of -1 is only seen when no "start_type" extra was passed, which selects bind
        // mode.
        isBindMode = type == -1;
        String oldPhone = getIntent().getStringExtra("simple_data");

        TextView desc = (TextView) findViewById(R.id.tv_user_bind_desc);
        phoneLayout = (TextInputLayout) findViewById(R.id.et_user_bind_phone_layout);
        pinLayout = (TextInputLayout) findViewById(R.id.et_user_bind_pin_layout);
        phoneEdit = (EditText) findViewById(R.id.et_user_bind_phone);
        pinEdit = (EditText) findViewById(R.id.et_user_bind_pin);

        pinButton = (Button) findViewById(R.id.btn_user_bind_get_pin);

        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pinSent) sendPin();
            }
        });

        // In unbind mode the phone layout is hidden, so this prefilled text is the only number
        // sendPin can read.
        if (!TextUtils.isEmpty(oldPhone)) phoneEdit.setText(oldPhone);


        if (isBindMode) {
            setTitle(R.string.setting_sms_try);
            desc.setText(R.string.setting_user_bind_try_desc);
        } else {
            setTitle(R.string.setting_user_cancel_bind_phone);
            desc.setText(R.string.setting_user_bind_cancel_desc);
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_bind, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                submitBind();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts down 60,000 ms with a tick every 1,000 ms. Each tick rewrites the button label, and
     * onFinish re-enables requests.
     */
    private class PinCountDownTimer extends CountDownTimer {

        public PinCountDownTimer() {
            super(60000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42,300 ms left shows 42.
            pinButton.setText(getString(R.string.all_count_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            pinButton.setText(R.string.login_btn_getcode);
            pinButton.setEnabled(true);
            pinSent = false;
        }
    }

    private void sendPin() {
        String phone = phoneEdit.getText().toString();
        // An empty number, or one CheckUtils.isPhone rejects, gets a toast and a single-space
        // error that marks the layout as errored.
        if (TextUtils.isEmpty(phone) || !CheckUtils.isPhone(phone)) {
            Toast.makeText(this, R.string.login_phone_check_simple_error, Toast.LENGTH_SHORT).show();
            phoneLayout.setError(" ");
        } else {
            // The button is disabled before the request. It is enabled again only by a failed
            // request or by the countdown finishing.
            pinButton.setEnabled(false);

            NetUtils netUtils = NetUtils.getInstance(this);
            subscriptions.add(netUtils.bindPin(isBindMode, phone, new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement value) {
                    actionHandler.sendEmptyMessage(1001);
                    pinSent = true;
                    new PinCountDownTimer().start();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure pinSent stays false and the button is relabelled for resending,
                    // so the user can try again at once.
                    pinButton.setEnabled(true);
                    pinButton.setText(R.string.resend_message);
                }
            }));
        }
    }


    private void submitBind() {
        String pin = pinEdit.getText().toString();
        // Exactly six characters are required; the characters themselves are not checked.
        if (TextUtils.isEmpty(pin) || (6 != pin.length())) {
            Toast.makeText(this, R.string.forgetpassword_pinerror, Toast.LENGTH_SHORT).show();
            pinLayout.setError(" ");
        } else {
            NetUtils netUtils = NetUtils.getInstance(this);
            // Only the mode and the pin are sent here; the phone number was given in the earlier
            // pin request.
            subscriptions.add(netUtils.bind(isBindMode, pin, new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement value) {
                    actionHandler.sendEmptyMessage(1001);

                    Intent intent = new Intent();
                    // The result puts the mode boolean under "simple_data" and the phone text
                    // under "delivery_entity", the reverse of how this activity reads
                    // "simple_data" as the phone on entry.
                    intent.putExtra("simple_data", isBindMode);
                    intent.putExtra("delivery_entity", phoneEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                protected void onLogicError(int code, String msg, JsonElement value) {
                    // Codes 2005 and 2006 post message 1001 to actionHandler and show their own
                    // toasts. Every other code goes to the base handler.
                    switch (code) {
                        case 2005:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(UserBindActivity.this, R.string.setting_user_phone_been_use, Toast.LENGTH_SHORT).show();
                            break;
                        case 2006:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(UserBindActivity.this, R.string.setting_user_bind_error, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            super.onLogicError(code, msg, value);
                            break;
                    }
                }
            }));
        }
    }
}
