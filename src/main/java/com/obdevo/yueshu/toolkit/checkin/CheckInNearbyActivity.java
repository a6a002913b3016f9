/*
 * Lets the user pick one point of interest from a list the caller passes in, and previews the pick
 * on a map. The list arrives as a serializable extra, and its first entry is selected and shown at
 * once. Each tap re-selects a row and moves the marker. The confirm button returns the selected
 * item under the same extra key with RESULT_OK, then finishes. The activity forwards its lifecycle
 * callbacks to the MapView.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.view.decoration.CustomDividerDecoration;

import java.util.ArrayList;

/**
 * 签到附近界面
 */

public class CheckInNearbyActivity extends BaseActivity {
    private MapView mapView;
    private AMap aMap;
    /**
     * One marker, repositioned for each selected point.
     */
    private Marker marker;
    private PoiAdapter adapter;

    /**
     * 移动到点
     */
    private void moveToPoint(LatLonPoint point) {
        LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
        marker.setPosition(latLng);
        // The zoom jumps to 17 before the pan, so only the change of position is animated.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkinnearby);

        //初始化地图
        mapView = findViewById(R.id.nearby_map);
        // The MapView must get onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.location_mark)).draggable(false).anchor(0.5f, 0.5f));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);

        // The caller must supply a non-empty list under this key, because entry 0 is read below to
        // position the map.
        ArrayList<PoiItem> poiList = (ArrayList<PoiItem>) getIntent().getSerializableExtra("delivery_entity");
        adapter = new PoiAdapter(this, poiList);
        final RecyclerView listRecyclerView = findViewById(R.id.nearby_list);
        listRecyclerView.setAdapter(adapter);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        CustomDividerDecoration decoration = new CustomDividerDecoration(LinearLayoutManager.VERTICAL, 0xffe0e0e0);
        decoration.setStartOffset(getResources().getDimensionPixelSize(R.dimen._6x));
        decoration.setEndOffset(getResources().getDimensionPixelSize(R.dimen._6x));
        // Density in pixels equals one dp, so the divider is one dp thick at any screen density.
        decoration.setSize((int) metrics.density);
        // A divider is drawn before the first row but not after the last.
        decoration.setEnableFirst(true);
        decoration.setEnableLast(false);
        listRecyclerView.addItemDecoration(decoration);
        // Selecting index 0 and moving there together keeps the list highlight and the map in step
        // from the start.
        adapter.setSelectedPosition(0);
        moveToPoint(poiList.get(0).getLatLonPoint());
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.setSelectedPosition(position);
                // The clicked row becomes the selection before the map moves, so confirm returns
                // the point currently shown.
                moveToPoint(adapter.getItem(position).getLatLonPoint());
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result uses the same key the list arrived under.
                intent.putExtra("delivery_entity", adapter.getSelectedItem());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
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
