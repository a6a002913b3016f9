/*
 * Lets the user pick a hotel check-in and check-out range and hands it back to the caller only
 * when both days fall inside the travel application's period. onCreate reads the application
 * entity and an initial SelectDateInfo from the intent extras and seeds the RangeDateView with
 * them. Each selection is checked in the listener: out-of-range picks show a toast and keep the
 * screen open, and valid picks are returned with RESULT_OK. The confirm button separately opens
 * BookingHotelListActivity.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.view.rangedate.RangeDateView;
import com.obdevo.nortavel.view.rangedate.listener.OnDateSelectListener;
import com.obdevo.nortavel.view.rangedate.model.DateRangeType;
import com.obdevo.nortavel.view.rangedate.model.SelectDateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingHotelDateSelectActivity extends BaseActivity implements View.OnClickListener {

    private RangeDateView rangeDateView;
    /**
     * Stays null when the extra is missing, and then every date selection is ignored by the
     * listener below.
     */
    ApplyForEntity applyInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_confirm:
                if (ClickUtils.canClick()) {
                    startActivity(new Intent(this, BookingHotelListActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_date);
        setTitle("");

        rangeDateView = (RangeDateView) findViewById(R.id.book_rangeDateView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //获取申请单信息数据
            applyInfo = (ApplyForEntity) bundle.getSerializable("START_TYPE_LIMIT_DAYS");

            SelectDateInfo dateInfo = bundle.getParcelable("simple_data");
            // Both extras are required, so with either one missing the range view is left
            // uninitialized.
            if (applyInfo != null && dateInfo != null) {
                rangeDateView.initDate(DateRangeType.TYPE_NORMAL, dateInfo, applyInfo);
            }
        }

        rangeDateView.setOnDateSelectListener(new OnDateSelectListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onDateSelected(SelectDateInfo selectDateInfo) {
                if (applyInfo != null) {
                    //获取选中的日期是否在差旅期间内
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date s1 = format.parse(b.a(selectDateInfo.getStartDate()));
                        Date s2 = format.parse(b.a(selectDateInfo.getEndDate()));
                        Date a1 = format.parse(b.a(applyInfo.getApplyStartDate()));
                        Date a2 = format.parse(b.a(applyInfo.getApplyEndDate()));

                        long start = s1.getTime();
                        long end = s2.getTime();
                        long startTime = a1.getTime();
                        long endTime = a2.getTime();

                        // Bounds are inclusive: with an application running from day 3 to day 7,
                        // picking day 3 to day 7 is accepted, while day 2 to day 5 is rejected
                        // because start < startTime.
                        if (start < startTime || start > endTime
                                || end < startTime || end > endTime) {
                            Toast.makeText(BookingHotelDateSelectActivity.this, "请选择的时间不在出差申请范围内", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The selection goes into an inner Bundle, and that Bundle is added as
                            // the extra "simple_data", so the caller must read the Bundle extra
                            // first and then the parcelable, both under "simple_data".
                            bundle.putParcelable("simple_data", selectDateInfo);//序列化,将选中的日期对象传递过去
                            intent.putExtra("simple_data", bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } catch (ParseException e) {
                        // A parse failure only prints the stack trace, so the screen stays open
                        // and the user gets no message.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }


        });


    }
}
