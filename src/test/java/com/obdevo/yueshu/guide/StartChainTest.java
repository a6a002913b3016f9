/*
 * Follows the start of the app from the guide through the splash screen to LoginActivity against a
 * StubServer. setUp starts the server on a fresh port, publishes its URL under the yueshu.server
 * property, rebuilds the PreferenceUtils singleton and empties it. tearDown restores the new-user
 * flags and stops the server. Tests that start as returning users go through
 * splashForReturningUser. That helper relies on the guide skipping itself, then waits until the
 * splash has cached the online key-values. cacheSplash must run before that helper, so the splash
 * reads the planted splash list.
 */
package com.obdevo.yueshu.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.guide.activity.GuidePageActivity;
import com.obdevo.yueshu.guide.activity.SplashActivity;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The end of the guide and the splash + online key-values, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private StubServer server;
    private String baseUrl;
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        // start() returns the port, which becomes part of baseUrl, so cacheSplash can build image
        // URLs that the same server answers.
        baseUrl = "http://127.0.0.1:" + server.start();
        System.setProperty("yueshu.server", baseUrl);
        // the preferences singleton would keep an earlier test's application
        com.obdevo.yueshu.JobTest.setStatic(PreferenceUtils.class, "INSTANCE", null);
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
        // the repeated-click guard keeps the last click of an earlier test, on another test clock
        com.obdevo.yueshu.JobTest.setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // the "first" file outlives clear() and the singleton outlives the test: back to a new user
        prefs.setFirstUse(true);
        prefs.setFirstPrivacyPolicy(false);
        prefs.clear();
        System.clearProperty("yueshu.server");
        server.stop();
    }

    /**
     * This polls for up to 600 rounds of 50 ms, about 30 seconds. Each round also drains the
     * Robolectric main looper, so posted callbacks from background work can run. It returns
     * quietly on timeout, so callers assert the outcome themselves.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean met();
    }

    /** Caches an enabled "splashes" key-value holding the one image at this path on the stand-in. */
    private void cacheSplash(String path) {
        KeyValue splashes = new KeyValue();
        splashes.setKeyName("splashes");
        splashes.setEnable(true);
        // The value is a JSON array with one URL: with path "/splash.png" it becomes
        // ["<baseUrl>/splash.png"].
        splashes.setValue("[\"" + baseUrl + path + "\"]");
        ArrayList<KeyValue> cached = new ArrayList<>();
        cached.add(splashes);
        prefs.setKeyValues(cached);
    }

    /** Opens the guide as a returning user (guide and consent done) and follows it to the splash. */
    private SplashActivity splashForReturningUser() throws Exception {
        // With first use done and consent given, the guide must forward straight to the splash and
        // finish, which the next three assertions check.
        prefs.setFirstUse(false);
        prefs.setFirstPrivacyPolicy(true);
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                // The splash counts as settled once the "android_update" key-value is cached,
                // because that entry shows the online key-value fetch has been stored.
                return prefs.getKeyValue("android_update") != null;
            }
        });
        return splash;
    }

    @Test
    public void newUserAgreesSwipesToTheEndAndReachesSplash() {
        GuidePageActivity activity = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // The privacy dialog must be agreed to first, or it stays over the guide.
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.agree).performClick();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling lets the pager build the last page, whose finish button only then exists.
        shadowOf(Looper.getMainLooper()).idle();
        View finish = activity.findViewById(R.id.btn_guide_finish);
        assertNotNull(finish);
        finish.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Finishing the guide clears the first-use flag, so the next launch skips the guide.
        assertFalse(prefs.isFirstUse());
    }

    @Test
    public void splashCachesTheKeyValuesAndGoesToLoginAfterItsTimer() throws Exception {
        SplashActivity splash = splashForReturningUser();

        ArrayList<KeyValue> cached = prefs.getKeyValues();
        assertNotNull(cached);
        assertNotNull(prefs.getKeyValue("config_location"));
        // With no splash planted, the server's "splashes" entry arrives with the value "default".
        assertEquals("default", prefs.getKeyValue("splashes").getValue());
        assertNotNull(prefs.getKeyValue("android_update"));
        // Nothing may start before the timer runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the looper clock by one second fires the splash timer, which opens the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void remoteSplashSkipGoesToLoginAtOnce() throws Exception {
        cacheSplash("/splash_1080x1920.png");
        SplashActivity splash = splashForReturningUser();

        View skip = splash.findViewById(R.id.skipText);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Three more seconds of clock show that the timer started nothing after the skip, so login
        // opens only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNotNull(prefs.getKeyValue("android_update"));
    }

    /** Splash names without a size match no screen: the built-in picture shows and the skip still leads to the login. */
    @Test
    public void remoteSplashWithoutASizeStillGoesToLogin() throws Exception {
        cacheSplash("/splash.png");
        SplashActivity splash = splashForReturningUser();

        splash.findViewById(R.id.skipText).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
