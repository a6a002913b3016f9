/*
 * Click handler for the flight entry that follows the touch handler's paths outside read-only
 * mode. A fast repeat or read-only state does nothing. A checked delete box asks to delete all
 * flight trips when flights exist. Otherwise TravelActivity is opened for a flight trip with
 * request code 221.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

final class FlightEntryClickListener implements View.OnClickListener {
    final ApplyForActivityReplace activity;

    FlightEntryClickListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick() && !this.activity.readOnly) {
            if (this.activity.flightDeleteCheck.isChecked()) {
                if (this.activity.hasFlight) {
                    new AlertDialog.Builder(this.activity).setTitle("确认删除").setMessage("确定删除所有飞机行程？").setNegativeButton(R.string.CANCEL, null).setPositiveButton(R.string.OK, new FlightEntryDeleteListener(this)).show();
                }
                // A checked delete box never opens TravelActivity, even when there are no flights
                // to delete.
                return;
            }
            Intent intent = new Intent(this.activity, TravelActivity.class);
            intent.putExtra("start_type", 0);
            intent.putExtra("delivery_entity_sub", this.activity.applyEntity);
            intent.putExtra("simple_data", 81);
            // not_simple_data is true when flights already exist or when touchReady is false.
            intent.putExtra("not_simple_data", this.activity.hasFlight || !this.activity.touchReady);
            intent.putExtra("is_international", this.activity.isInternational);
            this.activity.startActivityForResult(intent, 221);
        }
    }
}
