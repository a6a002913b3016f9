/*
 * Turns the error categories of NetSubscriber into UI actions: Handler messages, optional toasts
 * and, when the session expires, clearing stored preferences and restarting at LoginActivity.
 * onStart sends 1000 with getRequestString() as its object, and completion and most errors send
 * 1001. Code 2007 sends 1002, and fatal errors send 1003 carrying the code and two strings.
 * enableOutput gates every toast, while autoFinish gates only the 1001 sent on completion.
 */
package com.obdevo.yueshu.net.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import retrofit2.adapter.rxjava.HttpException;

/**
 * @explain 网络结果处理
 */

public abstract class NetHandleSubscriber extends NetSubscriber {

    private static final String TAG = "NetHandleSubscriber";
    private Handler handler;
    private Context context;
    private boolean enableOutput;
    private boolean autoFinish;

    public NetHandleSubscriber(Handler handler, Context context) {
        // With these defaults both the toasts and the completion message are on.
        this(handler, context, true);
    }

    public NetHandleSubscriber(Handler handler, Context context, boolean enable) {
        this(handler, context, enable, true);
    }


    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish) {
        super(context);
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    /**
     * Maps a server result code to its string resource; only the listed codes have their own text,
     * and any other value, such as the -1 passed from onNetworkError, falls back to
     * not_connect_to_host_server.
     */
    private String getResponse(int code) {
        String response;
        switch (code) {
            case 1000:
                response = context.getString(R.string.m_base_responset_1000);
                break;
            case 1001:
                response = context.getString(R.string.m_base_responset_1001);
                break;
            case 2000:
                response = context.getString(R.string.m_base_responset_2000);
                break;
            case 2001:
                response = context.getString(R.string.m_base_responset_2001);
                break;
            case 2002:
                response = context.getString(R.string.m_base_responset_2002);
                break;
            case 2003:
                response = context.getString(R.string.m_base_responset_2003);
                break;
            case 2004:
                response = context.getString(R.string.m_base_responset_2004);
                break;
            case 2005:
                response = context.getString(R.string.m_base_responset_2005);
                break;
            case 2006:
                response = context.getString(R.string.m_base_responset_2006);
                break;
            case 2007:
                response = context.getString(R.string.m_base_responset_2007);
                break;
            case 2008:
                response = context.getString(R.string.m_base_responset_2008);
                break;
            case 2009:
                response = context.getString(R.string.m_base_responset_2009);
                break;
            case 2010:
                response = context.getString(R.string.m_base_responset_2010);
                break;
            case 2011:
                response = context.getString(R.string.m_base_responset_2011);
                break;
            case 2012:
                response = context.getString(R.string.m_base_responset_2012);
                break;
            case 2013:
                response = context.getString(R.string.m_base_responset_2013);
                break;
            case 2014:
                response = context.getString(R.string.m_base_responset_2014);
                break;
            case 2015:
                response = context.getString(R.string.m_base_responset_2015);
                break;
            case 3000:
                response = context.getString(R.string.m_base_responset_3000);
                break;
            case 4000:
                response = context.getString(R.string.m_base_responset_4000);
                break;
            case 4001:
                response = context.getString(R.string.m_base_responset_4001);
                break;
            case 4002:
                response = context.getString(R.string.m_base_responset_4002);
                break;
            case 4003:
                response = context.getString(R.string.m_base_responset_4003);
                break;
            case 4004:
                response = context.getString(R.string.m_base_responset_4004);
                break;
            case 4005:
                response = context.getString(R.string.m_base_responset_4005);
                break;
            case 4006:
                response = context.getString(R.string.m_base_responset_4006);
                break;
            case 4007:
                response = context.getString(R.string.m_base_responset_4007);
                break;
            case 4008:
                response = context.getString(R.string.m_base_responset_4008);
                break;
            case 4009:
                response = context.getString(R.string.m_base_responset_4009);
                break;
            case 4010:
                response = context.getString(R.string.m_base_responset_Y4010);
                break;
            case 5000:
                response = context.getString(R.string.m_base_responset_5000);
                break;
            case 5001:
                response = context.getString(R.string.m_base_responset_5001);
                break;
            case 6000:
                response = context.getString(R.string.m_base_responset_6000);
                break;
            case 6001:
                response = context.getString(R.string.m_base_responset_6001);
                break;
            case 7000:
                response = context.getString(R.string.m_base_responset_7000);
                break;
            default:
                response = context.getString(R.string.not_connect_to_host_server);
                break;
        }
        return response;
    }

    /**
     * Sends 1001, the same message used on completion, and then clears the stored preferences
     * through PreferenceUtils.
     */
    protected void clear() {
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
        PreferenceUtils.getInstance(context).clear();
    }

    protected String getRequestString() {
        // Subclasses may override this; the value becomes the object of the 1000 message sent in
        // onStart, and it is null by default.
        return null;
    }

    protected void next() {
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the activity, and
        // FLAG_ACTIVITY_CLEAR_TASK removes the task's existing activities, so LoginActivity is
        // left as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCompleted() {
        // NetSubscriber.onCompleted does nothing, so this 1001 is the only effect of completion,
        // and it is skipped when autoFinish is false.
        super.onCompleted();
        if (autoFinish) handler.sendEmptyMessage(1001);
    }

    @Override
    protected void onFatalError(int code, String notSimpleData, JsonElement data, String simpleData) {
        // NetSubscriber passes the server msg as notSimpleData and the RequestId header as
        // simpleData, so "simple_data" holds that request id and "not_simple_data" holds the msg;
        // the msg is null when the body was empty or not JSON, and data is not forwarded.
        Message message = handler.obtainMessage(1003);
        message.arg1 = code;
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", simpleData);
        bundle.putString("not_simple_data", notSimpleData);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected void onLogicError(int code, String msg, JsonElement data) {
        // Code 2007 sends 1002 instead of 1001 and then shows msg like other codes do; code 2000
        // shows a fixed expiry toast and ends the session without showing msg; any other code,
        // such as 2003, sends 1001 and shows msg.
        if (code == 2007) {
            handler.sendEmptyMessage(1002);
        } else {
            handler.sendEmptyMessage(1001);
            if (code == 2000) {
                if (enableOutput) SmartToast.show("登录已经过期，请重新登录");
                onSessionExpired();
                return;
            }
        }
        if (enableOutput) SmartToast.show(msg);
    }

    @Override
    protected void onNetworkError(Throwable e) {
        handler.sendEmptyMessage(1001);
        // An HttpException shows its HTTP status after a fixed prefix, so 503 ends the text with
        // 503; any other error shows the fallback text from getResponse(-1).
        if (enableOutput)
            SmartToast.show(e instanceof HttpException ? "请求服务器失败！错误代码：" + ((HttpException) e).code() : getResponse(-1));
        e.printStackTrace();
    }

    @Override
    protected void onSessionExpired() {
        // clear runs before next, so the preferences are already empty when LoginActivity starts.
        clear();
        next();
    }

    @Override
    protected void onToastExpired(String message) {

    }

    @Override
    public void onStart() {
        super.onStart();
        Message message = handler.obtainMessage(1000);
        message.obj = getRequestString();
        handler.sendMessage(message);
    }
}
