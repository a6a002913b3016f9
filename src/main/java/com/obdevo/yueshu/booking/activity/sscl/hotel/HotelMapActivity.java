/*
 * Shows a hotel on an AMap 2D map and lets the user zoom, re-center on the hotel, find their own
 * position and open an installed navigation app toward the hotel. onCreate reads the hotel from
 * the starting intent, wires the map and buttons in initViews, then places the hotel marker.
 * onStart attaches the info-window adapter and the marker and info-window click handlers. Two
 * location clients are kept apart: locationClient feeds the map's location layer through activate
 * and deactivate, and requestClient serves the locate button with a fix that drops a marker. The
 * MapView is given each activity lifecycle call in turn.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.model.HotelInfo2;
import com.obdevo.yueshu.booking.model.LocationInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class HotelMapActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener {
    private MapView mapView;
    /**
     * Holds whichever marker was added last: showHotelMarker and showLocationMarker both assign
     * it.
     */
    private Marker hotelMarker;
    private AMap map;
    /**
     * Inflated on the first getInfoWindow call and reused for every later info window.
     */
    private View infoWindowView;
    private Button locateButton;
    private Button detailButton;
    private Button zoomInButton;
    private Button zoomOutButton;
    String TAG = "HotelMapActivity";
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; the detail
     * button checks for null before use.
     */
    private HotelInfo2 hotelInfo = new HotelInfo2();
    /**
     * latitude and longitude hold the last successful fix from requestClient.
     */
    private double latitude;
    private double longitude;
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;
    /**
     * Handed in by the map through activate and cleared by deactivate; onLocationChanged forwards
     * fixes only while it is set.
     */
    LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient requestClient;

    /**
     * Measuring with UNSPECIFIED lets the view take its wrapped size, and laying it out at the
     * origin gives it that size; an inflated view not attached to a window has no size until then.
     * The bitmap returned is the view's own drawing cache.
     */
    public static Bitmap viewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private void requestLocation() {
        try {
            // Each call releases the previous request client and creates a new one, kept apart
            // from the locationClient field; it stops after its first good fix.
            if (requestClient != null) {
                requestClient.stopLocation();
                requestClient.onDestroy();
            }
            final AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
            requestClient = locationClient;
            // The listener stops the captured local client rather than the field, so the client
            // that produced the fix is the one halted.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.i(TAG, "aMapLocation==null:" + (aMapLocation == null));
                    if (aMapLocation != null) {
                        // A zero error code is a successful fix; any other code is logged and the
                        // client is left running.
                        if (aMapLocation.getErrorCode() == 0) {
                            Log.i(TAG, "aMapLocation:" + aMapLocation.getPoiName());
                            latitude = aMapLocation.getLatitude();
                            longitude = aMapLocation.getLongitude();
                            locationClient.stopLocation();
                            LocationInfo info = new LocationInfo();
                            info.setLat(latitude);
                            info.setLon(longitude);
                            showLocationMarker(info);
                        } else {
                            Log.i(TAG, "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode()
                                    + ", errInfo:" + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
            locationClient.startLocation();
        } catch (Exception e) {
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     * mapView.onCreate receives the saved state before the map is used.
     */
    private void initViews(Bundle savedInstanceState) {
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitleTextAppearance(this, R.style.toolbar_textAppearance);
        setTitle("", false);
        toolbar.setNavigationIcon(R.mipmap.btn_back_gray);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitleTextAppearance(this, R.style.toolbar_textAppearance);

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        locateButton = findViewById(R.id.locate);
        detailButton = findViewById(R.id.detailButton);
        zoomInButton = findViewById(R.id.map_tool_zoom_in);
        zoomOutButton = findViewById(R.id.map_tool_zoom_out);
        locateButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        map = mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER);
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
        // zoomBy adds to the level just set, so 15 plus 6 asks for level 21; showHotelMarker later
        // moves the camera to level 16.
        map.moveCamera(CameraUpdateFactory.zoomBy(6));
        // With this activity as LocationSource, enabling the location layer in onClick makes the
        // map call activate.
        map.setLocationSource(this);
    }

    /**
     * Collects every installed package name and checks for an exact match; when the package list
     * is null the name list stays empty and the result is false. For example, "com.tencent.map"
     * gives true only if that exact name is installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Centers the camera on the hotel at zoom 16 with no tilt or bearing, then renders the marker
     * layout, filled with the hotel's name and address, to a bitmap used as the icon. Each call
     * adds a new marker; earlier ones stay until the map is cleared.
     */
    private void showHotelMarker(HotelInfo2 hotel) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(hotel.getLat(), hotel.getLon()), 16, 0, 0));
        map.moveCamera(cameraUpdate);
        View markerView = ViewGroup.inflate(this, R.layout.hotel_map_marker_hotel, null);
        TextView hotelNameText = (TextView) markerView.findViewById(R.id.marker_hotelnametextNID);
        TextView hotelAddressText = (TextView) markerView.findViewById(R.id.marker_hoteladdresstextNID);
        hotelNameText.setText(hotel.getHotelName());
        hotelAddressText.setText(hotel.getAddress());
        Bitmap markerIcon = viewToBitmap(markerView);
        BitmapDescriptorFactory
                .fromView(markerView);
        LatLng latLng = new LatLng(hotel.getLat(), hotel.getLon());
        MarkerOptions options = new MarkerOptions();
        // An anchor of (0.5, 1) puts the icon's bottom center on the coordinate, so the icon
        // stands above the hotel's point.
        options.position(latLng).anchor(0.5f, 1.f)
                .visible(true)
                .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(markerIcon)).zIndex(0.0f);
        hotelMarker = map.addMarker(options);
        // Showing the info window calls the adapter registered in onStart.
        hotelMarker.showInfoWindow();
    }

    /**
     * Centers at zoom 15 on the fix and adds a marker with the location icon, storing it in
     * hotelMarker.
     */
    private void showLocationMarker(LocationInfo locationInfo) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(locationInfo.getLat(), locationInfo.getLon()), 15, 0, 0));
        map.moveCamera(cameraUpdate);
        LatLng latLng = new LatLng(locationInfo.getLat(), locationInfo.getLon());
        BitmapDescriptor locationIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_marker);
        MarkerOptions options = new MarkerOptions();
        // The location marker uses the custom location icon.
        options.position(latLng).anchor(0.5f, 1.f)
                .visible(true)
                .draggable(false).icon(locationIcon).zIndex(0.0f);
        hotelMarker = map.addMarker(options);
    }

    /**
     * The intent: scheme string names its target package, so the parsed intent is aimed at that
     * app only; the marker click handler calls this only after finding the package installed. With
     * lat 39.9 and lng 116.4 the destination reads latlng:39.9,116.4 followed by the encoded name.
     */
    private void startBaiduNavigation(Context mcontext, String name, double lat, double lng) {
        try {
            // The encoded hotel name and the coordinates are concatenated into the URI; a
            // URISyntaxException is only logged.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(name) +
                    "&mode=driving&region=北京" +
                    "&src=新疆和田#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * Builds the navigation URI from the encoded name and the coordinates and starts it through
     * the given context; a URISyntaxException is printed and nothing starts.
     */
    private void startAmapNavigation(Context mcontext, String name, double lat, double lng) {
        Intent intent;
        try {
            intent = Intent.getIntent("androidamap://navi?sourceApplication=新疆和田&poiname=" + Uri.encode(name) + "&lat=" + lat + "&lon=" + lng + "&dev=0");
            mcontext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The client is built only once, so a later activate while it exists just swaps the listener.
     * If client setup throws, the error is logged and the listener stays stored.
     */
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                locationOption = new AMapLocationClientOption();
                // 设置定位监听
                locationClient.setLocationListener(this);

                // 设置为高精度定位模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                locationClient.setLocationOption(locationOption);
                // 开始定位

                locationClient.startLocation();
            }
        } catch (Exception e) {
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }

    }

    /**
     * Nulling the client after destroying it makes the next activate build a fresh one.
     */
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Constructing these search objects can throw AMapException, which is logged and otherwise
     * ignored.
     */
    public void initData() {
        try {
            new RouteSearch(this);
            new GeocodeSearch(this);

        } catch (AMapException e) {
            Log.e("GeocodeSearch", "Error: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_tool_zoom_in:
                // animateCamera with zoomIn or zoomOut changes the level by one, animated.
                map.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.map_tool_zoom_out:
                map.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.detailButton:
                if (hotelInfo != null)
                {
                    // Re-centers on the hotel and adds another hotel marker.
                    showHotelMarker(hotelInfo);
                }
                break;
            case R.id.locate:
                // Clearing removes every marker, the hotel marker included, before locating.
                map.clear();
                // The location arrives through the listener later, which places the marker once
                // a successful fix is in.
                requestLocation();
                // 自定义系统定位蓝点
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.mipmap.location_marker);

                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                mapView.getMap().setMyLocationStyle(myLocationStyle);
                map.getMapScreenMarkers().clear();
                myLocationStyle.myLocationIcon(bitmapDescriptor);
                // Turning on the location layer makes the map call activate, which starts
                // locationClient.
                map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                myLocationStyle.showMyLocation(true);

                break;
        }

    }


    /**
     * requestWindowFeature must come before setContentView, and showHotelMarker needs the map set
     * up in initViews, so these steps keep this order.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hotelmap);
        hotelInfo = (HotelInfo2) getIntent().getSerializableExtra(BookingHotelDetailActivity.EXTRA_DETAIL_DATE);
        initViews(savedInstanceState);
        initData();
        showHotelMarker(hotelInfo);
    }

    /**
     * Releases the map view and both location clients.
     */
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (requestClient != null) {
            requestClient.onDestroy();
        }
    }


    /**
     * Passes only successful fixes to the map's listener so its location layer can draw them;
     * failures are logged.
     */
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
            } else {
                Log.e("定位Amap" + "Err", "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * onPause, onResume and onSaveInstanceState each pass the lifecycle event on to the MapView,
     * which needs all of them.
     */
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    protected void onStart() {
        super.onStart();
        // The adapter is registered again on every start. One inflated view is reused for all info
        // windows, and its click listener is replaced on each call so it refers to the marker being
        // shown.
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                if (infoWindowView == null) {
                    infoWindowView = LayoutInflater.from(HotelMapActivity.this).inflate(R.layout.hotel_map_marker_hotel, null);
                }
                View iv = infoWindowView.findViewById(R.id.begin_to_way);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast shows "line" followed by the id of the marker whose window was
                        // built.
                        Toast.makeText(HotelMapActivity.this, "line" + marker.getId(), Toast.LENGTH_SHORT).show();
                    }
                });
                return infoWindowView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The app with package com.tencent.map is tried first, then com.baidu.BaiduMap,
                // then com.autonavi.minimap; if none is installed nothing starts. The target
                // always comes from hotelInfo, whichever marker was tapped.
                boolean isBaiduInstall = isPackageInstalled(HotelMapActivity.this, "com.baidu.BaiduMap");
                boolean isTencentInstalled = isPackageInstalled(HotelMapActivity.this, "com.tencent.map");
                if (isTencentInstalled) {
                    startTencentNavigation(HotelMapActivity.this, hotelInfo.getHotelName(), hotelInfo.getLat(), hotelInfo.getLon());
                }
                else if (isBaiduInstall) {
                    startBaiduNavigation(HotelMapActivity.this, hotelInfo.getHotelName(), hotelInfo.getLat(), hotelInfo.getLon());
                } else if (isPackageInstalled(HotelMapActivity.this, "com.autonavi.minimap")) {
                    startAmapNavigation(HotelMapActivity.this, hotelInfo.getHotelName(), hotelInfo.getLat(), hotelInfo.getLon());
                }
                // Returning false lets the map carry on with its default marker handling.
                return false;
            }
        });
        map.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Toast.makeText(HotelMapActivity.this, "点击了我的地点", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Starts a view intent with a qqmap route-plan URI; coordinates are joined as lat,lng, so 39.9
     * and 116.4 give tocoord=39.9,116.4.
     */
    public void startTencentNavigation(Context context, String name, double lat, double lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + name + "&tocoord=" + lat + "," + lng + "&policy=0&referer=appName"));
        context.startActivity(intent);
    }
}
