/*
 * Opens the message center from the main screen's message icon and checks the list order, the
 * local message cache and where each message's action leads. A second test checks that the home
 * icon switches from its none drawable to its has drawable when an unread message is added to the
 * server state. Drawables are compared by the resource id Robolectric's shadow records for them.
 * backTo pauses and resumes the main activity so that it asks for messages again.
 */
package com.obdevo.yueshu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ApplyForListActivity;
import com.obdevo.yueshu.check.activitiy.CheckActivity;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.message.activity.MessageDetailActivity;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.web.SimpleWebPageActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.lang.reflect.Field;

/** The message center lists the user's messages newest first from the cache, counts them read, and leads on by type. */
public class MessageCenterTest extends JobTest {

    @Test
    public void messagesAreListedAndLeadOnByType() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.iv_message).performClick();
        MessageCenterActivity center = next(main, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyclerView);
        // Four messages are listed, and the first row is the newest one.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("出差申请已审批", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_message_title)).getText().toString());
        assertEquals(4, DataCacheHelper.getInstance(center).getMessages().size());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_item_message_icon);
        // By the time the list shows, the first row already carries the read icon.
        assertEquals(R.drawable.ic_message_notice_read, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Rows 0, 1 and 2 lead to the application list, a web page and the approval screen. Each
        // detail start is taken off the queue by next() before its action is tapped.
        open(center, list, 0).findViewById(R.id.action).performClick();
        assertEquals(ApplyForListActivity.class.getName(), lastStarted(center));
        MessageDetailActivity notice = open(center, list, 1);
        notice.findViewById(R.id.action).performClick();
        assertEquals(SimpleWebPageActivity.class.getName(), lastStarted(center));
        // The notice detail finishes itself when its web action is taken.
        assertTrue(notice.isFinishing());
        open(center, list, 2).findViewById(R.id.action).performClick();
        assertEquals(CheckActivity.class.getName(), lastStarted(center));
    }

    @Test
    public void readMessagesClearTheHomeMarkUntilANewOneComes() throws Exception {
        MainReplaceActivity main = logInToMain();
        ImageView mark = main.findViewById(R.id.iv_message);
        allowClick();
        mark.performClick();
        MessageCenterActivity center = next(main, MessageCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 4);
        center.finish();
        // back home, which asks again: the messages are read and none is new
        backTo(main);
        assertEquals(R.drawable.ic_message_none, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // Adds an unread message for the same user straight into the server's state by reflection;
        // the next resume of the main screen must then show the has-message drawable.
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        ((JsonObject) state.get(server)).getAsJsonArray("messages").add(JsonParser.parseString("{\"id\": \"m1005\", \"userId\": \"u1001\", "
                + "\"type\": \"SYS_NOTICE\", \"title\": \"春节值班安排\", \"text\": \"请查看值班表\", \"isRead\": false, \"createTime\": \"2026-12-16 09:00:00\"}"));
        backTo(main);
        waitFor(() -> shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_message_has);
        assertEquals(R.drawable.ic_message_has, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * Pauses and then resumes main through instrumentation so that its onResume runs again, then
     * settles so the work started there completes before the icon is checked.
     */
    private static void backTo(MainReplaceActivity main) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        settle();
    }

    private MessageDetailActivity open(MessageCenterActivity center, RecyclerView list, int row) throws Exception {
        allowClick();
        list.getChildAt(row).performClick();
        MessageDetailActivity detail = next(center, MessageDetailActivity.class);
        allowClick();
        return detail;
    }

    /**
     * Reads the started-activity queue through the application's shadow rather than through the
     * detail screen that started it; each call removes the intent it returns.
     */
    private static String lastStarted(MessageCenterActivity center) {
        return shadowOf(center.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
