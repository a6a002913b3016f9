/*
 * Robolectric test of LoginActivity's forgotten-password path against a StubServer started for
 * each test. Tapping tv_forget opens a RegisterFragment prefilled with the account. Asking for a
 * PIN makes the server record one, which the test reads back with pinOf and submits with a new
 * password. After the success toast and the return to LoginFragment, the old password must be
 * rejected and the new one must reach DataLoadingActivity. Every click goes through click, and
 * every wait goes through waitFor, which idles the main looper between polls.
 */
package com.obdevo.yueshu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.user.account.LoginFragment;
import com.obdevo.yueshu.user.account.RegisterFragment;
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


/** Resetting a forgotten password from the login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * The account logs in with 123456 before the reset, and the rejection check below relies on
     * that; the server's PIN is also looked up by this value.
     */
    private static final String ACCOUNT = "13800138000";

    private StubServer server;
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        // the preferences singleton would keep an earlier test's application
        com.obdevo.yueshu.JobTest.setStatic(PreferenceUtils.class, "INSTANCE", null);
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
    }

    @After
    public void tearDown() {
        prefs.clear();
        System.clearProperty("yueshu.server");
        server.stop();
    }

    /** The repeated-click guard runs on the paused test clock, so each click starts it afresh. */
    private static void click(View view) throws Exception {
        com.obdevo.yueshu.JobTest.setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
        view.performClick();
    }

    /** Lets the requests on Schedulers.io finish and runs what they post to the main thread. */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Up to 600 polls 50 ms apart, about 30 seconds. It then returns without failing, so the
        // following assertions report the timeout.
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void logIn(LoginActivity activity, String password) throws Exception {
        // Clears earlier toasts, such as the reset's success toast, so the caller's wait ends only
        // on this attempt's reply.
        ShadowToast.reset();
        // The form is read from the fragment now in R.id.container, the LoginFragment the reset
        // returned to, not from the activity's own views.
        View login = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ((CommonEmailInput) login.findViewById(R.id.et_login_username)).setText(ACCOUNT);
        ((CommonEmailInput) login.findViewById(R.id.et_login_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
    }

    @Test
    public void forgottenPasswordIsResetWithThePin() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CommonEmailInput) activity.findViewById(R.id.et_login_username)).setText(ACCOUNT);
        click(activity.findViewById(R.id.tv_forget));
        // Idling lets the fragment change started by the tap run before the form is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment reset = activity.getSupportFragmentManager().findFragmentById(R.id.fl_login_fragment_container);
        assertTrue(reset instanceof RegisterFragment);
        View form = reset.getView();
        // The reset form must carry over the account typed on the login screen.
        assertEquals(ACCOUNT, ((EditText) form.findViewById(R.id.et_register_username)).getText().toString());

        // Requesting a PIN makes the server record one for the account; the wait polls pinOf until
        // it exists.
        click(form.findViewById(R.id.btn_register_pin));
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return server.pinOf(ACCOUNT) != null;
            }
        });
        // This recorded PIN is entered below together with the new password.
        String pin = server.pinOf(ACCOUNT);
        assertNotNull(pin);

        // Drops any toast from the PIN request, so the wait below ends only on the reset's reply.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.et_register_pin)).setText(pin);
        ((EditText) form.findViewById(R.id.et_register_password)).setText("new-secret");
        click(form.findViewById(R.id.btn_register));
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(activity.getString(R.string.register_reset_success), ShadowToast.getTextOfLatestToast());
        // After a successful reset, the login form must be back in R.id.container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);

        // The old password must now be refused with the same message as any wrong password.
        logIn(activity, "123456");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("账号或密码错误,请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The new password must log in, finish the activity and start DataLoadingActivity.
        logIn(activity, "new-secret");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DataLoadingActivity.class.getName(), next.getComponent().getClassName());
        // The successful login stored a token, since setUp had cleared the preferences.
        assertFalse(prefs.getCustomString(PreferenceUtils.OAUTH_ACCESS_TOKEN).isEmpty());
    }
}
