/*
 * Drives the hotel booking screens end to end under Robolectric. Every test starts from
 * openHotelForm, which logs in, runs DataService until the local hotel city table holds at least
 * four rows, and opens the form with application a1001 as its extra. Child screens are reached by
 * clicking and taking the next started activity of the given type. Their results go back through
 * giveResult, which requires the child to be finishing already. The server's state JSON is read by
 * reflection to check the orders the app created, and the DbManager statics are cleared before
 * each test.
 */
package com.obdevo.yueshu.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortavel.dao.database.DbManager;
import com.obdevo.yueshu.JobTest;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelBriefActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelCheckActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelDateSelectActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelDetailActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelKeywordActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelPayment;
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelRetrieveActivity;
import com.obdevo.yueshu.booking.activity.sscl.hotel.HotelMapActivity;
import com.obdevo.yueshu.booking.city.CityListChooseHotelActivity;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.service.DataService;
import com.obdevo.yueshu.stub.server.StubServer;
import com.obdevo.yueshu.traveller.activity.TravellerListActivity;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.obdevo.yueshu.view.rangeSeekBar.RangeSeekBar;
import com.obdevo.yueshu.view.rangedate.RangeDateView;
import com.obdevo.yueshu.view.rangedate.model.Day;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Hotel city, stay dates, search and booking against the stand-in. */
public class HotelBookingTest extends JobTest {

    @Before
    public void freshState() throws Exception {
        // the previous test's database session
        setStatic(DbManager.class, "daoMaster", null);
        setStatic(DbManager.class, "daoSession", null);
    }

    /** The hotel cities synced into the local database are listed; the chosen one goes back to the form. */
    @Test
    public void choosesTheHotelCity() throws Exception {
        BookingHotelActivity form = openHotelForm();
        chooseCity(form, "上海");
        assertEquals("上海", text(form, R.id.city_name));
    }

    /** The calendar takes only days of the application (9 and 16 January are outside it). */
    @Test
    public void choosesTheStayWithinTheApplication() throws Exception {
        BookingHotelActivity form = openHotelForm();
        assertEquals("1月10日", text(form, R.id.checkin_date));
        click(form, R.id.date_content);
        BookingHotelDateSelectActivity dates = next(form, BookingHotelDateSelectActivity.class);
        RangeDateView range = (RangeDateView) dates.findViewById(R.id.rangeDateView);
        // The taps on 9 and 16 come first and must be ignored; if either were taken, the asserted
        // check-in and check-out would not be 11 and 14.
        for (int day : new int[]{9, 16, 11, 14}) {
            clickDay(range, day);
        }
        // Advances the main looper clock by 600 ms so that work the date screen posts with a delay
        // runs before giveResult asserts that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        giveResult(form, dates);
        assertEquals("1月11日", text(form, R.id.checkin_date));
        assertEquals("1月14日", text(form, R.id.checkout_date));
        // Staying from the 11th to the 14th is 14 − 11 = 3 nights.
        assertEquals("3晚", text(form, R.id.checkout_date_night));
    }

    /** Keyword, stars, list, hotel, rate plan, guests and phone, order applied for and reserved. */
    @Test
    public void searchesAndBooksARoom() throws Exception {
        BookingHotelActivity form = openHotelForm();
        chooseCity(form, "上海");
        click(form, R.id.keyword_selector);
        BookingHotelKeywordActivity keyword = next(form, BookingHotelKeywordActivity.class);
        ((EditText) keyword.findViewById(R.id.desk_title_search)).setText("外滩");
        // Typing alone does not fill the result list, so settle runs before clickText scans its
        // rows.
        settle();
        clickText((RecyclerView) keyword.findViewById(R.id.list_anchor_drawable_layout_body_result_area), "外滩");
        giveResult(form, keyword);
        assertEquals("外滩", text(form, R.id.keyword));
        click(form, R.id.price_star_selector);
        // PopMenuUtil.popMenu is a static field holding the popup that the price and star selector
        // just opened; its content view holds the checkboxes, the seek bar and the confirm button.
        View popup = PopMenuUtil.popMenu.getContentView();
        popup.findViewById(R.id.fourStarCB).performClick();
        popup.findViewById(R.id.tv_hotel_price_star_confirm).performClick();
        assertEquals("四星高档", text(form, R.id.price_star));

        RecyclerView hotels = search(form);
        // The keyword and the four-star filter together leave a single hotel in the list.
        assertEquals(1, hotels.getAdapter().getItemCount());
        BookingHotelDetailActivity detail = openHotel(hotels, "上海外滩云景酒店");
        // The map and brief buttons are each checked only for the activity they start; the
        // returned screens are not used further.
        click(detail, R.id.map_button);
        next(detail, HotelMapActivity.class);
        click(detail, R.id.brief_info_button);
        next(detail, BookingHotelBriefActivity.class);
        BookingHotelCheckActivity check = openRatePlan(detail);
        assertEquals("13800138000", text(check, R.id.phone));
        click(check, R.id.booking_submit);
        // Waits until the server state holds exactly one order that passes the hotelOrders filter.
        waitFor(() -> hotelOrders().size() == 1);
        settle();
        // Intents without a component are drained first so that next() finds the payment activity
        // at the head of the queue.
        while (shadowOf(check).peekNextStartedActivity() != null && shadowOf(check).peekNextStartedActivity().getComponent() == null) {
            shadowOf(check).getNextStartedActivity(); // the contacts permission request
        }
        BookingHotelPayment payment = next(check, BookingHotelPayment.class);
        assertEquals("上海外滩云景酒店", text(payment, R.id.sscb_hotel_name));
        assertEquals("520", text(payment, R.id.sscb_hotel_payment_bottom_amount));
        // order is the object held inside the server state itself, because hotelOrders adds the
        // elements rather than copies. The later orderState check therefore reads the server's
        // change to this same object without fetching the state again.
        JsonObject order = hotelOrders().get(0).getAsJsonObject();
        assertEquals(1, order.get("orderState").getAsInt());
        click(payment, R.id.sscb_hotel_payment_bottom_btn_next);
        waitFor(payment::isFinishing);
        assertEquals(3, order.get("orderState").getAsInt());
        assertEquals("a1001", order.get("applyId").getAsString());
        assertEquals("2027-01-10", order.get("startTime").getAsString());
        assertEquals(520, order.get("total").getAsInt());
        assertEquals("张伟", order.getAsJsonArray("checkiners").get(0).getAsJsonObject().get("checkinerName").getAsString());
        // Paying starts the order list and then the main screen, and the two are read from the
        // payment screen's queue in that order.
        assertEquals(OrderActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainReplaceActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    /** The price filter and a district narrow the list; an order without a phone or a guest is refused before it is sent. */
    @Test
    public void filtersNarrowTheListAndAGuestAndPhoneAreNeeded() throws Exception {
        BookingHotelActivity form = openHotelForm();
        chooseCity(form, "上海");
        RecyclerView all = search(form);
        // With only the city chosen, the list shows four hotels.
        assertEquals(4, all.getAdapter().getItemCount());
        // back() presses back on the list screen so it is finishing, which giveResult requires,
        // and hands its result to the form.
        giveResult(form, back((Activity) all.getContext()));
        click(form, R.id.price_star_selector);
        View popup = PopMenuUtil.popMenu.getContentView();
        ((RangeSeekBar) popup.findViewById(R.id.seekbar)).setProgress(300, 600);
        popup.findViewById(R.id.tv_hotel_price_star_confirm).performClick();
        RecyclerView cheaper = search(form);
        assertEquals(2, cheaper.getAdapter().getItemCount());
        giveResult(form, back((Activity) cheaper.getContext()));
        // a district from the hot keywords' 地区 section, through its full list
        click(form, R.id.keyword_selector);
        BookingHotelKeywordActivity keyword = next(form, BookingHotelKeywordActivity.class);
        settle();
        allowClick();
        // Position 1 of the hot keyword list is the row whose more_label opens the full district
        // list. show() lays the row out first because a RecyclerView has no holder for a row until
        // it is measured and laid out.
        show((RecyclerView) keyword.findViewById(R.id.list_anchor_drawable_layout_body_keywordList_area), 1).itemView.findViewById(R.id.more_label).performClick();
        BookingHotelRetrieveActivity districts = next(keyword, BookingHotelRetrieveActivity.class);
        clickText((RecyclerView) districts.findViewById(R.id.sscb_retrieve_details), "浦东新区");
        // Results are handed back in nesting order: from the district screen to the keyword
        // screen, then from the keyword screen to the form.
        giveResult(keyword, districts);
        giveResult(form, keyword);
        assertEquals("浦东新区", text(form, R.id.keyword));
        RecyclerView inDistrict = search(form);
        assertEquals(1, inDistrict.getAdapter().getItemCount());

        BookingHotelCheckActivity check = openRatePlan(openHotel(inDistrict, "上海陆家嘴商务酒店"));
        ((EditText) check.findViewById(R.id.phone)).setText("");
        click(check, R.id.booking_submit);
        assertEquals(check.getString(R.string.phone_number_is_error), ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.phone)).setText("13800138000");
        click(check, R.id.add_traveller);
        TravellerListActivity guests = next(check, TravellerListActivity.class);
        settle();
        clickText((RecyclerView) guests.findViewById(R.id.rv_traveller_list), "张伟");
        shadowOf(guests).clickMenuItem(R.id.menu_confirm);
        giveResult(check, guests);
        click(check, R.id.booking_submit);
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请填写入住人员"));
        // hotelOrders counts the orders in the server state, so zero here shows that neither
        // refused submit reached the server.
        assertEquals(0, hotelOrders().size());
        // two rooms: the amount to pay is the doubled total
        clickText((RecyclerView) check.findViewById(R.id.room_list), "2间");
        // The pay field must equal the summary text with its 共 removed; for a summary reading 共X,
        // pay_price must read X.
        assertEquals(text(check, R.id.summary_price).replace("共", ""), text(check, R.id.pay_price));
    }

    /** Logs in, runs the DataService the main screen starts (it syncs the hotel cities), and opens the form as the booking hub does. */
    private BookingHotelActivity openHotelForm() throws Exception {
        MainReplaceActivity main = logInToMain();
        Intent service;
        // Skips recorded service starts until the DataService intent is found. The loop ends with
        // null if it was never started, and the assert then reports it.
        while ((service = shadowOf(main).getNextStartedService()) != null
                && !DataService.class.getName().equals(service.getComponent().getClassName())) {
        }
        assertNotNull("DataService not started", service);
        // Robolectric only records startService calls, so the service is built and its start
        // command run here by hand, with flags 0 and start id 1.
        Robolectric.buildService(DataService.class, service).create().startCommand(0, 1);
        while (shadowOf(main).getNextStartedService() != null) {
        }
        // Waits until the service's sync has put at least four cities into the local table, the
        // number the city list and search tests rely on.
        waitFor(() -> DbManager.getInstance().getHotelCityDao().count() >= 4);
        Intent hub = new Intent(main, BookingHotelActivity.class);
        // Passes application a1001 from the server's applications as the delivery_entity extra; if
        // none matches, the form opens without the extra.
        for (JsonElement apply : state().getAsJsonArray("applications")) {
            if ("a1001".equals(apply.getAsJsonObject().get("applyId").getAsString())) {
                hub.putExtra("delivery_entity", new Gson().fromJson(apply, ApplyFor.class));
            }
        }
        BookingHotelActivity form = Robolectric.buildActivity(BookingHotelActivity.class, hub).setup().get();
        settle();
        return form;
    }

    /**
     * Opens the city list from the form, taps the first row whose text starts with name, and hands
     * the list's result back to the form.
     */
    private static void chooseCity(BookingHotelActivity form, String name) throws Exception {
        click(form, R.id.city_name);
        CityListChooseHotelActivity cities = next(form, CityListChooseHotelActivity.class);
        settle();
        clickText((RecyclerView) cities.findViewById(R.id.rl_city_list), name);
        giveResult(form, cities);
    }

    /**
     * Submits the form, then waits until the list screen's adapter holds at least one hotel before
     * returning its RecyclerView.
     */
    private static RecyclerView search(BookingHotelActivity form) throws Exception {
        click(form, R.id.book_hotel_btn);
        RecyclerView hotels = (RecyclerView) next(form, BookingHotelListActivity.class).findViewById(R.id.booking_recycler);
        waitFor(() -> hotels.getAdapter().getItemCount() > 0);
        return hotels;
    }

    /**
     * Taps the hotel's row and waits until the detail screen's room list has at least one group.
     */
    private static BookingHotelDetailActivity openHotel(RecyclerView hotels, String hotel) throws Exception {
        clickText(hotels, hotel);
        BookingHotelDetailActivity detail = next((Activity) hotels.getContext(), BookingHotelDetailActivity.class);
        ExpandableListView rooms = (ExpandableListView) detail.findViewById(R.id.room_list);
        waitFor(() -> rooms.getExpandableListAdapter().getGroupCount() > 0);
        return detail;
    }

    private static BookingHotelCheckActivity openRatePlan(BookingHotelDetailActivity detail) throws Exception {
        ExpandableListView rooms = (ExpandableListView) detail.findViewById(R.id.room_list);
        allowClick();
        // Builds the view of the first child of group 0 straight from the adapter and taps its
        // infoLayout, so the ExpandableListView never has to be laid out.
        rooms.getExpandableListAdapter().getChildView(0, 0, false, null, rooms).findViewById(R.id.infoLayout).performClick();
        BookingHotelCheckActivity check = next(detail, BookingHotelCheckActivity.class);
        // The check screen is used only once its phone field is non-empty.
        waitFor(() -> text(check, R.id.phone).length() > 0);
        return check;
    }

    /**
     * Reads the server's private state field by reflection; the returned JsonObject is the
     * server's own, so tests read and change it directly.
     */
    private JsonObject state() throws Exception {
        Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        return (JsonObject) state.get(server);
    }

    /**
     * Keeps, in server order, only the orders with orderType 3, userId u1001 and a checkiners
     * member; every other order in the state is ignored.
     */
    private JsonArray hotelOrders() throws Exception {
        JsonArray orders = new JsonArray();
        for (JsonElement order : state().getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.get("orderType").getAsInt() == 3 && "u1001".equals(o.get("userId").getAsString()) && o.has("checkiners")) {
                orders.add(o);
            }
        }
        return orders;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) throws Exception {
        allowClick();
        activity.findViewById(id).performClick();
    }

    private static Activity back(Activity activity) {
        activity.onBackPressed();
        return activity;
    }

    /**
     * The child must already be finishing. receiveResult matches the child's own start intent to
     * the parent's earlier request, then delivers the child's result code and data as the platform
     * would.
     */
    private static void giveResult(Activity parent, Activity child) throws Exception {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /**
     * Scrolls to the position and forces a 1080×1920 measure and layout so the adapter binds that
     * row. Returns null if the row still has no holder.
     */
    private static RecyclerView.ViewHolder show(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the first row part (or its clickable parent) whose text starts with the text. */
    private static void clickText(RecyclerView list, String text) throws Exception {
        // Walks every adapter position in order and stops at the first row that contains a match,
        // so an earlier row with the same prefix wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = show(list, i);
            View hit = holder == null ? null : findText(holder.itemView, text);
            // Climbs from the matching TextView to the nearest ancestor with a click listener,
            // stopping at the row's root view, which is then clicked even if it has none.
            while (hit != null && !hit.hasOnClickListeners() && hit != holder.itemView) {
                hit = (View) hit.getParent();
            }
            if (hit != null) {
                allowClick();
                hit.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search in child order returning the first TextView whose text starts with the
     * given text, so a prefix such as 2间 also matches a longer label.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View hit = findText(((ViewGroup) view).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Scans the view's day list for the first entry whose type is 2 and month is 1 on the given
     * day, lays its row out through show, and clicks it.
     */
    private static void clickDay(RangeDateView range, int dayOfMonth) throws Exception {
        for (int i = 0; i < RangeDateView.getDayList(range).size(); i++) {
            Day day = RangeDateView.getDayList(range).get(i);
            if (day.getType() == 2 && day.getMonth() == 1 && day.getDay() == dayOfMonth) {
                show(RangeDateView.getRecyclerView(range), i).itemView.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }
}
