package com.obdevo.yueshu.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.AirzxActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.CTripActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.CTripBizActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.XingLuTongActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.web.SimpleWebPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The booking hub with the pay channels of the picked application, and free booking through web channels. */
public class BookingHubTest extends JobTest {

    static RecyclerView laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecyclerView) list;
    }

    /** The hub as the home button of the type opens it. */
    static BookingActivity hub(int type) {
        return Robolectric.buildActivity(BookingActivity.class, new Intent(RuntimeEnvironment.application, BookingActivity.class)
                .putExtra("BOOKING_TYPE", type)).setup().get();
    }

    /** The hub's channels once listed; the first time the user picks the application in the chooser it opens. */
    static BookingActivity listed(final BookingActivity hub, boolean pick) throws Exception {
        if (pick) {
            final ChooseApplyForActivity choose = next(hub, ChooseApplyForActivity.class);
            waitFor(() -> laidOut(choose.findViewById(R.id.rv)).getChildCount() > 0);
            allowClick();
            ((RecyclerView) choose.findViewById(R.id.rv)).getChildAt(0).performClick();
            shadowOf(hub).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        }
        waitFor(() -> laidOut(hub.findViewById(R.id.rv_list)).getChildCount() > 0);
        return hub;
    }

    static BookingActivity openHub(MainReplaceActivity main, int button, boolean pick) throws Exception {
        allowClick();
        main.findViewById(button).performClick();
        return listed(next(main, BookingActivity.class), pick);
    }

    /** The rows' texts: the first row's title, then each row's service. */
    static List<String> rows(BookingActivity hub) {
        RecyclerView list = hub.findViewById(R.id.rv_list);
        List<String> rows = new ArrayList<>();
        rows.add(((TextView) list.getChildAt(0).findViewById(R.id.fragment_booking_channel_item_title)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.fragment_booking_channel_item_service)).getText().toString());
        }
        return rows;
    }

    /** Taps the row of the service and returns the screen it started. */
    static Intent tap(BookingActivity hub, String service) throws Exception {
        allowClick();
        ((RecyclerView) hub.findViewById(R.id.rv_list)).getChildAt(rows(hub).indexOf("由" + service + "提供服务") - 1).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    static void assertStarted(Class<?> type, int startType, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals("a1001", ((ApplyFor) intent.getSerializableExtra("delivery_entity")).getApplyId());
        assertEquals(startType, intent.getIntExtra("start_type", intent.getIntExtra("START_TYPE", -1)));
    }

    @Test
    public void flightButtonListsTheChannelsOfThePickedApplicationAndOpensTheOwnSearch() throws Exception {
        BookingActivity hub = openHub(logInToMain(), R.id.flight_button, true);
        assertEquals("SQ20261201001", hub.toolbar.getSubtitle().toString());
        // the own platform first (checked), then the partners the project allows for flights; a disabled account is left out
        assertEquals(Arrays.asList("去订机票", "由企业差旅平台提供服务", "由携程提供服务", "由携程商旅提供服务", "由航空直销提供服务"), rows(hub));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.fragment_booking_channel_item_check).getVisibility());
        assertStarted(BookingPlaneTicketActivity.class, 2, tap(hub, "企业差旅平台"));
    }

    @Test
    public void eachChannelRoutesByAccessAndPackage() throws Exception {
        MainReplaceActivity main = logInToMain();
        BookingActivity hub = openHub(main, R.id.flight_button, true);
        assertStarted(CTripActivity.class, 0, tap(hub, "携程"));
        assertStarted(CTripBizActivity.class, 0, tap(hub, "携程商旅"));
        assertStarted(AirzxActivity.class, 2, tap(hub, "航空直销"));

        // the picked application is kept; its project doesn't allow the enabled hotel account 协议酒店
        hub = openHub(main, R.id.hotel_button, false);
        assertEquals(Arrays.asList("去订酒店", "由企业差旅平台提供服务", "由携程提供服务", "由携程商旅提供服务", "由兴路通提供服务"), rows(hub));
        assertStarted(BookingHotelActivity.class, -1, tap(hub, "企业差旅平台"));
        assertStarted(CTripActivity.class, 2, tap(hub, "携程"));
        assertStarted(XingLuTongActivity.class, 3, tap(hub, "兴路通"));

        // the train button is shut at night (12306 maintenance): the hub as it opens it
        hub = listed(hub(1), false);
        assertEquals(Arrays.asList("去订火车票", "由企业差旅平台提供服务", "由携程提供服务", "由兴路通提供服务"), rows(hub));
        assertStarted(CTripActivity.class, 1, tap(hub, "携程"));
    }

    @Test
    public void freeBookingOpensTheChannelPageOfTheKeyValue() throws Exception {
        MainReplaceActivity main = logInToMain();
        main.findViewById(R.id.flight_button).performClick();
        final BookingActivity hub = next(main, BookingActivity.class);
        // the hub asks for an application at once; the user goes to free booking instead
        assertEquals(ChooseApplyForActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        ((TabLayout) hub.findViewById(R.id.tab_booking_category)).getTabAt(1).select();
        settle();
        RecyclerView channels = laidOut(hub.findViewById(R.id.recyclerView));
        assertEquals("订机票", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_type_title)).getText().toString());
        allowClick();
        channels.getChildAt(0).performClick();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        SimpleWebPageActivity page = next(hub, SimpleWebPageActivity.class);
        assertEquals("https://flight.channel.example/h5", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutACompanyOnlyFreeBookingShows() throws Exception {
        // no company chosen (home shows no booking buttons then): the hub as they would open it
        BookingActivity hub = hub(3);
        ViewPager pager = hub.findViewById(R.id.vp_booking);
        assertEquals(View.GONE, hub.findViewById(R.id.tab_booking_category).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("自由预订", pager.getAdapter().getPageTitle(0));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
