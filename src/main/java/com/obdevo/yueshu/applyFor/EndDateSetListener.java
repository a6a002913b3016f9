/*
 * Handles the end date picked for an application. It stores the date as the end of that day,
 * 23:59:00 in the GMT+08 time zone, shows it as yyyy/MM/dd, and copies it to certain trips in the
 * travel adapter.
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

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    private ApplyForActivityReplace activity;

    EndDateSetListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.activity.endDateDialog.dismiss();
        Calendar calendar = Calendar.getInstance();
        // The zone is set before the fields, so the chosen day is read as a GMT+08 day whatever
        // the device's zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.set(year, month, dayOfMonth, 23, 59, 0);
        this.activity.applyFor.setApplyEndDate(calendar.getTimeInMillis());
        this.activity.endDateText.setText(DateUtils.getCustomDate(calendar.getTimeInMillis(), "yyyy/MM/dd"));
        if (!CommonUtils.INSTANCE.isListEmpty(this.activity.travelAdapter.getItems())) {
            ArrayList<TripApply> items = this.activity.travelAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                TripApply item = items.get(i);
                // Only type 16 trips that lack a departure or an arrival and also lack a city take
                // the end time; each such row is refreshed by its position.
                if ((TextUtils.isEmpty(item.getDepart()) || TextUtils.isEmpty(item.getArrive()))
                        && TextUtils.isEmpty(item.getCity()) && item.getType() == 16) {
                    item.setEndTime(DateUtils.getCustomDate(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                    this.activity.travelAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
