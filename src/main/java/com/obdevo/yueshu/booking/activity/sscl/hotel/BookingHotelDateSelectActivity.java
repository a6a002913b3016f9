/*
 * Lets the user pick a check-in and check-out range on a RangeDateView and hands that range back
 * to the caller, but only when both days fall inside the trip application's window. The ApplyFor
 * and any earlier SelectDateInfo come from the launching intent and seed the calendar. On finish,
 * the four dates are turned into day strings by DateUtils.getAccountDate and parsed back with
 * yyyy-MM-dd, so the bounds check compares whole days. A passing range is returned with RESULT_OK
 * and the activity closes; a failing one shows a toast and the screen stays open.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.rangedate.RangeDateView;
import com.obdevo.yueshu.view.rangedate.listener.OnFinishSelectListener;
import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;
import com.obdevo.yueshu.view.rangedate.model.SelectDateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookingHotelDateSelectActivity extends BaseActivity implements View.OnClickListener {

    private RangeDateView rangeDateView;

    /**
     * Set only from the launching intent; while it is null the finish listener does nothing, so
     * the user cannot leave by finishing a selection.
     */
    private ApplyFor applyInfo;

    @Override
    public void onClick(View v) {
        // Only the view whose id equals this constant reacts, and RepeatedlyClickUtils stops a
        // quick double tap from opening two list screens.
        switch (v.getId()) {
            case 2131296386:
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(BookingHotelDateSelectActivity.this, BookingHotelListActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_select_date);
        setTitle("入住离店");
        rangeDateView = (RangeDateView) findViewById(R.id.rangeDateView);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // The application is read under this key as it stands; initDate is called only when
            // both the application and the previous selection are present.
            applyInfo =  (ApplyFor)bundle.getSerializable("START_TYPE_LIMIT_DAYS");
            SelectDateInfo selectDateInfo = bundle.getParcelable("simple_data");
            if (null != applyInfo) {
                if (null != selectDateInfo) {
                    rangeDateView.initDate(SelectDateType.TYPE_NORMAL, selectDateInfo, applyInfo);
                }
            }
        }
        rangeDateView.setOnFinishSelectListener(new OnFinishSelectListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onFinishSelect(final SelectDateInfo dateInfo) {
                // Without an application there is no window to check against, so the selection is
                // ignored.
                if (null != applyInfo) {
                    // Each date passes through getAccountDate and is then parsed with this
                    // pattern, so the check compares day values and ignores the time of day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date checkinDate = sdf.parse(DateUtils.getAccountDate(dateInfo.getStartDate()));
                        Date checkoutDate = sdf.parse(DateUtils.getAccountDate(dateInfo.getEndDate()));
                        Date applyStartDate = sdf.parse(DateUtils.getAccountDate(applyInfo.getApplyStartDate()));
                        Date applyEndDate = sdf.parse(DateUtils.getAccountDate(applyInfo.getApplyEndDate()));
                        long time1 = checkinDate.getTime();
                        long time2 = checkoutDate.getTime();
                        long startTime = applyStartDate.getTime();
                        long endTime = applyEndDate.getTime();
                        // Both bounds are inclusive: with an application spanning days 10 to 12,
                        // check-in 10 and check-out 12 pass, while check-out 13 fails on time2 >
                        // endTime.
                        if (time1 < startTime || time1 > endTime || time2 < startTime || time2 > endTime) {
                            Toast.makeText(BookingHotelDateSelectActivity.this, "请选择的时间不在出差申请范围内", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The selection is wrapped twice, as a parcelable inside a Bundle that
                            // is stored under the same "simple_data" key, so the caller must read
                            // the bundle extra first and then the parcelable.
                            bundle.putParcelable("simple_data", dateInfo);
                            intent.putExtra("simple_data", bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
