/*
 * Subscriber for the change or refund request of an application. The activity's operationType
 * selects the path: 1 picks the change sending text and afterChange, and 0 picks the refund
 * sending text and afterRefund. Success, logic error, network error and completion each dismiss
 * the loading UI.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

final class ChangeRefundSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    ChangeRefundSubscriber(ApplyForActivityReplace activity, Handler handler, Context context, boolean cancelable, boolean loadingCancelable) {
        super(handler, context, true, false);
        this.activity = activity;
    }

    @Override
    protected final String getRequestString() {
        // The loading text goes to the activity's handler as message 1000 rather than being set
        // directly; an operationType other than 0 or 1 leaves obj null.
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 1000;
        if (1 == this.activity.operationType) {
            msg.obj = this.activity.getString(R.string.label_change_sending);
        } else if (this.activity.operationType == 0) {
            msg.obj = this.activity.getString(R.string.label_refund_sending);
        }
        this.activity.handler.sendMessage(msg);
        return super.getRequestString();
    }

    @Override
    protected final void onLogicError(int code, String msg, JsonElement data) {
        super.onLogicError(code, msg, data);
        this.activity.dismissLoading();
    }

    @Override
    protected final void onSuccess(@Nullable JsonElement element) {
        // The image adapter's modified flag is cleared once the server has accepted the request.
        if (this.activity.imageAdapter.isModified()) {
            this.activity.imageAdapter.setModified(false);
        }
        this.activity.dismissLoading();
        if (this.activity.operationType == 0) {
            this.activity.afterRefund();
        } else {
            if (1 == this.activity.operationType) {
                this.activity.afterChange();
            }
        }
    }

    @Override
    protected final void onNetworkError(Throwable throwable) {
        super.onNetworkError(throwable);
        this.activity.dismissLoading();
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
        this.activity.dismissLoading();
    }
}
