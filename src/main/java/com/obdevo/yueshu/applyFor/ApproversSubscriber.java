/*
 * Network subscriber for the approver query: on success it turns the JSON data into a Staff list
 * and passes it to the activity's relayShowApprovers, while errors and progress are left to
 * NetHandleSubscriber.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.model.Staff;

import java.util.ArrayList;

final class ApproversSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    ApproversSubscriber(ApplyForActivityReplace activity, Handler handler, Context context) {
        super(handler, context);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(@Nullable JsonElement jsonElement) {
        // The TypeToken keeps the generic type, so Gson builds Staff objects. A null or
        // JSON-null element yields null.
        ArrayList<Staff> staffs = this.activity.gson.fromJson(jsonElement, new TypeToken<ArrayList<Staff>>() {
        }.getType());
        // A null list is passed on as it is.
        ApplyForActivityReplace.relayShowApprovers(this.activity, staffs);
    }
}
