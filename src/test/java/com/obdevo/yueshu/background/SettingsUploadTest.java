/*
 * Checks the round trip of user settings through the server's user record. The first test changes
 * four preferences after login and sends a second main screen to the background. It then polls GET
 * /rest/user until appConfig shows pushSwitch false, clears the prefs, logs in again and expects
 * all four values back. The second test stops the server before the same background step and swaps
 * the thread's uncaught exception handler so that any crash is recorded.
 */
package com.obdevo.yueshu.background;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The user's settings go to the server when the app goes to the background, and come back at the next login. */
public class SettingsUploadTest extends JobTest {

    /**
     * Opens a new connection on every poll, taking the base URL from the yueshu.server system
     * property; it returns data.appConfig from the response.
     */
    private JsonObject storedAppConfig(String accessToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("yueshu.server") + "/rest/user").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        JsonObject body = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
        return body.getAsJsonObject("data").getAsJsonObject("appConfig");
    }

    @Test
    public void settingsUploadedInTheBackgroundReturnAtTheNextLogin() throws Exception {
        MainReplaceActivity main = logInToMain();
        prefs.setPushEnable(false);
        prefs.setMessageEnable(false);
        prefs.setCheckFilter(true);
        prefs.setCustomKey(PreferenceUtils.SETTING_SMS_APPLY, true);
        // The token is stored as JSON; access_token is read now, before prefs.clear() removes it,
        // so polling can authenticate.
        final String token = new com.google.gson.Gson().fromJson(prefs.getToken(), JsonObject.class).get("access_token").getAsString();

        // A fresh instance built from the main screen's intent is set up and then paused and
        // stopped, which sends the app to the background.
        Robolectric.buildActivity(MainReplaceActivity.class, main.getIntent()).setup().pause().stop();
        // Advances the main looper 600 ms so that delayed tasks posted by the stop can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                // Only pushSwitch is polled; the other three settings are checked after the next
                // login.
                return !storedAppConfig(token).get("pushSwitch").getAsBoolean();
            }
        });

        // Clearing the local values means whatever holds after login can only have come from the
        // server.
        prefs.clear();
        logInToMain();
        assertFalse(prefs.pushEnable());
        assertFalse(prefs.messageEnable());
        assertTrue(prefs.isCheckFilter());
        assertTrue(prefs.getCustomBoolean(PreferenceUtils.SETTING_SMS_APPLY));
    }

    @Test
    public void anUploadThatCannotReachTheServerLeavesTheAppRunning() throws Exception {
        MainReplaceActivity main = logInToMain();
        // A one-element array, because the lambda can only capture an effectively final variable.
        final Throwable[] crash = new Throwable[1];
        // The previous handler is kept so that the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            server.stop();
            Robolectric.buildActivity(MainReplaceActivity.class, main.getIntent()).setup().pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Null means no exception reached this thread's handler during the failed upload.
        assertNull(crash[0]);
    }
}
