/*
 * Checks the home screen's entry for overdue orders, found by its text through clickableWith. With
 * the default login, the overdue screen lists two orders and its hotel row opens the detail of
 * o6001. With a second account the screen is built directly, and the test checks that its list is
 * empty and that no exception went uncaught.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.booking.BaseOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home banner of overdue orders lists the company-account orders not submitted within the company's days. */
public class TimeoutOrderTest extends OrderJobTest {

    /** The clickable view around the text shown under the view. */
    private static View clickableWith(View view, String text) {
        // From the matching text view, the walk climbs parents to the first one with a click
        // listener, so the text must sit inside a clickable view.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Children are searched depth first, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void overdueUnsubmittedOrdersAreListed() throws Exception {
        MainReplaceActivity main = logInToMain();
        clickableWith(main.getWindow().getDecorView(), "超时未提交的订单").performClick();
        TimeoutOrderActivity overdue = next(main, TimeoutOrderActivity.class);
        RecyclerView list = (RecyclerView) overdue.findViewById(R.id.rv_refresh_common);
        tapRow(list, "广州天河示例酒店");
        // the overdue car ride shows its own places; the submitted train order and the car ride of the future stay out
        assertTrue(shows(row(list, "广州南站"), "天河路"));
        assertEquals(2, list.getAdapter().getItemCount());

        OrderDetailActivity detail = next(overdue, OrderDetailActivity.class);
        // The detail screen receives the order under delivery_entity, so its oid shows which row
        // the tap opened.
        assertEquals("o6001", ((BaseOrder) detail.getIntent().getSerializableExtra("delivery_entity")).getOid());
    }

    @Test
    public void withNothingOverdueTheListStaysEmpty() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that go uncaught on any thread are collected rather than lost, so the list's
        // string form being [] shows that none occurred. The earlier handler is restored in
        // finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            logInToMain("13900139000", "654321");
            TimeoutOrderActivity overdue = Robolectric.buildActivity(TimeoutOrderActivity.class).setup().get();
            settle();
            // A second settle lets work posted during the first one run before the count is read.
            settle();
            assertEquals(0, ((RecyclerView) overdue.findViewById(R.id.rv_refresh_common)).getAdapter().getItemCount());
            assertEquals("[]", thrown.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
