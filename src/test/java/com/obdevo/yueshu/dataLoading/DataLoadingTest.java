package com.obdevo.yueshu.dataLoading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obdevo.yueshu.JobTest.setStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.guide.GuideHomeActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.main.tab.HomeFragment;
import com.obdevo.yueshu.main.tab.MainTabFragment;
import com.obdevo.yueshu.service.InitService;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CommonEmailInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** J5: the data loading that follows the login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {

    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        // the database helpers are singletons that would keep an earlier test's files
        setStatic(DataCacheHelper.class, "instance", null);
        setStatic(CityDBHelper.class, "INSTANCE", null);
        setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
        // the preferences singleton would keep an earlier test's application
        setStatic(PreferenceUtils.class, "INSTANCE", null);
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
    }

    @After
    public void tearDown() {
        prefs.clear();
        System.clearProperty("yueshu.server");
        server.stop();
    }

    /** Logs in on the login screen and returns the DataLoadingActivity intent it starts. */
    private Intent logIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CommonEmailInput) login.findViewById(R.id.et_login_username)).setText(account);
        ((CommonEmailInput) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return login.isFinishing();
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean met();
    }

    private static int count(String table) {
        Cursor cursor = DataCacheHelper.getInstance(RuntimeEnvironment.application).getReadableDatabase()
                .rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void companyUserLoadsTheCompanyDataAndOpensTheMainScreen() throws Exception {
        Intent start = logIn("13800138000", "123456");
        final DataLoadingActivity activity = Robolectric.buildActivity(DataLoadingActivity.class, start).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return shadowOf(activity).peekNextStartedService() != null;
            }
        });
        // a fresh install has no city database: InitService imports the bundled city_data.json
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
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

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainReplaceActivity.class.getName(), next.getComponent().getClassName());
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
        Intent start = logIn("13700137000", "abc123");
        final DataLoadingActivity activity = Robolectric.buildActivity(DataLoadingActivity.class, start).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getCompanies() == null || prefs.getCompanies().isEmpty());
    }
}
