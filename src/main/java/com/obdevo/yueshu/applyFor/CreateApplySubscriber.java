/*
 * Subscriber for the request that creates an application, showing the creating text while it runs.
 * On success it stores the returned trips on the apply entity. It then either continues to submit
 * the application, when a submit is in progress and photos exist, or closes the progress and
 * finishes. Codes 1001 and 2007 post message 1001 to the handler and show their own toasts; other
 * logic errors go to the base handling.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;

final class CreateApplySubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    CreateApplySubscriber(ApplyForActivityReplace activity, Handler handler, Context context, boolean toast, boolean quiet) {
        super(handler, context, true, false);
        this.activity = activity;
    }

    @Override
    protected final String getRequestString() {
        return this.activity.getString(R.string.BS_CREATING);
    }

    @Override
    protected final void onLogicError(int code, String message, JsonElement data) {
        // The progress is closed before any error branch runs, including the default one.
        this.activity.closeProgress();
        switch (code) {
            case 1001:
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, R.string.BS_ERROR_EDIT_PERMIT, Toast.LENGTH_SHORT).show();
                return;
            case 2007:
                this.activity.handler.sendEmptyMessage(1001);
                Toast.makeText(this.activity, R.string.BS_ERROR_PHOTO_SUBMIT, Toast.LENGTH_SHORT).show();
                return;
            default:
                super.onLogicError(code, message, data);
                return;
        }
    }

    @Override
    protected final void onSuccess(JsonElement data) {
        if (data != null) {
            // A null data element keeps the entity's existing travel list.
            this.activity.applyEntity.setTravels(this.activity.gson.fromJson(data, new CreateApplyTripListType(this).getType()));
        }
        // Continuing needs both submitting and a non-empty photo list; message 1000 is posted
        // before submitApply is called with the same entity.
        if (this.activity.submitting && !CommonUtils.INSTANCE.isListEmpty(this.activity.photoAdapter.getItems())) {
            this.activity.handler.sendEmptyMessage(1000);
            this.activity.submitApply(this.activity.applyEntity);
        } else {
            this.activity.closeProgress();
            this.activity.finishSubmit();
        }
    }
}
