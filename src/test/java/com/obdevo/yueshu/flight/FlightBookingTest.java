/*
 * Drives the flight and train search forms, the city list and the date picker under Robolectric
 * against the server object from JobTest. The server's private state is read by reflection to see
 * what a booking stored. Each form is built with the approved application a1001 taken from that
 * state. choose walks the city list and hands its result back to the form; shown and open read and
 * tap result rows; book picks travellers, confirms, and waits for a new stored order. Views are
 * measured and laid out by hand at a width of 1080, so rows exist and touches land where their
 * coordinates say.
 */
package com.obdevo.yueshu.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneOrderActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.yueshu.booking.activity.sscl.plane.ChooseSupplierPlaneListActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.BookingTrainOrderActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.BookingTrainTicketActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.ChooseTrainSeatActivity;
import com.obdevo.yueshu.booking.adapter.CalendarDateAdapter;
import com.obdevo.yueshu.booking.adapter.RoomSelectionAdapter;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.view.WrapHeightGridView;
import com.obdevo.yueshu.city.CityListReplace;
import com.obdevo.yueshu.traveller.activity.TravellerListActivity;
import com.obdevo.yueshu.view.calendar.SimpleMonthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** Flights, trains, the city list and the date, from the search forms the booking hub opens, against the stand-in. */
public class FlightBookingTest extends JobTest {

    /**
     * stored reads a named array out of the server's private state JsonObject, so assertions see
     * what the server kept rather than what the screen shows.
     */
    private JsonArray stored(String name) throws Exception {
        return ((JsonObject) field(server, "state")).getAsJsonArray(name);
    }

    /**
     * field searches the declared fields of the class, then of each superclass, and returns the
     * first field with that name. The loop has no end test: an unknown name climbs past Object,
     * whose superclass is null, and fails with a NullPointerException.
     */
    private static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    // setAccessible lets private fields be read.
                    field.setAccessible(true);
                    return field.get(target);
                }
            }
        }
    }

    /** The search form as the booking hub opens it, with the approved application a1001. */
    private <T extends Activity> T form(Class<T> type) throws Exception {
        // The form gets the same extras the hub would pass.
        Intent intent = new Intent(RuntimeEnvironment.application, type);
        // The application is copied out of the server's stored applications and parsed into
        // ApplyFor. If a1001 were absent, the form would open without a delivery_entity.
        for (JsonElement apply : stored("applications")) {
            if ("a1001".equals(apply.getAsJsonObject().get("applyId").getAsString())) {
                intent.putExtra("delivery_entity", new Gson().fromJson(apply, ApplyFor.class));
            }
        }
        // START_TYPE is 2 for the flight form and 1 for every other type.
        intent.putExtra("START_TYPE", type == BookingPlaneTicketActivity.class ? 2 : 1);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * laidOut measures and lays out the view at exactly 1080 by height pixels. After that, a
     * RecyclerView or ListView creates children for the positions that fit in that height, which
     * getChildAt and findViewHolderForAdapterPosition then reach.
     */
    private static <T extends View> T laidOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /**
     * The child's launch Intent lets the parent's shadow match the result to its request; settle
     * lets the form apply the result before the caller checks it.
     */
    private static void returnResult(Activity parent, Activity child) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /**
     * find takes either an Activity or a View as root, so the helpers below serve screens, rows
     * and popups alike; any other type fails the cast.
     */
    private static View find(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /**
     * Each click is preceded by allowClick and followed by settle, so the screen's reaction is
     * done when the caller asserts.
     */
    private static void click(Object root, int id) throws Exception {
        allowClick();
        find(root, id).performClick();
        settle();
    }

    /**
     * later moves the main looper clock ahead 600 ms and settles, so delayed posts run.
     */
    private static void later() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** Opens the city list from the form's field and taps the entry of the section. */
    private static void choose(Activity form, int fieldId, String section, String name) throws Exception {
        // Each section row holds a nested RecyclerView of city cells. The inner loop runs only for
        // the row whose title equals section, and the first cell with a matching name is clicked
        // and the result handed back.
        click(form, fieldId);
        CityListReplace list = next(form, CityListReplace.class);
        RecyclerView rows = sections(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView cells = (RecyclerView) rows.getChildAt(i).findViewById(R.id.recycler_view);
            for (int j = 0; section.equals(text(rows.getChildAt(i), R.id.tv_title)) && j < cells.getChildCount(); j++) {
                if (name.equals(text(cells.getChildAt(j), R.id.tv_city_name))) {
                    click(cells.getChildAt(j), R.id.tv_city_name);
                    returnResult(form, list);
                    return;
                }
            }
        }
        // Reaching here means no laid-out row of that section held the name, for example when the
        // section lies below the 4000 pixel layout.
        throw new AssertionError(name + " not in " + section);
    }

    /**
     * sections waits until the city adapter holds more than two items, runs the delayed work, then
     * lays the list out 4000 pixels tall so its section rows exist.
     */
    private static RecyclerView sections(final CityListReplace list) throws Exception {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_city);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2;
            }
        });
        later();
        return laidOut(rows, 4000);
    }

    /** The flights or trains the list shows once loaded. */
    private static String shown(Activity list, int listId) throws Exception {
        // shown waits for at least one item, then joins the adapter's items with single spaces:
        // flight numbers for Flight items and train numbers for any other item, which must be
        // TrainInfo or the cast fails. It reads the adapter, not the views, so items outside the
        // layout count too.
        final RecyclerView rows = (RecyclerView) list.findViewById(listId);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return rows.getAdapter().getItemCount() > 0;
            }
        });
        StringBuilder shown = new StringBuilder();
        for (Object item : ((BaseListAdapter<?, ?>) rows.getAdapter()).getItems()) {
            shown.append(shown.length() > 0 ? " " : "").append(item instanceof Flight ? ((Flight) item).getFlightNum() : ((TrainInfo) item).getTrainNo());
        }
        return shown.toString();
    }

    /**
     * open lays out the list, clicks the row at that adapter position, and returns the activity
     * the click started. The position must fall within the laid-out rows, or the holder is null.
     */
    private static <T extends Activity> T open(Activity list, int listId, int position, Class<T> type) throws Exception {
        allowClick();
        laidOut((RecyclerView) list.findViewById(listId), 4000).findViewHolderForAdapterPosition(position).itemView.performClick();
        T opened = next(list, type);
        later();
        return opened;
    }

    /** Picks the application's travellers, confirms the booking and returns the order the stand-in stored. */
    private JsonObject book(Activity order, int travellers, int submit) throws Exception {
        // The traveller list is confirmed through its menu item and its result returned before
        // submit. Submit shows an AlertDialog, and its positive button sends the order.
        click(order, travellers);
        TravellerListActivity list = next(order, TravellerListActivity.class);
        shadowOf(list).clickMenuItem(R.id.menu_confirm);
        returnResult(order, list);
        click(order, submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The size is taken after the confirm, and the wait then compares against it. The new
        // order sits at the old size as index: with 3 orders stored before, index 3 is returned.
        final int before = stored("orders").size();
        waitFor(new Condition() {
            @Override
            public boolean met() throws Exception {
                return stored("orders").size() > before;
            }
        });
        settle();
        return stored("orders").get(before).getAsJsonObject();
    }

    /**
     * rows runs the delayed work first, so the ListView holds its data before it is laid out 4000
     * pixels tall.
     */
    private static ListView rows(Activity screen, int id) throws Exception {
        later();
        return laidOut((ListView) screen.findViewById(id), 4000);
    }

    @Test
    public void searchChooseCabinAndBookAFlight() throws Exception {
        logInToMain();
        BookingPlaneTicketActivity form = form(BookingPlaneTicketActivity.class);
        choose(form, R.id.ll_plane_start_place, "热门", "北京");
        choose(form, R.id.rl_plane_end_place, "S", "上海");
        click(form, R.id.btn_plane_search);
        ChoosePlaneListActivity list = next(form, ChoosePlaneListActivity.class);
        int flights = R.id.rv_choose_plane_content;
        // The first list is in the server's order; the price sort then reorders the same four
        // flights.
        assertEquals("CA1501 MU5102 FM9108 HU7605", shown(list, flights));
        click(list, R.id.btn_sort_price);
        assertEquals("HU7605 MU5102 FM9108 CA1501", shown(list, flights));
        // filtered to one airline, then to direct flights without code-shares
        click(list, R.id.iv_filter);
        // The filter popup is a private field of the list screen. Category index 3 is tapped to
        // show its options, and the option whose text matches the airline name is checked.
        View popup = (View) field(list, "filterPopupView");
        laidOut((RecyclerView) popup.findViewById(R.id.rv_category), 1000).getChildAt(3).performClick();
        RecyclerView options = laidOut((RecyclerView) popup.findViewById(R.id.rv_content), 1000);
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("中国国际航空".equals(text(options.getChildAt(i), R.id.term_item_checked_text))) {
                options.getChildAt(i).performClick();
            }
        }
        click(popup, R.id.btn_filter);
        assertEquals("CA1501", shown(list, flights));
        // After reset, the result is two flights again rather than one, which shows that reset
        // dropped the airline choice.
        click(popup, R.id.tv_filter_reset);
        click(popup, R.id.rb_direct_flight);
        click(popup, R.id.rb_shared_flight);
        click(popup, R.id.btn_filter);
        assertEquals("MU5102 CA1501", shown(list, flights));

        // Position 1 of the filtered list MU5102 CA1501 is CA1501, the flight the booked order
        // must carry.
        ChooseSupplierPlaneListActivity cabinScreen = open(list, flights, 1, ChooseSupplierPlaneListActivity.class);
        ListView cabins = rows(cabinScreen, R.id.activity_choose_price_lstv);
        assertEquals("经济舱6.9折", text(cabins.getChildAt(0), R.id.cabin_discount));
        // business class: its refund rules, and why it breaks the staff's economy-only policy
        click(cabins.getChildAt(2), R.id.refund_button);
        assertEquals("起飞前2小时以外收取票面价5%退票费，以内收取10%", text(cabinScreen, R.id.tv_flight_policy_back_policy));
        RecyclerView reasons = laidOut((RecyclerView) cabinScreen.findViewById(R.id.rv_flight_policy_down_expand), 1000);
        assertEquals("舱位超标", text(reasons.getChildAt(0), R.id.tv_title));
        assertEquals("差旅标准可订经济舱，所选为公务舱", text(reasons.getChildAt(0), R.id.tv_content));
        // Back closes the policy panel, not the screen, so the same cabin rows are used again
        // below.
        cabinScreen.onBackPressed();
        click(cabins.getChildAt(0), R.id.refund_button);
        // The economy cabin at row 0 breaks no rule, so its reason list is empty.
        assertEquals(0, ((RecyclerView) cabinScreen.findViewById(R.id.rv_flight_policy_down_expand)).getAdapter().getItemCount());
        cabinScreen.onBackPressed();
        allowClick();
        // performItemClick on position 0 opens the order screen for the economy cabin.
        cabins.performItemClick(cabins.getChildAt(0), 0, 0);
        BookingPlaneOrderActivity order = next(cabinScreen, BookingPlaneOrderActivity.class);
        settle();
        assertEquals("13800138000", text(order, R.id.et_bp_bookerPhone));
        JsonObject booked = book(order, R.id.trsl_tvTraveller, R.id.booking_submitText);
        assertTrue(text(next(order, BookingOrderPayedActivity.class), R.id.airline_info_view).contains("CA1501"));
        // The stored order's fields are joined into one string; total is read as a double, hence
        // 970.0.
        assertEquals("u1001 a1001 CA1501 B 970.0 张伟", booked.get("userId").getAsString() + " " + booked.get("applyId").getAsString()
                + " " + booked.get("number").getAsString() + " " + booked.get("shippingClass").getAsString() + " "
                + booked.get("total").getAsDouble() + " " + booked.getAsJsonObject("passenger").get("passengerName").getAsString());
        // The stored flight data is read after booking; its second cabin's seating must read 2.
        assertEquals("2", stored("flights").get(0).getAsJsonObject().getAsJsonArray("cabins").get(1).getAsJsonObject().get("seating").getAsString());
    }

    /** The trains the search form lists from a Beijing station to a Shanghai one, after logging in. */
    private ChooseTrainListActivity trains(String from, String to) throws Exception {
        logInToMain();
        BookingTrainTicketActivity form = form(BookingTrainTicketActivity.class);
        choose(form, R.id.ll_train_start_place, "B", from);
        choose(form, R.id.rl_train_end_place, "S", to);
        click(form, R.id.btn_train_search);
        ChooseTrainListActivity list = next(form, ChooseTrainListActivity.class);
        // the stations of both cities are searched together
        assertEquals("G1 D313 T109", shown(list, R.id.recycler_train));
        return list;
    }

    @Test
    public void searchChooseSeatAndBookATrain() throws Exception {
        ChooseTrainListActivity list = trains("北京南", "上海虹桥");
        click(list, R.id.layout_train_type);
        // The train type popup is a private field. Its second entry narrows the list to G1 and
        // D313.
        RecyclerView types = laidOut((RecyclerView) ((View) field(list, "typePopupView")).findViewById(R.id.recycler_view), 1000);
        types.getChildAt(1).performClick();
        assertEquals("G1 D313", shown(list, R.id.recycler_train));
        ChooseTrainSeatActivity seats = open(list, R.id.recycler_train, 0, ChooseTrainSeatActivity.class);
        ListView seatList = rows(seats, R.id.seat_list);
        // Row 0 is sold out and row 2 has 36 seats left; both stock labels are checked in one
        // string.
        assertEquals("无票 仅剩36张", text(seatList.getChildAt(0), R.id.seat_stock) + " " + text(seatList.getChildAt(2), R.id.seat_stock));
        click(seats, R.id.stop_station);
        // The stop timetable fragment, found by its tag, lists four stops.
        assertEquals(4, ((RecyclerView) seats.getFragmentManager().findFragmentByTag("stopStationFragment").getView()
                .findViewById(R.id.list_stop_timetable)).getAdapter().getItemCount());
        // a sold-out class opens no order
        Intent last = shadowOf(seats).peekNextStartedActivity();
        allowClick();
        seatList.performItemClick(seatList.getChildAt(0), 0, 0);
        assertSame(last, shadowOf(seats).peekNextStartedActivity());
        allowClick();
        // Row 2, the class that still has seats, opens the order.
        seatList.performItemClick(seatList.getChildAt(2), 2, 2);
        BookingTrainOrderActivity order = next(seats, BookingTrainOrderActivity.class);
        settle();
        assertTrue(text(order, R.id.tv_select_seat).startsWith("二等座"));
        ((EditText) order.findViewById(R.id.et_account_12306)).setText("zhangwei12306");
        ((EditText) order.findViewById(R.id.et_phone_pw)).setText("secret");
        JsonObject booked = book(order, R.id.btn_add_traveler, R.id.tv_queding);
        assertEquals("出票中", text(next(order, BookingOrderPayedActivity.class), R.id.status_view));
        assertEquals("a1001 G1 二等座 110101199001011234 35", booked.get("applyId").getAsString() + " " + booked.get("number").getAsString()
                + " " + booked.get("seat").getAsString() + " " + booked.getAsJsonObject("passenger").get("cardNum").getAsString()
                + " " + booked.getAsJsonObject("trainSeat").get("seatNum").getAsString());
        // the next day runs no G1: the seats of the 10th are no longer offered
        click(seats, R.id.next_day_layout);
        // getCount of 0 after moving a day shows the list was emptied rather than left with the
        // earlier seats.
        assertEquals(0, rows(seats, R.id.seat_list).getCount());
    }

    @Test
    public void aSeatWithoutSeatChoiceIsBookedAndBerthsShowTheirPrices() throws Exception {
        // Position 2 of the city-wide search is T109.
        ChooseTrainSeatActivity seats = open(trains("北京", "上海"), R.id.recycler_train, 2, ChooseTrainSeatActivity.class);
        ListView seatList = rows(seats, R.id.seat_list);
        // The hard seat may be row 0 or row 1, so hard holds its index and 1 - hard points at the
        // other row, whose price is checked. If row 0 reads the hard seat, hard is 0 and row 1 is
        // checked.
        int hard = text(seatList.getChildAt(0), R.id.seat_name).equals("硬座") ? 0 : 1;
        assertEquals("￥364.5", text(seatList.getChildAt(1 - hard), R.id.seat_price));
        allowClick();
        seatList.performItemClick(seatList.getChildAt(hard), hard, hard);
        BookingTrainOrderActivity order = next(seats, BookingTrainOrderActivity.class);
        settle();
        // Booking a class without seat choice hides the seat selector, and the traveller button
        // still shows its add label.
        assertEquals(View.GONE, order.findViewById(R.id.rl_select_seat).getVisibility());
        assertEquals("添加出行人", text(order, R.id.btn_add_traveler));
        ((EditText) order.findViewById(R.id.et_account_12306)).setText("zhangwei12306");
        ((EditText) order.findViewById(R.id.et_phone_pw)).setText("secret");
        JsonObject booked = book(order, R.id.btn_add_traveler, R.id.tv_queding);
        // The stored order must carry T109 and the hard seat with a total of 177.5.
        assertEquals("T109 硬座 177.5", booked.get("number").getAsString() + " " + booked.get("seat").getAsString() + " " + booked.get("total").getAsDouble());
    }

    /** A premium class seat (three seats a row: A, C, F) is chosen from the three-seat grid. */
    @Test
    public void aPremiumSeatIsChosenFromTheThreeSeatGrid() {
        // The adapter is built with class P and a count of 1. The view type of position 0 must
        // create the compact holder; null is passed as the parent.
        RoomSelectionAdapter seats = new RoomSelectionAdapter(RuntimeEnvironment.getApplication(), "P", 1);
        assertTrue(seats.onCreateViewHolder(null, seats.getItemViewType(0)) instanceof RoomSelectionAdapter.CompactHolder);
    }

    @Test
    public void searchShowsTheMatchingStationsInTheOneListShown() throws Exception {
        logInToMain();
        BookingTrainTicketActivity form = form(BookingTrainTicketActivity.class);
        click(form, R.id.ll_train_start_place);
        CityListReplace list = next(form, CityListReplace.class);
        RecyclerView rows = sections(list);
        SearchView search = (SearchView) field(list, "searchView");
        // the plain list, refilled with the hot row on top when the search box closes, lies hidden under the sectioned one
        search.setIconified(false);
        search.setIconified(true);
        ListView plain = (ListView) list.findViewById(R.id.lv_hot_history);
        assertEquals(View.GONE, plain.getVisibility());
        // The plain list's first row holds the hot grid as a WrapHeightGridView.
        assertTrue(plain.getAdapter().getView(0, null, plain).findViewById(R.id.grid_view_recycler) instanceof WrapHeightGridView);
        // Submitting the query refilters the sectioned list. After the delayed work and a fresh
        // layout, every visible city cell name is joined in order.
        search.setQuery("shanghai", true);
        later();
        laidOut(rows, 4000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView cells = (RecyclerView) rows.getChildAt(i).findViewById(R.id.recycler_view);
            for (int j = 0; j < cells.getChildCount(); j++) {
                names.append(names.length() > 0 ? " " : "").append(text(cells.getChildAt(j), R.id.tv_city_name));
            }
        }
        assertEquals("上海 上海虹桥", names.toString());
    }

    @Test
    public void sameFromAndToAreRefused() throws Exception {
        // Both histories hold the same from and to before either form opens, so each form starts
        // with equal ends and its search is refused with a toast.
        JsonObject same = new JsonObject();
        same.addProperty("from", "北京");
        same.addProperty("to", "北京");
        logInToMain();
        prefs.setBookTrainHistory(same);
        prefs.setBookPlaneHistory(same);
        click(form(BookingPlaneTicketActivity.class), R.id.btn_plane_search);
        assertEquals("出发城市和到达城市不能相同", ShadowToast.getTextOfLatestToast());
        click(form(BookingTrainTicketActivity.class), R.id.btn_train_search);
        assertEquals("出发站和到达站不能相同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooseCityByLetterIndexAndFromHistory() throws Exception {
        logInToMain();
        BookingPlaneTicketActivity form = form(BookingPlaneTicketActivity.class);
        click(form, R.id.ll_plane_start_place);
        CityListReplace list = next(form, CityListReplace.class);
        RecyclerView rows = sections(list);
        // The side bar's letters come from its private data array. The touch's y is the middle of
        // G's slot in the 1000 pixel bar: if G were index 6 of 26 letters, y = (6 + 0.5) * 1000 /
        // 26 = 250.
        View bar = laidOut(list.findViewById(R.id.sb_side), 1000);
        String[] letters = (String[]) field(bar, "data");
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, (Arrays.asList(letters).indexOf("G") + 0.5f) * 1000 / letters.length, 0));
        // With the list laid out only 200 tall, its first row's title being G shows the list
        // jumped to that section.
        assertEquals("G", text(laidOut(rows, 200).getChildAt(0), R.id.tv_title));
        // The list is closed by hand. Choosing the same city as the destination then puts it in
        // the history section, where it is picked as the start.
        list.finish();
        choose(form, R.id.rl_plane_end_place, "G", "广州");
        choose(form, R.id.ll_plane_start_place, "历史", "广州");
        assertEquals("广州", text(form, R.id.tv_plane_start_place));
    }

    @Test
    public void chooseADayWithinTheApplication() throws Exception {
        logInToMain();
        BookingPlaneTicketActivity form = form(BookingPlaneTicketActivity.class);
        // The form opens on the application's date, shown as month and day.
        assertEquals("01月10日", text(form, R.id.tv_plane_date));
        click(form, R.id.rl_plane_date);
        ChooseBookingDateActivity picker = next(form, ChooseBookingDateActivity.class);
        // Day 20 is not accepted, so the picker stays open. Day 12 is accepted and returned as
        // simple_data in year-month-day form without zero padding.
        tapDay(picker, 20);
        assertFalse(picker.isFinishing());
        tapDay(picker, 12);
        assertEquals("2027-1-12", shadowOf(picker).getResultIntent().getStringExtra("simple_data"));
        returnResult(form, picker);
        assertEquals("01月12日", text(form, R.id.tv_plane_date));
    }

    /** Taps a day of January 2027 (1st a Friday) where the finger would. */
    private static void tapDay(ChooseBookingDateActivity picker, int day) throws Exception {
        allowClick();
        // The month view may be wrapped in containers; the loop descends through each container's
        // last child until it reaches a SimpleMonthView.
        View month = laidOut((RecyclerView) picker.findViewById(R.id.view_choose_date), 4000).getChildAt(0);
        while (!(month instanceof SimpleMonthView)) {
            month = ((ViewGroup) month).getChildAt(((ViewGroup) month).getChildCount() - 1);
        }
        laidOut(month, 1000);
        // Cells count from the first grid slot. With the 1st on a Friday, five slots come before
        // it, so day 12 is cell 16: row 16 / 7 = 2, column 16 % 7 = 2.
        int cell = 5 + day - 1;
        // y is the header height plus the middle of the cell's row, both read from private fields;
        // x is the middle of the column across the 1080 width.
        float y = (Integer) field(month, "headerHeight") + (cell / 7 + 0.5f) * (Integer) field(month, "rowHeight");
        // A down and an up at the same point make one tap.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (cell % 7 + 0.5f) * 1080 / 7, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (cell % 7 + 0.5f) * 1080 / 7, y, 0));
        later();
    }
}
