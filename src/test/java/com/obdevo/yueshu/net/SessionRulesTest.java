/*
 * Runs the login and start-up paths against a StubServer on a local port. The server's URL is
 * passed through the yueshu.server system property, and preferences are cleared before and after
 * each test. logIn submits the login screen and waits until it finishes with an access token
 * stored. One test makes the server issue expired tokens and checks that the next login screen
 * refreshes the token and moves on to data loading. The other expires the server's tokens and
 * checks that a companies request clears the stored token and starts the login screen.
 */
package com.obdevo.yueshu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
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


/** Start-chain session rules: refreshing an expired token, and a 401 {rc:2000} sending the user back to login. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        // start() returns the port the server listens on, which becomes part of the URL the app
        // reads from the property.
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        // the preferences singleton would keep an earlier test's application
        com.obdevo.yueshu.JobTest.setStatic(PreferenceUtils.class, "INSTANCE", null);
        // Built after the reset, so the preferences belong to this test's application.
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
    }

    @After
    public void tearDown() {
        prefs.clear();
        System.clearProperty("yueshu.server");
        server.stop();
    }

    private void logIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Sets RepeatedlyClickUtils' last click time to 0 so that the login tap is not taken as a
        // repeat of an earlier one.
        com.obdevo.yueshu.JobTest.setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
        ((CommonEmailInput) activity.findViewById(R.id.et_login_username)).setText("13800138000");
        ((CommonEmailInput) activity.findViewById(R.id.et_login_password)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
        // A finished login screen with an empty token would mean the login did not store a
        // session.
        assertFalse(prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty());
    }

    /**
     * Polls up to 600 times, sleeping 50 ms and then running the main looper's pending tasks,
     * about 30 seconds in all. It returns without failing when time runs out, so each caller
     * asserts afterwards.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Single-method check for waitFor, written as anonymous classes in this file.
     */
    private interface Condition {
        boolean met();
    }

    @Test
    public void expiredTokenIsRefreshedOnStart() throws Exception {
        // An expiry of 0 makes the first login store a token that is already expired. It is then
        // raised to 7200 so the refreshed token's expiry lies in the future, which the assertion
        // on getExpiredTime checks.
        server.setExpiresIn(0);
        logIn();
        final String oldToken = prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN);
        server.setExpiresIn(7200);

        // With no input, this new login screen must finish by itself on start.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });

        assertNotEquals(oldToken, prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN));
        assertTrue(prefs.getExpiredTime() > System.currentTimeMillis());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredSessionSendsUserBackToLogin() throws Exception {
        logIn();
        // From here the server rejects the token issued at login, so the next request gets the
        // session-expired answer.
        server.expireAccessTokens();

        // A plain Activity is enough as the subscriber's context, and the login intent is read
        // from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetUtils.getInstance(activity).getCompanies(new NetHandleSubscriber(new Handler(Looper.getMainLooper()), activity) {
            @Override
            protected void onSuccess(@Nullable JsonElement element) {
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The stored token being cleared marks that the expiry was handled.
                return prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty();
            }
        });

        assertTrue(prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
