/*
 * Base RxJava subscriber for JsonObject results. It sends message 1000 to the Handler on every
 * start and 1001 on every completion or error. Each item reaches onSuccess unless the subscriber
 * has unsubscribed, and each error reaches the onNetworkError hook.
 */
package com.obdevo.yueshu.net.subscriber;

import android.content.Context;
import android.os.Handler;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;

import rx.Subscriber;

public abstract class CommonSubscriber extends Subscriber<JsonObject> {

    private static final String TAG = "CommonSubscriber";
    protected boolean enable;

    protected Handler handler;

    protected Context context;

    public CommonSubscriber(Context context, Handler handler) {
        // With this constructor the error toast is shown.
        this(context, handler, true);
    }

    public CommonSubscriber(Context context, Handler handler, boolean enable) {
        this.context = context;
        this.handler = handler;
        this.enable = enable;
    }

    @Override
    public void onCompleted() {
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onError(Throwable e) {
        // enable controls only the SmartToast.show call. onNetworkError runs in every case, after 1001 has
        // been sent.
        if (enable)
            SmartToast.show(context.getString(R.string.not_connect_to_host_server));
        handler.sendEmptyMessage(1001);
        onNetworkError(e);
    }

    /**
     * Empty by default, so errors have no effect beyond the toast and the 1001 message unless a
     * subclass overrides this.
     */
    protected void onNetworkError(Throwable e) {

    }

    @Override
    public void onNext(JsonObject jsonObject) {
        if (!isUnsubscribed()) {
            onSuccess(jsonObject);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.sendEmptyMessage(1000);
    }

    protected abstract void onSuccess(JsonObject jsonObject);
}
