/*
 * Collects a departure city, arrival city and date for a flight search and opens
 * ChoosePlaneListActivity with them. The travel application comes from the Intent or, failing
 * that, from the cache for the current company, and the last searched city pair is restored from
 * preferences. Each row starts a picker for result, with request codes 1 and 2 for the cities and
 * 3 for the date, and onActivityResult copies the picker's "simple_data" answer into the field and
 * its TextView.
 */
package com.obdevo.yueshu.booking.activity.sscl.plane;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/**
 * 机票查询：选择出发、到达城市与出发日期，进入航班列表
 */
public class BookingPlaneTicketActivity extends BaseActivity implements View.OnClickListener {

    private TextView fromView;
    private TextView toView;
    private TextView dateView;
    private TextView weekView;

    /**
     * May stay null when neither source has one; it is then passed on as a null extra, and
     * search() does not check it.
     */
    private ApplyFor deliveryEntity;
    private String fromCity;
    private String toCity;
    /**
     * Set only by setFlightDate; sent to the date picker as its starting value and to the flight
     * list.
     */
    private long flightDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_plane_ticket);
        setTitle(R.string.ctrip_flight);
        fromView = (TextView) findViewById(R.id.tv_plane_start_place);
        toView = (TextView) findViewById(R.id.tv_plane_end_place);
        dateView = (TextView) findViewById(R.id.tv_plane_date);
        weekView = (TextView) findViewById(R.id.tv_plane_date_chinese);
        findViewById(R.id.ll_plane_start_place).setOnClickListener(this);
        findViewById(R.id.rl_plane_end_place).setOnClickListener(this);
        findViewById(R.id.rl_plane_date).setOnClickListener(this);
        findViewById(R.id.btn_plane_search).setOnClickListener(this);
        initData();
    }

    private void initData() {
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        if (deliveryEntity == null) {
            deliveryEntity = PreferenceUtils.getInstance(this).getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        }
        JsonObject history = PreferenceUtils.getInstance(this).getBookPlaneHistory();
        if (history != null) {
            if (history.has("from")) {
                fromCity = history.get("from").getAsString();
                fromView.setText(fromCity);
            }
            if (history.has("to")) {
                toCity = history.get("to").getAsString();
                toView.setText(toCity);
            }
        }
        //默认明天出发，不早于申请单开始日期
        long date = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        // Adding 24 * 60 * 60 * 1000 = 86,400,000 ms puts the default one day ahead; the int
        // product fits before being added to the long. An application starting in three days
        // replaces it with that later start.
        if (deliveryEntity != null && deliveryEntity.getApplyStartDate() > date) {
            date = deliveryEntity.getApplyStartDate();
        }
        setFlightDate(DateUtils.getYearMonthDay(date));
    }

    /**
     * The only place flightDate is assigned, so the stored value and both labels always change
     * together.
     */
    private void setFlightDate(long date) {
        flightDate = date;
        dateView.setText(DateUtils.getCustomDate(date, DateUtils.SHORT_FORMAT));
        weekView.setText(DateUtils.getDateToChinese2(date));
    }

    private void search() {
        // TextUtils.isEmpty catches null, as left by a picker result without the extra, as well as
        // an empty string.
        if (TextUtils.isEmpty(fromCity) || TextUtils.isEmpty(toCity)) {
            SmartToast.show("请选择出发城市和到达城市");
            return;
        }
        if (fromCity.equals(toCity)) {
            SmartToast.show("出发城市和到达城市不能相同");
            return;
        }
        // History is written only after both checks pass, so a rejected search leaves the stored
        // pair unchanged.
        JsonObject history = new JsonObject();
        history.addProperty("from", fromCity);
        history.addProperty("to", toCity);
        PreferenceUtils.getInstance(this).setBookPlaneHistory(history);

        Intent intent = new Intent(this, ChoosePlaneListActivity.class);
        intent.putExtra("delivery_entity", deliveryEntity);
        intent.putExtra("simple_data", fromCity);
        intent.putExtra("not_simple_data", toCity);
        intent.putExtra("just_complex_data", flightDate);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only while RepeatedlyClickUtils.isNotFastClick returns true.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_plane_start_place:
                case R.id.rl_plane_end_place:
                    intent = new Intent(this, CityListReplace.class);
                    intent.putExtra("start_type", CityListReplace.TYPE_BOOK_AIRPORT);
                    intent.putExtra("delivery_entity", deliveryEntity);
                    // Both city rows open the same picker; the request code records which field
                    // the answer fills, 1 for departure and 2 for arrival.
                    startActivityForResult(intent, v.getId() == R.id.ll_plane_start_place ? 1 : 2);
                    break;
                case R.id.rl_plane_date:
                    intent = new Intent(this, ChooseBookingDateActivity.class);
                    intent.putExtra("simple_data", flightDate);
                    intent.putExtra("APPLY_DATE", deliveryEntity);
                    startActivityForResult(intent, 3);
                    break;
                case R.id.btn_plane_search:
                    search();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no Intent, leaves the previous choice in place.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                fromCity = data.getStringExtra("simple_data");
                fromView.setText(fromCity);
                break;
            case 2:
                toCity = data.getStringExtra("simple_data");
                toView.setText(toCity);
                break;
            case 3:
                // The picker returns the date as a string, which DateUtils.getAccountTime turns
                // into the long that setFlightDate stores.
                setFlightDate(DateUtils.getAccountTime(data.getStringExtra("simple_data")));
                break;
            default:
                break;
        }
    }
}
