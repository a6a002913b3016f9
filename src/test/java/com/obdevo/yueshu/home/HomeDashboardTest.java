/*
 * Tests the home dashboard of the seeded company user. It checks the header, the service buttons
 * from the app config, the cached pay account, the application cards and the unread-message icon.
 * It then clicks the banners and shortcuts. click() clears the click guard, taps, and pops the
 * next started intent. assertStarts adds a check of the target class, so each shortcut is tested
 * by the screen it opens.
 */
package com.obdevo.yueshu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.ApplyJobsTest;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.companyProject.activity.ProjectSearchActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.message.activity.MessageCenterActivity;
import com.obdevo.yueshu.order.TimeoutOrderActivity;
import com.obdevo.yueshu.toolkit.activity.ToolkitActivity;
import com.obdevo.yueshu.web.JsWebPagerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The home dashboard of the seeded company user, against the stand-in. */
public class HomeDashboardTest extends JobTest {

    @Test
    public void homeShowsTheCompanysDashboardAndItsShortcutsOpenTheirScreens() throws Exception {
        MainReplaceActivity main = logInToMain();

        assertEquals("示例科技有限公司", ((TextView) main.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("张伟", main.titleText.getText().toString());
        // the company's app config switches on flight, train, hotel and the car
        assertEquals(View.VISIBLE, main.findViewById(R.id.flight_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.train_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hotel_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.car_button).getVisibility());
        // the pay accounts are kept for booking
        assertEquals("com.sscl", prefs.getPayAccount("c1001").get(0).getPackageId());
        // my applications not yet approved, last month's approved trip, no approvals to do, unread messages
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_apply_form).getVisibility());
        List<String> recent = applyIds(main, R.id.rv_apply_form_list);
        // Pending applications a1002 and a1003 are listed. Approved a1001 is absent here and
        // appears in the month list instead.
        assertTrue(recent.contains("a1002") && recent.contains("a1003") && !recent.contains("a1001"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_month_order).getVisibility());
        assertEquals("[a1001]", applyIds(main, R.id.rv_month_order_list).toString());
        assertEquals(View.GONE, main.findViewById(R.id.cv_todo).getVisibility());
        // The icon is checked through the resource id its drawable was created from.
        // ic_message_has marks unread messages.
        assertEquals(R.drawable.ic_message_has,
                shadowOf(main.<ImageView>findViewById(R.id.iv_message).getDrawable()).getCreatedFromResId());

        // the banners of notice_v2: an order banner and a link
        assertEquals(TimeoutOrderActivity.class.getName(), click(main, banner(main, "您有超时未提交的订单，请及时处理")).getComponent().getClassName());
        Intent web = click(main, banner(main, "差旅制度已更新"));
        assertEquals(JsWebPagerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.travel.example/notice/2026", web.getStringExtra("COMMON_URL"));

        // The hotel shortcut opens booking with BOOKING_TYPE 3. The default 0 means the extra is
        // missing.
        assertEquals(3, assertStarts(main, R.id.hotel_button, BookingActivity.class).getIntExtra("BOOKING_TYPE", 0));
        assertStarts(main, R.id.tv_toolkit, ToolkitActivity.class);
        assertStarts(main, R.id.iv_message, MessageCenterActivity.class);
        // the company allows personal trips, so the trip type is asked first
        click(main, main.findViewById(R.id.tv_application));
        ApplyJobsTest.pickTripType("因公出行");
        Intent projects = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectSearchActivity.class.getName(), projects.getComponent().getClassName());
        assertEquals("APPLY_TRAVEL", projects.getStringExtra("document_type"));
    }

    /**
     * Only the pager's current child views are searched. A banner that is not laid out fails with
     * an AssertionError that names its text.
     */
    private static View banner(MainReplaceActivity main, String text) {
        ViewPager pager = main.findViewById(R.id.vp_banner);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text.contentEquals(pager.getChildAt(i).<TextView>findViewById(R.id.tv_banner_text).getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + text);
    }

    /**
     * Every adapter item is cast to ApplyFor, so the list must hold applications only.
     */
    private static List<String> applyIds(MainReplaceActivity main, int list) {
        List<String> ids = new ArrayList<>();
        for (Object item : ((BaseListAdapter<?, ?>) main.<RecyclerView>findViewById(list).getAdapter()).getItems()) {
            ids.add(((ApplyFor) item).getApplyId());
        }
        return ids;
    }

    private static Intent click(MainReplaceActivity main, View view) throws Exception {
        allowClick();
        view.performClick();
        // The result is null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent assertStarts(MainReplaceActivity main, int id, Class<?> type) throws Exception {
        Intent intent = click(main, main.findViewById(id));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
