/*
 * Binds a phone number through a verification code in two steps: the submit button asks
 * sendVerifyCode for a code, and the menu's OK item sends the six-character code to verifyAndBind.
 * Both requests carry isFirstBind, which comes from the starting intent and also picks the title,
 * the description and whether the phone field is shown. A successful bind returns the mode and the
 * phone field's text to the caller and finishes the activity.
 */
package com.obdevo.nortavel.setting;

import android.content.Intent;
import android.os.Bundle;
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
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;

import anetwork.channel.f.b;

public class UserBindActivity extends BaseActivity {

    EditText phoneEdit;
    private EditText codeEdit;
    TextInputLayout phoneLayout;
    private TextInputLayout codeLayout;
    Button submitButton;

    /**
     * getIntExtra falls back to -1, so a missing "start_type" extra, or an explicit -1, means a
     * first bind.
     */
    boolean isFirstBind;
    /**
     * Set only after sendVerifyCode succeeds; nothing in this class clears it, so from then on the
     * submit button does nothing.
     */
    boolean codeSent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind);
        isFirstBind = getIntent().getIntExtra("start_type", -1) == -1;
        String phone = getIntent().getStringExtra("simple_data");

        final TextView textView = (TextView) findViewById(R.id.tv_description);
        phoneLayout = (TextInputLayout) findViewById(R.id.layout_phone);
        codeLayout = (TextInputLayout) findViewById(R.id.layout_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        submitButton = (Button) findViewById(R.id.button_submit);

        submitButton.setOnClickListener(v -> {
            if (!codeSent) {
                String phone1 = phoneEdit.getText().toString();
                // An empty number, or one that b.i rejects, shows a toast and marks the field; the
                // one-space error puts the layout in its error state with no readable text.
                if (TextUtils.isEmpty(phone1) || !b.i(phone1)) {
                    Toast.makeText(UserBindActivity.this, R.string.phone_error, Toast.LENGTH_SHORT).show();
                    phoneLayout.setError(" ");
                } else {
                    // Disabled while the request runs; a failure re-enables it with its send
                    // label, while success keeps it disabled here and starts a VerifyCodeTimer.
                    submitButton.setEnabled(false);
                    subscriptions.a(ApiClient.getInstance().sendVerifyCode(isFirstBind, phone1, new ResponseSubscriber(handler, UserBindActivity.this) {
                        @Override
                        protected void onSuccess(JsonElement result) {
                            handler.sendEmptyMessage(1001);
                            codeSent = true;
                            new VerifyCodeTimer(UserBindActivity.this).start();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            submitButton.setEnabled(true);
                            submitButton.setText(R.string.verify_send);
                        }
                    }));
                }
            }
        });
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
        assert textView != null;
        if (isFirstBind) {
            setTitle(R.string.user_bind);
            textView.setText(R.string.description_first);
        } else {
            setTitle(R.string.user_bind_change);
            textView.setText(R.string.description_change);
            // The phone field is hidden in change mode, but submit still reads phoneEdit, so it
            // uses the number prefilled from "simple_data"; without one, submit shows the phone
            // error.
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_ok) {
            String code = codeEdit.getText().toString();
            // The code must be exactly six characters; for example "12345" shows the error toast
            // and marks the code field, and no request is sent.
            if (TextUtils.isEmpty(code) || 6 != code.length()) {
                Toast.makeText(this, R.string.verify_error, Toast.LENGTH_SHORT).show();
                codeLayout.setError(" ");
            } else {
                subscriptions.a(ApiClient.getInstance().verifyAndBind(isFirstBind, code, new ResponseSubscriber(handler, this) {
                    @Override
                    protected void onSuccess(JsonElement result) {
                        handler.sendEmptyMessage(1001);
                        Intent intent = new Intent();
                        // On the way out "simple_data" carries the boolean mode, while on the way
                        // in the same key carried the phone number as a string.
                        intent.putExtra("simple_data", isFirstBind);
                        intent.putExtra("delivery_entity", phoneEdit.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String message, JsonElement result) {
                        // Codes 2005 and 2006 each get their own toast after message 1001, and the
                        // screen stays open for another try; any other code goes to the base
                        // onFailure.
                        switch (code) {
                            case 2005:
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(UserBindActivity.this, R.string.bind_already, Toast.LENGTH_SHORT).show();
                                break;
                            case 2006:
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(UserBindActivity.this, R.string.verify_worry, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onFailure(code, message, result);
                        }
                    }
                }));
            }
        }
        // Every item, the OK item included, still reaches the base implementation.
        return super.onOptionsItemSelected(item);
    }
}
