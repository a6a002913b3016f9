/*
 * Helpers the order tests build on, over JobTest's logged-in session. storedOrder reads an order
 * back from the server named by the yueshu.server system property, using the token saved at login.
 * orderPage, tapRow and row find and tap a row in the visible order list, while shows, click,
 * shown and gone read or poke views. Rows are found by the text they display, so tests name orders
 * by that text rather than by position.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.order.fragment.OrderListFragment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** What the order tests share: the order lists and their rows, and the orders as the stand-in keeps them. */
public abstract class OrderJobTest extends JobTest {

    /** The order as the stand-in keeps it now, asked for with the app's own token. */
    protected JsonObject storedOrder(String oid) throws Exception {
        // The saved token is a JSON string; only its access_token member is sent, as a bearer
        // header.
        String token = new Gson().fromJson(prefs.getToken(), JsonObject.class).get("access_token").getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("yueshu.server") + "/rest/orderInfo/" + oid).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        // Only the data member of the reply is returned; a 4xx or 5xx reply makes getInputStream
        // throw, which fails the calling test.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
    }

    /** Selects the order tab (0 flights, 1 hotels, 2 trains) and gives its list. */
    protected static RecyclerView orderPage(FragmentActivity activity, int tab) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tl_tabs)).getTabAt(tab).select();
        // The selection is let settle before the search, since the fragments are looked up right
        // after it.
        settle();
        // Order lists are child fragments of the activity's fragments; the one with a visible user
        // hint and a view belongs to the selected tab.
        for (Fragment tabs : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
                if (fragment instanceof OrderListFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                    return (RecyclerView) fragment.getView().findViewById(R.id.rv_result);
                }
            }
        }
        throw new AssertionError("no order list shown");
    }

    /** Taps the row that shows the text, once it is there. */
    protected static void tapRow(RecyclerView list, String text) throws Exception {
        // After the wait, assertNotNull gives a failure that names the text if the row never
        // appeared; row is looked up again for the click itself.
        waitFor(() -> row(list, text) != null);
        assertNotNull("no row with " + text, row(list, text));
        allowClick();
        row(list, text).performClick();
    }

    /**
     * A RecyclerView has children only after measure and layout, so the list is forced to 1080 by
     * 6000 pixels before the scan. Only rows laid out within that height are found, and null comes
     * back when none shows the text.
     */
    protected static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** True when the view or one of its shown children shows the text. */
    protected static boolean shows(View view, String text) {
        // Any view that is not VISIBLE hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching is by substring, so a short text such as G2 also matches a row showing a longer
        // one.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The click allowance is set before the click and the app is let settle afterwards, so callers
     * can check the outcome at once.
     */
    protected static void click(Activity activity, int id) throws Exception {
        allowClick();
        activity.findViewById(id).performClick();
        settle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * INVISIBLE counts as neither shown nor gone, so gone is not the same as not shown.
     */
    protected static boolean gone(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.GONE;
    }
}
