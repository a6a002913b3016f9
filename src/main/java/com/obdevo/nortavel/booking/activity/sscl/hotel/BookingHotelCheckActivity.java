/*
 * Drives the hotel order confirmation screen: it reads the applicant order, hotel, room, rate
 * product and check-in/out timestamps from the launching intent and fills in the header, facility
 * line, prices and default traveller list. The user can change the room count through a
 * five-column grid, pick an arrival hour, choose travellers in TravellerListActivity (request 218)
 * and take a phone number from the contacts picker (request 0), while a staff lookup fills in the
 * booker phone. The next button checks the phone and travellers, builds the Checkiner list and
 * hands a fresh HotelOrderRequest to prepareParam, which submits it through payOrder. On a zero
 * response code, confirmPayment packs the on-screen values into HotelPaymentInfo and opens
 * BookingHotelPayment. Shared state ties these steps together: the room-count label "N间" is parsed
 * again at submit time, and staffInfo must have arrived before submitting.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.f.b;
import anetwork.channel.g_2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.applyFor.model.Traveller;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.booking.model.Checkiner;
import com.obdevo.nortavel.booking.model.Coordinate;
import com.obdevo.nortavel.booking.model.HotelCheckInfo;
import com.obdevo.nortavel.booking.model.HotelOrderRequest;
import com.obdevo.nortavel.booking.model.HotelPaymentInfo;
import com.obdevo.nortavel.booking.model.HotelRoomInfo;
import com.obdevo.nortavel.booking.model.ProductPrice;
import com.obdevo.nortavel.booking.model.RoomProduct;
import com.obdevo.nortavel.booking.adapter.CheckRoomAdapter;
import com.obdevo.nortavel.booking.adapter.CheckRoomSelectListener;
import com.obdevo.nortavel.booking.adapter.ImagePagerAdapter;
import com.obdevo.nortavel.booking.adapter.OnTimeSelectListener;
import com.obdevo.nortavel.booking.adapter.PersonAdapter;
import com.obdevo.nortavel.booking.adapter.ProductPriceAdapter;
import com.obdevo.nortavel.booking.adapter.TimeSlotAdapter;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.staff.model.StaffInfo;
import com.obdevo.nortavel.traveller.activity.TravellerListActivity;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.layoutmanager.FullyLinearLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.c.g;
import rx.j;
import rx.schedulers.Schedulers;

public class BookingHotelCheckActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener
        , View.OnClickListener, View.OnTouchListener {

    /**
     * Extra key under which confirmPayment puts the HotelPaymentInfo for the payment screen; the
     * same object is also posted as a sticky EventBus event.
     */
    public static String ORDER_PAYMENT_KEY = "hotel_order_payment";

    TextView roomNameText;
    TextView startDateText;
    TextView startWeekText;
    TextView nightsText;
    TextView endDateText;
    TextView endWeekText;
    TextView facilityText;
    TextView roomNumText;
    private RelativeLayout roomLayout;
    private TextView guestCountText;
    ImageView expandIcon;
    EditText phoneInput;
    TextView arrivalTime;

    TextView totalPrice;
    //上部分布局图片
    private ImageView hotelImage;
    private ImageView travellerButton;
    private TextView contactButton;
    private TextView detailButton;
    private LinearLayout priceLayout;
    private RecyclerView travellerList;
    View detailPanel;

    private ApplyForEntity applyForOrder;
    private HotelOrderRequest hotelOrder = new HotelOrderRequest();
    private LinearLayout bottomLayout;// 详情
    private RecyclerView timeList;// 时间
    RecyclerView roomList;// 房间
    CheckRoomAdapter roomAdapter;
    TimeSlotAdapter timeAdapter;
    private GridLayoutManager roomLayoutManager;
    NestedScrollView scrollView;
    private RecyclerView priceList;
    ProductPriceAdapter priceAdapter;
    TextView roomCountText;

    PersonAdapter travellerAdapter;
    View sidePanel;
    /**
     * Stays -1 until a slot is picked through the time adapter's listener, which then stores the
     * chosen position here.
     */
    int selectedTimeIndex = -1;
    AppBarLayout appBar;
    private View closePanel;
    View priceDetailPanel;

    HotelRoomInfo roomInfo;

    /**
     * Holds one dot per room image in the detail popup. It is rebuilt each time the popup opens,
     * and the pager listener reads it to move the highlight.
     */
    ImageView[] indicators;
    int indicatorSelectedRes = R.drawable.point_selected;
    int indicatorNormalRes = R.drawable.point_normal;

    private TextView cancelRuleText;

    RoomProduct roomProduct;

    /**
     * Set once the user denies READ_CONTACTS, so onResume stops asking again for the rest of this
     * activity's life.
     */
    private boolean permissionDenied;

    StaffInfo staffInfo;
    /**
     * Created lazily on the first valid press of the next button, then cleared and refilled on
     * later presses so repeated taps don't pile up duplicate guests.
     */
    private List<Checkiner> checkiners;

    /**
     * Set together with checkoutDate in onCreate only when both timestamps are non-zero; they are
     * copied unchanged into the order request.
     */
    private String checkinDate;
    private String checkoutDate;
    /**
     * Extra keys read in onCreate: CHECK_DATE_KEY carries the Coordinate that supplies hotel name
     * and address, CHECK_ORDER_KEY the applicant order, DETAIL_ROOMS_KEY the room info and
     * CHECK_ROOM_DATA_KEY the rate product.
     */
    private static String CHECK_DATE_KEY = "check_date";
    private static String CHECK_ORDER_KEY = "check_order";
    private static String CHECK_ROOM_DATA_KEY = "check_room_data";
    private static String DETAIL_ROOMS_KEY = "detail_rooms";

    View overlayView;
    /**
     * Night count derived from the two timestamps; shown as "N晚", and that text later goes into
     * the payment info.
     */
    private int nightCount;
    String logTag = "BookingHotelCheckActivity";
    /**
     * Shared open/closed flag for the room-count grid; the room panel touch listener and the
     * room_layout click both flip it and set the icon and list visibility to match.
     */
    boolean detailExpanded = false;
    /**
     * Epoch milliseconds from the "indate" extra (checkoutTime uses "outdate"); Bundle.getLong
     * yields 0 when the key is absent, which skips the whole date and price block in onCreate.
     */
    private long checkinTime;
    private long checkoutTime;

    /**
     * Replaced in onCreate by the extra, then used for the title and, at confirmation, the hotel
     * name and address.
     */
    Coordinate hotelDetail = new Coordinate();

    /**
     * Builds the arrival-hour list for a same-day check-in and binds it to timeList. Only onCreate
     * calls it, after arrivalTime and timeList are bound and before the time listener is attached,
     * which needs timeAdapter to exist. Example at 20:15: steps reach 21:15, 22:15 and 23:15, all
     * before 23:59, giving "21:00", "22:00", "23:00"; 00:15 passes the cap, so "00:00" is appended
     * and the loop stops. At 23:30 the list is just "00:00".
     */
    private void initToolbar() {
        // 生成今天剩余的整点到店时间
        ArrayList<String> dates = new ArrayList<>();

        long current_time = System.currentTimeMillis();
        Date cur_date = new Date(current_time);

        // Caps the list at 23:59:00 of the current day. The six-argument Calendar.set leaves the
        // millisecond field at its current value.
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(todayEnd.get(Calendar.YEAR), todayEnd.get(Calendar.MONTH), todayEnd.get(Calendar.DATE),
                23, 59, 0);// 时，分，秒
        Date endOfCurDate = todayEnd.getTime();

        long beginTimestamp = cur_date.getTime();
        long endTimestamp = endOfCurDate.getTime();
        long loopTimestamp = current_time;

        // Each pass moves one hour ahead from the current instant, so the first slot is always at
        // least an hour away.
        while (true) {
            long less_size = TimeUnit.HOURS.toMillis(1);
            loopTimestamp += less_size;
            // The "HH:00" pattern drops the minutes from the label only; the comparison below
            // still uses the exact instant, so 23:15 counts as before the cap and is listed as
            // "23:00".
            String timeDisplay = new SimpleDateFormat("HH:00").format(loopTimestamp);
            if (loopTimestamp < endTimestamp) {
                dates.add(timeDisplay);
            } else {
                // Midnight is always added as the last slot, so the list is never empty and the
                // size check below always passes.
                dates.add("00:00");
                if (dates.size() > 0) {

                    // The first, earliest slot becomes the default arrival time shown before the
                    // user picks one.
                    arrivalTime.setText(dates.get(0));//设置到店时间
                    timeAdapter = new TimeSlotAdapter(BookingHotelCheckActivity.this, dates);
                    timeList.setLayoutManager(new GridLayoutManager(BookingHotelCheckActivity.this, 3));
                    timeList.setAdapter(timeAdapter);
                }
                break;
            }
        }

    }

    private ArrayList<Traveller> travellers = new ArrayList<>();

    /**
     * Handles both pickers this screen launches; the result code is not checked, so only a null
     * Intent counts as "nothing returned".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data == null) {
                    break;
                }
                Uri uri = data.getData();
                String phoneNumber = "";
                // Reads the picked contact's row from the contacts picker. The display name is
                // fetched but its value is not used.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String hasPhone = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // The contact's HAS_PHONE_NUMBER column holds "1" when it has a number; only
                    // then is the phone table queried by contact id.
                    if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {// 联系人可能无电话
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                        + contactId, null, null);
                        // Walks every phone row for the contact, so when there are several numbers
                        // the last row returned wins.
                        while (phones.moveToNext()) {
                            phoneNumber = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phones.close();
                    }

                    // phoneNumber starts as "", so picking a contact without a number clears
                    // whatever the field held.
                    phoneInput.setText(phoneNumber);
                }
                cursor.close();
                break;
            case 218:
                if (data != null) {

                    // Replaces the field list with the picker's result. A missing extra sets the
                    // field to null and leaves the adapter showing its previous list.
                    travellers = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");

                    if (travellers != null) {
                        travellerAdapter.setTravellers(travellers);
                        travellerAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_check);

        // Every extra read below is expected: hotelDetail, roomInfo and roomProduct are
        // dereferenced later in this method without null checks.
        Bundle extras = getIntent().getExtras();
        extras.getInt("start_type", -1);
        applyForOrder = (ApplyForEntity) extras.getSerializable(CHECK_ORDER_KEY);
        hotelDetail = (Coordinate) extras.getSerializable(CHECK_DATE_KEY);
        roomInfo = (HotelRoomInfo) extras.getSerializable(DETAIL_ROOMS_KEY);
        roomProduct = (RoomProduct) extras.getSerializable(CHECK_ROOM_DATA_KEY);

        extras.getSerializable(BookingHotelDetailActivity.KEY_DETAIL_HOTEL_DATA);
        // Both timestamps must be non-zero for the dates, night count, arrival slots and totals to
        // be filled in further down.
        checkinTime = extras.getLong("indate");
        checkoutTime = extras.getLong("outdate");

        setTitle(hotelDetail.getHotelName());

        roomNameText = findViewById(R.id.guest_name);
        hotelImage = findViewById(R.id.hotel_cover_image);
        detailButton = findViewById(R.id.view_package_desc);
        startDateText = findViewById(R.id.check_start_date);
        startWeekText = findViewById(R.id.check_start_week);
        nightsText = findViewById(R.id.check_night_count);
        endDateText = findViewById(R.id.check_end_date);
        endWeekText = findViewById(R.id.check_end_week);

        facilityText = findViewById(R.id.room_facility);
        roomNumText = findViewById(R.id.book_room_num);
        roomLayout = findViewById(R.id.room_layout);
        guestCountText = findViewById(R.id.room_guest_count);
        expandIcon = findViewById(R.id.dropdown_icon);
        travellerButton = findViewById(R.id.choose_people);
        scrollView = findViewById(R.id.check_scroll);
        // The scroll callback only re-applies the toolbar background; it does not use the scroll
        // offsets.
        scrollView.setOnScrollChangeListener(this);

        toolbar.setBackgroundResource(R.color.color_staff_header_page);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Toolbar);

        appBar = findViewById(R.id.app_bar_layout);
        contactButton = findViewById(R.id.contacts_book);
        findViewById(R.id.price_info_layout);

        cancelRuleText = findViewById(R.id.cancel_rule_desc);

        // These two fields, like expandArrow, are declared after this method but are bound here
        // before any listener can use them.
        totalAmountText = findViewById(R.id.order_total_amount);
        payAmountText = findViewById(R.id.pay_amount_text);

        roomCountText = findViewById(R.id.order_amount_info);
        // A room with no stated capacity is shown as holding two guests; the guest-limit check and
        // the detail popup use the same default of "2".
        if (!TextUtils.isEmpty(roomInfo.getCapacity())) {
            guestCountText.setText(String.format(getString(R.string.app_room_guest_count), roomInfo.getCapacity()));

        } else {
            guestCountText.setText(String.format(getString(R.string.app_room_guest_count), "2"));

        }

        priceList = findViewById(R.id.room_price_list);
        // The price adapter lists the product's per-night prices; its room count is set later so
        // each row can reflect the chosen number of rooms.
        priceAdapter = new ProductPriceAdapter(this, roomProduct.getProductPrices());

        priceList.setLayoutManager(new FullyLinearLayoutManager(this));
        priceList.setAdapter(priceAdapter);
        arrivalTime = findViewById(R.id.arriv_time);
        RelativeLayout timeLay = findViewById(R.id.time_lay);
        // Toggles the arrival-time panel (priceDetailPanel). It acts on both ACTION_DOWN and every
        // ACTION_MOVE and returns false, so the touch still reaches the view's other handlers.
        timeLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // The arrow's rotation doubles as the open/closed marker: 180 degrees
                        // means open, and each event flips it.
                        float rotate = expandArrow.getRotation();
                        if (180f == rotate) {
                            expandArrow.setRotation(0f);
                        } else {

                            expandArrow.setRotation(180f);
                        }

                        //每次弹出时重置选择
                        int time_index = timeAdapter.getSelectedIndex();
                        if (time_index < 0) {
                            timeAdapter.setSelectedIndex(0);
                        } else {
                            timeAdapter.setSelectedIndex(time_index);
                        }
                        timeAdapter.notifyDataSetChanged();

                        // The bottom detail panel is hidden while the time panel is open; only
                        // picking a time or tapping price_detail_view shows it again.
                        detailPanel.setVisibility(View.GONE);
                        Animation inAnim = null;
                        Animation outAnim;

                        if (priceDetailPanel.getVisibility() == View.GONE) {

                            // The app bar is brought back at 90% opacity only when the page has
                            // scrolled at least 34 pixels; otherwise it keeps its current
                            // visibility.
                            if (scrollView.getScrollY() >= 34) {
                                appBar.setVisibility(View.VISIBLE);
                                appBar.setAlpha(0.9f);
                            }
                            // The panel appears at once while the overlay fades in over 300 ms and
                            // is only marked visible when the fade ends.
                            priceDetailPanel.setVisibility(View.VISIBLE);
                            toolbar.setAlpha(0.5f);

                            inAnim = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.anim_alpha_in);
                            inAnim.setDuration(300);

                            overlayView.startAnimation(inAnim);
                            inAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    overlayView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            // Closing runs in reverse: the overlay fades out first, and only when
                            // the animation ends are the app bar, overlay and panel hidden and the
                            // toolbar alpha restored to 1.
                            outAnim = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.anim_alpha_out);
                            outAnim.setDuration(300);
                            overlayView.startAnimation(outAnim);
                            outAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    appBar.setVisibility(View.GONE);
                                    overlayView.setVisibility(View.GONE);
                                    priceDetailPanel.setVisibility(View.GONE);
                                    toolbar.setAlpha(1f);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        break;
                }
                return false;
            }
        });
        // The time panel starts hidden; tapping the panel itself or the close view is handled in
        // onClick.
        priceDetailPanel = findViewById(R.id.price_detail_view);
        closePanel = findViewById(R.id.panel_close_view);
        priceDetailPanel.setVisibility(View.GONE);
        priceDetailPanel.setOnClickListener(this);
        closePanel.setOnClickListener(this);

        timeList = findViewById(R.id.choose_time_list);
        roomList = findViewById(R.id.room_choose_list);
        phoneInput = findViewById(R.id.booker_phone_num);
        travellerList = findViewById(R.id.traveller_list);
        travellerList.setFocusable(false);
        overlayView = findViewById(R.id.side_overlay);
        // sidePanel is bound to the same view as closePanel, so onTouch's show/hide and the
        // panel_close_view click change one shared view.
        sidePanel = findViewById(R.id.panel_close_view);
        sidePanel.setVisibility(View.GONE);
        sidePanel.setOnClickListener(this);
        detailPanel = findViewById(R.id.check_preview_panel);

        bottomLayout = findViewById(R.id.detail_expand_layout);
        // These views live inside detailPanel, the bottom bar with the total and the next button.
        totalPrice = detailPanel.findViewById(R.id.total_amount_text);
        priceLayout = detailPanel.findViewById(R.id.price_layout);
        expandArrow = detailPanel.findViewById(R.id.expand_arrow);
        TextView nextBtn = detailPanel.findViewById(R.id.book_next);

        detailButton.setOnClickListener(this);
        // The arrow, bottom layout and price layout all share this activity's onTouch, which opens
        // or closes sidePanel.
        expandArrow.setOnTouchListener(this);
        travellerButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
        bottomLayout.setOnTouchListener(this);
        priceLayout.setOnTouchListener(this);


        RelativeLayout roomChooseView = findViewById(R.id.choose_room_panel);
        // Opens or closes the room-count grid. Touches are throttled by ClickUtils.canClick, and
        // DOWN, UP and MOVE each flip the state when allowed.
        roomChooseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (ClickUtils.canClick()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                            detailExpanded = !detailExpanded;
                            int resId = detailExpanded ? R.drawable.ic_expand_up : R.drawable.arrow_down_dark;
                            expandIcon.setImageResource(resId);
                            roomList.setVisibility(detailExpanded ? View.VISIBLE : View.GONE);

                            break;
                    }
                }

                return false;
            }
        });

        // Requires at least one room image: the first image's big picture URL is loaded into the
        // header image, with hotel_info_banner as the fallback resource.
        com.bumptech.glide.i.a(this).a(roomInfo.getImages().get(0).getBigPicUrl())
                .f(R.drawable.hotel_info_banner).a(hotelImage);

        // Builds the facility line from the parts that are present, each followed by "| ", with
        // the cancel type last and no separator. Example: breakfast "含早", bed "大床", area "25", no
        // window type or plan, cancel type "1" gives "含早| 大床| 25㎡ | 1".
        String breakfastDesc = roomProduct.getBreakfastDesc() != null ? roomProduct.getBreakfastDesc() + "| " : "";
        String bedType = roomProduct.getBedType() != null ? roomProduct.getBedType() + "| " : "";
        String area = roomInfo.getArea() != null ? roomInfo.getArea() + "㎡ | "  : "";
        String windowType = roomProduct.getWindowType() != null ? roomProduct.getWindowType() + "| " : "";
        String ratePlanName = roomProduct.getRatePlanName() != null ? roomProduct.getRatePlanName() + "| " : "";
        String cancelType= "";
        if (roomProduct.getCancelType() != null) {
            cancelType = "" + roomProduct.getCancelType();
        }


        facilityText.setText(breakfastDesc + bedType + area + windowType + ratePlanName + cancelType);

        if (roomProduct != null && roomProduct.getCancelRule() != null) {
            cancelRuleText.setText(roomProduct.getCancelRule());
        }


        // Five columns of room counts; adapter position p stands for p + 1 rooms in the selection
        // listener below.
        roomLayoutManager = new GridLayoutManager(this, 5);
        roomList.setLayoutManager(roomLayoutManager);
        roomAdapter = new CheckRoomAdapter(this);
        roomList.setAdapter(roomAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The traveller adapter starts with the empty field list and the "1间" label, then switches
        // to the applicant order's travellers when an order was passed in.
        travellerAdapter = new PersonAdapter(this, "1间", travellers);
        travellerAdapter.setEditable(false);
        travellerList.setLayoutManager(layoutManager);
        travellerList.setAdapter(travellerAdapter);
        if (applyForOrder != null) {
            travellerAdapter.setTravellers(applyForOrder.getTravellers());
        }

        travellerAdapter.setRoomNum("1间");
        // The warning fires when the applicant's traveller list holds more people than the room
        // capacity, or more than two when it is unknown. A null list gives no warning.
        int maxGuests = 2;
        // The isDigitsOnly guard keeps parseInt from throwing. A non-numeric capacity such as
        // "2-3" leaves the limit at 2, while the warning text still quotes "2-3". Example:
        // capacity "3" with four travellers shows the warning.
        if (!TextUtils.isEmpty(roomInfo.getCapacity()) && TextUtils.isDigitsOnly(roomInfo.getCapacity())) {
            maxGuests = Integer.parseInt(roomInfo.getCapacity());
        }
        if (applyForOrder.getTravellers()!=null && applyForOrder.getTravellers().size() > maxGuests) {

            Toast.makeText(this, !TextUtils.isEmpty(roomInfo.getCapacity()) ? "一件房最多入住" + roomInfo.getCapacity() + "人，人数已经超标，可能会带来酒店预订失败问题" : "一件房最多入住2人，人数已经超标，可能会带来酒店预订失败问题", Toast.LENGTH_SHORT).show();
        }

        if (roomInfo != null && roomInfo.getRoomName() != null) {
            // Only the part before the first ASCII "(" is shown, so "大床房(无窗)" becomes "大床房"; names
            // without "(" are shown whole.
            roomNameText.setText(roomInfo.getRoomName().contains("(") ? roomInfo.getRoomName().substring(0, roomInfo.getRoomName().indexOf("(")) : roomInfo.getRoomName());
        }
        if (checkinTime != 0L && checkoutTime != 0L) {

            // The results become the request dates (checkinDate, checkoutDate), the "M月d日" header
            // dates, the weekday labels wrapped in parentheses below, and nightCount.
            checkinDate = b.a(checkinTime);
            checkoutDate = b.a(checkoutTime);
            String startDate = b.a(checkinTime, "M月d日");
            String endDate = b.a(checkoutTime, "M月d日");
            String startWeek = b.e(checkinTime);
            String endWeek = b.e(checkoutTime);
            nightCount = b.b(checkinTime, checkoutTime);
            // The price list starts at one room, matching the "1间" traveller label and the "共1间"
            // summary set below.
            priceAdapter.setRoomCount(1);

            startDateText.setText(startDate);
            endDateText.setText(endDate);
            startWeekText.setText("(" + startWeek + ")");


            endWeekText.setText("(" + endWeek + ")");
            nightsText.setText(nightCount + "晚");

            // The weekday label for check-in decides the arrival choices: "今天" gets the full
            // hourly list from initToolbar, any other day gets the single default computed below.
            if (startWeek.equals("今天")) {
                initToolbar();
            } else {
                // 非今天入住：默认到店时间为一小时后的整点，最晚12:00
                ArrayList<String> dates = new ArrayList<>();

                // Example: at 09:40 the default becomes "10:00"; at 11:20 the next hour, 12:20, is
                // past the cap and "12:00" is shown. The cap is noon of the current day, not of
                // the check-in day.
                long current_time = System.currentTimeMillis();

                Calendar todayEnd = Calendar.getInstance();
                todayEnd.set(todayEnd.get(Calendar.YEAR), todayEnd.get(Calendar.MONTH), todayEnd.get(Calendar.DATE),
                        12, 0, 0);// 时，分，秒
                Date endOfCurDate_12 = todayEnd.getTime();

                long endTimestamp = endOfCurDate_12.getTime();
                long loopTimestamp = current_time;

                long less_size = TimeUnit.HOURS.toMillis(1);
                loopTimestamp += less_size;
                String timeDisplay = new SimpleDateFormat("HH:00").format(loopTimestamp);

                if (loopTimestamp >= endTimestamp) {
                    arrivalTime.setText("12:00");
                } else {
                    arrivalTime.setText(timeDisplay);
                }
                // In this branch the adapter is built from the still-empty dates list; only the
                // label above carries the default time.
                timeAdapter = new TimeSlotAdapter(BookingHotelCheckActivity.this, dates);
                timeList.setLayoutManager(new GridLayoutManager(BookingHotelCheckActivity.this, 3));
                timeList.setAdapter(timeAdapter);
            }

            // Single-room total is the sum of per-night prices. Example: two nights at 300 and 320
            // give 620, shown as "￥620" in both amount labels and as "620" in the bottom bar.
            int roomPrice = 0;
            for (ProductPrice productPrice : roomProduct.getProductPrices()) {
                roomPrice += productPrice.getPrice();
            }

            // This local shadows the totalPrice TextView field, so the field is reached through
            // this.totalPrice on the next lines.
            int totalPrice = roomPrice;
            totalAmountText.setText("￥" + totalPrice);

            this.totalPrice.setText(totalPrice + "");
            payAmountText.setText("￥" + totalPrice);
            roomCountText.setText("共1间  ");
        }

        new g_2() {
        };

        // Room count pick: position p means p + 1 rooms, and the total is the single-room sum
        // times that. Example: 620 with position 2 gives 3 rooms and "共￥1860". The roomNum string
        // becomes roomNumText's text, which prepareParam later parses up to "间", so it has to
        // contain that character after the digits.
        roomAdapter.selectListener = new CheckRoomSelectListener() {
            @Override
            public void onRoomSelect(int position, String roomNum) {
                roomList.setVisibility(View.GONE);
                roomNumText.setText(roomNum);
                travellerAdapter.setRoomNum(roomNum);
                roomAdapter.setSelectedIndex(position);
                roomAdapter.notifyDataSetChanged();


                int singlePrice = 0;
                for (ProductPrice productPrice : roomProduct.getProductPrices()) {
                    singlePrice += productPrice.getPrice();
                }
                int roomNumInt = position + 1;
                int totalPrice = singlePrice * roomNumInt;
                totalAmountText.setText("共￥" + totalPrice);

                payAmountText.setText("￥" + totalPrice);
                roomCountText.setText("共" + roomNumInt + "间  ");
                priceAdapter.setRoomCount(roomNumInt);


                // Goes through the outer instance because the local totalPrice above hides the
                // TextView field.
                BookingHotelCheckActivity.this.totalPrice.setText(totalPrice + "");

            }
        };

        // The focus listener only logs the current room-count text.
        roomNumText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(logTag, "onFocusChange: " + roomNumText.getText().toString());
            }
        });
        // Picking a slot stores its index, shows it as the arrival time and closes the time panel
        // and overlay at once, without the fade used by the touch toggle, then shows the bottom
        // detail panel again.
        timeAdapter.setOnTimeSelectListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String timeDesc, int index) {
                if (timeDesc != null) {
                    selectedTimeIndex = index;
                    timeAdapter.setSelectedIndex(selectedTimeIndex);

                    arrivalTime.setText(timeDesc);
                    priceDetailPanel.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);
                    appBar.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                    detailPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        // Asks for the applicant's own staff record by sending {"select": [staffId]} for the
        // applicant's company.
        JsonObject jsonObject = new JsonObject();
        ArrayList<String> selects = new ArrayList<>(1);
        selects.add(applyForOrder.getStaffId());
        jsonObject.add("select", gson.toJsonTree(selects));
        ApiClient.getInstance().getStaffs(applyForOrder.getCompanyId(), jsonObject, new ResponseSubscriber(handler, BookingHotelCheckActivity.this) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<StaffInfo> staffInfos = gson.fromJson(data, new TypeToken<ArrayList<StaffInfo>>() {
                }.getType());
                if (!ListUtils.isEmpty(staffInfos)) {
                    staffInfo = staffInfos.get(0);
                    PreferenceUtils.getInstance(BookingHotelCheckActivity.this).saveStaff(staffInfo.getCompanyId(), staffInfo);
                }

                if (staffInfo != null) {
                    phoneInput.setText(staffInfo.getStaffUserPhone());
                } else {
                    phoneInput.setText("");
                    phoneInput.setFocusable(true);
                }
            }
        });
    }

    TextView totalAmountText;
    TextView payAmountText;
    TextView expandArrow;

    /**
     * Request code 1 matches onResume's contacts request; only the first result is checked, and an
     * empty result array changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied = true;
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查读取联系人权限
        if (!permissionDenied && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbar.setBackgroundResource(R.color.color_staff_header_page);

    }

    /**
     * Shared touch handler for the arrow, bottom layout and price layout that opens or closes
     * sidePanel. It works like the time panel toggle: 34-pixel app bar threshold, 300 ms overlay
     * fade, and views hidden only when the fade-out ends. It always returns false, so touches are
     * never consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ClickUtils.canClick()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    float rotate = expandArrow.getRotation();
                    if (180f == rotate) {
                        expandArrow.setRotation(0f);
                    } else {
                        expandArrow.setRotation(180f);
                    }
                    roomProduct.getProductPrices();
                    Animation inAnim;
                    Animation outAnim;

                    if (sidePanel.getVisibility() == View.GONE) {
                        if (scrollView.getScrollY() >= 34) {
                            appBar.setVisibility(View.VISIBLE);
                            appBar.setAlpha(0.9f);
                        }
                        sidePanel.setVisibility(View.VISIBLE);
                        toolbar.setAlpha(0.5f);

                        inAnim = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.anim_alpha_in);
                        inAnim.setDuration(300);

                        overlayView.startAnimation(inAnim);
                        inAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                overlayView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        outAnim = AnimationUtils.loadAnimation(BookingHotelCheckActivity.this, R.anim.anim_alpha_out);
                        outAnim.setDuration(300);
                        overlayView.startAnimation(outAnim);
                        outAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                appBar.setVisibility(View.GONE);
                                overlayView.setVisibility(View.GONE);
                                sidePanel.setVisibility(View.GONE);
                                toolbar.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    break;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen is throttled by ClickUtils.canClick; a click arriving too
        // soon after the last is dropped.
        if (ClickUtils.canClick()) {
            switch (v.getId()) {
                case R.id.book_next:
                    Toast toast;
                    // The phone must be non-empty and accepted by b.i before anything else is
                    // checked; otherwise an error toast is shown and nothing is sent.
                    if (!TextUtils.isEmpty(phoneInput.getText()) && b.i(phoneInput.getText().toString())) {

                        if (staffInfo != null) {
                            // The typed phone replaces the staff phone so the request's booker
                            // mobile matches what is on screen.
                            staffInfo.setStaffUserPhone(phoneInput.getText().toString());
                        }


                        // At least one traveller is required, since prepareParam takes contact
                        // details from the first one.
                        if (!ListUtils.isEmpty(travellerAdapter.getTravellers())) {


                            if (checkiners == null) {

                                checkiners = new ArrayList<>();
                            }

                            if (!ListUtils.isEmpty(checkiners)) {
                                checkiners.clear();
                            }

                            Checkiner checkinerSub;
                            for (Traveller traveller : travellerAdapter.getTravellers()) {
                                checkinerSub = new Checkiner();
                                checkinerSub.setCheckinerEmail(traveller.getEmail());
                                checkinerSub.setCheckinerPhone(traveller.getPhone());
                                checkinerSub.setCheckinerName(traveller.getName());
                                checkinerSub.setCheckinerIdCardNum(traveller.getIdNumber());

                                checkiners.add(checkinerSub);
                            }
                            // A fresh request is built on every press so fields from an earlier
                            // attempt don't carry over; the applicant id is set before
                            // prepareParam fills in the rest and submits.
                            hotelOrder = new HotelOrderRequest();

                            hotelOrder.setApplyForId(applyForOrder.getApplyId());
                            prepareParam(hotelOrder);

                        } else {
                            toast = Toast.makeText(this, String.format(getResources().getString(R.string.app_request_fail), "请填写入住人员"), Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    } else {
                        toast = Toast.makeText(this, R.string.error_phone_empty, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    break;
                case R.id.contacts_book:
                    //跳转联系人界面
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    // The picked contact comes back in onActivityResult under request code 0.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, uri), 0);
                    break;
                case R.id.room_layout:
                    // Same toggle as the room panel's touch listener, sharing detailExpanded so
                    // both stay in step.
                    detailExpanded = !detailExpanded;
                    int resId = detailExpanded ? R.drawable.ic_expand_up : R.drawable.arrow_down_dark;
                    expandIcon.setImageResource(resId);
                    roomList.setVisibility(detailExpanded ? View.VISIBLE : View.GONE);

                    break;
                case R.id.choose_people:
                    // Sends the current travellers, company id, the capacity when known, the
                    // applicant order's travellers and the room-count label to the picker, plus
                    // fixed display flags; the chosen list returns under request code 218.
                    Intent intent = new Intent(BookingHotelCheckActivity.this, TravellerListActivity.class);
                    intent.putExtra("delivery_entity", travellerAdapter.getTravellers());
                    intent.putExtra("simple_data", applyForOrder.getCompanyId());
                    intent.putExtra("COMMON_TYPE_CREATE", false);


                    if (!TextUtils.isEmpty(roomInfo.getCapacity())) {
                        intent.putExtra("COMMON_TYPE_CAPACITY", roomInfo.getCapacity());
                    }

                    intent.putExtra("delivery_entity_sub", applyForOrder.getTravellers());
                    intent.putExtra("check_rooms_num", roomNumText.getText().toString().trim());
                    intent.putExtra("start_type", 3);
                    intent.putExtra("COMMON_TYPE_BTNSHOW", false);
                    intent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);

                    intent.putExtra("FROM_TYPE", Order.TYPE_HOTEL);

                    startActivityForResult(intent, 218);
                    break;
                case R.id.view_package_desc:
                    View popView = LayoutInflater.from(this).inflate(R.layout.popview_hotel_room_detail, null, false);
                    TextView room_name_text = popView.findViewById(R.id.room_name_text);
                    TextView room_type_text = popView.findViewById(R.id.room_type_text);

                    TextView open_bed_text = popView.findViewById(R.id.open_bed_text);
                    TextView windowFront = popView.findViewById(R.id.windowFront);
                    TextView breakFast = popView.findViewById(R.id.breakfast_text);
                    TextView cancel_rule = popView.findViewById(R.id.cancel_rule);

                    LinearLayout photoList = popView.findViewById(R.id.photo_list);
                    ViewPager viewPager = popView.findViewById(R.id.room_photo_list);
                    // Each dot is 15 by 15 pixels with 20 pixels of right margin; the first dot
                    // starts highlighted to match page 0.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);

                    params.rightMargin = 20;

                    if (roomInfo.getImages() != null && roomInfo.getImages().size() > 0) {
                        indicators = new ImageView[roomInfo.getImages().size()];
                        for (int i = 0; i < roomInfo.getImages().size(); i++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setLayoutParams(params);
                            imageView.setImageResource(i == 0 ? indicatorSelectedRes : indicatorNormalRes);
                            indicators[i] = imageView;
                            photoList.addView(imageView);
                        }
                        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(roomInfo.getImages(), this);
                        viewPager.setAdapter(imagePagerAdapter);

                        viewPager.setCurrentItem(0);
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The modulo keeps the highlighted index inside the indicator
                                // array even if the pager reports a position past the image count.
                                int switch_position = position % roomInfo.getImages().size();

                                for (int i = 0; i < indicators.length; i++) {
                                    indicators[i].setImageResource(i == switch_position ? indicatorSelectedRes : indicatorNormalRes);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                    }

                    if (roomProduct.getHotelRoom() != null) {
                        // Trims the room name at the first "(" just like the header, when the
                        // product has its own room record.
                        room_name_text.setText(roomProduct.getHotelRoom().getRoomName().contains("(") ? roomProduct.getHotelRoom().getRoomName().substring(0, roomProduct.getHotelRoom().getRoomName().indexOf("(")) : roomProduct.getHotelRoom().getRoomName());
                    }
                    room_type_text.setText(roomProduct.getBedType());


                    if (!TextUtils.isEmpty(roomInfo.getCapacity())) {
                        open_bed_text.setText(String.format(getString(R.string.app_room_noon_guest_count), roomInfo.getCapacity()));

                    } else {
                        open_bed_text.setText(String.format(getString(R.string.app_room_noon_guest_count), "2"));
                    }
                    windowFront.setText(roomProduct.getWindowType());
                    breakFast.setText(roomProduct.getBreakfastDesc());
                    cancel_rule.setText(roomProduct.getCancelRule());

                    View view = popView.findViewById(R.id.detail_close);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           PermissionUtils.dismissPopup();
                        }
                    });

                    // Any popup already showing is dismissed first, so only one detail popup is
                    // open at a time.
                    if (PermissionUtils.popupWindow != null && PermissionUtils.popupWindow.isShowing()) {
                        PermissionUtils.dismissPopup();
                    }

                    PermissionUtils.showPopup(popView, detailButton, this, Gravity.BOTTOM);
                    break;
                case R.id.panel_close_view:
                    // Resets the arrow to its closed angle and hides the panel; this view is the
                    // same one onTouch shows as sidePanel.
                    expandArrow.setRotation(0f);
                    closePanel.setVisibility(View.GONE);
                    break;
                case R.id.price_detail_view:
                    // Tapping the time panel closes it without animation and brings the bottom
                    // detail panel back, like picking a time.
                    detailPanel.setVisibility(View.VISIBLE);
                    priceDetailPanel.setVisibility(View.GONE);
                    overlayView.setVisibility(View.GONE);
                    appBar.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                    break;
            }
        }
    }

    /**
     * Fills the request and, only when staffInfo has a staff id, submits it through payOrder;
     * otherwise it shows a toast and sends nothing. The caller ignores the returned object. The
     * room count comes from the label: "3间" gives indexOf 1, substring "3" and count 3, so the
     * label must start with digits followed by "间".
     */
    private HotelOrderRequest prepareParam(HotelOrderRequest params) {

        if (roomProduct != null) {
            Log.i(logTag, "prepareParam:body  " + hotelDetail.toString());

            Log.i(logTag, "prepareParam: " + roomProduct.toString());
            params.setSupplierId(roomProduct.getSupplierId());
            params.setProductId(roomProduct.getId());
            // The arrival hour is used as both the earliest and the latest arrival time. An empty
            // label only shows a toast and filling continues.
            if(!TextUtils.isEmpty(arrivalTime.getText().toString())){
                params.setArrivalEarlyTime(arrivalTime.getText().toString());
                params.setArrivalLateTime(arrivalTime.getText().toString());
            }else{
                Toast.makeText(this, "到店时间", Toast.LENGTH_SHORT).show();
            }

            if (staffInfo != null && staffInfo.getStaffId() != null) {
                params.setBookerNum(staffInfo.getStaffId());
                params.setBookerName(staffInfo.getStaffUserName());
                params.setBookerMobile(staffInfo.getStaffUserPhone());
                // Contact name, phone and email come from the first traveller; the caller has
                // already made sure the list is not empty.
                params.setContactName(travellerAdapter.getTravellers().get(0).getName());
                params.setContactPhone(travellerAdapter.getTravellers().get(0).getPhone());
                params.setContactEmail(travellerAdapter.getTravellers().get(0).getEmail());
                params.setCheckinDate(checkinDate);
                params.setCheckoutDate(checkoutDate);
                params.setRoomCount(Integer.parseInt(roomNumText.getText().toString().substring(0, roomNumText.getText().toString().indexOf("间"))));
                params.setCheckiners(checkiners);
                payOrder(params);
                return params;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BookingHotelCheckActivity.this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();

                    }
                });
                return params;
            }

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BookingHotelCheckActivity.this, "房间信息不全，无法支付", Toast.LENGTH_SHORT).show();

                }
            });
            return null;
        }
    }


    /**
     * Submits the order through HotelService.getOrderApply. The mapping step looks at the response
     * code: 0 opens the payment screen through confirmPayment, 1 shows the server message, and any
     * other code does nothing visible. UI work inside the mapping is posted with runOnUiThread.
     * The subscriber shows a progress message when it starts and hides it on completion or error.
     */
    private void payOrder(HotelOrderRequest params) {

        Log.i(logTag, "payOrder: " + params.toString());
        subscriptions.a(
                ApiClient.getInstance().getRetrofit().create(HotelService.class).getOrderApply(params)
                        .a(new g() {
                            @Override
                            public Object call(final Object getOrderApplyObj) {
                                final ApiResponse getOrderApplyResponse = (ApiResponse) getOrderApplyObj;
                                if (getOrderApplyResponse.getCode() == 0) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            confirmPayment(getOrderApplyResponse);
                                        }
                                    });
                                }else if (getOrderApplyResponse.getCode() == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                Toast.makeText(BookingHotelCheckActivity.this, getOrderApplyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                }
                                return j.a(getOrderApplyResponse);
                            }
                        }).b(Schedulers.io()).a(rx.a.b.a_2.a())
                        .b(new ApiSubscriber(this, handler, true, false) {
                            // Left empty because navigation and messages are already handled in
                            // the mapping step above.
                            @Override
                            public void onSuccess(ApiResponse orderRespone) {

                            }

                            @Override
                            public void onEmptyData() {

                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress(getString(R.string.app_order_generate));
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                hideProgress();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast toast;
                                // HTTP failures show their status code in the toast; any other
                                // error gets a generic network message.
                                if (e instanceof HttpException) {
                                    toast = Toast.makeText(BookingHotelCheckActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(BookingHotelCheckActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                hideProgress();
                            }
                        }));
    }

    /**
     * Builds the payment screen's data mostly from what is currently displayed, so it carries
     * labels such as "(周五)" and "2晚" as shown, the bare total from the bottom bar and the room
     * count from the price adapter. The order id is the response data read as a string, and the
     * big picture again assumes at least one room image. The same object is posted as a sticky
     * EventBus event, which stays available until removed, and is also put in the intent.
     */
    private void confirmPayment(ApiResponse response) {
        HotelCheckInfo checkInfo = new HotelCheckInfo();
        checkInfo.setStartDate(startDateText.getText().toString());
        checkInfo.setStartWeek(startWeekText.getText().toString());
        checkInfo.setEndWeek(endWeekText.getText().toString());
        checkInfo.setEndDate(endDateText.getText().toString());
        checkInfo.setBookDays(nightsText.getText().toString());
        checkInfo.setCheckFacilityType(facilityText.getText().toString());
        checkInfo.setHotelName(hotelDetail.getHotelName());
        checkInfo.setHotelRoomsName(roomNameText.getText().toString());
        checkInfo.setHotelAddress(hotelDetail.getAddress());
        checkInfo.setOrderId(response.getData().getAsString());
        checkInfo.setTotalAmount(totalPrice.getText().toString());
        checkInfo.setCheckPersonPhone(phoneInput.getText().toString());
        checkInfo.setRoomsNumber(priceAdapter.getRoomCount());
        checkInfo.setBigPicUrl(roomInfo.getImages().get(0).getBigPicUrl());
        checkInfo.setCancelRule(roomProduct.getCancelRule());

        HotelPaymentInfo paymentInfo = new HotelPaymentInfo();
        paymentInfo.setCheckInfo(checkInfo);
        paymentInfo.setPersonLis(travellerAdapter.getTravellers());
        paymentInfo.setRoomsProductsBean(roomProduct);
        paymentInfo.setRoomsBean(roomInfo);

        Intent intent = new Intent(BookingHotelCheckActivity.this, BookingHotelPayment.class);
        EventBus.getDefault().postSticky(paymentInfo);
        intent.putExtra(ORDER_PAYMENT_KEY, paymentInfo);
        startActivity(intent);
    }

}
