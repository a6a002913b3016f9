/*
 * Lets the user choose one PoiItem from a list passed in by the caller, and returns it. The list
 * arrives in the delivery_entity extra and fills NearbyPoiAdapter, and the first item starts
 * selected with the marker on it. Tapping a row changes the selection and moves the marker. The OK
 * button sends the selected item back under the same extra key with RESULT_OK and closes the
 * screen.
 */
package com.obdevo.nortavel.toolkit.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class CheckInNearbyActivity extends BaseActivity {

    private Marker locationMarker;
    private AMap aMap;
    private MapView mapView;
    NearbyPoiAdapter poiAdapter;

    /**
     * Zooms to 17 before animating the pan, the same two-step move CheckInHistoryActivity uses, so
     * the pan ends at zoom 17.
     */
    private void moveToPoint(LatLonPoint latLonPoint) {
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        locationMarker.setPosition(latLng);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_nearby);
        mapView = findViewById(R.id.nearby_map);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        aMap = mapView.getMap();
        // The marker is created once and afterwards only moved by moveToPoint.
        locationMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .draggable(false)
                .anchor(0.5f, 0.5f));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        // Unchecked cast of the serializable extra; the list must hold at least one item because
        // items.get(0) is read below.
        ArrayList<PoiItem> items = (ArrayList) getIntent().getSerializableExtra("delivery_entity");
        poiAdapter = new NearbyPoiAdapter(this, items);
        RecyclerView rv = findViewById(R.id.nearby_list);
        rv.setAdapter(poiAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DividerDecoration logoDecoration = new DividerDecoration(LinearLayoutManager.VERTICAL,
                0xffe0e0e0);
        logoDecoration.setMarginStart(getResources().getDimensionPixelSize(R.dimen.logo_grid_space));
        logoDecoration.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.logo_grid_space));
        // density is pixels per dp, so the divider is about 1dp thick. The int cast truncates:
        // 2.75 gives 2 pixels, and a density below 1 gives 0.
        logoDecoration.setDividerHeight((int) dm.density);
        // Draws a line above the first row and none after the last.
        logoDecoration.setDrawFirst(true);
        logoDecoration.setDrawLast(false);
        rv.addItemDecoration(logoDecoration);
        // Selecting index 0 matches the marker position set next, so OK returns a valid item even
        // without a tap.
        poiAdapter.setSelectedPosition(0);
        moveToPoint(items.get(0).getLatLonPoint());
        poiAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                // Selection and marker change together, so the item returned by OK is the one
                // shown on the map.
                poiAdapter.setSelectedPosition(position);
                moveToPoint(poiAdapter.getItem(position).getLatLonPoint());
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The selected PoiItem goes back under the same key it arrived with.
                intent.putExtra("delivery_entity", poiAdapter.getSelectedItem());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle event to the MapView after the base call.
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
        // Lets the map store its state in the bundle that onCreate passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map after the base class's teardown.
        mapView.onDestroy();
    }
}
