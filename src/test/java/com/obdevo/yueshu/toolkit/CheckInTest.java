/*
 * Drives the check-in flow from the toolkit menu with a faked GPS location. checkIn places the
 * device at the office, logs in, waits for the resolved address, picks a nearby place, checks in
 * and returns the main screen for further steps. The staff test then opens the month's history and
 * the boss test the day's overview, both searching view trees with shows. The refusal test covers
 * a location away from the office and a location made old by advancing the main looper's clock.
 * fromToolkit is the shared route through the toolkit menu, with items chosen by position.
 */
package com.obdevo.yueshu.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.toolkit.activity.ToolkitActivity;
import com.obdevo.yueshu.toolkit.checkin.CheckInActivityReplace;
import com.obdevo.yueshu.toolkit.checkin.CheckInHistoryActivity;
import com.obdevo.yueshu.toolkit.checkin.CheckInNearbyActivity;
import com.obdevo.yueshu.toolkit.companycheckin.CheckInOverviewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Check in at a place near the device's GPS fix; the month's history and the boss's day overview show it. */
public class CheckInTest extends JobTest {
    /**
     * The second nearby place, which differs from the address first resolved, so finding it shows
     * the picked place was the one saved.
     */
    private static final String PLACE = "北京市朝阳区建国门外大街1号国贸商城";

    @Test
    public void staffChecksInAtANearbyPlaceAndSeesItInTheMonthsHistory() throws Exception {
        MainReplaceActivity main = checkIn("13800138000", "123456");
        // Item 1 of the toolkit menu is check-in; this second visit is for its history link.
        CheckInActivityReplace again = fromToolkit(main, 1, CheckInActivityReplace.class);
        again.findViewById(R.id.check_in_history).performClick();
        CheckInHistoryActivity history = next(again, CheckInHistoryActivity.class);
        waitFor(() -> shows(history.findViewById(R.id.list), PLACE));
        // The search is repeated so the test fails here if the wait ended without a match.
        assertTrue(shows(history.findViewById(R.id.list), PLACE));
        // One check-in this month: the one checkIn made just before.
        assertEquals("本月签到1次", ((TextView) history.findViewById(R.id.counter)).getText().toString());
    }

    @Test
    public void bossSeesEachStaffMembersCheckInsOfTheDay() throws Exception {
        // The second account's toolkit menu has the overview at item 2.
        CheckInOverviewActivity overview = fromToolkit(checkIn("13900139000", "654321"), 2, CheckInOverviewActivity.class);
        RecyclerView list = overview.findViewById(R.id.rv_refresh_common);
        waitFor(() -> shows(list, "李娜"));
        assertTrue(shows(list, "李娜") && shows(list, PLACE));
    }

    /** The check-in screen's clock follows the test's, so the location can grow old. */
    @Test
    @Config(instrumentedPackages = "com.obdevo.yueshu.toolkit.checkin")
    public void checkInIsRefusedWithoutAPlaceOrWithAStaleLocation() throws Exception {
        deviceAt(36.0, 101.0);
        MainReplaceActivity main = logInToMain();
        // With the device away from the office, the button is pressed before any address has
        // arrived, so the screen refuses and stays open.
        refused(fromToolkit(main, 1, CheckInActivityReplace.class), "定位未完成，请稍等");
        deviceAt(39.9081, 116.4534);
        CheckInActivityReplace stale = fromToolkit(main, 1, CheckInActivityReplace.class);
        waitFor(() -> ((TextView) stale.findViewById(R.id.check_in_location_text)).length() > 0);
        // Advancing the main looper four minutes makes the location the screen holds old; the
        // instrumented package above lets its clock read this advanced time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        refused(stale, "正在刷新定位，请稍后签到");
    }

    private void refused(CheckInActivityReplace checkIn, String why) throws Exception {
        // Settling on both sides of the click makes the latest toast the one from this attempt.
        settle();
        checkIn.findViewById(R.id.check_in_button).performClick();
        settle();
        assertEquals(why, ShadowToast.getTextOfLatestToast());
        assertFalse(checkIn.isFinishing());
    }

    /** With the device at the office, logs in, opens the check-in, picks the second nearby place and checks in. */
    private MainReplaceActivity checkIn(String account, String password) throws Exception {
        deviceAt(39.9081, 116.4534);
        MainReplaceActivity main = logInToMain(account, password);
        CheckInActivityReplace checkIn = fromToolkit(main, 1, CheckInActivityReplace.class);
        TextView place = checkIn.findViewById(R.id.check_in_location_text);
        waitFor(() -> place.length() > 0);
        // The address resolved first is not PLACE, so the nearby pick below has something to
        // change.
        assertEquals("北京市朝阳区建国门外大街1号国贸大厦", place.getText().toString());
        checkIn.findViewById(R.id.check_in_nearby).performClick();
        CheckInNearbyActivity nearby = next(checkIn, CheckInNearbyActivity.class);
        RecyclerView pois = nearby.findViewById(R.id.nearby_list);
        // Waits for three bound rows; child 1 is the second place, PLACE.
        waitFor(() -> pois.getChildCount() == 3);
        pois.getChildAt(1).performClick();
        nearby.findViewById(R.id.confirm).performClick();
        // The nearby screen's result is delivered by hand with RESULT_OK, and it replaces the
        // location text.
        shadowOf(checkIn).receiveResult(nearby.getIntent(), Activity.RESULT_OK, shadowOf(nearby).getResultIntent());
        assertEquals(PLACE, place.getText().toString());
        allowClick();
        checkIn.findViewById(R.id.check_in_button).performClick();
        // The screen finishing is what marks a successful check-in.
        waitFor(checkIn::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        return main;
    }

    private <T extends Activity> T fromToolkit(MainReplaceActivity main, int item, Class<T> screen) throws Exception {
        allowClick();
        main.findViewById(R.id.tv_toolkit).performClick();
        ToolkitActivity toolkit = next(main, ToolkitActivity.class);
        RecyclerView menu = toolkit.findViewById(R.id.recycler_view);
        // item is a child position, so the menu needs more children than that index.
        waitFor(() -> menu.getChildCount() > item);
        allowClick();
        menu.getChildAt(item).performClick();
        T opened = next(toolkit, screen);
        // Callers click inside the returned screen without calling allowClick, so it is called
        // here once more.
        allowClick();
        return opened;
    }

    /** The device's last GPS fix (WGS-84), with location allowed. */
    private static void deviceAt(double lat, double lng) {
        // Both location permissions are granted so the screen may read the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The time is the current clock, so the location starts fresh and ages only as the test
        // advances time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; the loop stops at the first
     * match, and any other non-group view gives false.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && !found && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
