// Stand-in for the device's location as AMap's AMapLocationClient reports it (the served client needs AMap's location service and servers, which don't run here): a started client reports the device's last fix from Android's LocationManager (GPS, else network) once, converted to AMap coordinates, on the main thread; with no fix it reports nothing.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /**
     * The option is ignored, so a started client reports once whatever mode or interval it asks
     * for, while AMap's client follows the option.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private void report() {
        if (!started || listener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            AMapLocation denied = new AMapLocation("");
            denied.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            listener.onLocationChanged(denied);
            return;
        }
        // AMap's client would instead call the listener with a nonzero error code.
        if (fix == null) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        if (CoordinateConverter.isAMapDataAvailable(fix.getLatitude(), fix.getLongitude())) {
            LatLng amap = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
            location.setLatitude(amap.latitude);
            location.setLongitude(amap.longitude);
        }
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        listener.onLocationChanged(location);
    }
}
