/*
 * Robolectric tests that log in through LoginActivity's form against a StubServer started for each
 * test, with its address put in the yueshu.server system property. setUp and tearDown reset and
 * clear the preferences, so the token and user checks see only this test's writes. Each test
 * clicks through logIn, which returns before any reply arrives. It then polls with waitFor until
 * the activity finishes or a toast shows, and only then checks the started intent, the toast and
 * the stored values.
 */
package com.obdevo.yueshu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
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
import org.robolectric.shadows.ShadowToast;


/** Logging in from the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        // The value start() returns is used as the port of the loopback address.
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        // the preferences singleton would keep an earlier test's application
        com.obdevo.yueshu.JobTest.setStatic(PreferenceUtils.class, "INSTANCE", null);
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        // Cleared so a token left by an earlier run cannot decide the token assertions.
        prefs.clear();
    }

    @After
    public void tearDown() {
        prefs.clear();
        // Cleared before the server stops, so no later test reads this test's server address.
        System.clearProperty("yueshu.server");
        server.stop();
    }

    /**
     * Returns right after the click, while the reply is still pending on another thread, so
     * callers must waitFor before asserting.
     */
    private LoginActivity logIn(String account, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the repeated-click guard keeps the last click of an earlier test, on another test clock
        com.obdevo.yueshu.JobTest.setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
        ((CommonEmailInput) activity.findViewById(R.id.et_login_username)).setText(account);
        ((CommonEmailInput) activity.findViewById(R.id.et_login_password)).setText(password);
        Button login = (Button) activity.findViewById(R.id.btn_login);
        // Stops the test here if these inputs leave the button disabled, since clicking a disabled
        // button does nothing and the test would only time out.
        assertTrue(login.isEnabled());
        login.performClick();
        return activity;
    }

    /** Lets the requests on Schedulers.io finish and runs what they post to the main thread. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds. On timeout it returns without failing,
        // and the caller's assertions then report it.
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            // Runs the tasks queued on the paused main looper, where the replies are delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean met();
    }

    @Test
    public void seededUserLogsInAndReachesDataLoading() throws Exception {
        final LoginActivity activity = logIn("13800138000", "123456");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // Finishing is taken as the sign that the login succeeded and the next screen was
                // started.
                return activity.isFinishing();
            }
        });

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty());
        // u1001 is the user id this test expects the server to return for this account and the app
        // to store.
        assertEquals("u1001", prefs.getUserinfo().getUserId());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        final LoginActivity activity = logIn("13800138000", "wrong-password");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });

        assertEquals("账号或密码错误,请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Empty because setUp cleared the preferences and the rejected login stored nothing.
        assertTrue(prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty());
    }
}
