package com.obdevo.yueshu.travel.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 出差申请的一段行程：交通（simple_data 81）或酒店（82）
 */
public class TravelActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TRAFFIC_TYPES = {10, 11, 14, 12};
    private static final String[] TRAFFIC_NAMES = {"飞机", "火车", "长途汽车", "其他"};

    private int startType;
    private boolean international;
    private TripApply trip;
    private ArrayList<Integer> types = new ArrayList<>();
    private Spinner typeSpinner;
    private TextView departText, arriveText, dateText, cityText, startDateText, endDateText;
    private EditText remarkEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        setTitle(R.string.label_booking_arrangements);
        startType = getIntent().getIntExtra("start_type", 0);
        international = getIntent().getBooleanExtra("is_international", false);
        boolean planeEnabled = getIntent().getBooleanExtra("not_simple_data", true);
        ApplyFor applyFor = (ApplyFor) getIntent().getSerializableExtra("delivery_entity_sub");
        trip = (TripApply) getIntent().getSerializableExtra("delivery_entity");
        if (trip == null) {
            long start = applyFor != null && applyFor.getApplyStartDate() > 0 ? applyFor.getApplyStartDate() : System.currentTimeMillis();
            long end = applyFor != null && applyFor.getApplyEndDate() > start ? applyFor.getApplyEndDate() : start;
            trip = new TripApply();
            trip.setTravelId("travel_" + System.currentTimeMillis());
            trip.setRecordTime(DateUtils.getLongDate(System.currentTimeMillis()));
            trip.setApplyId(applyFor != null ? applyFor.getApplyId() : null);
            trip.setStartTime(DateUtils.getLongDate(DateUtils.getDayStart(start)));
            if (getIntent().getIntExtra("simple_data", 81) == 82) {
                trip.setType(16);
                trip.setEndTime(DateUtils.getLongDate(DateUtils.getDayStart(end)));
            }
        }
        boolean hotel = trip.getType() == 16;
        boolean editable = startType != -1;

        typeSpinner = findViewById(R.id.sp_travel_traffic_type);
        departText = findViewById(R.id.tv_travel_dept);
        arriveText = findViewById(R.id.tv_travel_arrive);
        dateText = findViewById(R.id.tv_travel_date);
        cityText = findViewById(R.id.tv_travel_city);
        startDateText = findViewById(R.id.tv_travel_start_date);
        endDateText = findViewById(R.id.tv_travel_end_date);
        remarkEdit = findViewById(R.id.et_travel_remark);

        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < TRAFFIC_TYPES.length; i++) {
            if (TRAFFIC_TYPES[i] != 10 || planeEnabled || trip.getType() == 10) {
                types.add(TRAFFIC_TYPES[i]);
                names.add(TRAFFIC_NAMES[i]);
            }
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        if (types.indexOf(trip.getType()) != -1) {
            typeSpinner.setSelection(types.indexOf(trip.getType()));
        }

        findViewById(R.id.ll_travel_traffic_type).setVisibility(hotel ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_travel_city).setVisibility(hotel ? View.VISIBLE : View.GONE);
        departText.setText(trip.getDepart());
        arriveText.setText(trip.getArrive());
        cityText.setText(trip.getCity());
        dateText.setText(formatDate(trip.getStartTime()));
        startDateText.setText(formatDate(trip.getStartTime()));
        endDateText.setText(formatDate(trip.getEndTime()));
        remarkEdit.setText(trip.getRemark());

        findViewById(R.id.travel_save).setVisibility(startType == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.travel_update).setVisibility(startType == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.travel_delete).setVisibility(startType == 1 ? View.VISIBLE : View.GONE);
        if (editable) {
            departText.setOnClickListener(this);
            arriveText.setOnClickListener(this);
            dateText.setOnClickListener(this);
            cityText.setOnClickListener(this);
            startDateText.setOnClickListener(this);
            endDateText.setOnClickListener(this);
            findViewById(R.id.travel_save).setOnClickListener(this);
            findViewById(R.id.travel_update).setOnClickListener(this);
            findViewById(R.id.travel_delete).setOnClickListener(this);
        } else {
            typeSpinner.setEnabled(false);
            remarkEdit.setEnabled(false);
        }
    }

    private String formatDate(String time) {
        return TextUtils.isEmpty(time) ? "" : DateUtils.getTravelDate(time);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_travel_dept:
                pickCity(1);
                break;
            case R.id.tv_travel_arrive:
                pickCity(2);
                break;
            case R.id.tv_travel_city:
                pickCity(3);
                break;
            case R.id.tv_travel_date:
            case R.id.tv_travel_start_date:
                pickDate(true);
                break;
            case R.id.tv_travel_end_date:
                pickDate(false);
                break;
            case R.id.travel_save:
            case R.id.travel_update:
                save();
                break;
            case R.id.travel_delete:
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除该行程吗？")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishWith(2);
                            }
                        }).show();
                break;
        }
    }

    private void pickCity(int requestCode) {
        Intent intent = new Intent(this, CityListReplace.class);
        intent.putExtra("start_type", international ? CityListReplace.TYPE_INTERNATIONAL : CityListReplace.TYPE_NATIONAL);
        startActivityForResult(intent, requestCode);
    }

    private void pickDate(final boolean start) {
        Calendar calendar = Calendar.getInstance();
        String time = start ? trip.getStartTime() : trip.getEndTime();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTimeInMillis(DateUtils.getTravelTime(time));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
                picked.set(year, month, dayOfMonth, 0, 0, 0);
                String value = DateUtils.getLongDate(picked.getTimeInMillis());
                if (start) {
                    trip.setStartTime(value);
                    dateText.setText(formatDate(value));
                    startDateText.setText(formatDate(value));
                } else {
                    trip.setEndTime(value);
                    endDateText.setText(formatDate(value));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void save() {
        if (trip.getType() == 16) {
            if (TextUtils.isEmpty(trip.getCity())) {
                Toast.makeText(this, R.string.travel_hotel_city_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (DateUtils.getTravelTime(trip.getEndTime()) <= DateUtils.getTravelTime(trip.getStartTime())) {
                Toast.makeText(this, "离店日期须晚于入住日期", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            trip.setType(types.get(typeSpinner.getSelectedItemPosition()));
            if (TextUtils.isEmpty(trip.getDepart()) || TextUtils.isEmpty(trip.getArrive())) {
                Toast.makeText(this, "请选择出发城市和到达城市", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        trip.setRemark(remarkEdit.getText().toString().trim());
        finishWith(startType == 1 ? 1 : 0);
    }

    private void finishWith(int type) {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", trip);
        intent.putExtra("start_type", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String name = data.getStringExtra("simple_data");
        Serializable zone = data.getSerializableExtra("delivery_entity");
        String path = zone instanceof StateZone ? ((StateZone) zone).getDepthPath() : null;
        switch (requestCode) {
            case 1:
                trip.setDepart(name);
                trip.setDepartDepthPath(path);
                departText.setText(name);
                break;
            case 2:
                trip.setArrive(name);
                trip.setArriveDepthPath(path);
                arriveText.setText(name);
                break;
            case 3:
                trip.setCity(name);
                cityText.setText(name);
                break;
        }
    }
}
