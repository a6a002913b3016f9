/*
 * Shows a month calendar for picking a departure date, kept inside an approval window when one is
 * passed in. The picked date goes either back to the caller as a result or, in the flight change
 * flow, straight on to the flight list. onCreate reads the window, the preselected day, the
 * change-flow entities and the start-limit settings from the intent and configures the picker's
 * adapter. onDateSelected later reads those same fields once the picker reports a day.
 */
package com.obdevo.nortavel.booking;

import android.app.Activity;
import android.os.Bundle;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.nortavel.order.entity.PlaneOrder;
import com.obdevo.nortavel.order.entity.MessageEntity;
import com.obdevo.nortavel.view.adapter.MonthAdapter;
import com.obdevo.nortavel.view.calendar.DayPickerView;
import com.obdevo.nortavel.view.calendar.SelectionRange;

import android.content.Intent;

import anetwork.channel.f.b;

import java.util.Calendar;
import java.util.TimeZone;

public class ChooseBookingDateActivity extends BaseActivity implements SelectionRange {

    private DayPickerView datePicker;
    private MonthAdapter adapter;
    /**
     * -1 means no change flow, and only the value tested in onDateSelected opens the flight list
     * directly.
     */
    int singType = -1;
    PlaneOrder commonEntity;
    MessageEntity commonEntitySub;
    private int startType;
    private boolean limitEnable;
    private int limitDays;

    /**
     * As a side effect this sets the process-wide default time zone to GMT+08, so every later
     * Calendar.getInstance() in the app uses it. It then returns the year number one year ahead in
     * that zone.
     */
    @Override
    public final int initToolbar() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.add(Calendar.YEAR, 1);
        return calendar.get(Calendar.YEAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_choose_date_layout);
        ApplyForEntity applyForEntity = (ApplyForEntity) getIntent().getSerializableExtra("APPLY_DATE");

        datePicker = (DayPickerView) findViewById(R.id.pickerView);
        long millis = System.currentTimeMillis();
        if (applyForEntity != null) {
            // The window starts at whichever is later, now or the approval start, so a window
            // already under way begins now; the end date is used unchanged.
            if (millis < applyForEntity.getApplyStartDate()) {
                millis = applyForEntity.getApplyStartDate();
            }
            datePicker.setDateRange(this, millis, applyForEntity.getApplyEndDate());
        } else {
            datePicker.setDateRange(this, 0, 0);
        }

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        setTitle("出发日期");
        Intent intent = getIntent();
        singType = intent.getIntExtra("SING_TYPE", -1);
        commonEntity = (PlaneOrder) intent.getSerializableExtra("COMMON_ENTITY");
        commonEntitySub = (MessageEntity) intent.getSerializableExtra("COMMON_ENTITY_SUB");

        // Only the value tested further down calls setStartLimit; the default and any other value
        // leave it uncalled.
        startType = intent.getIntExtra("START_TYPE", 26302210);
        limitDays = intent.getIntExtra("START_TYPE_LIMIT_DAYS", 0);
        limitEnable = intent.getBooleanExtra("START_TYPE_LIMIT_ENABLE", false);

        // Without an extra, the preselected day is one day ahead: 24 * 3600 * 1000 is 86,400,000
        // ms, which still fits in an int before it is added to the long.
        long select = intent.getLongExtra("simple_data", System.currentTimeMillis() + 24 * 3600 * 1000);
        adapter = (MonthAdapter) datePicker.getAdapter();
        adapter.setSelectedDay(select);

        if (startType == 26302212) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));

            // number of months touched by the allowed booking window
            int currentMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, limitDays);
            // Counting months as year * 12 + month keeps the difference right across a year end.
            // From the 25th of a 30-day month, limitDays 10 lands in the next month, giving 1 + 1
            // = 2 months.
            int limitMonths = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) - currentMonth + 1;

            adapter.setStartLimit(limitMonths, limitDays, limitEnable);
        }
    }

    @Override
    public final void onDateSelected(final int year, final int month, final int day) {
        // Both branches run 500 ms later on the picker's message queue and read the fields
        // onCreate filled from the intent.
        datePicker.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (singType != -1) {
                    // flight change flow: go straight to the flight list for the chosen date
                    if (singType == 538446105) {
                        Intent setIntent = new Intent(ChooseBookingDateActivity.this, ChoosePlaneListActivity.class);
                        setIntent.putExtra("SING_TYPE", 538446105);
                        setIntent.putExtra("msg", commonEntitySub);
                        setIntent.putExtra("delivery_entity_sub", commonEntity);
                        // commonEntity must have arrived as COMMON_ENTITY for this flow, since its
                        // places are read without a null check.
                        setIntent.putExtra("simple_data", commonEntity.getFromPlace());
                        setIntent.putExtra("not_simple_data", commonEntity.getToPlace());
                        setIntent.putExtra("just_complex_data", b.a(year + "-" + month + "-" + day, "yyyy-MM-dd"));
                        startActivity(setIntent);
                        // Returning here skips setResult and finish, so this screen stays on the
                        // back stack under the flight list.
                        return;
                    }
                }
                Intent intent = new Intent();
                // The date is built by plain concatenation with no zero padding, so a single-digit
                // month or day stays a single digit in the string.
                intent.putExtra("simple_data", year + "-" + month + "-" + day);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 500);
    }
}
