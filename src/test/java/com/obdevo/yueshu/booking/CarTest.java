package com.obdevo.yueshu.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.GaoDeCarActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.ShenZhouCar;
import com.obdevo.yueshu.main.EnterGaodeCarActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/** J23: getting a car, from the rental partner of the hub or on the ride-hailing page that talks to the app through its JS bridge. */
public class CarTest extends JobTest {

    @Test
    public void carChannelSignsTheStaffInAtTheRentalPartner() throws Exception {
        logInToMain();
        // c1001's functions leave the home car button hidden: the hub as the button opens it
        BookingActivity hub = BookingHubTest.listed(BookingHubTest.hub(4), true);
        assertEquals(Arrays.asList("去预约专车", "由企业用车提供服务"), BookingHubTest.rows(hub));
        Intent channel = BookingHubTest.tap(hub, "企业用车");
        assertEquals("13800138000", channel.getStringExtra("simple_data"));
        ShenZhouCar car = Robolectric.buildActivity(ShenZhouCar.class, channel).setup().get();
        // the page needs the location: the user allows it
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(500, shadowOf(car).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        car.onRequestPermissionsResult(500, location, new int[2]);
        WebView web = car.findViewById(R.id.webview_booking);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://sso\\.partner\\.example/com\\.szzc/login\\?token=t\\w+&staffId=s1001"));
    }

    @Test
    public void rideButtonOpensTheRidePageWhichTalksToTheAppThroughTheBridge() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.ride_button).performClick();
        EnterGaodeCarActivity enter = next(main, EnterGaodeCarActivity.class);
        allowClick();
        ((TabLayout) enter.findViewById(R.id.tabs)).getTabAt(1).select();
        GaoDeCarActivity car = next(enter, GaoDeCarActivity.class);
        WebView web = car.findViewById(R.id.activity_webview_bv);
        assertEquals("https://dache.amap.com/doctor#/", shadowOf(web).getLastLoadedUrl());

        // the page titles the window through the bridge
        Object bridge = shadowOf(web).getJavascriptInterface("sqkbgdjsbridge");
        Method setTitle = bridge.getClass().getMethod("setTitle", String.class);
        setTitle.setAccessible(true);
        setTitle.invoke(bridge, "{\"title\":\"叫车\"}");
        settle();
        assertEquals("叫车", car.getActionBar().getTitle().toString());
    }
}
