/*
 * Grants geolocation to whichever origin asks, passing retain as false so the grant is not kept
 * for later sessions.
 */
package com.obdevo.yueshu.booking.activity.h5Booking;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class NiDingChromeClient extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
