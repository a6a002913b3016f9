/*
 * Touch handler on the flight option checkbox that acts on a finger lift that is not a fast
 * repeat. In read-only mode it forces the checkboxes back. When the delete box is checked and
 * flights exist, it asks to delete all flight trips. Otherwise it opens TravelActivity for a
 * flight trip with request code 221. It returns true for every event, so the checkbox does not
 * toggle itself.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

final class FlightCheckTouchListener implements View.OnTouchListener {
    final ApplyForActivityReplace activity;

    FlightCheckTouchListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // touchReady is false while this handler runs and true after it, so any code that reads it
        // during the handler sees false.
        this.activity.touchReady = false;
        if (event.getAction() == MotionEvent.ACTION_UP && RepeatedlyClickUtils.isNotFastClick()) {
            // In read-only mode noFlightCheck is unchecked and flightDeleteCheck is checked.
            if (this.activity.readOnly) {
                this.activity.noFlightCheck.setChecked(false);
                this.activity.flightDeleteCheck.setChecked(true);
            } else if (this.activity.flightDeleteCheck.isChecked()) {
                if (this.activity.hasFlight) {
                    new AlertDialog.Builder(this.activity).setTitle("确认删除").setMessage("确定删除所有飞机行程？").setNegativeButton(R.string.CANCEL, null).setPositiveButton(R.string.OK, new FlightCheckDeleteListener(this)).show();
                }
            } else {
                Intent intent = new Intent(this.activity, TravelActivity.class);
                intent.putExtra("start_type", 0);
                intent.putExtra("delivery_entity_sub", this.activity.applyEntity);
                intent.putExtra("simple_data", 81);
                intent.putExtra("not_simple_data", this.activity.hasFlight || !this.activity.touchReady);
                intent.putExtra("is_international", this.activity.isInternational);
                this.activity.startActivityForResult(intent, 221);
            }
        }
        this.activity.touchReady = true;
        return true;
    }
}
