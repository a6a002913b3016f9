/*
 * Builds a hotel detail list of up to three rows from one hotel record. The first is a header with
 * name, opening date, room count, address, brief, phone and a map; the second shows services; the
 * third shows the address and a traffic guide. Binding the header sets up the map, which uses this
 * adapter as its location source and so drives the location client. Location fixes trigger a
 * reverse geocode, and a successful result recentres the camera and marker. The map, marker and
 * geocode search are created only in that bind, so the location and geocode callbacks rely on it
 * having run first.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelDetailActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.HotelMapActivity;
import com.obdevo.yueshu.booking.model.HotelInfo2;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AMapLocationListener, LocationSource, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private Context context;
    private Serializable data;
    /**
     * View types are fixed by position: 0 is the header, 1 the services row and 2 the address row.
     * These values match the cases in onBindViewHolder.
     */
    private int hotelViewType = 1;
    private int serviceViewType = 2;
    private int trafficViewType = 3;
    /**
     * Only the length is read; it sets how many rows exist.
     */
    private String[] items;
    /**
     * Filled from the hotel record in the header bind and overwritten in onLocationChanged. The
     * geocode result recentres the map on these values.
     */
    private double longitude;
    private double latitude;
    private AMap map;
    private AMapLocationClient locationClient;
    private Marker marker;
    private GeocodeSearch geocodeSearch;
    /**
     * Passed to MapView.onCreate during the header bind, so set it through setSavedState before
     * the list binds.
     */
    private Bundle savedState;
    private PhoneCallback callback;

    public HotelDetailAdapter(Context context, String[] items, HotelInfo2 data) {
        this.context = context;
        this.items = items;
        this.data = data;
    }

    /**
     * Needs the header bind to have run, because the map and marker come from it. Zoom 15.9 is
     * slightly closer than the 15 used for the first camera position.
     */
    private void moveMapTo(double lat, double lng, String title) {
        LatLng latLng = new LatLng(lat, lng);

        //adjust map camera
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15.9f);
        map.animateCamera(cameraUpdate);

        //marker
        marker.setPosition(latLng);
    }


    private void reverseGeocode(LatLonPoint latLonPoint) {
        // Searches within 300 of the point. The point is treated as AMap coordinates where
        // CoordinateConverter reports AMap data as available, and as GPS coordinates otherwise.
        // The answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 300, CoordinateConverter.isAMapDataAvailable(latLonPoint.getLatitude(), latLonPoint.getLongitude()) ? GeocodeSearch.AMAP : GeocodeSearch.GPS);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
                locationClient.setLocationListener(this);

                AMapLocationClientOption clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                clientOption.setNeedAddress(true);

                locationClient.setLocationOption(clientOption);
                locationClient.startLocation();
            }
        } catch (Exception e) {
            Log.e("TAG", "activate: " + e.getMessage());
        }
    }

    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setCallback(PhoneCallback mCallback) {
        this.callback = mCallback;
    }

    /**
     * Lets the host place the call; the adapter passes the hotel phone number as text.
     */
    public interface PhoneCallback {
        void callPhone(String phone);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past 2 fall to the base type 0. onCreateViewHolder inflates that as an address
        // row, and onBindViewHolder leaves it unfilled because no case matches 0.
        if (position == 0) {
            return hotelViewType;
        } else if (position == 1) {
            return serviceViewType;
        } else if (position == 2) {
            return trafficViewType;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // One record backs every row; the cast relies on the HotelInfo2 given to the constructor.
        HotelInfo2 hotelInfo2 = (HotelInfo2) data;

        switch (type) {
            case 1:
                MapViewHolder mapViewHolder = (MapViewHolder) holder;

                // The opening time is formatted with the pattern "yyyy年M月d日", and "开业" is
                // appended.
                mapViewHolder.openTimeView.setText(DateUtils.getCustomDate(hotelInfo2.getOpenTime(), "yyyy年M月d日") + "开业");
                mapViewHolder.roomCountView.setText(hotelInfo2.getRoomCount() + "套");
                mapViewHolder.hotelNameView.setText(hotelInfo2.getHotelName());
                mapViewHolder.addressView.setText(hotelInfo2.getAddress());
                mapViewHolder.briefView.setText(hotelInfo2.getLongBrief());

                latitude = hotelInfo2.getLat();
                longitude = hotelInfo2.getLon();

                //map
                mapViewHolder.mapView.onCreate(savedState);

                // Runs on every header bind, right after the MapView's onCreate, which must come
                // first.
                map = mapViewHolder.mapView.getMap();
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);

                // After this, enabling my-location makes the map call activate, which starts the
                // location flow.
                map.setLocationSource(this);// 设置定位监听
                uiSettings.setMyLocationButtonEnabled(false);
                // 设置默认定位按钮是否显示
                uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
                // 设置logo位置
                map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
                // The first camera is centred on the hotel at zoom 15 with no tilt or bearing, and
                // it moves without animation.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0));

                map.moveCamera(update);

                MarkerOptions markerOptions = new MarkerOptions();
                // The anchor is bottom centre, so the pin's tip sits on the hotel's coordinate.
                markerOptions.position(new LatLng(latitude, longitude))
                        .anchor(0.5f, 1.0f)
                        .visible(true)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.book_hotel_ditu))
                        .zIndex(0);

                marker = map.addMarker(markerOptions);
                marker.showInfoWindow();

                // The GeocodeSearch constructor can throw AMapException. It is then logged, and
                // the listener and map click handler set in the same block are skipped.
                try {
                    geocodeSearch = new GeocodeSearch(context);
                    geocodeSearch.setOnGeocodeSearchListener(this);
                    map.setOnMapClickListener(new AMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            Intent intent = new Intent(context, HotelMapActivity.class);
                            // The whole record goes to the map screen under the detail extra key.
                            intent.putExtra(BookingHotelDetailActivity.EXTRA_DETAIL_DATE, hotelInfo2);
                            context.startActivity(intent);
                        }
                    });
                } catch (AMapException e) {
                    Log.e("AMap", "Error: " + e.getMessage());
                }

                //phone
                mapViewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens without a callback or a phone value.
                        if (callback != null && hotelInfo2.getPhone() != null) {
                            callback.callPhone(String.valueOf(hotelInfo2.getPhone()));
                        }
                    }
                });
                break;
            case 2:
                // Without service text the row keeps whatever its layout or an earlier bind set.
                if (hotelInfo2.getBasisServiceSet() == null) {
                    return;
                }

                ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
                serviceViewHolder.serviceView.setText(hotelInfo2.getBasisServiceSet());
                break;
            case 3:
                AddressViewHolder addressViewHolder = (AddressViewHolder) holder;

                if (hotelInfo2.getAddress() != null) {
                    addressViewHolder.addressView.setText(hotelInfo2.getAddress());
                }

                // A null or empty guide leaves the traffic view unchanged.
                if (hotelInfo2.getTrafficGuide() != null && !hotelInfo2.getTrafficGuide().equals("")) {
                    addressViewHolder.trafficView.setText(hotelInfo2.getTrafficGuide());
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 gets the address layout, including type 0 from positions past
        // 2.
        if (viewType == hotelViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.hotel_detail_item_1, parent, false);
            return new MapViewHolder(view);
        } else if (viewType == serviceViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.hotel_detail_item_2, parent, false);
            return new ServiceViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.hotel_detail_item_3, parent, false);
            return new AddressViewHolder(view);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a successful fix; other codes are logged and the fix is ignored.
            if (aMapLocation.getErrorCode() == 0) {

                LocationInfo locationInfo = (LocationInfo) data;

                latitude = locationInfo.getLat();
                longitude = locationInfo.getLon();

                reverseGeocode(new LatLonPoint(latitude, longitude));
            } else {
                Log.v("TAG", "locate failed " + aMapLocation.getErrorCode() + " -+ " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is the search's success code. Only then, and only with an address present, is the
        // map recentred on the stored coordinates.
        if (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            List<PoiItem> poiItems = new ArrayList<>(regeocodeResult.getRegeocodeAddress().getPois());
            moveMapTo(latitude, longitude, regeocodeResult.getRegeocodeAddress().getFormatAddress());
        }
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        private final TextView addressView;
        private final TextView trafficView;

        public AddressViewHolder(View itemView) {
            super(itemView);

            TextView addressTitle = (TextView) itemView.findViewById(R.id.hotel_detail_address_bg);
            addressView = (TextView) itemView.findViewById(R.id.hotel_detail_address);
            trafficView = (TextView) itemView.findViewById(R.id.hotel_detail_traffic);
            TextView trafficTitle = (TextView) itemView.findViewById(R.id.hotel_detail_traffic_bg);

        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        private final TextView serviceView;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            serviceView = (TextView) itemView.findViewById(R.id.hotel_detail_hotel_service);
        }
    }

    public class MapViewHolder extends RecyclerView.ViewHolder {

        private final TextView openTimeView;
        private final TextView roomCountView;
        private final MapView mapView;
        private final TextView hotelNameView;
        private final TextView briefView;
        private final TextView phoneView;
        private final TextView addressView;

        public MapViewHolder(View itemView) {
            super(itemView);

            mapView = (MapView) itemView.findViewById(R.id.hotel_detail_hotel_map);
            hotelNameView = (TextView) itemView.findViewById(R.id.hotel_detail_hotel_name);
            addressView = (TextView) itemView.findViewById(R.id.hotel_detail_open_address);
            phoneView = (TextView) itemView.findViewById(R.id.hotel_detail_open_phone);
            openTimeView = (TextView) itemView.findViewById(R.id.hotel_detail_hotel_open_time);
            roomCountView = (TextView) itemView.findViewById(R.id.hotel_detail_room_count);

            TextView priceView = (TextView) itemView.findViewById(R.id.hotel_detail_hotel_room_last);
            briefView = (TextView) itemView.findViewById(R.id.hotel_detail_open_brief);

        }

    }
}
