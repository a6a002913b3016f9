package com.obdevo.yueshu.applyFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.event.ApplyEvent;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

import org.greenrobot.eventbus.EventBus;

final class SubmitApprovalSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    SubmitApprovalSubscriber(ApplyForActivityReplace activity, Handler handler, Context context) {
        super(handler, context);
        this.activity = activity;
    }

    @Override
    protected final String getRequestString() {
        return this.activity.getString(R.string.label_saving);
    }

    /**
     * Statuses 2007, 2020 and 1001 post message 1001 and show their own toast instead of the
     * default handling. All other statuses go to the superclass.
     */
    @Override
    protected final void onLogicError(int status, String message, JsonElement data) {
        switch (status) {
            case 2007: {
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, R.string.please_correct_delivery_time, Toast.LENGTH_SHORT).show();
                return;
            }
            case 2020: {
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, R.string.error_invalid_token, Toast.LENGTH_SHORT).show();
                return;
            }
            case 1001: {
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, R.string.error_invalid_execute, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onLogicError(status, message, data);
    }

    @Override
    protected final void onSuccess(JsonElement element) {
        // The submitted application leaves the 未提交 list for the 已提交 one.
        EventBus.getDefault().post(new ApplyEvent(6, this.activity.applyFor));
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", this.activity.applyFor);
        intent.putExtra("start_type", 5);
        // -1 is Activity.RESULT_OK. The caller receives the updated applyFor with start_type 5.
        // The result has to be set before finish() to be delivered.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
