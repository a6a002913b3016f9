/*
 * Handles the reply to a summary request for an ApplyForActivityReplace, reading its handler and
 * gson and writing its applyInfo. Codes 1001 and 2007 each post a handler message and show a short
 * toast, and every other error code goes to NetHandleSubscriber's default handling. On success the
 * data is parsed as a list of ApplyForSummary and its first element becomes the activity's
 * applyInfo.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;

import java.util.ArrayList;

final class ApplySummarySubscriber extends NetHandleSubscriber {
    /**
     * Set once in the constructor; every callback reads or writes fields of this activity.
     */
    private ApplyForActivityReplace activity;

    ApplySummarySubscriber(final ApplyForActivityReplace activity, final Handler handler, final Context context) {
        super(handler, context);
        this.activity = activity;
    }

    @Override
    protected final void onLogicError(final int code, final String message, final JsonElement data) {
        switch (code) {
            default: {
                super.onLogicError(code, message, data);
                return;
            }
            case 1001:
            case 2007: {
                // 1001 sends message 1001 with a no-details toast; 2007 sends 1002 with an
                // approved toast. Neither calls the base onError.
                if (code == 1001) {
                    this.activity.handler.sendEmptyMessage(1001);
                    Toast.makeText(this.activity, R.string.tv_no_details, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.activity.handler.sendEmptyMessage(1002);
                Toast.makeText(this.activity, R.string.approved, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected final void onSuccess(final JsonElement jsonElement) {
        // Only the first element of the returned list is kept.
        this.activity.applyInfo = this.activity.gson.<ArrayList<ApplyForSummary>>fromJson(jsonElement, new ApplyForSummaryListType(this).getType()).get(0);
    }
}
