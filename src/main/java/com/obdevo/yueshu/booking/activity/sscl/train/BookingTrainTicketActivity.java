/*
 * Collects departure and arrival stations, a travel date and the CheckBox choice for a train
 * search and opens ChooseTrainListActivity with them. The travel application comes from the Intent
 * or from the cache for the current company, and the last station pair is restored from
 * preferences. Pickers return through request codes 1, 2 and 3 into onActivityResult, which
 * updates the field and its label. A search needs a travel application, and the date picker gets a
 * day limit derived from it.
 */
package com.obdevo.yueshu.booking.activity.sscl.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

/**
 * 火车票查询：选择出发、到达车站与乘车日期，进入车次列表
 */
public class BookingTrainTicketActivity extends BaseActivity implements View.OnClickListener {

    private TextView fromView;
    private TextView toView;
    private TextView dateView;
    private TextView weekView;
    private CheckBox gaotieView;

    /**
     * search() refuses to continue while this is null, which happens only when neither the Intent
     * nor the cache supplies one.
     */
    private ApplyFor deliveryEntity;
    private String fromStation;
    private String toStation;
    /**
     * Set only by setTravelDate; sent to the date picker as its start and to the train list.
     */
    private long travelDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_train_ticket);
        setTitle(R.string.ctrip_train);
        fromView = (TextView) findViewById(R.id.tv_train_start_place);
        toView = (TextView) findViewById(R.id.tv_train_end_place);
        dateView = (TextView) findViewById(R.id.tv_train_date);
        weekView = (TextView) findViewById(R.id.tv_train_date_chinese);
        gaotieView = (CheckBox) findViewById(R.id.cb_train_gaotie);
        findViewById(R.id.ll_train_start_place).setOnClickListener(this);
        findViewById(R.id.rl_train_end_place).setOnClickListener(this);
        findViewById(R.id.rl_train_date).setOnClickListener(this);
        findViewById(R.id.btn_train_search).setOnClickListener(this);
        initData();
    }

    private void initData() {
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        if (deliveryEntity == null) {
            deliveryEntity = PreferenceUtils.getInstance(this).getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        }
        JsonObject history = PreferenceUtils.getInstance(this).getBookTrainHistory();
        if (history != null) {
            if (history.has("from")) {
                fromStation = history.get("from").getAsString();
                fromView.setText(fromStation);
            }
            if (history.has("to")) {
                toStation = history.get("to").getAsString();
                toView.setText(toStation);
            }
        }
        //默认今天出发，不早于申请单开始日期
        long date = System.currentTimeMillis();
        // No day is added, so the default can be the current moment; an application starting in
        // two days replaces it with that start.
        if (deliveryEntity != null && deliveryEntity.getApplyStartDate() > date) {
            date = deliveryEntity.getApplyStartDate();
        }
        setTravelDate(DateUtils.getYearMonthDay(date));
    }

    private void setTravelDate(long date) {
        travelDate = date;
        dateView.setText(DateUtils.getCustomDate(date, DateUtils.SHORT_FORMAT));
        weekView.setText(DateUtils.getDateToChinese2(date));
    }

    private void search() {
        // Checked first, so a missing application is reported even when the stations are also
        // empty.
        if (deliveryEntity == null) {
            SmartToast.show("请先选择出差申请单");
            return;
        }
        // A null station, as left by a picker result without the extra, or an empty one stops the
        // search here.
        if (TextUtils.isEmpty(fromStation) || TextUtils.isEmpty(toStation)) {
            SmartToast.show("请选择出发站和到达站");
            return;
        }
        // Only identical names are rejected, since equals compares the strings exactly.
        if (fromStation.equals(toStation)) {
            SmartToast.show("出发站和到达站不能相同");
            return;
        }
        JsonObject history = new JsonObject();
        history.addProperty("from", fromStation);
        history.addProperty("to", toStation);
        PreferenceUtils.getInstance(this).setBookTrainHistory(history);

        Intent intent = new Intent(this, ChooseTrainListActivity.class);
        // START_TYPE 0 and the SIMPLE_DATA keys are what ChooseTrainListActivity receives; the
        // CheckBox state travels as a boolean.
        intent.putExtra("START_TYPE", 0);
        intent.putExtra("SIMPLE_DATA", fromStation);
        intent.putExtra("SIMPLE_DATA_SUB", toStation);
        intent.putExtra("SIMPLE_DATA_SUB2", gaotieView.isChecked());
        intent.putExtra("SIMPLE_DATA_THIRD", travelDate);
        intent.putExtra("SIMPLE_ENTITY", deliveryEntity);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only while RepeatedlyClickUtils.isNotFastClick returns true.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ll_train_start_place:
                case R.id.rl_train_end_place:
                    intent = new Intent(this, CityListReplace.class);
                    intent.putExtra("start_type", CityListReplace.TYPE_BOOK_TRAINSTATION);
                    intent.putExtra("delivery_entity", deliveryEntity);
                    // Both station rows share one picker; request code 1 fills departure and 2
                    // fills arrival.
                    startActivityForResult(intent, v.getId() == R.id.ll_train_start_place ? 1 : 2);
                    break;
                case R.id.rl_train_date:
                    intent = new Intent(this, ChooseBookingDateActivity.class);
                    intent.putExtra("simple_data", travelDate);
                    intent.putExtra("START_TYPE", 26302212);
                    // The day limit is computed from deliveryEntity, which can still be null here
                    // because only search() requires it.
                    intent.putExtra("START_TYPE_LIMIT_DAYS", CommonUtils.INSTANCE.getTrainEffectDays(deliveryEntity));
                    intent.putExtra("APPLY_DATE", deliveryEntity);
                    startActivityForResult(intent, 3);
                    break;
                case R.id.btn_train_search:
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
        // A cancelled picker, or one that returns no Intent, keeps the previous choice.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                fromStation = data.getStringExtra("simple_data");
                fromView.setText(fromStation);
                break;
            case 2:
                toStation = data.getStringExtra("simple_data");
                toView.setText(toStation);
                break;
            case 3:
                // The returned string is turned into a long by DateUtils.getAccountTime before
                // setTravelDate stores it.
                setTravelDate(DateUtils.getAccountTime(data.getStringExtra("simple_data")));
                break;
            default:
                break;
        }
    }
}
