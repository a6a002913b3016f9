// Stand-in for AMap's reverse geocoding (GeocodeSearch; the served one asks AMap's servers, which can't be had): answers from a small table of places in AMap coordinates, with the nearest place's address and the places within the query's radius, on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";
    /** Farthest a place may be to give the address of a point, in metres. */
    private static final float ADDRESS_RANGE = 3000f;

    /** id, name, address, city, latitude, longitude (AMap coordinates). */
    private static final Object[][] PLACES = {
            {"place1", "国贸大厦", "北京市朝阳区建国门外大街1号", "北京市", 39.909384, 116.459590},
            {"place2", "国贸商城", "北京市朝阳区建国门外大街1号", "北京市", 39.910310, 116.460620},
            {"place3", "中国国际贸易中心", "北京市朝阳区建国门外大街1号", "北京市", 39.908880, 116.461190},
            {"place4", "中关村大厦", "北京市海淀区中关村大街27号", "北京市", 39.982960, 116.315930},
            {"place5", "东方明珠", "上海市浦东新区世纪大道1号", "上海市", 31.239703, 121.499763},
            {"place6", "广州塔", "广州市海珠区阅江西路222号", "广州市", 23.105982, 113.324520},
    };

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = regeocode(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        // Only the point and radius are read, not the query's coordinate type, so a GPS point is
        // matched as if it were in AMap coordinates; AMap's service converts GPS points first.
        final LatLonPoint point = query.getPoint();
        List<Object[]> near = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (distance(point, place) <= ADDRESS_RANGE) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Float.compare(distance(point, a), distance(point, b));
            }
        });
        RegeocodeAddress address = new RegeocodeAddress();
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (Object[] place : near) {
            if (distance(point, place) <= query.getRadius()) {
                PoiItem poi = new PoiItem((String) place[0], new LatLonPoint((Double) place[4], (Double) place[5]),
                        (String) place[1], (String) place[2]);
                poi.setCityName((String) place[3]);
                pois.add(poi);
            }
        }
        address.setPois(pois);
        if (!near.isEmpty()) {
            address.setCity((String) near.get(0)[3]);
            address.setFormatAddress((String) near.get(0)[2] + near.get(0)[1]);
        }
        return address;
    }

    private static float distance(LatLonPoint point, Object[] place) {
        float[] result = new float[1];
        Location.distanceBetween(point.getLatitude(), point.getLongitude(), (Double) place[4], (Double) place[5], result);
        return result[0];
    }
}
