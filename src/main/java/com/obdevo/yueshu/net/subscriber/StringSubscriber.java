/*
 * Rx subscriber for String responses that reports request state to a Handler as messages. 1000 is
 * sent on start and 1001 on completion or most errors. 1002 is sent for logic code 2007, and 1003
 * for fatal errors. Errors are sorted by an inline NetSubscriber, whose callbacks forward to the
 * overridable methods here. Subclasses supply onSuccess.
 */
package com.obdevo.yueshu.net.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * String-bodied counterpart of NetHandleSubscriber: error replies are sorted by NetSubscriber's
 * rules, and the handler receives the same 1000 to 1003 messages.
 */
public abstract class StringSubscriber extends Subscriber<String> {

    private Handler handler;
    private Context context;
    /**
     * Turns only the toasts on or off. Handler messages are sent either way.
     */
    private boolean enableOutput;

    public StringSubscriber(Handler handler, Context context) {
        this(handler, context, true);
    }

    public StringSubscriber(Handler handler, Context context, boolean enableOutput) {
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 1000 marks that the request started.
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void onNext(String data) {
        // Skips delivery once unsubscribed, so a closed screen does not get a late result.
        if (!isUnsubscribed()) {
            onSuccess(data);
        }
    }

    @Override
    public void onCompleted() {
        // 1001 marks the end of the request, whether it succeeded or failed.
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onError(Throwable e) {
        // The NetSubscriber is built only to sort the error. Its success callback is left empty
        // because only onError is called on it.
        new NetSubscriber(context) {
            @Override
            protected void onFatalError(int code, String msg, JsonElement data, String requestId) {
                StringSubscriber.this.onFatalError(code, msg, data, requestId);
            }

            @Override
            protected void onLogicError(int code, String msg, @Nullable JsonElement data) {
                StringSubscriber.this.onLogicError(code, msg, data);
            }

            @Override
            protected void onNetworkError(Throwable e) {
                StringSubscriber.this.onNetworkError(e);
            }

            @Override
            protected void onSessionExpired() {
                StringSubscriber.this.onSessionExpired();
            }

            @Override
            protected void onSuccess(@Nullable JsonElement data) {
            }
        }.onError(e);
    }

    protected abstract void onSuccess(String data);

    /**
     * Message 1003 carries the code in arg1, the request id under "simple_data" and the message
     * under "not_simple_data".
     */
    protected void onFatalError(int code, String msg, JsonElement data, String requestId) {
        Message message = handler.obtainMessage(1003);
        message.arg1 = code;
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", requestId);
        bundle.putString("not_simple_data", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    protected void onLogicError(int code, String msg, @Nullable JsonElement data) {
        // Code 2007 sends 1002 instead of 1001 and then shows the server message.
        if (code == 2007) {
            handler.sendEmptyMessage(1002);
        } else {
            handler.sendEmptyMessage(1001);
            // Code 2000 shows the expiry toast instead of the server message and ends the session.
            // The return skips the message toast below.
            if (code == 2000) {
                if (enableOutput) SmartToast.show("登录已经过期，请重新登录");
                onSessionExpired();
                return;
            }
        }
        if (enableOutput) SmartToast.show(msg);
    }

    protected void onNetworkError(Throwable e) {
        handler.sendEmptyMessage(1001);
        // An HTTP failure shows its status code. Any other error shows the generic connection
        // message.
        if (enableOutput)
            SmartToast.show(e instanceof HttpException ? "请求服务器失败！错误代码：" + ((HttpException) e).code()
                    : context.getString(R.string.not_connect_to_host_server));
        e.printStackTrace();
    }

    /**
     * Clears stored preferences, then opens login.
     */
    protected void onSessionExpired() {
        clear();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the old
        // back stack so back cannot return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends 1001 so any loading state ends, then wipes all preferences for this context.
     */
    protected void clear() {
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
    }
}
