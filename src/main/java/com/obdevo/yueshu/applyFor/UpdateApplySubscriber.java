package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Subscriber for the edit request. On success it either goes on to submit or finishes the save.
 */
final class UpdateApplySubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    UpdateApplySubscriber(ApplyForActivityReplace activity, Handler handler, Context context, boolean toast, boolean quiet) {
        super(handler, context, true, false);
        this.activity = activity;
    }

    @Override
    protected final String getRequestString() {
        return this.activity.getString(R.string.BS_MODIFYING);
    }

    @Override
    protected final void onLogicError(int code, String message, JsonElement data) {
        // Progress is closed before the code is examined, so every error path ends with it closed.
        this.activity.closeProgress();
        switch (code) {
            case 2007:
                // Code 2007 posts 1001 and shows a short toast. It does not call the superclass,
                // so its default error handling is skipped.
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
            ArrayList<TripApply> returnedTravels = this.activity.gson.fromJson(data, new UpdateApplyTripListType(this).getType());
            ArrayList<TripApply> originTravels = this.activity.applyEntity.getTravels();
            // With no local travels, the server list is used as is.
            if (originTravels == null || originTravels.size() <= 0) {
                this.activity.applyEntity.setTravels(returnedTravels);
            } else {
                // Merges local and returned travels, and duplicates collapse by TripApply
                // equality. Example: 3 local items and 2 returned, one equal, gives 4. HashSet
                // does not keep the order.
                HashSet<TripApply> hashSet = new HashSet<>(originTravels);
                hashSet.addAll(returnedTravels);
                this.activity.applyEntity.setTravels(new ArrayList<>(hashSet));
            }
        }
        // While submitting, the progress stays open (message 1000) and the submit step continues.
        // Otherwise the screen closes the progress and finishes saving.
        if (this.activity.submitting) {
            this.activity.handler.sendEmptyMessage(1000);
            this.activity.submitApply(this.activity.applyEntity);
            return;
        }
        this.activity.closeProgress();
        this.activity.finishSave();
    }
}
