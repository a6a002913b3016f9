/*
 * Touch handler for the flight option that does its own checked-state handling instead of the
 * view's default toggle. On a tap it takes one of three paths. If the option is checked, it opens
 * TravelActivity for a result. If it is unchecked and flights exist, it asks for confirmation
 * before deleting them all. In every other case it checks the option.
 */
package com.obdevo.yueshu.applyFor;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.travel.activity.TravelActivity;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

final class FlightOptionTouchListener implements View.OnTouchListener {
    final ApplyForActivityReplace activity;

    FlightOptionTouchListener(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.touched = true;
        // The handler runs once per tap (on ACTION_UP), and only when
        // RepeatedlyClickUtils allows the click.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && RepeatedlyClickUtils.isNotFastClick()) {
            // In flightOnly mode the train option is cleared and control falls through to check
            // the flight option.
            if (!this.activity.flightOnly) {
                if (this.activity.flightOption.isChecked()) {
                    final Intent intent = new Intent(this.activity, TravelActivity.class);
                    intent.putExtra("start_type", 0);
                    intent.putExtra("delivery_entity_sub", this.activity.applyEntity);
                    intent.putExtra("simple_data", 81);
                    intent.putExtra("not_simple_data", this.activity.hasFlights || !this.activity.touched);
                    intent.putExtra("is_international", this.activity.isInternational);
                    // The result comes back to the activity under request code 221, and the
                    // option's checked state is left as it is.
                    this.activity.startActivityForResult(intent, 221);
                    return true;
                }
                // The option stays unchecked while the dialog is open. FlightOptionDeleteListener
                // does the removal only if the user confirms.
                if (this.activity.hasFlights) {
                    new AlertDialog.Builder(this.activity).setTitle("确认删除").setMessage("确定删除所有飞机行程？").setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ensure, new FlightOptionDeleteListener(this)).show();
                    return true;
                }
            }
            else {
                this.activity.trainOption.setChecked(false);
            }
            // Reached in flightOnly mode, or when the option is unchecked and no flights exist.
            this.activity.flightOption.setChecked(true);
        }
        // Returning true consumes every touch event, so the view's own click handling never
        // toggles the option. Its state changes only through the setChecked calls above.
        return true;
    }
}
