/*
 * Shows one month of check-in records as a day-grouped list and a map marker. onCreate builds the
 * map, marker, geocoder and list, then creates the month picker dialog, then loads the current
 * month. Confirming a month in the dialog reloads through loadMonth. A successful load converts
 * GPS coordinates for the map, groups the records by day (newest day first), fills the adapter and
 * the counter, and centres the marker on the first record. onNoMore resets the same views to an
 * empty state. The activity forwards each of its lifecycle callbacks to the MapView.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckInHistoryActivity extends BaseActivity implements CheckInDayAdapter.OnEntryClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private TextView emptyText;
    private TextView dateText, countText;
    /**
     * Built once by showDatePicker during onCreate, and shown again on each tap of the date row.
     */
    private AlertDialog dialog;
    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;
    /**
     * The single marker for the whole screen; it is moved and shown or hidden, never re-added.
     */
    private Marker marker;
    /**
     * Holds the day keys and the per-day record lists from the latest successful load.
     */
    private CheckInDayAdapter adapter;
    /**
     * Stays unset if its constructor throws in onCreate.
     */
    private GeocodeSearch geocodeSearch;

    /**
     * 经纬度地址搜索
     *
     * @param point 经纬度点
     */
    private void searchAddress(LatLonPoint point) {
        // The point is tagged as AMap coordinates when it lies inside the AMap data area, and as
        // raw GPS otherwise, with a search radius of 300. The result arrives asynchronously in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 300f, CoordinateConverter.isAMapDataAvailable(point.getLatitude(), point.getLongitude()) ? GeocodeSearch.AMAP : GeocodeSearch.GPS);
        //异步查询接口
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 创建选择日期的对话框
     */
    private void showDatePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_checkinhistory, null);

        RecyclerView monthView, yearView;//选择年月

        yearView = view.findViewById(R.id.year_recycler_view);
        monthView = view.findViewById(R.id.month_recycler_view);

        //年列表
        ArrayList<String> yearList = new ArrayList<>();
        // A fixed span of 201 selectable years, 1900 through 2100 inclusive.
        for (int i = 1900; i <= 2100; i++) {
            yearList.add(String.valueOf(i));
        }

        //月列表
        ArrayList<String> monthList = new ArrayList<>();
        // Months are zero-padded to two digits, so the entries run "01" to "12" and match the "MM"
        // pattern used when the choice is parsed.
        for (int i = 1; i <= 12; i++) {
            monthList.add(i < 10 ? "0" + i : String.valueOf(i));
        }

        // This changes the default time zone of the whole process, not just of this calendar, so
        // any later default-zone formatting also uses GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so this string is one less than the month shown to the
        // user.
        String currentMonth = String.valueOf(calendar.get(Calendar.MONTH));
        currentMonth = Integer.valueOf(currentMonth) < 10 ? "0" + currentMonth : currentMonth;

        final StringPickerAdapter yearAdapter = new StringPickerAdapter(this, yearList);
        // The current year's index is used both for the highlight and for the initial scroll.
        int position = yearAdapter.indexOfItem(currentYear);
        yearAdapter.setSelectedPosition(position);
        yearView.setAdapter(yearAdapter);
        yearView.setLayoutManager(new LinearLayoutManager(this));
        yearView.scrollToPosition(position);

        final StringPickerAdapter monthAdapter = new StringPickerAdapter(this, monthList);
        position = monthAdapter.indexOfItem(currentMonth);
        // Adding one to the index of the zero-based month selects the current month. In May, MONTH
        // is 4, "04" sits at index 3, and index 4 holds "05".
        monthAdapter.setSelectedPosition(position + 1);
        monthView.setAdapter(monthAdapter);
        monthView.setLayoutManager(new LinearLayoutManager(this));
        monthView.scrollToPosition(position);

        //日期选择弹出框
        dialog = new AlertDialog.Builder(this).setView(view).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // The selections start at the current year and month set above, so confirming
                // without touching the lists reloads the current month.
                String year = yearAdapter.getItem(yearAdapter.getSelectedPosition());
                String month = monthAdapter.getItem(monthAdapter.getSelectedPosition());
                // The pair, such as year + "-07", is parsed back to milliseconds. That instant is
                // used for the header and for loadMonth.
                long time = DateUtils.getCustomTime(year + "-" + month, "yyyy-MM");
                dateText.setText(DateUtils.getCustomDate(time, "yyyy年MM月"));
                loadMonth(time);
            }
        }).setNegativeButton(R.string.cancel, null).create();
    }

    /**
     * 加载一个月的数据
     *
     * @param time 月的时间
     */
    private void loadMonth(long time) {
        // The same process-wide zone change as in showDatePicker, so the month bounds are computed
        // in GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(time);
        // Only the day of the month changes, so both bounds keep the clock time of the passed
        // instant. For a 30-day month they fall on day 1 and day 30 at that time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startTime = DateUtils.getNidingFormat(calendar.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endTime = DateUtils.getNidingFormat(calendar.getTimeInMillis());
        // The subscription is kept in the inherited subscriptions collection. The request runs on
        // the IO scheduler and the callback on the main thread.
        subscriptions.add(NetUtils.getInstance(this).getRetrofit()
                .create(StaffService.class)
                .checkInHistory(startTime, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(this.actionHandler, this) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement element) {
                        // Parses the "content" member of the response object as the month's record
                        // list.
                        ArrayList<CheckInRecord> records = gson.fromJson(element.getAsJsonObject().get("content"), new TypeToken<ArrayList<CheckInRecord>>() {
                        }.getType());
                        //按日期分好类
                        HashMap<Long, ArrayList<CheckInRecord>> daysRecords = new HashMap<Long, ArrayList<CheckInRecord>>();
                        for (CheckInRecord checkInRecord : records) {
                            // The key is the sign time passed through keepDayOnly, so every record
                            // of the same day shares one key.
                            long day = DateUtils.keepDayOnly(DateUtils.getLongTime(checkInRecord.getSignTime()));
                            ArrayList<CheckInRecord> list;
                            if (daysRecords.containsKey(day)) {
                                list = daysRecords.get(day);
                            } else {
                                list = new ArrayList<CheckInRecord>();
                            }
                            //计算高德地图坐标
                            CoordinateConverter coordinateConverter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
                            coordinateConverter.coord(new LatLng(checkInRecord.getLat(), checkInRecord.getLng()));
                            LatLng desLatLng = coordinateConverter.convert();
                            //如果在中国地区则改成高德
                            if (CoordinateConverter.isAMapDataAvailable(desLatLng.latitude, desLatLng.longitude)) {
                                checkInRecord.setLat(desLatLng.latitude);
                                checkInRecord.setLng(desLatLng.longitude);
                            }
                            list.add(checkInRecord);
                            // Storing the list is required for a new day and harmless for a day
                            // already present.
                            daysRecords.put(day, list);
                        }

                        //把天按照顺序排列
                        ArrayList<Long> days = new ArrayList<>(daysRecords.keySet());
                        // Newest day first. Records within a day keep the order the server sent
                        // them in.
                        Collections.sort(days, Collections.reverseOrder());
                        adapter.setEntriesByDay(daysRecords);
                        adapter.setItems(days);
                        //顶部数据
                        SpannableStringBuilder counter = new SpannableStringBuilder("本月签到" + records.size() + "次");
                        // The prefix "本月签到" is four characters, so the digits start at index 4.
                        // With 12 records the span covers indexes 4 to 6 and colours "12".
                        counter.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")), 4, 4 + String.valueOf(records.size()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        countText.setText(counter);
                        //空数据提示
                        emptyText.setVisibility(View.GONE);

                        //初始化地图
                        marker.setVisible(true);
                        // Centres on the first record of the server's list, which the day sorting
                        // does not reorder. The reverse geocode that follows then animates to the
                        // same point.
                        moveToLocation(records.get(0).getLat(), records.get(0).getLng());
                        searchAddress(new LatLonPoint(records.get(0).getLat(), records.get(0).getLng()));
                    }
                }));
    }

    /**
     * The zoom is set at once, then the pan is animated, while the marker jumps straight to the
     * point.
     */
    private void moveToLocation(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        marker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * A list tap only moves the map; it starts no new address lookup.
     */
    @Override
    public void onEntryClick(CheckInRecord checkInRecord) {
        moveToLocation(checkInRecord.getLat(), checkInRecord.getLng());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkinhistory);

        emptyText = findViewById(R.id.empty);
        dateText = findViewById(R.id.date);
        countText = findViewById(R.id.counter);

        //初始化地图
        mapView = findViewById(R.id.history_map);
        // The MapView needs onCreate with the saved state before getMap. Its other lifecycle calls
        // are forwarded further down.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setLogoPosition(2);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // An anchor of 0.5, 0.5 centres the icon on the coordinate instead of placing its bottom
        // edge there.
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.location_mark)).draggable(false).anchor(0.5f, 0.5f);
        marker = aMap.addMarker(markerOptions);

        //初始化搜索功能
        try {
            geocodeSearch = new GeocodeSearch(this);
            //设置监听搜索结果
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            Log.e("AMap", "Error: " + e.getMessage());
        }

        //初始化列表
        adapter = new CheckInDayAdapter(this, null);
        adapter.setListener(this);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        // All spacing values come from dimension resources, and the extra top spacing is tied to
        // position 0.
        decoration.setExtraTop(getResources().getDimensionPixelSize(R.dimen._25x));
        decoration.setExtraPosition(0);
        decoration.setTop(getResources().getDimensionPixelSize(R.dimen._15x));
        decoration.setBottom(getResources().getDimensionPixelSize(R.dimen._15x));
        decoration.setLeft(getResources().getDimensionPixelSize(R.dimen._13x));
        decoration.setRight(getResources().getDimensionPixelSize(R.dimen._13x));
        recyclerView.addItemDecoration(decoration);

        // Shows the current month in the same pattern the picker writes after a selection, before
        // any load finishes.
        dateText.setText(DateUtils.getCustomDate(System.currentTimeMillis(), "yyyy年MM月"));
        findViewById(R.id.date_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDatePicker creates the dialog later in onCreate, so it exists before any tap
                // can reach this listener.
                dialog.show();
            }
        });

        //创建日期选择对话框
        showDatePicker();
        //加载数据
        loadMonth(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    protected void onNoMore() {
        // Resets every view that a successful load fills: it hides the marker, empties the list,
        // shows zero in the counter and reveals the empty hint.
        super.onNoMore();
        marker.setVisible(false);
        adapter.clearItems();
        SpannableStringBuilder counter = new SpannableStringBuilder("本月签到0次");
        // The single digit "0" sits at index 4, so the span runs from 4 to 5.
        counter.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")), 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setText(counter);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only a successful result with an address moves the camera. It zooms to 15.9 on the
        // queried point and does not read the returned address text.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                LatLng latLng = new LatLng(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.9f));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Forwarding the saved state lets the MapView restore itself in its own onCreate.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
