package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

import retrofit2.HttpException;

final class SaveResultSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    SaveResultSubscriber(ApplyForActivityReplace activity, Handler handler, Context context) {
        super(handler, context);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(@Nullable JsonElement element) {
        // A plain create goes to afterSave. Change, refund or edit mode goes to
        // afterSaveWithChanges.
        if (!this.activity.changeMode && !this.activity.refundMode && !this.activity.editMode) {
            this.activity.afterSave();
        } else {
            this.activity.afterSaveWithChanges();
        }
    }

    @Override
    public final void onError(Throwable t) {
        // Listed HTTP codes are handled here. Other codes, errors that are not HTTP errors and
        // failing to read the error body go to the default handling.
        try {
            if (t instanceof HttpException) {
                // The body is read once, before the switch, and reading consumes it. If
                // errorBody() is null, the exception lands in the catch and goes to the default handling.
                String errorBody = ((HttpException) t).response().errorBody().string();
                switch (((HttpException) t).code()) {
                    case 204:
                        // 204 没有返回内容，按保存成功处理
                        if (!this.activity.changeMode && !this.activity.refundMode && !this.activity.editMode) {
                            this.activity.afterSave();
                        } else {
                            this.activity.afterSaveWithChanges();
                        }
                        return;
                    // For 400, 401 and 404, the server's body text is shown when present,
                    // otherwise a fixed message.
                    case 400:
                        if (TextUtils.isEmpty(errorBody)) {
                            SmartToast.show("\u7f3a\u5c11\u5fc5\u8981\u7684\u53c2\u6570\u6216\u8005\u5b57\u6bb5");
                        } else {
                            SmartToast.show(errorBody);
                        }
                        return;
                    case 401:
                        if (TextUtils.isEmpty(errorBody)) {
                            SmartToast.show("\u672a\u767b\u5f55\u6216\u8005\u4f1a\u8bdd\u5df2\u7ecf\u5931\u6548");
                        } else {
                            SmartToast.show(errorBody);
                        }
                        return;
                    case 404:
                        if (TextUtils.isEmpty(errorBody)) {
                            SmartToast.show("\u64cd\u4f5c\u7684\u5bf9\u8c61\u4e0d\u5b58\u5728\u6216\u8005\u4e0d\u53ef\u7528");
                        } else {
                            SmartToast.show(errorBody);
                        }
                        return;
                    // Any other HTTP code goes to the default handling.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Failing to read the error body goes to the default handling below.
        }
        super.onError(t);
    }
}
