/*
 * Shows the result screen after a hotel, flight or train booking is paid or a ticket is changed,
 * choosing the mode from the integer "START_TYPE" intent extra. onCreate inflates the layout, and
 * initView binds the views and then calls initData. initData hides the sections that do not apply
 * and fills the rest from serializable intent extras through initHotelData, initFlightData or
 * initTrainData. Those loaders set shared fields such as applyInfo, staffInfo, passengers and
 * totalAmount, which the click handlers and back navigation read later. The flight rules button
 * fetches rules from the server and shows them in a FlightPolicyFragment, whose creation and
 * teardown flip fragmentShown, so Back either closes the fragment or leaves for a booking screen.
 */
package com.obdevo.yueshu.booking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneTicketActivity;
import com.obdevo.yueshu.booking.activity.sscl.train.BookingTrainTicketActivity;
import com.obdevo.yueshu.booking.adapter.TravellerAdapter;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.SeatInfo;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.booking.fragment.FlightPolicyFragment;
import com.obdevo.yueshu.booking.fragment.FragmentCallback;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for every bound button and as the FragmentCallback of the flight
 * policy fragment, so that fragment can report when it is created and when its view is destroyed.
 */
public class BookingOrderPayedActivity extends BaseActivity implements View.OnClickListener, FragmentCallback {

    /*头布局*/
    private LinearLayout headerLayout;
    private ImageView statusIcon;
    private TextView titleView;
    private TextView statusView;
    private TextView statusDetailView;
    private View headerShadow;
    private TextView priceView;
    private TextView rebookButton;
    private TextView serviceButton;

    /*列表内容*/
    private TextView viewOrderButton;
    private RecyclerView passengerList;
    private TextView passengerLabelView;

    private RelativeLayout trainStatusLayout;
    private TextView routeView;
    private TextView trainDetailView;

    private RelativeLayout stopLayout;
    private TextView takeOffCityView;
    private TextView toCityView;
    private TextView durationView;
    private TextView landingTimeView;
    private TextView nextDayView;
    private TextView flightTimeView;
    private TextView takeOffPortView;
    private TextView landingPortView;
    private ImageView flightLogoView;
    private TextView stopsView;
    private ImageView directIcon;

    /*尾布局*/
    private View footerShadow;
    private TextView airlineInfoView;
    private TextView flightRulesButton;
    private TextView phoneView;
    private TextView orderStatusView;
    private TextView emailView;
    private TextView corporatePayButton;
    private TextView secondaryButton;
    /**
     * Mode read from the "START_TYPE" extra in initData; it is -1 when the extra is absent. It
     * decides the layout branch, the back target, the rebook target and which order id goes into
     * the rules request.
     */
    private int startType;
    private Staff staffInfo;
    private TravellerAdapter passengerAdapter;
    /**
     * Travellers list from the "COMMON_DATA_SUB2" extra; it is shared by the price calculation and
     * the passenger RecyclerView adapter.
     */
    private ArrayList<Traveller> passengers;
    /**
     * Amount shown in priceView; each loader recomputes it for its own booking kind and sets it to
     * 0 when the passengers list is empty.
     */
    private double totalAmount;
    private Flight flightInfo;
    private FlightCabin ticketInfo;
    /**
     * Apply record from "COMMON_ENTITY_SUB"; when it is still null at rebook or back time, it is
     * read from the cached apply of the current company.
     */
    private ApplyFor applyInfo;
    /**
     * Sum of the adult airport and fuel prices, truncated to a whole number by an int cast before
     * it is added to the fare.
     */
    private int airportFuelPrice;
    /**
     * Order entity used only in the flight change mode (538446105), where its apply id and the
     * order itself are passed to the rules request and the policy fragment.
     */
    private PlaneOrder applyOrder;
    private Dict changeReason;
    /**
     * True while the flight policy fragment is alive; set through the FragmentCallback methods and
     * checked in onBackPressed.
     */
    private boolean fragmentShown;
    private RelativeLayout hotelLayout;
    private TextView hotelNameView;
    private TextView checkInView;
    private TextView checkOutView;
    private TextView nightsView;
    private TextView hotelNameView2;
    private TextView hotelAddressView;
    private TrainInfo trainInfo;
    private SeatInfo trainTicket;
    /**
     * Train order from "COMMON_ENTITY_SUB2"; its phone replaces the staff phone when startType is
     * 1198401.
     */
    private TrainOrder contactInfo;
    /**
     * Created in every initData branch, with a train-specific loading drawable for the two train
     * modes; loadFlightRules shows it and dismisses it.
     */
    private CustomerProgressDialog progressDialog;

    /**
     * Must run after initView has bound every view, because each branch hides or relabels views
     * before it calls its data loader.
     */
    private void initData() {
        startType = getIntent().getIntExtra("START_TYPE", -1);
        // Any value not matched below, including the -1 default for a missing extra, falls through
        // to the flight payment layout.
        switch (startType) {
            // hotel payment
            case 572000544:
                setTitle("支付成功", false);
                // Adds top padding to the header in the hotel and train modes; the flight modes
                // keep the layout's own padding.
                headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dialog_item_text_size), 0, 0);
                statusIcon.setImageResource(R.drawable.booking_icon_success);
                stopLayout.setVisibility(View.GONE);
                trainStatusLayout.setVisibility(View.GONE);
                flightRulesButton.setVisibility(View.GONE);
                initHotelData();
                progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress);
                break;
            // flight ticket change
            case 538446105:
                setTitle("改签成功", false);
                statusView.setVisibility(View.GONE);
                titleView.setText("改签成功");
                trainStatusLayout.setVisibility(View.GONE);
                hotelLayout.setVisibility(View.GONE);
                initFlightData();
                progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress);
                break;
            // train ticket payment
            case 403838745:
                setTitle("支付成功", false);
                headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dialog_item_text_size), 0, 0);
                statusIcon.setImageResource(R.drawable.booking_icon_success);
                statusView.setText("出票中");
                statusDetailView.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
                stopLayout.setVisibility(View.GONE);
                flightRulesButton.setVisibility(View.GONE);
                orderStatusView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);
                trainStatusLayout.setVisibility(View.VISIBLE);
                hotelLayout.setVisibility(View.GONE);
                passengerLabelView.setText("乘车人");
                serviceButton.setText("咨询客服");
                viewOrderButton.setText("查看订单");
                initTrainData();
                progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress_train);
                break;
            // train ticket change
            case 1198401:
                setTitle("改签成功", false);
                headerLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dialog_item_text_size), 0, 0);
                statusIcon.setImageResource(R.drawable.booking_icon_success);
                statusView.setText("出票中");
                statusDetailView.setText("正在出票中请耐心等待，稍后会短信及消息通知 若出票失败，票款将原路退回");
                stopLayout.setVisibility(View.GONE);
                flightRulesButton.setVisibility(View.GONE);
                orderStatusView.setVisibility(View.GONE);
                emailView.setVisibility(View.GONE);
                trainStatusLayout.setVisibility(View.VISIBLE);
                hotelLayout.setVisibility(View.GONE);
                passengerLabelView.setText("乘车人");
                serviceButton.setText("咨询客服");
                viewOrderButton.setText("查看订单");
                initTrainData();
                progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress_train);
                break;
            // flight ticket payment
            default:
                setTitle("支付成功", false);
                trainStatusLayout.setVisibility(View.GONE);
                hotelLayout.setVisibility(View.GONE);
                initFlightData();
                progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress);
                break;
        }
    }


    private void initView() {
        // toolbar comes from BaseActivity and is restyled here before the content views are looked
        // up.
        toolbar.setBackgroundResource(R.color.color_main);
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTextAppearance);
        statusIcon = findViewById(R.id.status_icon_img);
        headerLayout = findViewById(R.id.booking_order_payed_header);
        priceView = findViewById(R.id.booking_order_payed_price);
        titleView = findViewById(R.id.status_title_view);
        statusView = findViewById(R.id.status_view);
        statusDetailView = findViewById(R.id.status_detail_view);
        headerShadow = findViewById(R.id.booking_order_payed_header_shadow);
        // Both shadow views render with a software layer instead of hardware acceleration.
        headerShadow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rebookButton = findViewById(R.id.rebook_button);
        rebookButton.setOnClickListener(this);
        serviceButton = findViewById(R.id.secondary_button);
        serviceButton.setOnClickListener(this);
        viewOrderButton = findViewById(R.id.status_title_right);
        viewOrderButton.setOnClickListener(this);
        trainStatusLayout = findViewById(R.id.train_order_status_layout);
        routeView = findViewById(R.id.route_text_view);
        trainDetailView = findViewById(R.id.train_detail_text_view);
        stopLayout = findViewById(R.id.stop_layout);
        takeOffCityView = findViewById(R.id.take_off_city_text_view);
        toCityView = findViewById(R.id.to_city_text_view);
        durationView = findViewById(R.id.duration_view);
        landingTimeView = findViewById(R.id.landing_time_view);
        nextDayView = findViewById(R.id.next_day_view);
        flightTimeView = findViewById(R.id.flight_time_view);
        takeOffPortView = findViewById(R.id.take_off_port_view);
        landingPortView = findViewById(R.id.landing_port_view);
        flightLogoView = findViewById(R.id.flight_logo_img);
        stopsView = findViewById(R.id.stops_view);
        directIcon = findViewById(R.id.flight_direct_icon);

        footerShadow = findViewById(R.id.booking_order_payed_footer_shadow);
        footerShadow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        airlineInfoView = findViewById(R.id.airline_info_view);
        flightRulesButton = findViewById(R.id.flight_rules_button);
        flightRulesButton.setOnClickListener(this);
        passengerList = findViewById(R.id.booking_passenger_list);
        // The passenger list needs a layout manager before the loaders attach an adapter, or the
        // RecyclerView would show nothing.
        passengerList.setLayoutManager(new LinearLayoutManager(this));
        phoneView = findViewById(R.id.phone_view);
        orderStatusView = findViewById(R.id.order_status_view);
        emailView = findViewById(R.id.email_view);
        corporatePayButton = findViewById(R.id.corporate_pay_button);
        corporatePayButton.setOnClickListener(this);
        secondaryButton = findViewById(R.id.bottom_secondary_button);
        secondaryButton.setOnClickListener(this);
        passengerLabelView = findViewById(R.id.passenger_label);

        hotelLayout = findViewById(R.id.booking_hotel);
        hotelNameView = findViewById(R.id.hotel_name_text_view);
        checkInView = findViewById(R.id.check_in_text_view);
        checkOutView = findViewById(R.id.check_out_text_view);
        nightsView = findViewById(R.id.nights_text_view);
        hotelNameView2 = findViewById(R.id.hotel_name_text_view_2);
        hotelAddressView = findViewById(R.id.hotel_address_text_view);

        // Called last so that every field used by the branch setup is already bound.
        initData();
    }

    /**
     * FragmentCallback hook fired when the policy fragment's view goes away, so Back resumes
     * leaving the screen.
     */
    @Override
    public void onViewDestroyed() {
        fragmentShown = false;
    }

    @Override
    public void onFragmentCreated() {
        fragmentShown = true;
    }


    /**
     * While the policy fragment is showing, Back only pops the fragment back stack. Otherwise it
     * opens the screen chosen by navigateOnBack and then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (fragmentShown) {
            super.onBackPressed();
        } else {
            navigateOnBack();
            super.onBackPressed();
        }
    }

    /**
     * Picks where the user lands after leaving. Flight change goes to the order list, the two
     * train modes go to the train booking screen in a fresh task, and everything else goes to the
     * plane booking screen in a fresh task with START_TYPE -1.
     */
    private void navigateOnBack() {
        Intent intent;
        if (startType == 538446105) {
            intent = new Intent(this, OrderActivity.class);

        } else if (startType == 403838745 || startType == 1198401) {

            // The booking screens get applyInfo as "delivery_entity", so a missing value is filled
            // from the cached apply for the current company id.
            if (applyInfo == null) {
                applyInfo = PreferenceUtils.getInstance(this).
                        getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());
            }
            // MainReplaceActivity is first relaunched as the root of a cleared new task before the
            // booking screen is opened.
            Intent mIntent = new Intent(this, MainReplaceActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            intent = new Intent(this, BookingTrainTicketActivity.class);
            intent.putExtra("START_TYPE", -1);

            intent.putExtra("delivery_entity", applyInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent = new Intent(this, BookingPlaneTicketActivity.class);
            intent.putExtra("delivery_entity", applyInfo);
            intent.putExtra("START_TYPE", -1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Every branch assigns intent, so this always starts exactly one destination.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Debounces taps so a quick double tap does not start the same screen twice. Clicks on
        // views with no matching case do nothing.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                case R.id.rebook_button:
                    openRebookPage();
                    break;
                case R.id.secondary_button:
                    intent = new Intent();
                    // ACTION_DIAL only opens the dialer prefilled with the number from the
                    // booking_train_contact string; it does not place the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(getString(R.string.booking_train_contact)));
                    startActivity(intent);
                    break;
                case R.id.status_title_right:
                    // Clears the task down to a new MainReplaceActivity and then opens
                    // OrderActivity above it, so Back from the orders returns to the main screen
                    // rather than here.
                    Intent mIntent = new Intent(this, MainReplaceActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    intent = new Intent(this, OrderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.flight_rules_button:
                    loadFlightRules();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a new booking from this result screen. Only the train payment mode (403838745) goes
     * to train booking with START_TYPE 0; every other mode, including train change, resets to the
     * main screen and opens plane booking with START_TYPE -1.
     */
    private void openRebookPage() {
        if (applyInfo == null) {
            applyInfo = PreferenceUtils.getInstance(this).
                    getApplyCached(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        }

        Intent intent;
        if (startType == 403838745) {
            intent = new Intent(this, BookingTrainTicketActivity.class);
            intent.putExtra("delivery_entity", applyInfo);
            intent.putExtra("START_TYPE", 0);
            // Train rebooking replaces the whole task itself, so no MainReplaceActivity is started
            // first in this branch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else {
            Intent mIntent = new Intent(this, MainReplaceActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            intent = new Intent(this, BookingPlaneTicketActivity.class);
            intent.putExtra("delivery_entity", applyInfo);
            intent.putExtra("START_TYPE", -1);
        }
        startActivity(intent);
    }

    /**
     * Check-in and check-out arrive as long extras and default to -1 when absent. The nights count
     * is the day difference between them. The hotel comes under "COMMON_DATA", as the flight and
     * the train do in their branches.
     */
    private void initHotelData() {
        // Check-in and check-out are epoch values passed straight to DateUtils for formatting and
        // for the nights count.
        long indate = getIntent().getLongExtra("indate", -1);
        long outdate = getIntent().getLongExtra("outdate", -1);

        // The hotel name and address are filled only when "COMMON_DATA" holds a LocationInfo;
        // otherwise those views keep their layout text.
        if (getIntent().getSerializableExtra("COMMON_DATA")!=null&&getIntent().getSerializableExtra("COMMON_DATA") instanceof LocationInfo){
            LocationInfo info = (LocationInfo) getIntent().getSerializableExtra("COMMON_DATA");
            hotelNameView.setText(info.getHotelName());
            hotelNameView2.setText(info.getHotelName());
            hotelAddressView.setText(info.getAddress());
        }
        staffInfo = ((Staff) getIntent().getSerializableExtra("COMMON_DATA_SUB"));
        applyInfo = (ApplyFor) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        passengers = (ArrayList<Traveller>) getIntent().getSerializableExtra("COMMON_DATA_SUB2");

        String in = DateUtils.getAccountDate(indate);
        String out = DateUtils.getAccountDate(outdate);
        int days = DateUtils.getDaysBetween(indate, outdate);

        checkInView.setText(in);
        checkOutView.setText(out);
        nightsView.setText(days + "晚  ");


        totalAmount = CommonUtils.INSTANCE.isListEmpty(passengers) ? 0 : 100.0;
        // Formats the amount with two decimals after a currency sign, for example 100.0 becomes
        // "￥100.00", and the span over index 0 to 1 draws only the sign at half size.
        SpannableString totalAmountPrice = new SpannableString("￥" + String.format("%.2f", totalAmount));
        totalAmountPrice.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(totalAmountPrice);

        passengerAdapter = new TravellerAdapter(this, passengers);
        // Turns off the per-row traveller actions, since this screen only lists travellers.
        passengerAdapter.setShowActions(false);
        passengerList.setAdapter(passengerAdapter);

        phoneView.setText(startType == 1198401 ? contactInfo.getPhone() : staffInfo.getStaffUserPhone());
        corporatePayButton.setText("对公支付");

    }


    /**
     * Reads the fare, flight, staff, passengers and change reason from intent extras and then
     * fills the price, route, time, airport, logo and contact views. The fare, airport, fuel and
     * insurance strings must parse as numbers, or Double.parseDouble throws during setup.
     */
    private void initFlightData() {
        ticketInfo = (FlightCabin) getIntent().getSerializableExtra("COMMON_ENTITY");
        applyInfo = (ApplyFor) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        applyOrder = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY_SUB2");
        flightInfo = (Flight) getIntent().getSerializableExtra("COMMON_DATA");
        staffInfo = ((Staff) getIntent().getSerializableExtra("COMMON_DATA_SUB"));
        passengers = (ArrayList<Traveller>) getIntent().getSerializableExtra("COMMON_DATA_SUB2");
        changeReason = (Dict) getIntent().getSerializableExtra("COMMON_REASON");

        // Per-person price is the final fare plus whole-number airport and fuel plus insurance.
        // With fare "800.00", airport "50" and fuel "20.5", the cast gives 70; insurance "30"
        // makes 100, so each passenger costs 900.
        double peopleNeedPay = Double.parseDouble(ticketInfo.getFinallyPrice());
        airportFuelPrice = (int) (Double.parseDouble(flightInfo.getAdultAirportPrice()) + Double.parseDouble(flightInfo.getAdultFuelPrice()));
        double oilAndAirport = airportFuelPrice;
        if (flightInfo != null && !TextUtils.isEmpty(flightInfo.getInsurancePrice())) {
            oilAndAirport += Double.parseDouble(flightInfo.getInsurancePrice());
        }
        peopleNeedPay += oilAndAirport;

        totalAmount = peopleNeedPay;
        // The per-person price is multiplied by the headcount, and the service fee is added once
        // per passenger. For 2 passengers at 900 with service "20.00", the total is 1800 + 40 =
        // 1840.00. A fee string starting with "0.0", such as "0.00", is skipped.
        if (!CommonUtils.INSTANCE.isListEmpty(passengers)) {
            totalAmount *= passengers.size();
            if (!TextUtils.isEmpty(ticketInfo.getServiceAmount()) && !ticketInfo.getServiceAmount().startsWith("0.0")) {
                totalAmount += Double.parseDouble(ticketInfo.getServiceAmount()) * passengers.size();
            }
        } else {
            totalAmount = 0;
        }
        SpannableString totalAmountPrice = new SpannableString("￥" + String.format("%.2f", totalAmount));
        totalAmountPrice.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(totalAmountPrice);

        takeOffCityView.setText(flightInfo.getTakeOffCityName());
        toCityView.setText(flightInfo.getToCityName());
        // An empty stops value or "0" means a direct flight, shown by the direct icon. Otherwise
        // the stop label is shown and names only the first stop, treating a missing name or the
        // literal text "null" as unnamed.
        if (!TextUtils.isEmpty(flightInfo.getStops()) && !"0".equals(flightInfo.getStops())) {
            directIcon.setVisibility(View.GONE);
            stopsView.setVisibility(View.VISIBLE);
            List<Flight.Stop> stopList = flightInfo.getStopDesc();
            if (!CommonUtils.INSTANCE.isListEmpty(stopList)) {
                Flight.Stop stop = stopList.get(0);
                if ("null".equals(stop.getName()) || TextUtils.isEmpty(stop.getName())) {
                    stopsView.setText("经停");
                } else {
                    stopsView.setText("经停·" + stop.getName());
                }
            } else {
                stopsView.setText("经停");
            }
        } else {
            stopsView.setVisibility(View.GONE);
            directIcon.setVisibility(View.VISIBLE);
        }
        durationView.setText(DateUtils.getTravelHour(flightInfo.getTakeOffTime()));
        // Both times are parsed with the pattern "yyyy-MM-dd HH:mm". When the landing day differs
        // from the take-off day, the next-day marker is shown beside the landing time.
        if (!DateUtils.sameDay(DateUtils.getCustomTime(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm"))) {
            String landingTime = DateUtils.getTravelHour(flightInfo.getLandingTime());
            SpannableString ss = new SpannableString(landingTime);
            ss.setSpan(new SuperscriptSpan(), landingTime.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.GRAY), landingTime.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            landingTimeView.setText(ss);
            nextDayView.setVisibility(View.VISIBLE);
        } else {
            landingTimeView.setText(DateUtils.getTravelHour(flightInfo.getLandingTime()));
            nextDayView.setVisibility(View.GONE);
        }

        flightTimeView.setText("约" + flightInfo.getFlightTime());
        // A terminal that is empty or the literal text "null" is dropped, so the view shows the
        // bare airport name; otherwise the terminal is appended directly to the name.
        takeOffPortView.setText(CommonUtils.INSTANCE.isTextEmpty(flightInfo.getTakeOffTerminal()) || "null".equals(flightInfo.getTakeOffTerminal()) ?
                flightInfo.getTakeOffPortname() : flightInfo.getTakeOffPortname() + flightInfo.getTakeOffTerminal());
        landingPortView.setText(CommonUtils.INSTANCE.isTextEmpty(flightInfo.getToTerminal()) || "null".equals(flightInfo.getToTerminal()) ?
                flightInfo.getLandingPortName() : flightInfo.getLandingPortName() + flightInfo.getToTerminal());

        // Loads the airline logo with Glide, caching it on disk but bypassing the memory cache.
        DrawableRequestBuilder builder = Glide.with(this).
                load(flightInfo.getFlightImg());
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.skipMemoryCache(true);
        builder.into(flightLogoView);

        // The airline line reads airline name and flight number, plane type and size, then a meal
        // note chosen only by whether getMeal() is empty.
        airlineInfoView.setText(TextUtils.isEmpty(flightInfo.getMeal()) ? flightInfo.getAirlineName() + flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() +
                        flightInfo.getPlaneSize() + "  |  " + "无餐饮" :
                flightInfo.getAirlineName() + flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() +
                        flightInfo.getPlaneSize() + "  |  " + "有餐饮");


        passengerAdapter = new TravellerAdapter(this, passengers);
        passengerAdapter.setShowActions(false);
        passengerList.setAdapter(passengerAdapter);

        phoneView.setText(staffInfo.getStaffUserPhone());
        emailView.setText(staffInfo.getStaffUserEmail());
        corporatePayButton.setText("对公支付");
    }

    /**
     * Builds the rules query from the current flight and cabin, then shows the progress dialog
     * while the request runs on the io scheduler and handles the result on the main thread. It
     * needs initFlightData to have run, since it reads flightInfo and ticketInfo.
     */
    private void loadFlightRules() {
        Map<String, Object> parameters = new HashMap<>(10);

        parameters.put("airline", flightInfo.getAirline());
        parameters.put("takeOffPort", flightInfo.getTakeOffPort());
        parameters.put("landingPort", flightInfo.getLandingPort());
        parameters.put("flightDate", flightInfo.getFlightDate());
        parameters.put("flightNum", flightInfo.getFlightNum());
        parameters.put("cabin", ticketInfo.getCabin());
        parameters.put("initTicketPrice", ticketInfo.getInitTicketPrice());
        parameters.put("productType", ticketInfo.getProductType());
        // In flight change mode the apply id comes from the change order; in the other modes it
        // comes from applyInfo.
        parameters.put("applyForId", startType == 538446105 ? applyOrder.getApplyId() : applyInfo.getApplyId());
        parameters.put("supplierId", ticketInfo.getSupplierId());

        Subscription subscription = NetUtils.getInstance(this).
                getPlatformRetrofit().create(BookingService.class).
                searchZteFlightRules(parameters).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onStart() {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A non-zero rc or a null data payload falls through to the toast with the
                        // server message.
                        if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                            JsonObject object = gson.fromJson(commonBean.getData(), JsonObject.class);
                            // Only a "Y" flag updates the refund, sign and change policies on
                            // ticketInfo, and a missing key clears that policy to null. For any
                            // other flag the old policies stay, yet the fragment below is still
                            // shown.
                            if ("Y".equals(object.get("flag").getAsString())) {
                                if (object.has("refund")) {
                                    ticketInfo.setBackPolicy(object.get("refund").getAsString());
                                } else {
                                    ticketInfo.setBackPolicy(null);
                                }

                                if (object.has("sign")) {
                                    ticketInfo.setSignPolicy(object.get("sign").getAsString());
                                } else {
                                    ticketInfo.setSignPolicy(null);
                                }

                                if (object.has("change")) {
                                    ticketInfo.setChangePolicy(object.get("change").getAsString());
                                } else {
                                    ticketInfo.setChangePolicy(null);
                                }

                            }
                            FlightPolicyFragment fragment;
                            // The change mode builds the fragment with the order, start type and
                            // change reason; the other modes build it with the apply record.
                            fragment = startType == 538446105 ?
                                    FlightPolicyFragment.newInstanceWithOrder(flightInfo, ticketInfo,
                                            applyOrder, false, startType, changeReason) :
                                    FlightPolicyFragment.newInstance(flightInfo, ticketInfo, applyInfo, false);
                            fragment.setListener(BookingOrderPayedActivity.this);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // Adding to the back stack is what lets onBackPressed pop the fragment
                            // while fragmentShown is true.
                            fragmentTransaction.addToBackStack(null);
                            if (fragment.isAdded()) {
                                fragmentTransaction.show(fragment);
                            } else {
                                fragmentTransaction.add(R.id.container, fragment);
                                fragmentTransaction.commit();
                            }
                        } else {
                            Toast.makeText(BookingOrderPayedActivity.this, commonBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Registers the request in BaseActivity's subscriptions collection together with the
        // activity's other requests.
        subscriptions.add(subscription);
    }


    /**
     * Fills the route, the train detail line, the total, the passenger list and the contact phone
     * from the train extras. It is used by both train modes.
     */
    private void initTrainData() {
        trainInfo = (TrainInfo) getIntent().getSerializableExtra("COMMON_DATA");
        staffInfo = ((Staff) getIntent().getSerializableExtra("COMMON_DATA_SUB"));
        applyInfo = (ApplyFor) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        contactInfo = (TrainOrder) getIntent().getSerializableExtra("COMMON_ENTITY_SUB2");
        passengers = (ArrayList<Traveller>) getIntent().getSerializableExtra("COMMON_DATA_SUB2");
        trainTicket = (SeatInfo) getIntent().getSerializableExtra("COMMON_ENTITY");

        routeView.setText(trainInfo.getFromStation() + " - " + trainInfo.getToStation());
        // Detail line is train number, date reformatted from "yyyy-MM-dd" to "MM月dd日", the weekday
        // in brackets and the departure time, for example a train on 2024-03-05 renders "03月05日".
        trainDetailView.setText(trainInfo.getTrainNo() + "  " + DateUtils.getShortDate(trainInfo.getTrainDate(), "yyyy-MM-dd", "MM月dd日") +
                "(" + DateUtils.getWeek2(DateUtils.getCustomTime(trainInfo.getTrainDate(), "yyyy-MM-dd")) + ")  " + trainInfo.getFromTime() + "  发车");
        // Total is headcount times the sum of the train's service amount and the seat ticket
        // price. With 2 passengers, service 5.0 and ticket "120.5", it gives 2 × 125.5 = 251.00,
        // and an empty list gives 0.
        totalAmount = CommonUtils.INSTANCE.isListEmpty(passengers) ? 0 :
                passengers.size() * (trainInfo.getServiceAmount() + Double.parseDouble(trainTicket.getTicketAmount()));
        SpannableString totalAmountPrice = new SpannableString("￥" + String.format("%.2f", totalAmount));
        totalAmountPrice.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(totalAmountPrice);

        passengerAdapter = new TravellerAdapter(this, passengers);
        passengerAdapter.setShowActions(false);
        passengerList.setAdapter(passengerAdapter);

        phoneView.setText(startType == 1198401 ? contactInfo.getPhone() : staffInfo.getStaffUserPhone());
        corporatePayButton.setText("对公支付");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.booking_order_payed);
        initView();
    }

}
