/*
 * Date-picker callback that dismisses the dialog and builds a midnight GMT+8 timestamp from the
 * picked date. It stores that timestamp as applyFor's start date and shows it as yyyy/MM/dd. Trip
 * items that have no city and lack a full depart/arrive pair get the same start time.
 */
package com.obdevo.yueshu.applyFor;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.obdevo.yueshu.utils.DateUtils;

import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    private ApplyForActivityReplace activity;

    StartDateSetListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.activity.startDateDialog.dismiss();
        // TimeZone.setDefault changes the default zone for the whole process, not only for this
        // calendar.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // DatePicker gives a zero-based month, which matches what Calendar.set expects.
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        this.activity.applyFor.setApplyStartDate(calendar.getTimeInMillis());
        this.activity.startDateText.setText(DateUtils.getCustomDate(calendar.getTimeInMillis(), "yyyy/MM/dd"));
        if (!CommonUtils.INSTANCE.isListEmpty(this.activity.travelAdapter.getItems())) {
            ArrayList<TripApply> items = this.activity.travelAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                TripApply item = items.get(i);
                // An item is updated only when its city is empty and its depart or arrive is
                // empty. For example, depart set, arrive empty and city empty gives an update. Any
                // item with a city is skipped.
                if ((TextUtils.isEmpty(item.getDepart()) || TextUtils.isEmpty(item.getArrive()))
                        && TextUtils.isEmpty(item.getCity())) {
                    item.setStartTime(DateUtils.getCustomDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                    // Each changed row is refreshed on its own instead of redrawing the whole
                    // list.
                    this.activity.travelAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
