/*
 * Base RxJava subscriber for CommonBean results. When useDefaultProgress is set, it sends message
 * 1000 to the Handler on start and 1001 on completion or error. Each item reaches onSuccess while
 * the subscriber is still subscribed. Errors go either to a fixed toast or to the subclass's
 * onException, depending on autoHandleExp.
 */
package com.obdevo.yueshu.net.subscriber;

import android.content.Context;
import android.os.Handler;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.CommonBean;

import rx.Subscriber;

public abstract class CommonBeanSubscriber extends Subscriber<CommonBean> {

    protected Handler handler;
    protected Context context;
    protected boolean autoHandleExp;
    protected boolean useDefaultProgress;

    public CommonBeanSubscriber(Context context, Handler handler) {
        // With this constructor the automatic error toast and the progress messages are both on.
        this(context, handler, true, true);
    }

    public CommonBeanSubscriber(Context context, Handler handler, boolean autoHandleExp, boolean useDefaultProgress) {
        this.context = context;
        this.handler = handler;
        this.autoHandleExp = autoHandleExp;
        this.useDefaultProgress = useDefaultProgress;
    }


    @Override
    public void onCompleted() {
        // handler may be null only when useDefaultProgress is false, because this call and the one
        // in onStart use it without a check.
        if (useDefaultProgress) handler.sendEmptyMessage(1001);
    }

    @Override
    public void onError(Throwable e) {
        if (useDefaultProgress) handler.sendEmptyMessage(1001);
        // With autoHandleExp the error is turned into a fixed string passed to SmartToast.show and
        // onException is never called. Otherwise only onException receives it.
        if (autoHandleExp)
            SmartToast.show(context.getString(R.string.not_connect_to_host_server));
        else
            onException(e);
    }

    public abstract void onException(Throwable e);

    @Override
    public void onNext(CommonBean commonBean) {
        // Items that arrive after unsubscription are dropped instead of being passed to onSuccess.
        if (!isUnsubscribed()) {
            onSuccess(commonBean);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (useDefaultProgress) handler.sendEmptyMessage(1000);
    }

    public abstract void onSuccess(CommonBean commonBean);
}
