/*
 * Shows one hotel, passed in as a serialized extra, on an AMap 2D map, with a marker drawn from
 * the info-window layout, and lets the user zoom, re-center on the hotel or find their own
 * position. There are two location paths. The map drives activate and deactivate because this
 * activity is its LocationSource, and fixes from locationClient reach the map through
 * onLocationChanged. The locate button instead creates its own client, locateClient, whose
 * listener moves the camera and adds a marker. Tapping a marker hands the hotel's coordinates to
 * the first installed of three external map apps, and the MapView's lifecycle calls are forwarded
 * from the activity's own.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.model.Coordinate;
import com.obdevo.nortavel.booking.model.HotelInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class HotelMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
	private MapView mapView;
	private Marker marker;
	private AMap map;
	private Button locateButton;
	private Button navigateButton;
	private Button zoomInButton;
	private Button zoomOutButton;
	/**
	 * Written only by the locate-button client's listener, on its first successful fix, and read
	 * back there to build the camera target and marker.
	 */
	double latitude;
	double longitude;
	String TAG = "HotelMapActivity";
	View infoWindowView;
	/**
	 * Replaced in onCreate by the extra stored under BookingHotelDetailActivity.KEY_DETAIL_DATE;
	 * the marker-tap handler and the navigate button read whatever is stored there.
	 */
	HotelInfo hotelInfo = new HotelInfo();
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while this
	 * is non-null, so fixes arriving after deactivate are dropped.
	 */
	private LocationSource.OnLocationChangedListener locationListener;

	/**
	 * Owned by the LocationSource path: created lazily in activate, stopped, destroyed and nulled
	 * in deactivate.
	 */
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Holds the most recent locate-button client; each press destroys the previous one before
	 * storing the new one, so onDestroy has only one to release.
	 */
	private AMapLocationClient locateClient;

	/**
	 * Builds a driving route-plan URI with an empty origin and the hotel as destination, then
	 * fires it as a VIEW intent. For example, lat 39.9 and lon 116.4 give tocoord=39.9,116.4,
	 * latitude first. The caller checks that the handling app is installed before calling this.
	 */
	public static void navigateWithQqMap(Context context, String hotelName, double lat, double lon) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("qqmap://map/routeplan?type=drive");
        stringBuffer.append("&from=" + "");
        stringBuffer.append("&fromcoord=" + "");
        // Uri.encode escapes spaces, & and = in the hotel name so it cannot split the query into
        // extra parameters.
        stringBuffer.append("&to=" + Uri.encode(hotelName));
        stringBuffer.append("&tocoord=" + lat + "," + lon);
        stringBuffer.append("&policy=0");
        stringBuffer.append("&referer=appName");

		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));

        context.startActivity(intent);
	}

	/**
	 * Moves the camera to the hotel at zoom 16 with no tilt or bearing. It then renders the
	 * info-window layout, filled with the name and address, into a bitmap that becomes the marker
	 * icon. Each call adds a new marker and stores it in the marker field; earlier markers stay
	 * unless the map is cleared.
	 */
	private void showHotelMarker(HotelInfo hotelInfo) {


        CameraPosition cameraPosition = new CameraPosition(new com.amap.api.maps2d.model.LatLng(
                hotelInfo.getLat(), hotelInfo.getLon()), 16, 0, 0);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(update);
        View contentView = ViewGroup.inflate(HotelMapActivity.this, R.layout.ammap_infowindows, null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.map_hotel_name_tv);
        TextView addressTv = (TextView) contentView.findViewById(R.id.map_hotel_address_tv);
        titleTv.setText(hotelInfo.getHotelName());
        addressTv.setText(hotelInfo.getAddress());

        // The view is detached, so it must be measured with UNSPECIFIED (natural size) and laid
        // out by hand; without this its size is zero and the drawing cache holds no image.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

        contentView.buildDrawingCache();
        Bitmap bitmap = contentView.getDrawingCache();
        //定义Maker坐标点
        //设置MarkerOptions对象
        BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromView(contentView);
        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 1) puts the icon's bottom-center on the coordinate, so the card sits above
        // the hotel point.
        options.position(new LatLng(hotelInfo.getLat(), hotelInfo.getLon()))
                .anchor(0.5f, 1f)
                .visible(true).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(0.0f);
        marker = map.addMarker(options);
        // The window shown comes from the adapter installed in onStart.
        marker.showInfoWindow();
    }

    /**
     * @param packageName 应用包名
     * @return 是否安装了应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // 应用程序管理器
        final PackageManager packageManager = context.getPackageManager();
        // 应用信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 定义一个list,用来存储已安装的程序名称
        List<String> packageNames = new ArrayList<>();
        // A null package list leaves packageNames empty, so the method returns false.
        if (packageInfos != null) {
            // 遍历已安装的APP名称 ,并添加到list
            for (int i = 0; i < packageInfos.size(); i++) {
                // Collects every installed package name and then does a linear contains check; the
                // marker handler runs this scan up to three times per tap.
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * The map calls this once its location layer is enabled, which happens in the locate branch of
     * onClick. The client is built only on the first call; later calls just swap the listener.
     * Fixes come back to onLocationChanged in high-accuracy mode.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
                locationOption = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        } catch (Exception e) {
            // Any failure creating or starting the client is only logged; the map listener is
            // still stored.
            Log.e("AMapLocationClient", "Error: " + e.getMessage());
        }
    }

    /**
     * Nulling the client after destroying it lets a later activate build a fresh one instead of
     * reusing a destroyed instance.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button re-centers on the hotel and re-adds its marker; it does not launch
            // navigation, which happens on marker tap.
            case R.id.map_navigate_bt:
                if (hotelInfo != null) showHotelMarker(hotelInfo);
                break;
            case R.id.map_locate_location_bt:
                // Clearing the map removes every marker, including the hotel marker, before the
                // user's position is placed.
                map.clear();

                try {

                    // Each press creates a new one-shot client. Its first fix arrives later through
                    // the listener, which places the camera and marker there.
                    final AMapLocationClient aMapLocationClient = new AMapLocationClient(this.getApplicationContext());
                    if (locateClient != null) {
                        locateClient.stopLocation();
                        locateClient.onDestroy();
                    }
                    locateClient = aMapLocationClient;

                    // 设置定位监听
                    aMapLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            Log.i(TAG, "aMapLocation==null:" + (aMapLocation == null));
                            if (aMapLocation != null) {
                                // An error code of 0 means a usable fix; any other code is logged
                                // and the client is not stopped.
                                if (aMapLocation.getErrorCode() == 0) {
                                    Log.i(TAG, "aMapLocation:" + aMapLocation.getPoiName());
                                    //可在其中解析amapLocation获取相应内容。
                                    latitude = aMapLocation.getLatitude();
                                    longitude = aMapLocation.getLongitude();
                                    // Stopping after the first good fix turns this client into a
                                    // one-shot locate.
                                    aMapLocationClient.stopLocation();
                                    Coordinate coordinate = new Coordinate();
                                    coordinate.setLat(latitude);
                                    coordinate.setLon(longitude);
                                    // Zoom 15 here, one level wider than the hotel view's 16.
                                    CameraPosition cameraPosition = new CameraPosition(new com.amap.api.maps2d.model.LatLng(
                                            coordinate.getLat(), coordinate.getLon()), 15, 0, 0);
                                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
                                    map.moveCamera(update);
                                    LatLng latLng = new LatLng(coordinate.getLat(), coordinate.getLon());
                                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                            .fromResource(R.drawable.ic_ammap_locate);
                                    //定义Maker坐标点
                                    //设置MarkerOptions对象
                                    MarkerOptions options = new MarkerOptions();
                                    // These options set no icon, so the map's default marker is
                                    // drawn at the user's position.
                                    options.position(latLng)
                                            .anchor(0.5f, 1f)
                                            .visible(true)
                                            .draggable(false)
                                            .zIndex(0.0f);
                                    marker = map.addMarker(options);
                                } else {
                                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                                    Log.i(TAG, "location Error, ErrCode:"
                                            + aMapLocation.getErrorCode() + ", errInfo:"
                                            + aMapLocation.getErrorInfo());
                                }
                            }
                        }

                    });
                    aMapLocationClient.startLocation();
                } catch (Exception e) {
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());

                }
                BitmapDescriptor bitmapDescriptor1 = BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_ammap_locate);
                MyLocationStyle t = new MyLocationStyle();
                t.myLocationType(1);
                mapView.getMap().setMyLocationStyle(t);
                map.getMapScreenMarkers().clear();
                t.myLocationIcon(bitmapDescriptor1);
                // Enabling the location layer makes the map call activate on this activity, which
                // starts the LocationSource path alongside the one-shot client above.
                map.setMyLocationEnabled(true);
                t.showMyLocation(true);
                break;

            case R.id.map_zoom_out_bt:
                // Both zoom buttons animate one level per press, since the built-in zoom controls
                // are turned off in onCreate.
                map.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.map_zoom_in_bt:
                map.animateCamera(CameraUpdateFactory.zoomIn());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hotel_map);

        // getSerializableExtra returns null when the key is absent.
        hotelInfo = (HotelInfo) getIntent().getSerializableExtra(BookingHotelDetailActivity.KEY_DETAIL_DATE);

        //设置toolbar标题
        toolbar.setBackgroundResource(R.color.theme_bar);

        toolbar.setTitleTextAppearance(this, R.style.ToolBarTitleStyle);
        setTitleText("", false);

        //设置返回键图标
        toolbar.setNavigationIcon(R.drawable.back_32);
        toolbar.setBackgroundResource(R.color.theme_bar);

        toolbar.setTitleTextAppearance(this, R.style.ToolBarTitleStyle);
        mapView = (MapView) findViewById(R.id.map_test_mv);

        // The MapView must receive onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        locateButton = (Button) findViewById(R.id.map_locate_location_bt);
        navigateButton = (Button) findViewById(R.id.map_navigate_bt);
        zoomInButton = (Button) findViewById(R.id.map_zoom_in_bt);
        zoomOutButton = (Button) findViewById(R.id.map_zoom_out_bt);

        // All four buttons share this activity's onClick, which dispatches on the view id.
        locateButton.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        map = mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        // Built-in zoom and my-location controls are hidden because the layout supplies its own
        // buttons for both.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setLogoPosition(1);
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
        map.moveCamera(CameraUpdateFactory.zoomBy(6));
        // Registering only stores this source; activate is not called until
        // setMyLocationEnabled(true).
        map.setLocationSource(this);

        // These constructors declare AMapException; a failure is only logged and the objects stay
        // local to this block.
        try{
            RouteSearch mRoutSearch = new RouteSearch(this);
            GeocodeSearch mgeocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            Log.e("GeocodeSearch", "Error: " + e.getMessage());
        }

        // This camera move to zoom 16 replaces the zoom set just above.
        showHotelMarker(hotelInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 必须重写
        // The client owned by activate and the latest client created by the locate button are
        // destroyed here.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        if (locateClient != null) {
            locateClient.stopLocation();
            locateClient.onDestroy();
            locateClient = null;
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation); // 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("定位AmapErr", errText);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 方法必须重写
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 方法必须重写
    }

    /**
     * Saving the map state here lets mapView.onCreate restore it on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 方法必须重写
    }

    /**
     * The adapter and both listeners are re-installed on every start; each call replaces the
     * previous one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                View view = null;
                View ll_whole;
                // The window view is inflated once and reused for every marker, so every info
                // window shows the same view instance.
                if (infoWindowView == null) {
                    infoWindowView = LayoutInflater.from(HotelMapActivity.this).inflate(R.layout.ammap_infowindows, null);
                }
                ll_whole = infoWindowView.findViewById(R.id.map_navigation_ll);
                // The click listener is reset on each call so its toast reports the marker whose
                // window is being built.
                ll_whole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(HotelMapActivity.this, "line" + marker.getId(), Toast.LENGTH_SHORT).show();
                    }
                });
                view = infoWindowView;
                return view;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                // Returning null here is fine because getInfoWindow already supplies the whole
                // window.
                return null;
            }
        });
        // The apps are tried in a fixed order: com.tencent.map first, then com.baidu.BaiduMap,
        // then com.autonavi.minimap. The first one installed receives the hotel as destination,
        // and if none are installed nothing is launched.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean bdMapInstalled = isPackageInstalled(HotelMapActivity.this, "com.baidu.BaiduMap");
				final boolean qqMapInstalled=isPackageInstalled(HotelMapActivity.this,"com.tencent.map");
				if (qqMapInstalled)
				{
					navigateWithQqMap(HotelMapActivity.this, hotelInfo.getHotelName(), hotelInfo.getLat(), hotelInfo.getLon());
				}
				else
					if (bdMapInstalled) {
					Intent intent = null;
					try {
						// An intent: URI is parsed by Intent.getIntent; the #Intent;...;end suffix
						// sets the scheme and the target package of the resulting intent.
						intent = Intent.getIntent("intent://map/direction?" +
								"destination=latlng:"
								+ hotelInfo.getLat() + "," + hotelInfo.getLon() +
								"|name:" + Uri.encode(hotelInfo.getHotelName()) +
								"&mode=driving&" +
								"region=北京&" +
								"src=新疆和田" + "#Intent;" +
								"scheme=bdapp;package=com.baidu.BaiduMap;end");

						startActivity(intent);

					} catch (URISyntaxException e) {
						Log.e("intent", e.getMessage());
					}
				} else {
					boolean gdbMapInstalled = isPackageInstalled(HotelMapActivity.this, "com.autonavi.minimap");
					if (gdbMapInstalled) {
						Intent intent = null;
						try {
							// A plain scheme URI passed to Intent.getIntent yields a VIEW intent
							// with that URI as its data.
							intent = Intent.getIntent("androidamap://navi?sourceApplication=" +
									"新疆和田" + "&poiname=" +
									Uri.encode(hotelInfo.getHotelName()) +
									"&lat=" + hotelInfo.getLat() +
									"&lon=" + hotelInfo.getLon() +
									"&dev=0");
							startActivity(intent);


						} catch (URISyntaxException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
                // Returning false leaves the tap unconsumed, so the map's default marker handling
                // still runs after the external app is launched.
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
}
