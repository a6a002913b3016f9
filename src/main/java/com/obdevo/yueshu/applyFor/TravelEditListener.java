package com.obdevo.yueshu.applyFor;

import android.content.Intent;

import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.io.Serializable;

/**
 * Opens an existing trip row for editing with start_type 1; FlightOptionTouchListener opens a new
 * flight with start_type 0.
 */
final class TravelEditListener implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    TravelEditListener(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final int position) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            final Intent intent = new Intent(this.activity, TravelActivity.class);
            intent.putExtra("delivery_entity", (Serializable)this.activity.travelAdapter.getItem(position));
            intent.putExtra("start_type", 1);
            intent.putExtra("delivery_entity_sub", this.activity.applyEntity);
            // Type 16 items are sent as 82; every other type is sent as 81.
            intent.putExtra("simple_data", this.activity.travelAdapter.getItem(position).getType() != 16 ? 81 : 82);
            intent.putExtra("not_simple_data", this.activity.hasFlights || !this.activity.touched);
            intent.putExtra("is_international", this.activity.isInternational);
            // Same request code 221 as FlightOptionTouchListener, so one result handler serves both
            // the add and the edit paths.
            this.activity.startActivityForResult(intent, 221);
        }
    }
}
