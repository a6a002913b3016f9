/*
 * Signs in with a username fixed by the "simple_data" argument, so the user only types a password.
 * initView shows that name and keeps the login button disabled until the password field has text.
 * A click that passes the RepeatedlyClickUtils check calls requestLogin, which chains three
 * requests on the IO scheduler: get a token, send the push registration id, then run
 * GetUserInfoFunc. The outcome goes on the main thread to a NetHandleSubscriber, and its
 * subscription is added to requestCanceller. On success onLoginSuccess stores the account and
 * profile and restarts from DataLoadingActivity in a cleared task.
 */
package com.obdevo.yueshu.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.user.UserProfile;
import com.obdevo.yueshu.user.UserService;
import com.obdevo.yueshu.user.account.GetUserInfoFunc;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.umeng.message.PushAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 使用指定账号登录（账号由 simple_data 传入，只需输入密码）
 */
public class SimpleLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The account being signed in, read once from the arguments. It is both shown on screen and
     * sent with the password.
     */
    private String username;
    private EditText passwordEdit;
    private Button loginButton;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_simple_login, container, false);
        // The fragment needs arguments set on it: without a bundle getArguments() returns null and
        // this line throws.
        username = getArguments().getString("simple_data");

        ((TextView) contentView.findViewById(R.id.tv_simple_login_username)).setText(username);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_login_password);
        loginButton = (Button) contentView.findViewById(R.id.btn_login);
        // Starts disabled because the field is empty when created. afterTextChanged below keeps
        // the button in step with the text.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled whenever the field holds at least one character, so a single space
                // counts as a password here.
                loginButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The fast-click test runs first, so a quick repeat click is dropped before the id is even
        // checked.
        if (RepeatedlyClickUtils.isNotFastClick() && v.getId() == R.id.btn_login) {
            requestLogin(passwordEdit.getText().toString());
        }
    }

    private void requestLogin(final String password) {
        // The same service instance is used by both later steps of the chain.
        final UserService userService = NetUtils.getInstance(getActivity()).getRetrofit().create(UserService.class);
        // Each step starts only after the previous one emits, in the order token, device token
        // upload, user info. An error in any step ends the chain before the later requests are
        // made.
        requestCanceller.add(NetUtils.getInstance(getActivity()).token(username, password)
                .flatMap(new Func1<JsonObject, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(JsonObject jsonObject) {
                        // Saved as soon as the token arrives and before the later steps run, so it
                        // stays stored even if a later step fails.
                        PreferenceUtils.getInstance(getActivity()).setToken(jsonObject);
                        JsonObject deviceToken = new JsonObject();
                        // The push registration id is sent under the key "token".
                        deviceToken.addProperty("token", PushAgent.getInstance(getActivity()).getRegistrationId());
                        return userService.sendDeviceToken(deviceToken);
                    }
                })
                .flatMap(new GetUserInfoFunc(userService))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, getActivity(), false) {
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // Each code handled here sends message 1001 to the handler and shows its
                        // own Toast. For example, 2014 shows the banned text, and 2000 and 2001
                        // share the wrong username or password text. Any other code falls back to
                        // the base handling.
                        switch (code) {
                            case 2014:
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.user_banned, Toast.LENGTH_SHORT).show();
                                break;
                            case 2000:
                            case 2001:
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.wrong_username_or_password, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                                break;
                        }
                    }

                    // Only message 1001 is sent here; unlike onLogicError, no Toast is shown.
                    @Override
                    protected void onSessionExpired() {
                        //密码错误时保留当前登录状态
                        handler.sendEmptyMessage(1001);
                    }

                    @Override
                    protected void onToastExpired(String status) {
                        // The constant is compared first, so a null status matches neither branch.
                        // Null and any other status show nothing.
                        if ("temporary_locked".equals(status)) {
                            SmartToast.showLong("密码输入错误次数过多，请5分钟之后再试");
                        } else if ("invalid_grant".equals(status)) {
                            SmartToast.showLong("账号或密码错误,请检查");
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // password is the final parameter captured by requestLogin, so it is the
                        // text at click time and not what the field holds now.
                        onLoginSuccess(password, data);
                    }
                }));
    }

    /**
     * Stores the account, then clears the whole task and reopens DataLoadingActivity, so no screen
     * from the earlier session stays on the back stack.
     */
    private void onLoginSuccess(String password, JsonElement data) {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity());
        preferenceUtils.setUsername(username);
        preferenceUtils.setPassword(password);
        preferenceUtils.setUsernameCache(username);
        // When data is null the saved profile is left as it was; only the username and password
        // are updated.
        if (data != null) {
            preferenceUtils.setUserinfo(gson.fromJson(data, UserProfile.class));
        }

        //重新加载数据，清除之前账号的界面
        Intent intent = new Intent(getActivity(), DataLoadingActivity.class);
        // Here the extra "simple_data" is the int 1, unlike the String this fragment reads from
        // its own arguments.
        intent.putExtra("simple_data", 1);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task before
        // DataLoadingActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // getActivity() is used after startActivity, so the fragment must still be attached at
        // this point.
        getActivity().finish();
    }
}
