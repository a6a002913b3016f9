package com.obdevo.yueshu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obdevo.yueshu.city.CityDBHelper;
import com.obdevo.yueshu.dataLoading.DataLoadingActivity;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.guide.GuideHomeActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.service.InitService;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.user.activity.LoginActivity;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CommonEmailInput;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Base of the job tests: the stand-in server on a free port, and the way from login to the main screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected StubServer server;
    protected PreferenceUtils prefs;

    public interface Condition {
        boolean met() throws Exception;
    }

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        System.setProperty("yueshu.server", "http://127.0.0.1:" + server.start());
        // singletons that would keep an earlier test's files and clicks
        setStatic(DataCacheHelper.class, "instance", null);
        setStatic(CityDBHelper.class, "INSTANCE", null);
        setStatic(PreferenceUtils.class, "INSTANCE", null);
        setStatic(EventBus.class, "defaultInstance", null);
        allowClick();
        prefs = PreferenceUtils.getInstance(RuntimeEnvironment.application);
        prefs.clear();
    }

    @After
    public void stopServer() {
        prefs.clear();
        System.clearProperty("yueshu.server");
        server.stop();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The value of a private field that type declares. */
    protected static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Forgets the last click, so the next click isn't taken for a double tap. */
    protected static void allowClick() throws Exception {
        setStatic(RepeatedlyClickUtils.class, "lastClickTime", 0L);
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    protected static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 600 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets pending requests answer and the looper run. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity of the class that was started since the last call (others started meanwhile are passed over). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        assertNotNull(type.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the login screen and opens the data loading screen that it starts. */
    protected DataLoadingActivity logIn(String account, String password) throws Exception {
        // screens and services started before belong to earlier steps
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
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
        return next(login, DataLoadingActivity.class);
    }

    /** The seeded user without a company: the data loading leads to the guide for joining or creating one. */
    protected GuideHomeActivity logInWithoutCompany() throws Exception {
        final DataLoadingActivity loading = logIn("13700137000", "abc123");
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return loading.isFinishing();
            }
        });
        allowClick();
        return next(loading, GuideHomeActivity.class);
    }

    /** Logs in on the login screen, loads the user's data as the app does, and opens the main screen. */
    protected MainReplaceActivity logInToMain(String account, String password) throws Exception {
        final DataLoadingActivity loading = logIn(account, password);
        // the city database is built by InitService, which the loading screen starts when it lacks one
        final Intent[] initService = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean met() {
                Intent service;
                while (initService[0] == null && (service = shadowOf(loading).getNextStartedService()) != null) {
                    if (InitService.class.getName().equals(service.getComponent().getClassName())) {
                        initService[0] = service;
                    }
                }
                return initService[0] != null || loading.isFinishing();
            }
        });
        if (initService[0] != null) {
            Robolectric.buildService(InitService.class, initService[0]).create().startCommand(0, 1);
        }
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return loading.isFinishing();
            }
        });
        MainReplaceActivity main = next(loading, MainReplaceActivity.class);
        settle();
        allowClick();
        return main;
    }

    /** The seeded company user. */
    protected MainReplaceActivity logInToMain() throws Exception {
        return logInToMain("13800138000", "123456");
    }
}
