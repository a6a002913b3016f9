/*
 * Drives push handling in Robolectric. The first test opens the guide screen, clicks agree in the
 * latest dialog and waits for a device token to reach the prefs, then delivers and taps a message
 * through PushAgent. The second test calls PushHelper.init directly and fakes the running task
 * list with frontTask, so the tap's result can be checked against the screen in front. Both tests
 * read the app's own notification under id 1743 from the shadow NotificationManager, and target
 * resolves where its content intent leads.
 */
package com.obdevo.yueshu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.PushHelper;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.guide.activity.GuidePageActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/** Push registration after consent, and the notification the app posts when a message is tapped. */
public class PushTest extends JobTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call parses the JSON again and returns a new UMessage, so the two taps in the second
     * test get separate objects; the body text is the content text that the first test expects on
     * the app's notification.
     */
    private static UMessage message() throws Exception {
        return new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"body\":{\"title\":\"审批提醒\","
                + "\"text\":\"您有一条申请待审批\",\"ticker\":\"审批提醒\"}}"));
    }

    /**
     * The manager is looked up on every call, so size() and getNotification see everything posted
     * up to that moment.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Dereferences contentIntent without a check and throws on null, which is why the second test
     * asserts a null contentIntent directly instead of calling this.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Replaces the shadow ActivityManager's task list with a single task whose base is
     * GuidePageActivity and whose top is the given class name, so a tap made afterwards sees that
     * screen in front.
     */
    private void frontTask(String top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, GuidePageActivity.class);
        task.topActivity = new ComponentName(app, top);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void consentRegistersAndATappedMessageIsPostedByTheApp() throws Exception {
        // setup() runs create, start and resume, so the consent dialog is already showing when
        // getLatestDialog is read.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.agree).performClick();
        // Registration finishes asynchronously; the token counts as stored once it is non-empty.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return !TextUtils.isEmpty(prefs.getDeviceToken());
            }
        });
        PushAgent agent = PushAgent.getInstance(guide);
        assertEquals(agent.getRegistrationId(), prefs.getDeviceToken());

        UMessage msg = message();
        agent.deliver(app, msg);
        // The delivered push itself is the only notification so far.
        assertEquals(1, notifications().size());

        agent.tap(app, msg);
        // the push notification goes, the app opens, and its own notification replaces it
        assertEquals(GuidePageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The count stays at 1 because the app's notification replaces the push one instead of
        // adding a second.
        Notification posted = notifications().getNotification(1743);
        assertNotNull(posted);
        assertEquals(1, notifications().size());
        assertEquals("您有一条申请待审批", shadowOf(posted).getContentText());
        // no task of the app in front: a tap on it opens the launcher screen
        assertEquals(GuidePageActivity.class.getName(), target(posted));
    }

    @Test
    public void tapTargetDependsOnTheScreenInFront() throws Exception {
        // Skips the guide and consent steps and initialises push directly on the application
        // context.
        PushHelper.init(app);
        PushAgent agent = PushAgent.getInstance(app);

        // The main screen in front makes the tap open MessageCenterActivity.
        frontTask("com.obdevo.yueshu.main.activity.MainReplaceActivity");
        agent.tap(app, message());
        assertEquals(MessageCenterActivity.class.getName(), target(notifications().getNotification(1743)));

        frontTask(MessageCenterActivity.class.getName());
        agent.tap(app, message());
        // With the message center already in front, the notification is posted with no content
        // intent at all.
        assertNull(notifications().getNotification(1743).contentIntent);
    }
}
