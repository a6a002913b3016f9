/*
 * Subscriber for the save request that drives the activity's progress display. When the request
 * string is built, it posts message 1000 with a mode-dependent text. The progress is closed on
 * logic error, on network error and on completion. A success only turns off photo editing, and the
 * progress then closes in onCompleted.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

final class SaveProgressSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    SaveProgressSubscriber(ApplyForActivityReplace activity, Handler handler, Context context, boolean toast, boolean quiet) {
        super(handler, context, true, false);
        this.activity = activity;
    }

    @Override
    protected final String getRequestString() {
        // Mode 1 sends the modifying text and mode 0 the creating text. For any other mode the
        // message carries a null obj.
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 1000;
        if (1 == this.activity.mode) {
            msg.obj = this.activity.getString(R.string.BS_MODIFYING);
        } else if (this.activity.mode == 0) {
            msg.obj = this.activity.getString(R.string.BS_CREATING);
        }
        this.activity.handler.sendMessage(msg);
        return super.getRequestString();
    }

    @Override
    protected final void onLogicError(int code, String message, JsonElement data) {
        // Both error callbacks close the progress themselves, since a failing stream may not reach
        // onCompleted.
        super.onLogicError(code, message, data);
        this.activity.closeProgress();
    }

    @Override
    protected final void onSuccess(@Nullable JsonElement data) {
        // onSuccess does not call super and does not close the progress. Closing is left to
        // onCompleted.
        if (this.activity.photoAdapter.isEditable()) {
            this.activity.photoAdapter.setEditable(false);
        }
    }

    @Override
    protected final void onNetworkError(Throwable e) {
        super.onNetworkError(e);
        this.activity.closeProgress();
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
        this.activity.closeProgress();
    }
}
