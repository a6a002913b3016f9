/*
 * Opens order detail screens straight from orders read back with storedOrder and checks which
 * action buttons each order's state leaves visible, and their labels. A second test walks the
 * refund screen. Confirm stays disabled until a reason is picked, and an empty free-text reason is
 * refused while the stored state stays as it was. Once the reason is given it is stored; a second
 * refund tap on the same detail screen is then refused with a toast and starts nothing.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.order.activity.OrderDetailReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderSingChangeActivity;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.HotelOrder;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the order screens rest on: the actions an order's state allows, and a refund's reason. */
public class OrderRulesTest extends OrderJobTest {

    /** The detail screen of a stored order, opened as the order list opens it. */
    private <T extends Activity> T detail(String oid, Class<? extends BaseOrder> type, Class<T> screen) throws Exception {
        // The JSON is bound with Gson to the class the caller names, so that class must fit the
        // order's fields; setup() then creates, starts and resumes the screen.
        BaseOrder order = new Gson().fromJson(storedOrder(oid), type);
        Intent intent = new Intent().putExtra("START_TYPE", order.getOrderType())
                .putExtra("COMMON_ENTITY", order).putExtra("delivery_entity", order);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void actionsFollowTheOrderState() throws Exception {
        logInToMain();
        OrderDetailReplaceActivity ticketed = detail("o2001", PlaneOrder.class, OrderDetailReplaceActivity.class);
        // A ticketed flight offers refund and change but not cancel.
        assertTrue(shown(ticketed, R.id.btn_refund) && shown(ticketed, R.id.btn_change) && gone(ticketed, R.id.btn_cancel_order));
        assertEquals("退票 改签", ((Button) ticketed.findViewById(R.id.btn_refund)).getText() + " " + ((Button) ticketed.findViewById(R.id.btn_change)).getText());
        // For o2002 the whole row of action buttons is gone, not just some of them.
        assertTrue(gone(detail("o2002", PlaneOrder.class, OrderDetailReplaceActivity.class), R.id.layout_action_buttons));
        OrderDetailReplaceActivity train = detail("o3001", TrainOrder.class, OrderDetailReplaceActivity.class);
        assertTrue(shown(train, R.id.btn_refund) && shown(train, R.id.btn_change));
        // a ticket that is itself a change is neither refunded nor changed again here
        assertTrue(gone(detail("o3002", TrainOrder.class, OrderDetailReplaceActivity.class), R.id.layout_action_buttons));

        OrderDetailActivity booked = detail("o4002", HotelOrder.class, OrderDetailActivity.class);
        assertFalse(gone(booked, R.id.fab_order_detail_hotel_unsubscribe));
        // A booked hotel can only be unsubscribed, the reverse of the pending hotel in
        // OrderHotelPartnerTest, which can be reserved or cancelled.
        assertTrue(gone(booked, R.id.fab_order_detail_hotel_reserve) && gone(booked, R.id.fab_order_detail_hotel_cancellation));
        assertEquals("退订 联系客服", ((FloatingActionButton) booked.findViewById(R.id.fab_order_detail_hotel_unsubscribe)).getLabelText()
                + " " + ((Button) booked.findViewById(R.id.btn_call_train)).getText());
        // The partner order is bound as a PlaneOrder but opened on the hotel-style detail screen,
        // where the withdraw action shows and unsubscribe does not.
        OrderDetailActivity partner = detail("o5001", PlaneOrder.class, OrderDetailActivity.class);
        assertFalse(gone(partner, R.id.fab_order_detail_withdraw));
        assertEquals("在线提现", ((FloatingActionButton) partner.findViewById(R.id.fab_order_detail_withdraw)).getLabelText());
        assertTrue(gone(partner, R.id.fab_order_detail_hotel_unsubscribe));
    }

    @Test
    public void refundNeedsItsReasonAndOnlyATicketedOrderIsRefunded() throws Exception {
        logInToMain();
        OrderDetailReplaceActivity detail = detail("o2001", PlaneOrder.class, OrderDetailReplaceActivity.class);
        click(detail, R.id.btn_refund);
        OrderSingChangeActivity refund = next(detail, OrderSingChangeActivity.class);
        // The confirm button starts disabled, before any reason is picked.
        assertFalse(refund.findViewById(R.id.order_sing_confirm).isEnabled());

        // Picking this reason brings up the free-text field, and the no radio button is chosen
        // before confirming.
        OrderTicketTest.pickReason(refund, "其他");
        assertTrue(shown(refund, R.id.ll_order_sing_change_course));
        click(refund, R.id.sing_change_no_radio_button);
        OrderTicketTest.confirm(refund, R.id.order_sing_confirm);
        // With the text still empty, the confirm is refused with a toast and the stored state
        // keeps its earlier value, 3010.
        assertEquals("请输入备注说明", ShadowToast.getTextOfLatestToast());
        assertEquals(3010, storedOrder("o2001").get("orderState").getAsInt());

        ((EditText) refund.findViewById(R.id.et_order_sing_change_course)).setText("客户临时取消会议");
        OrderTicketTest.confirm(refund, R.id.order_sing_confirm);
        // The state moves from 3010 to 4000 once the refund is accepted. freewillFlag N follows
        // from the no button clicked above; the yes button gives Y in OrderTicketTest.
        waitFor(() -> storedOrder("o2001").get("orderState").getAsInt() == 4000);
        assertEquals("客户临时取消会议", storedOrder("o2001").get("reason").getAsString());
        assertEquals("N", storedOrder("o2001").get("freewillFlag").getAsString());

        // the screen still shows the ticket as it was; the stand-in refuses a second refund
        shadowOf(detail).clearNextStartedActivities();
        click(detail, R.id.btn_refund);
        assertEquals("该订单无法退票", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
