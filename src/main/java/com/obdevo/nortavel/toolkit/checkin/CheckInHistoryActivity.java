/*
 * Shows one month of check-in records on a map with a list below it. onCreate builds the map, one
 * reusable marker, the reverse geocoder and the list. initToolbar then prepares a year/month
 * picker dialog, and loadHistory requests the current month. Each load fetches records from the
 * month's first to its last day, groups them by key for the adapter, updates the count text, and
 * moves the marker to the first record. It then starts a reverse geocode whose callback recenters
 * the camera. Tapping a record moves the marker, and closeProgress resets the screen to its empty
 * state.
 */
package com.obdevo.nortavel.toolkit.checkin;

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
import com.amap.api.maps2d.AMapOptions;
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
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.staff.StaffService;
import com.obdevo.nortavel.view.decoration.ItemSpacingDecoration;
import com.obdevo.nortavel.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import android.content.DialogInterface;

import anetwork.channel.f.b;

import rx.schedulers.Schedulers;

public class CheckInHistoryActivity extends BaseActivity implements OnRecordClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * hintText is visible only when the month has no records, countText holds the colored count,
     * and dateText shows the chosen month.
     */
    TextView dateText, countText, hintText;

    private MapView mapView;
    private AMap aMap;
    private MarkerOptions markerOptions;
    /**
     * The one marker used for every record; it is moved, never recreated, and hidden when the
     * month is empty.
     */
    Marker locationMarker;
    /**
     * Stays null if its constructor throws in onCreate.
     */
    GeocodeSearch geocodeSearch;

    /**
     * Receives the grouped records and their sorted keys after each successful load.
     */
    CheckInHistoryAdapter historyAdapter;
    AlertDialog datePickerDialog;

    /**
     * Zooms to 17 at once and then animates the pan, so the pan ends at zoom 17 whatever the
     * previous zoom was.
     */
    private void moveMarkerTo(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        locationMarker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void loadHistory(long date) {
        // Sets the process-wide default zone as well as the calendar's own zone, so both agree on
        // GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        cal.setTimeInMillis(date);
        // Only the day field changes; the time of day of the given instant is kept, so start falls
        // on day 1 of the same month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String start = b.a(cal.getTimeInMillis(), "yyyy-MM-dd");
        // getActualMaximum reads the month now set, for example 30 for a 30-day month and 29 for
        // February in a leap year, so end falls on that month's last day.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        String end = b.a(cal.getTimeInMillis(), "yyyy-MM-dd");

        // The subscription is registered in the base class's subscriptions, and results reach the
        // ResponseSubscriber below, which is built with the activity's handler.
        subscriptions.a(ApiClient.getInstance().getRetrofit().create(StaffService.class)
                .checkInHistory(start, end)
                .a(rx.a.b.a_2.a())
                .b(Schedulers.io())
                .b(new ResponseSubscriber(handler, this) {


                    @Override
                    protected void onSuccess(@Nullable JsonElement jsonElement) {

                        // The record array is expected under "content". records.get(0) below
                        // is only read when it holds at least one entry.
                        ArrayList<CheckInRecord> records = gson.fromJson(jsonElement.getAsJsonObject().get("content"),
                                new TypeToken<ArrayList<CheckInRecord>>() {
                                }.getType());
                        // Maps each key to the list of records that share it; a key seen again
                        // reuses its list.
                        HashMap<Long, ArrayList<CheckInRecord>> sortedRecords = new HashMap<>();
                        for (CheckInRecord r : records) {
                            // The key is a long derived from the sign time string, read with the
                            // yyyy-MM-dd HH:mm:ss pattern, through b's helpers; records with equal
                            // keys land in one group.
                            long key = b.n(b.a(b.a(r.getSignTime(), "yyyy-MM-dd HH:mm:ss")));
                            ArrayList<CheckInRecord> tmp;
                            if (sortedRecords.containsKey(key)) {
                                tmp = sortedRecords.get(key);
                            } else {
                                tmp = new ArrayList<>();
                            }
                            // Converts the stored GPS coordinate into the map's coordinate system;
                            // the record keeps its raw values when isAMapDataAvailable rejects the
                            // converted point.
                            CoordinateConverter converter = new CoordinateConverter()
                                    .from(CoordinateConverter.CoordType.GPS)
                                    .coord(new LatLng(r.getLat(), r.getLng()));
                            LatLng targetLatlng = converter.convert();
                            if (CoordinateConverter.isAMapDataAvailable(targetLatlng.latitude, targetLatlng.longitude)) {
                                // Overwrites the record in place, so later taps through onClick
                                // and the first-record marker use the converted position.
                                r.setLat(targetLatlng.latitude);
                                r.setLng(targetLatlng.longitude);
                            }
                            tmp.add(r);
                            // This put is needed for a newly created list; for an existing key it
                            // stores the same list again.
                            sortedRecords.put(key, tmp);
                        }
                        ArrayList<Long> date = new ArrayList<>(sortedRecords.keySet());
                        // Descending order puts the largest key at the top of the list.
                        Collections.sort(date, Collections.<Long>reverseOrder());
                        historyAdapter.setRecordMap(sortedRecords);
                        historyAdapter.setItems(date);
                        // The prefix 本月签到 is four characters, so the span starts at index 4 and
                        // covers the digits. For example, 12 records give 本月签到12次 with indices 4
                        // to 6 colored.
                        SpannableStringBuilder builder = new SpannableStringBuilder("本月签到" + records.size() + "次");
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")), 4, String.valueOf(records.size()).length() + 4,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        countText.setText(builder);
                        // An empty month shows the hint and hides the marker; a non-empty month
                        // does the reverse.
                        hintText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                        locationMarker.setVisible(!records.isEmpty());
                        if (records.isEmpty()) {
                            return;
                        }
                        // Uses the first record in server order, not the first of the sorted
                        // groups.
                        moveMarkerTo(records.get(0).getLat(), records.get(0).getLng());
                        LatLonPoint latLonPoint = new LatLonPoint(records.get(0).getLat(),
                                records.get(0).getLng());
                        // Searches within 300 of the point. The geocoder is told the point is in
                        // AMap coordinates when the availability check passes and GPS otherwise,
                        // matching the conversion done above.
                        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 300, CoordinateConverter.isAMapDataAvailable(latLonPoint.getLatitude(), latLonPoint.getLongitude()) ?
                                GeocodeSearch.AMAP : GeocodeSearch.GPS);
                        // Asynchronous; the answer arrives in onRegeocodeSearched, which recenters
                        // the camera.
                        geocodeSearch.getFromLocationAsyn(query);
                    }
                }));
    }

    private void initToolbar() {
        // Builds the month picker dialog but does not show it; the action bar click set up in
        // onCreate shows it.
        View content = LayoutInflater.from(this).inflate(R.layout.wheel_dialog, null);
        RecyclerView year = content.findViewById(R.id.year);
        RecyclerView month = content.findViewById(R.id.month);
        ArrayList<String> years = new ArrayList<>(), months = new ArrayList<>();
        // Offers the years 1900 through 2100 (201 entries) and the months as two-digit strings 01
        // to 12.
        for (int i = 1900; i <= 2100; i++) {
            years.add(String.valueOf(i));
        }
        for (int i = 1; i <= 12; i++) {
            months.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String y = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so _m is one less than the displayed month, and the +1 on
        // the index below makes up for it. In March, m is 2, _m is 02, indexOf gives 1, and
        // monthPosition 2 selects 03.
        int m = cal.get(Calendar.MONTH);
        String _m = m < 10 ? "0" + m : String.valueOf(m);
        final WheelDateAdapter yearAdapter = new WheelDateAdapter(this, years);
        int yearPosition = yearAdapter.indexOf(y);
        yearAdapter.setSelectedPosition(yearPosition);
        year.setAdapter(yearAdapter);
        LinearLayoutManager yearLM = new LinearLayoutManager(this);
        year.setLayoutManager(yearLM);
        year.scrollToPosition(yearPosition);

        final WheelDateAdapter monthAdapter = new WheelDateAdapter(this, months);
        int monthPosition = monthAdapter.indexOf(_m) + 1;
        monthAdapter.setSelectedPosition(monthPosition);
        month.setAdapter(monthAdapter);
        LinearLayoutManager monthLM = new LinearLayoutManager(this);
        month.setLayoutManager(monthLM);
        // Scrolls to the row before the selected month, while the year wheel scrolls to its
        // selection itself.
        month.scrollToPosition(monthPosition - 1);
        datePickerDialog = new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Joins the selected year and month into a yyyy-MM string and passes it to
                        // b.a with that pattern; the resulting long feeds both the header text and
                        // loadHistory.
                        long date = b.a(yearAdapter.getItem(yearAdapter.getSelectedPosition()) + "-"
                                + monthAdapter.getItem(monthAdapter.getSelectedPosition()), "yyyy-MM");
                        dateText.setText(b.a(date, "yyyy年MM月"));
                        // loadHistory derives the month bounds from any instant within the month,
                        // so the start-of-month value works here.
                        loadHistory(date);
                    }
                }).setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_history);
        hintText = findViewById(R.id.hint_text);
        dateText = findViewById(R.id.date_text);
        countText = findViewById(R.id.count_text);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        // Read only after mapView.onCreate, so the map exists for the settings and marker calls
        // that follow.
        aMap = mapView.getMap();
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .draggable(false)
                .anchor(0.5f, 0.5f);
        // The marker is created once here and afterwards only moved or hidden.
        locationMarker = aMap.addMarker(markerOptions);
        // If GeocodeSearch throws, the error is only logged and geocodeSearch stays null.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            Log.e("AMap", "Error: " + e.getMessage());
        }


        // Starts with no items; each loadHistory fills it.
        historyAdapter = new CheckInHistoryAdapter(this, null);
        historyAdapter.setOnRecordClickListener(this);
        RecyclerView rv = findViewById(R.id.list);
        rv.setAdapter(historyAdapter);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        rv.setLayoutManager(manager);
        ItemSpacingDecoration dividerDecoration = new ItemSpacingDecoration();
        dividerDecoration.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_thickness));
        // A color of 0 is fully transparent, so the decoration acts as a gap rather than a visible
        // line.
        dividerDecoration.setDividerColor(0);
        dividerDecoration.setMarginLeft(getResources().getDimensionPixelSize(R.dimen.divider_margin_apply_for));
        dividerDecoration.setMarginRight(getResources().getDimensionPixelSize(R.dimen.divider_margin_apply_for));
        dividerDecoration.setMarginTop(getResources().getDimensionPixelSize(R.dimen.keyline_1));
        dividerDecoration.setMarginBottom(getResources().getDimensionPixelSize(R.dimen.keyline_1));
        rv.addItemDecoration(dividerDecoration);

        dateText.setText(b.a(System.currentTimeMillis(), "yyyy年MM月"));
        // datePickerDialog is assigned by initToolbar later in this same onCreate, before any
        // click can reach this listener.
        findViewById(R.id.action_bar_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        initToolbar();
        // Loads the month containing the current instant, matching the header text set above.
        loadHistory(System.currentTimeMillis());
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override forwards to the matching MapView method after the base call.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map along with the activity.
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its own state in the same bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map after the base class has run its own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onClick(CheckInRecord record) {
        // The record's coordinates were already converted in onSuccess when the availability check
        // allowed it.
        moveMarkerTo(record.getLat(), record.getLng());
    }

    @Override
    protected final void closeProgress() {
        super.closeProgress();
        locationMarker.setVisible(false);
        historyAdapter.clear();
        SpannableStringBuilder builder = new SpannableStringBuilder("本月签到0次");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#047cff")), 4, 5,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setText(builder);
        hintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Acts only on result code 1000 with a non-null address; any other outcome leaves the
        // camera where moveMarkerTo put it.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                // The point comes from the original query, not from the returned address, so the
                // camera recenters on the first record at zoom 15.9, a little wider than 17.
                LatLng latLng = new LatLng(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                        regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.9f));
            }
        }
    }
}
