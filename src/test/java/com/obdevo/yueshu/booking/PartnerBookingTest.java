package com.obdevo.yueshu.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.CTripActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.ShouGangActivity;
import com.obdevo.yueshu.booking.activity.h5Booking.XingLuTongActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.travel.TravelService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.adapter.rxjava.HttpException;
import rx.observers.TestSubscriber;

/** Booking on a partner site; the application goes to the partner, whose sign-on answers the page to load. */
public class PartnerBookingTest extends JobTest {

    /** A partner screen for the company without an application (as orders open them). */
    private static <T extends Activity> T open(Class<T> type, int startType) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.application, type)
                .putExtra("start_type", startType).putExtra("simple_data", "c1001")).setup().get();
    }

    @Test
    public void ctripChannelSendsTheApplicationAndLoadsThePartnersPage() throws Exception {
        Intent channel = BookingHubTest.tap(BookingHubTest.openHub(logInToMain(), R.id.flight_button, true), "携程");
        CTripActivity ctrip = Robolectric.buildActivity(CTripActivity.class, channel).setup().get();
        WebView web = ctrip.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // the sign-on takes an application only once the partner has it; the page leads to the partner's flight search
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.matches(".*url=https://sso\\.partner\\.example/com\\.ctrip/login\\?token=t\\w+"
                + "&amp;staffId=s1001&amp;applyId=a1001&amp;initPage=FlightSearch&amp;corpPayType=public"
                + "&amp;callback=https%3A%2F%2Fapi\\.travel\\.example%2Fv3%2Forder%2Fservice%2Fctrip%2Fcallback%2Fs1001\".*"));

        // leaving confirmed, the app tells the backend, which closes the partner session
        ctrip.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(ctrip.isFinishing());
        TestSubscriber<CommonBean> again = new TestSubscriber<>();
        NetUtils.getInstance(ctrip).cTripCallback("s1001", again);
        again.awaitTerminalEvent();
        assertEquals(400, ((HttpException) again.getOnErrorEvents().get(0)).code());
    }

    @Test
    public void aPartnerWithoutALegToBookRefusesAndTheHubShowsWhy() throws Exception {
        MainReplaceActivity main = logInToMain();
        BookingActivity hub = BookingHubTest.openHub(main, R.id.hotel_button, true);
        // the user then drops the train and hotel legs from the application, as its editor does
        JsonObject batch = new JsonObject();
        batch.add("delete", new Gson().toJsonTree(new String[]{"tr1002", "tr1003"}));
        NetUtils.getInstance(main).getRetrofit().create(TravelService.class).batch("a1001", batch).toBlocking().first();

        // 兴路通 (train, hotel) refuses: Ctrip, whose own answer is fine, goes on
        CTripActivity ctrip = Robolectric.buildActivity(CTripActivity.class, BookingHubTest.tap(hub, "携程")).setup().get();
        waitFor(() -> shadowOf((WebView) ctrip.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertNotNull(shadowOf((WebView) ctrip.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
        Intent channel = BookingHubTest.tap(hub, "兴路通");
        XingLuTongActivity xlt = Robolectric.buildActivity(XingLuTongActivity.class, channel).setup().get();
        waitFor(xlt::isFinishing);
        assertNull(shadowOf((WebView) xlt.findViewById(R.id.wv_web_view)).getLastLoadedUrl());
        shadowOf(hub).receiveResult(channel, shadowOf(xlt).getResultCode(), shadowOf(xlt).getResultIntent());
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith("错误信息：无法预订，兴路通：申请单中没有可预订的行程\n"));
        // the refusal's request id, for the customer service
        assertTrue(message, message.matches("(?s).*\n错误代码：[0-9a-f-]{36}"));
    }

    @Test
    public void withoutAnApplicationPartnersSignInForPrivateBooking() throws Exception {
        logInToMain();
        WebView page = open(XingLuTongActivity.class, 3).findViewById(R.id.wv_web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().matches(
                "https://sso\\.partner\\.example/com\\.xltkj/login\\?token=t\\w+&staffId=s1001&businessType=3&terminal=h5"));

        // the company has no account with ShouGang: its sign-on is refused and the screen closes
        ShouGangActivity shouGang = open(ShouGangActivity.class, 3);
        waitFor(shouGang::isFinishing);
        assertEquals(shouGang.getString(R.string.toast_partner_car_account_missing), ShadowToast.getTextOfLatestToast());
    }
}
