/*
 * Four journeys from an order detail screen: refunding and changing the CA1501 flight, and
 * refunding and changing the seat of the G2 train. Each walks the screens in the order the app
 * starts them, taking each new screen with next. Each ends by reading the order back with
 * storedOrder to check its state and the fields the journey set. pickReason and confirm are shared
 * with OrderRulesTest: one chooses from the reason popup, the other taps a button and accepts the
 * alert dialog it shows.
 */
package com.obdevo.yueshu.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.ChooseSupplierPlaneListActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.BookingTrainOrderPayingActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.ChooseTrainSeatActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.order.activity.OrderDetailReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderSingChangeActivity;
import com.obdevo.yueshu.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.yueshu.order.activity.OrderTrainRefundActivity;
import com.obdevo.yueshu.utils.PopMenuUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A flight or train ticket of the order list is refunded or changed on the stand-in. */
public class OrderTicketTest extends OrderJobTest {

    /** The detail screen of the order in the row of the order tab. */
    private OrderDetailReplaceActivity openOrder(int tab, String row) throws Exception {
        // Each test logs in afresh, so every journey starts from the main screen.
        MainReplaceActivity main = logInToMain();
        click(main, R.id.tab_order);
        tapRow(orderPage(main, tab), row);
        return next(main, OrderDetailReplaceActivity.class);
    }

    /** Picks the reason in the list that the reason row opens. */
    static void pickReason(OrderSingChangeActivity screen, String reason) throws Exception {
        // Settling first lets the screen finish before the reason row is tapped; the popup's list
        // is reached through the static PopMenuUtil.popMenu.
        settle();
        click(screen, R.id.tv_order_sing_change_reason);
        tapRow((RecyclerView) PopMenuUtil.popMenu.getContentView().findViewById(R.id.lv_pop), reason);
        settle();
    }

    /** Clicks the view and agrees to the dialog it shows. */
    static void confirm(android.app.Activity screen, int id) throws Exception {
        click(screen, id);
        // The positive button of the most recently shown alert dialog is pressed, so the clicked
        // view must open a dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void flightTicketIsRefundedWithItsReason() throws Exception {
        OrderDetailReplaceActivity detail = openOrder(0, "CA1501");
        click(detail, R.id.btn_refund);
        OrderSingChangeActivity refund = next(detail, OrderSingChangeActivity.class);
        assertEquals("我要退票", refund.getTitle().toString());
        pickReason(refund, "行程取消");
        click(refund, R.id.sing_change_yes_radio_button);
        confirm(refund, R.id.order_sing_confirm);
        // The refund screen starts the order list when it is done. Waiting with peek leaves that
        // Intent queued for the check below.
        waitFor(() -> shadowOf(refund).peekNextStartedActivity() != null);

        assertEquals(OrderActivity.class.getName(), shadowOf(refund).getNextStartedActivity().getComponent().getClassName());
        assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = storedOrder("o2001");
        assertEquals(4000, stored.get("orderState").getAsInt());
        assertEquals("行程取消", stored.get("reason").getAsString());
        // Y comes from the yes radio button clicked above.
        assertEquals("Y", stored.get("freewillFlag").getAsString());
    }

    @Test
    public void flightTicketIsChangedToAnotherFlight() throws Exception {
        OrderDetailReplaceActivity detail = openOrder(0, "CA1501");
        click(detail, R.id.btn_change);
        OrderSingChangeActivity change = next(detail, OrderSingChangeActivity.class);
        assertEquals("我要改签", change.getTitle().toString());
        pickReason(change, "行程改变");
        confirm(change, R.id.order_sing_confirm);

        ChooseBookingDateActivity dates = next(change, ChooseBookingDateActivity.class);
        // The date screen is driven through its callback rather than a calendar tap. The main
        // looper is then run 600 ms ahead so work posted within that time runs, such as starting
        // the flight list.
        dates.onDayOfMonthSelected(2027, 1, 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ChoosePlaneListActivity flights = next(dates, ChoosePlaneListActivity.class);
        tapRow((RecyclerView) flights.findViewById(R.id.rv_choose_plane_content), "CA1519");

        ChooseSupplierPlaneListActivity cabins = next(flights, ChooseSupplierPlaneListActivity.class);
        ListView prices = (ListView) cabins.findViewById(R.id.activity_choose_price_lstv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The count includes header and footer rows, so the list has data only once its count
        // exceeds them.
        waitFor(() -> prices.getCount() > prices.getHeaderViewsCount() + prices.getFooterViewsCount());
        allowClick();
        // performItemClick needs a view, so one is built from the adapter for position 0.
        prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);

        OrderSingChangedPayingActivity confirmation = next(cabins, OrderSingChangedPayingActivity.class);
        click(confirmation, R.id.tv_sing_changed_submit);
        waitFor(confirmation::isFinishing);
        // The change ends on the paid screen. The stored order should then hold the chosen CA1519
        // as number2 and the picked reason.
        assertEquals(BookingOrderPayedActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = storedOrder("o2001");
        assertEquals(5000, stored.get("orderState").getAsInt());
        assertEquals("CA1519", stored.get("number2").getAsString());
        assertEquals("行程改变", stored.get("reason").getAsString());
    }

    @Test
    public void trainTicketIsRefunded() throws Exception {
        OrderDetailReplaceActivity detail = openOrder(2, "G2  高铁");
        assertEquals("火车订单", detail.getTitle().toString());
        click(detail, R.id.btn_refund);
        OrderTrainRefundActivity refund = next(detail, OrderTrainRefundActivity.class);
        // The train refund needs only its confirm dialog, with no reason picked.
        confirm(refund, R.id.tv_confirm_train_refund);
        waitFor(refund::isFinishing);
        assertEquals("退票申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(8, storedOrder("o3001").get("orderState").getAsInt());
    }

    @Test
    public void trainTicketIsChangedToAnotherSeat() throws Exception {
        OrderDetailReplaceActivity detail = openOrder(2, "G2  高铁");
        click(detail, R.id.btn_change);
        ChooseTrainListActivity trains = next(detail, ChooseTrainListActivity.class);
        // Matching is by substring, so the first laid-out row whose text contains G2 is tapped.
        tapRow((RecyclerView) trains.findViewById(R.id.recycler_train), "G2");

        ChooseTrainSeatActivity seats = next(trains, ChooseTrainSeatActivity.class);
        ListView seatList = (ListView) seats.findViewById(R.id.seat_list);
        waitFor(() -> seatList.getCount() > seatList.getHeaderViewsCount() + seatList.getFooterViewsCount());
        // Only adapter positions between headers and footers are scanned. Each row is built fresh,
        // and a row showing the first-class seat text is clicked with its index as both position
        // and id.
        for (int i = seatList.getHeaderViewsCount(); i < seatList.getCount() - seatList.getFooterViewsCount(); i++) {
            View seat = seatList.getAdapter().getView(i, null, seatList);
            if (shows(seat, "一等座")) {
                allowClick();
                seatList.performItemClick(seat, i, i);
            }
        }

        BookingTrainOrderPayingActivity paying = next(seats, BookingTrainOrderPayingActivity.class);
        confirm(paying, R.id.train_book_now);
        waitFor(paying::isFinishing);
        assertEquals(BookingOrderPayedActivity.class.getName(), shadowOf(paying).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = storedOrder("o3001");
        // The chosen seat is stored under the changeSeat object, not at the top level.
        assertEquals(6, stored.get("orderState").getAsInt());
        assertEquals("一等座", stored.getAsJsonObject("changeSeat").get("seatName").getAsString());
    }
}
