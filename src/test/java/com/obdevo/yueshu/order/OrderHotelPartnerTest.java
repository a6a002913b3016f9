/*
 * Drives one session through two order detail screens opened from the order tab: the hotel list's
 * pending order, then the flight list's partner order. The hotel part checks which floating
 * actions show, opens the room text, reserves the order and reads its state back over HTTP through
 * storedOrder. The partner part edits the StubServer's private state by reflection and refreshes
 * through the menu. It then checks the Intents started by the withdraw button and by the dial
 * button of the call popup.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.activity.h5Booking.CTripActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.activity.SimpleTextActivity;
import com.obdevo.yueshu.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A hotel order of the list is reserved; a partner order is refreshed, reopened and called about. */
public class OrderHotelPartnerTest extends OrderJobTest {

    @Test
    public void hotelOrderIsReservedAndPartnerOrderRefreshedReopenedAndCalledAbout() throws Exception {
        MainReplaceActivity main = logInToMain();
        click(main, R.id.tab_order);
        tapRow(orderPage(main, 1), "上海虹桥示例酒店");
        OrderDetailActivity hotel = next(main, OrderDetailActivity.class);
        // an order applied for is reserved or cancelled, not unsubscribed
        assertFalse(gone(hotel, R.id.fab_order_detail_hotel_reserve) || gone(hotel, R.id.fab_order_detail_hotel_cancellation));
        assertTrue(gone(hotel, R.id.fab_order_detail_hotel_unsubscribe));
        click(hotel, R.id.tv_order_left);
        assertTrue(shows(next(hotel, SimpleTextActivity.class).getWindow().getDecorView(), "高级大床"));
        click(hotel, R.id.fab_order_detail_hotel_reserve);
        // Reserving finishes the detail screen, so waiting for that puts the toast and
        // stored-state checks after the request has answered.
        waitFor(hotel::isFinishing);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, storedOrder("o4001").get("orderState").getAsInt());

        tapRow(orderPage(main, 0), "上海 - 北京");
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals("MU5113", ((TextView) detail.findViewById(R.id.tv_order_title)).getText().toString());
        // the partner changed the order meanwhile
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        for (JsonElement order : ((JsonObject) state.get(server)).getAsJsonArray("orders")) {
            if ("o5001".equals(order.getAsJsonObject().get("oid").getAsString())) {
                order.getAsJsonObject().addProperty("remark", "已改签至MU5137");
            }
        }
        // The menu click goes through the Robolectric shadow instead of click(), so the click
        // allowance is set by hand first.
        allowClick();
        shadowOf(detail).clickMenuItem(R.id.menu_item_refresh_order);
        // If the wait ends without the new remark showing, the assertion below fails the test.
        waitFor(() -> shows(detail.findViewById(R.id.tv_order_remark), "已改签至MU5137"));
        assertTrue(shows(detail.findViewById(R.id.tv_order_remark), "已改签至MU5137"));

        click(detail, R.id.fab_order_detail_withdraw);
        Intent partner = shadowOf(detail).getNextStartedActivity();
        assertEquals(CTripActivity.class.getName(), partner.getComponent().getClassName());
        // The partner screen must get start type 3, with the order's oid under the not_simple_data
        // key.
        assertEquals(3, partner.getIntExtra("start_type", 0));
        assertEquals("o5001", partner.getStringExtra("not_simple_data"));

        click(detail, R.id.btn_call_train);
        TextView call = (TextView) detail.getCallPopup().getContentView().findViewById(R.id.btn_call_phone);
        allowClick();
        call.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected URI comes from the button's own text with its call prefix swapped for tel:,
        // so the dialled number must be the one the button shows.
        assertEquals(call.getText().toString().replace("呼叫", "tel:"), dial.getDataString());
    }
}
