/*
 * Shows a calendar for picking a departure date, bounded by an optional application's date range.
 * The picked day is either returned to the caller or, for one change type, used to open the flight
 * list. onCreate inflates the layout, initView bounds the picker, and initData reads the intent
 * extras, preselects a day and, for one start type, caps the months shown.
 */
package com.obdevo.yueshu.booking;

import android.content.Intent;
import android.os.Bundle;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.view.adapter.SimpleMonthAdapter;
import com.obdevo.yueshu.view.calendar.DatePickerController;
import com.obdevo.yueshu.view.calendar.DayPickerView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 选择日期
 *
 */
public class ChooseBookingDateActivity extends BaseActivity implements DatePickerController {

    /***
     * 日期选择器
     */
    private DayPickerView dayPicker;

    //改签类型
    private int singType = -1;

    /**
     * Taken from dayPicker after setController has run; the cast throws ClassCastException if the
     * picker holds another adapter type.
     */
    private SimpleMonthAdapter monthAdapter;
    //出发类型
    private int startType;
    //START_TYPE_LIMIT_DAYS 可选天数限制
    private int limitDays;
    //START_TYPE_LIMIT_ENABLE 是否限制可选
    private boolean limitEnabled;

    //订单数据对象
    private Dict orderEntitySub;
    /**
     * Read from COMMON_ENTITY; the flight-list branch dereferences it, so that branch needs the
     * extra to be present.
     */
    private PlaneOrder orderEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        initView();
    }

    private void initView() {
        ApplyFor applyDate = (ApplyFor) getIntent().getSerializableExtra("APPLY_DATE");
        dayPicker = (DayPickerView) findViewById(R.id.view_choose_date);
        long mStartDate = System.currentTimeMillis();

        // The lower bound is the later of now and the application start, so no day before today is
        // offered. If the start has already passed, now stays the bound; with no application, both
        // bounds are passed as 0.
        if (applyDate != null) {
            if (mStartDate < applyDate.getApplyStartDate()) {
                mStartDate = applyDate.getApplyStartDate();
            }
            dayPicker.setController(this, mStartDate, applyDate.getApplyEndDate());
        } else {
            dayPicker.setController(this, 0, 0);
        }
        initData();
    }

    private void initData() {
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        setTitle("出发日期");
        singType = getIntent().getIntExtra("SING_TYPE", -1);
        orderEntity = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
        orderEntitySub = (Dict) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        // Defaults when the extras are absent: start type 26302210, a day limit of 0, and limiting
        // off.
        startType = getIntent().getIntExtra("START_TYPE", 26302210);
        limitDays = getIntent().getIntExtra("START_TYPE_LIMIT_DAYS", 0);
        limitEnabled = getIntent().getBooleanExtra("START_TYPE_LIMIT_ENABLE", false);
        //初始选中日期（毫秒），默认明天
        long initialTime = getIntent().getLongExtra("simple_data", System.currentTimeMillis() + 24 * 3600 * 1000);
        monthAdapter = (SimpleMonthAdapter) dayPicker.getAdapter();
        monthAdapter.setSelectedDay(initialTime);
        if (startType == 26302212) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // Months are counted as year*12+month so that spans across a year end subtract
            // correctly. E.g. from MONTH 10, with limitDays reaching MONTH 0 of the next year,
            // monthLimit is 12+0-10+1 = 3, which counts both end months.
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, limitDays);
            int monthLimit = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) - month + 1;
            monthAdapter.setLimitMonths(monthLimit, limitDays, limitEnabled);
        }
    }

    /*
     * *****************
	 * * DatePicker Control
	 * *****************
	 */
    @Override
    public int getMaxYear() {
        // Sets the JVM-wide default time zone to GMT+08 as a side effect, which affects every
        // later default-zone Calendar and date formatting in the process.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.add(Calendar.YEAR, 1);
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public void onDayOfMonthSelected(final int year, final int month, final int day) {
        // The work runs 500 ms later on the UI thread through the view's message queue, not
        // directly inside the selection callback.
        dayPicker.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only change type 538446105 opens the flight list; any other value, including the
                // default -1, returns the date to the caller.
                if (singType != -1 && singType == 538446105) {
                    Intent intent = new Intent(ChooseBookingDateActivity.this, ChoosePlaneListActivity.class);
                    intent.putExtra("SING_TYPE", 538446105);
                    intent.putExtra("msg", orderEntitySub);
                    intent.putExtra("delivery_entity_sub", orderEntity);
                    intent.putExtra("simple_data", orderEntity.getFromPlace());
                    intent.putExtra("not_simple_data", orderEntity.getToPlace());
                    // The date string is built as year-month-day with no zero padding (day 5 stays
                    // "5") before it is formatted.
                    intent.putExtra("just_complex_data", DateUtils.getNidingFormat(year + "-" + month + "-" + day));
                    // This branch starts the next screen without finish(), so this activity stays
                    // on the back stack.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // The caller receives the same unpadded year-month-day string under
                    // simple_data with RESULT_OK, then the screen closes.
                    intent.putExtra("simple_data", year + "-" + month + "-" + day);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, 500);
    }
}
