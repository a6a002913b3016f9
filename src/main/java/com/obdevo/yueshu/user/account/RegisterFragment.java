/*
 * Runs either password reset or account sign-up in one form, chosen by the start_type argument.
 * The username may be a phone number or an email. Reset always needs a 6-character pin; sign-up
 * needs one only for phone numbers, and the pin row is hidden while the input is an email. sendPin
 * requests a pin and starts a 60-second resend countdown; submit validates the form, sends the
 * matching request, and on success swaps this fragment for LoginFragment. Requests are kept in
 * requestCanceller, and the countdown is cancelled when the view is destroyed.
 */
package com.obdevo.yueshu.user.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.user.UserService;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码（start_type 0）或注册账号
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * True when start_type is 0 or absent.
     */
    private boolean resetMode;
    private EditText usernameEdit;
    private EditText pinEdit;
    private EditText passwordEdit;
    private Button pinButton;
    private View pinLayout;
    /**
     * Set only after a pin request succeeds, so it may be null until then.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_register, container, false);
        // getArguments() must be non-null here. start_type defaults to 0, so a missing value
        // selects reset.
        resetMode = getArguments().getInt("start_type", 0) == 0;

        usernameEdit = (EditText) contentView.findViewById(R.id.et_register_username);
        pinEdit = (EditText) contentView.findViewById(R.id.et_register_pin);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_register_password);
        pinButton = (Button) contentView.findViewById(R.id.btn_register_pin);
        pinLayout = contentView.findViewById(R.id.layout_pin);
        Button submitButton = (Button) contentView.findViewById(R.id.btn_register);

        if (resetMode) {
            ((TextView) contentView.findViewById(R.id.tv_register_title)).setText(R.string.register_reset_title);
            ((TextInputLayout) contentView.findViewById(R.id.til_register_password)).setHint(getString(R.string.register_new_password_hint));
            submitButton.setText(R.string.register_reset_title);
        } else {
            //邮箱注册不需要验证码
            usernameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    pinLayout.setVisibility(CheckUtils.isEmail(s.toString()) ? View.GONE : View.VISIBLE);
                }
            });
        }
        // Set after the watcher is attached, so a pre-filled email hides the pin row at once.
        usernameEdit.setText(getArguments().getString("username"));

        pinButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contentView.findViewById(R.id.tv_register_login).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown from updating pinButton after its view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.btn_register_pin:
                    sendPin();
                    break;
                case R.id.btn_register:
                    submit();
                    break;
                case R.id.tv_register_login:
                    backToLogin();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendPin() {
        String username = usernameEdit.getText().toString();
        // Phone numbers are accepted in both modes and emails only in reset mode, because sign-up
        // with an email never needs a pin.
        if (!CheckUtils.isPhone(username) && !(resetMode && CheckUtils.isEmail(username))) {
            Toast.makeText(getActivity(), R.string.login_phone_check_simple_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until the countdown ends or the request fails, which blocks
        // duplicate pin requests.
        pinButton.setEnabled(false);
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                // Runs 60000 ms with 1000 ms ticks, and the label shows whole seconds left: 59999
                // ms shows 59.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        pinButton.setText(getString(R.string.all_count_down, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        pinButton.setText(R.string.login_btn_getcode);
                        pinButton.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After a failure the button is usable again at once and is relabelled for
                // resending.
                pinButton.setEnabled(true);
                pinButton.setText(R.string.resend_message);
            }
        };
        // Reset goes through NetUtils.reset and sign-up through the pinCode endpoint; both use the
        // same subscriber.
        if (resetMode) {
            requestCanceller.add(NetUtils.getInstance(getActivity()).reset(username, subscriber));
        } else {
            requestCanceller.add(userService().pinCode(username)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));
        }
    }

    private void submit() {
        String username = usernameEdit.getText().toString();
        String pin = pinEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean needPin = resetMode || !CheckUtils.isEmail(username);
        if (!CheckUtils.isPhone(username) && !CheckUtils.isEmail(username)) {
            Toast.makeText(getActivity(), R.string.register_username_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks stop at the first failure. The pin must be exactly 6 characters, but its
        // characters are not checked.
        if (needPin && pin.length() != 6) {
            Toast.makeText(getActivity(), R.string.forgetpassword_pinerror, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), R.string.register_password_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        Observable<CommonBean> observable;
        // Reset posts a JSON body with the pin under "token"; sign-up picks the phone or email
        // endpoint from needPin.
        if (resetMode) {
            JsonObject object = new JsonObject();
            object.addProperty("username", username);
            object.addProperty("token", pin);
            object.addProperty("password", password);
            observable = userService().resetPassword(object);
        } else if (needPin) {
            observable = userService().registerPhone(username, password, pin);
        } else {
            observable = userService().registerEmail(username, password);
        }
        requestCanceller.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The toast text follows the mode, and then the form is swapped for login.
                        Toast.makeText(getActivity(), resetMode ? R.string.register_reset_success : R.string.register_success, Toast.LENGTH_SHORT).show();
                        backToLogin();
                    }
                }));
    }

    /**
     * Builds a new UserService from the shared Retrofit instance on every call.
     */
    private UserService userService() {
        return NetUtils.getInstance(getActivity()).getRetrofit().create(UserService.class);
    }

    private void backToLogin() {
        // Removing this fragment and replacing the container in one transaction leaves
        // LoginFragment as the only fragment in the container.
        getFragmentManager().beginTransaction()
                .remove(this)
                .replace(R.id.container, new LoginFragment())
                .commit();
    }
}
