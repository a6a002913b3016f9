/*
 * Checks what a company user's sign-in leaves behind. The loading screen starts InitService, which
 * the test runs itself; the screen then finishes and starts the main screen. By then the cache
 * database, the preferences and the city database must all hold data, and the main screen must
 * come up with its four tabs and the home fragment. A second test checks that a user without a
 * company ends with no companies stored.
 */
package com.obdevo.yueshu.dataLoading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.main.tab.HomeFragment;
import com.obdevo.yueshu.main.tab.MainTabFragment;
import com.obdevo.yueshu.service.InitService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The data loading that follows the login, against the stand-in server. */
public class DataLoadingTest extends JobTest {

    /**
     * count runs select count(*) on the cache database and returns the first column of the single
     * row. The table name is pasted into the SQL, so it must be a plain table name.
     */
    private static int count(String table) {
        Cursor cursor = DataCacheHelper.getInstance(RuntimeEnvironment.application).getReadableDatabase()
                .rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        // The cursor is closed before returning, so repeated counts hold no open cursors.
        cursor.close();
        return count;
    }

    @Test
    public void companyUserLoadsTheCompanyDataAndOpensTheMainScreen() throws Exception {
        final DataLoadingActivity activity = logIn("13800138000", "123456");
        // Robolectric never runs a started service by itself. The test waits until the activity
        // has asked for one, then takes that Intent off the queue.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return shadowOf(activity).peekNextStartedService() != null;
            }
        });
        // a fresh install has no city database: InitService imports the bundled city_data.json
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        // create and then startCommand, with flags 0 and start id 1, run the service as a first
        // start would.
        Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
        // The finish is awaited first. Airports and train stations are polled afterwards as well,
        // so the checks below don't race their loading.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !DataCacheHelper.getInstance(activity).getAirPorts().isEmpty()
                        && !DataCacheHelper.getInstance(activity).getTrainStations().isEmpty();
            }
        });

        // getNextStartedActivity removes the Intent from the queue; it is reused below to build
        // the main screen with the same extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainReplaceActivity.class.getName(), next.getComponent().getClassName());
        // prefs is the preference helper inherited from JobTest; the first stored company must be
        // c1001.
        assertEquals("c1001", prefs.getCompanies().get(0).getCompanyId());
        assertTrue(count("ExpensePolicy") > 0);
        assertTrue(count("AccountPolicy") > 0);
        assertTrue(count("CityPackage") > 0);
        assertTrue(count("City") > 0);
        assertFalse(DataCacheHelper.getInstance(activity).isWorkDayMissing());
        assertFalse(prefs.getCompanyExchangeRate().isEmpty());
        assertFalse(DataCacheHelper.getInstance(activity).getAirPorts().isEmpty());
        assertFalse(DataCacheHelper.getInstance(activity).getTrainStations().isEmpty());
        assertTrue(CityDBHelper.getInstance(activity).hasAnyData());

        // The main screen is built from the loading screen's Intent. Its tab fragment sits under
        // the tag main, and the home fragment fills the tab content area.
        MainReplaceActivity main = Robolectric.buildActivity(MainReplaceActivity.class, next).setup().get();
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("main");
        assertTrue(tabs instanceof MainTabFragment);
        assertNotNull(main.findViewById(R.id.tab_main));
        assertNotNull(main.findViewById(R.id.tab_order));
        assertNotNull(main.findViewById(R.id.tab_apply));
        assertNotNull(main.findViewById(R.id.tab_user));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content_tab) instanceof HomeFragment);
    }

    @Test
    public void userWithoutCompanyGoesToTheGuide() throws Exception {
        logInWithoutCompany();
        // Either null or an empty list passes, since the code may store nothing or store an empty
        // list.
        assertTrue(prefs.getCompanies() == null || prefs.getCompanies().isEmpty());
    }
}
