/*
 * Drives the two car screens under Robolectric. The hub's car row starts a partner screen that
 * asks for location and then loads a sign-on page for the logged-in staff. The home ride button
 * leads through a tab screen to a web page whose JavaScript bridge sets the window title. Both
 * tests start from logInToMain and step from screen to screen with the inherited next, settle and
 * waitFor helpers.
 */
package com.obdevo.yueshu.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

/** Getting a car, from the rental partner of the hub or on the ride-hailing page that talks to the app through its JS bridge. */
public class CarTest extends JobTest {

    @Test
    public void carChannelSignsTheStaffInAtTheRentalPartner() throws Exception {
        BookingActivity hub = BookingHubTest.openHub(logInToMain(), R.id.car_button, true);
        assertEquals(Arrays.asList("去预约专车", "由企业用车提供服务"), BookingHubTest.rows(hub));
        // tap returns the Intent the hub would start for the row with that label, so the partner
        // screen is built from it with the same extras.
        Intent channel = BookingHubTest.tap(hub, "企业用车");
        // simple_data carries the number the test account logs in with.
        assertEquals("13800138000", channel.getStringExtra("simple_data"));
        ShenZhouCar car = Robolectric.buildActivity(ShenZhouCar.class, channel).setup().get();
        // the page needs the location: the user allows it
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // setup has already run the screen up to resume, and it asked for location there; 500 is
        // the request code that the answer below must repeat.
        assertEquals(500, shadowOf(car).getLastRequestedPermission().requestCode);
        // Robolectric never answers a permission request by itself. The grant is recorded on the
        // application shadow and the callback is called by hand. The two zeros of new int[2] equal
        // PERMISSION_GRANTED for both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        car.onRequestPermissionsResult(500, location, new int[2]);
        WebView web = car.findViewById(R.id.webview_booking);
        // The page is loaded only after the sign-on answers, so the test polls until the WebView
        // shadow records a load.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Dots are escaped, and any word characters may follow the t of the token, so any token
        // starting with t matches; the staff id must be s1001.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://sso\\.partner\\.example/com\\.szzc/login\\?token=t\\w+&staffId=s1001"));
    }

    @Test
    public void rideButtonOpensTheRidePageWhichTalksToTheAppThroughTheBridge() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.ride_button).performClick();
        // next returns the activity of that type that main started.
        EnterGaodeCarActivity enter = next(main, EnterGaodeCarActivity.class);
        allowClick();
        ((TabLayout) enter.findViewById(R.id.tabs)).getTabAt(1).select();
        GaoDeCarActivity car = next(enter, GaoDeCarActivity.class);
        WebView web = car.findViewById(R.id.activity_webview_bv);
        // Selecting the tab at index 1 opens the ride screen, which loads its fixed start page.
        assertEquals("https://dache.amap.com/doctor#/", shadowOf(web).getLastLoadedUrl());

        // the page titles the window through the bridge
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://dache.amap.com/doctor#/", null);
        // onPageStarted is fired by hand because the shadow WebView loads nothing. The bridge is
        // fetched by the name the page scripts use.
        Object bridge = shadowOf(web).getJavascriptInterface("sqkbgdjsbridge");
        // The method is looked up by reflection, and setAccessible lets the call go through even
        // if the class or method is not public.
        Method setTitle = bridge.getClass().getMethod("setTitle", String.class);
        setTitle.setAccessible(true);
        // The argument is a JSON string with a title field, as a page script would pass it.
        setTitle.invoke(bridge, "{\"title\":\"叫车\"}");
        settle();
        assertEquals("叫车", car.getActionBar().getTitle().toString());

        // a page of another site that the ride page links to gets no answer from the bridge
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/", null);
        // After a page start on another site the same call leaves the title alone, so the bridge's
        // answer depends on the page started last.
        setTitle.invoke(bridge, "{\"title\":\"新闻\"}");
        settle();
        assertEquals("叫车", car.getActionBar().getTitle().toString());

        // with no page to go back to, the page is left through the exit dialog
        car.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home with no history shows a custom dialog; its cancel and confirm labels are checked
        // together in one string.
        Dialog exit = ShadowDialog.getLatestDialog();
        TextView confirm = exit.findViewById(R.id.dialog_tv_confirm);
        assertEquals("取消 确定", ((TextView) exit.findViewById(R.id.dialog_tv_cancel)).getText() + " " + confirm.getText());
        confirm.performClick();
        assertTrue(car.isFinishing());
    }
}
