/*
 * Helpers shared by the setting screen tests: they clear static state left by earlier tests, read
 * what the stub server has stored, and drive activities through clicks, menu items, touches and
 * handed-back results. A typical test enters through fromMine, moves on with click or menu, fills
 * fields with type and ends with submit, whose toast text it asserts. It then checks the server
 * side with stored and traveller. Each of click, menu, submit and touch calls allowClick just
 * before its click, and most helpers call settle afterwards so the next screen has run its pending
 * work before it is read.
 */
package com.obdevo.yueshu.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The ways of the setting job tests: the "me" tab, clicks, results, and what the stand-in stored. */
public abstract class SettingJobTest extends JobTest {

    /** Screens and file roots of earlier tests stay registered in these statics. */
    @Before
    public void forgetEarlierTests() throws Exception {
        // With the default instance set to null, the next EventBus.getDefault() builds a new bus,
        // so activities registered by earlier tests no longer receive this test's events.
        setStatic(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) field(null, FileProvider.class, "sCache")).clear();
    }

    /**
     * The state object is private to the stub server and is read by reflection; the array returned
     * is Gson's own element rather than a copy, so edits made through it, as the pages test does,
     * change what the server serves.
     */
    JsonArray stored(String name) throws Exception {
        return ((JsonObject) field(server, StubServer.class, "state")).getAsJsonArray(name);
    }

    /**
     * Linear search for the first stored traveller whose field, read as a string, equals value;
     * null when none matches, which the delete test relies on, while a traveller lacking the field
     * throws NullPointerException.
     */
    JsonObject traveller(String field, String value) throws Exception {
        for (JsonElement element : stored("travellers")) {
            if (value.equals(element.getAsJsonObject().get(field).getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Logs in, opens the "me" tab and clicks its row. */
    <T extends Activity> T fromMine(int row, Class<T> type) throws Exception {
        MainReplaceActivity main = logInToMain();
        // The tab click has no allowClick of its own; settle lets the tab's content appear before
        // the row inside it is clicked.
        main.findViewById(R.id.tab_user).performClick();
        settle();
        return click(main, row, type);
    }

    /** Clicks the view and opens the activity that starts. */
    static <T extends Activity> T click(Activity from, int view, Class<T> type) throws Exception {
        allowClick();
        from.findViewById(view).performClick();
        // The started activity is taken before settle, and only then does settle give it time to
        // load its data.
        T next = next(from, type);
        settle();
        return next;
    }

    static <T extends Activity> T menu(Activity from, int item, Class<T> type) throws Exception {
        allowClick();
        // Unlike click, no settle follows, so the returned screen may still be loading.
        shadowOf(from).clickMenuItem(item);
        return next(from, type);
    }

    /** Clicks the menu item and waits until the screen finishes or a toast shows; returns its text. */
    static String submit(final Activity activity, int item) throws Exception {
        // Resetting first ensures the toast read below comes from this save and not an earlier
        // step.
        ShadowToast.reset();
        allowClick();
        shadowOf(activity).clickMenuItem(item);
        // The wait ends on either outcome: a screen that saved and finished, or one that stays
        // open and shows a validation or server message.
        waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static void touch(View view) throws Exception {
        allowClick();
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP event at x 1 and one pixel above the bottom edge, with the y clamped to 1
        // for an unlaid view: height 120 gives y 119, height 0 gives y 1, so listeners that test
        // for the lower half see a hit.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, Math.max(1, view.getHeight() - 1), 0));
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void returnResult(Activity parent, Activity child) throws Exception {
        // The child's starting intent is passed back as the request so the parent matches the
        // result to the call it made; the child must already have set its result code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // A fixed 1080×1920 measure and layout makes the list bind holders for its visible rows,
        // without which findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(Activity activity, int list, int position) {
        // Throws NullPointerException when the position has no bound holder, such as an index past
        // the adapter's end.
        return list(activity, list).findViewHolderForAdapterPosition(position).itemView;
    }

    static String read(File file) throws Exception {
        // Decoded as UTF-8 so the written vCard and package can be matched as text.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }
}
