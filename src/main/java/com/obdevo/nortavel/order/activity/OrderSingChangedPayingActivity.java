/*
 * Shows the confirmation screen for changing a booked air ticket to a newly chosen flight and
 * cabin, then sends the change request. onCreate reads the cabin, flight, order and change-reason
 * objects from the intent. It fills the flight, passenger and price views from them and builds two
 * request maps from the same data. A tap on submit first sends queryParams for validation, and
 * only a reply with rc "0" and data.flag "Y" leads to sending submitParams; a successful submit
 * opens the paid-order screen with all the data passed on. A slide-up price-detail panel is opened
 * and closed by the arrow button and closed by a tap on the panel or by Back, while the toolbar
 * background follows the scroll position.
 */
package com.obdevo.nortavel.order.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anetwork.channel.f.b;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coder.zzq.smartshow.a.a_2;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.Traveller;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.activity.BookingOrderPayedActivity;
import com.obdevo.nortavel.booking.model.CabinInfo;
import com.obdevo.nortavel.booking.model.FlightInfo;
import com.obdevo.nortavel.booking.model.PlanePassenger;
import com.obdevo.nortavel.main.activity.MainReplaceActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.JsonSubscriber;
import com.obdevo.nortavel.order.model.MessageEntity;
import com.obdevo.nortavel.order.model.PlaneOrder;
import com.obdevo.nortavel.staff.model.StaffInfo;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.c.g;
import rx.j;
import rx.schedulers.Schedulers;

/**
 * The activity is its own scroll and click listener, so onScrollChange and onClick receive the
 * events of the views registered in onCreate: the scroll view, the detail panel, the toggle button
 * and the submit button.
 */
public class OrderSingChangedPayingActivity extends BaseActivity
        implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {

    private TextView flightHeaderView;   // 航班头
    private TextView takeOffTimeView;   // 航班起飞时间
    private TextView landingTimeView;     // 航班到达时间
    private TextView dayOffsetView;     // 跨天
    private TextView takeOffPortView;   // 起飞机场及航站楼
    private TextView landingPortView;   // 到达机场及航站楼
    private TextView flightTimeView;    // 飞行时长
    private ImageView flightImageView;  // 航空公司图片
    private TextView airlineInfoView;   // 航空公司信息
    private NestedScrollView scrollView;
    AppBarLayout appBarLayout;
    View detailPanel;// 明细弹出面板
    View panelContent;  // 明细弹出面板内容
    // 基本价格	 数量	税费
    private TextView basePriceView;
    private TextView passengerCountView;
    private TextView taxView;
    // 总计
    private TextView totalPriceView;
    private TextView totalCountView;
    private TextView passengerNameView;     // 乘机人姓名
    private TextView idTypeView;    // 乘机人证件类型及号码
    private EditText phoneEdit;     // 手机号码
    private EditText emailEdit;     // 乘机人邮箱

    // 显示或隐藏明细按钮
    private View toggleButton;
    private TextView priceView;  // 总价
    private TextView serviceAmountView;  // 服务费
    private TextView serviceFeeView;  // 平台服务费
    private ImageView arrowView;
    private TextView submitButton;

    // 传入的数据
    CabinInfo ticketEntity;
    FlightInfo flightInfo;
    PlaneOrder orderDetail;
    MessageEntity changeReason;
    /**
     * Sent to validateZteSingChange. It holds the same route, flight, cabin, order, ticket and
     * apply-for keys as submitParams, but not the change reason.
     */
    private Map queryParams;
    /**
     * Sent to submitZteSingChange only after validation passes. Its two refundOrChangeReason keys
     * come from changeReason.
     */
    Map submitParams;
    /**
     * Receives exactly one traveller, built in onCreate from the order's passenger, and is
     * forwarded to the next screen under COMMON_DATA_SUB2.
     */
    ArrayList<Traveller> passengers = new ArrayList<>(1);  // 乘机人列表
    /**
     * Filled with the same passenger's phone, email and name, and forwarded under COMMON_DATA_SUB.
     */
    StaffInfo staffInfo;

    // 统计费用
    private double ticketPrice;  // 机票的价格
    /**
     * Kept as an int, so the fractional part of the summed airport and fuel fees is dropped when
     * they are stored.
     */
    private int taxTotal;    // 机建费+燃油费
    private double totalAmount;  // 总价格=机票价格+机建费+燃油费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zte_change_paying);
        flightHeaderView = (TextView) findViewById(R.id.changing_flight_header);
        takeOffTimeView = (TextView) findViewById(R.id.takeoff_time);
        landingTimeView = (TextView) findViewById(R.id.arriving_time);
        dayOffsetView = (TextView) findViewById(R.id.day_offset);
        takeOffPortView = (TextView) findViewById(R.id.takeoff_port);
        landingPortView = (TextView) findViewById(R.id.arriving_port);
        flightTimeView = (TextView) findViewById(R.id.estimate_flight_time);
        flightImageView = (ImageView) findViewById(R.id.changing_arline_icon); // 航空公司图片
        airlineInfoView = (TextView) findViewById(R.id.changing_flight_arline_info);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // Scroll events drive the toolbar colour change in onScrollChange.
        scrollView.setOnScrollChangeListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // 明细
        detailPanel = findViewById(R.id.detail);
        detailPanel.setOnClickListener(this);
        panelContent = findViewById(R.id.include_include_order_detail_panel);
        basePriceView = (TextView) findViewById(R.id.sum_price);
        passengerCountView = (TextView) findViewById(R.id.sum_passenger);
        taxView = (TextView) findViewById(R.id.sum_tax);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        totalCountView = (TextView) findViewById(R.id.total_passenger);
        // The detail panel starts hidden; the first toggle tap finds it GONE and opens it.
        detailPanel.setVisibility(View.GONE);
        // 乘机人
        passengerNameView = (TextView) findViewById(R.id.tv_passenger_change_name);
        idTypeView = (TextView) findViewById(R.id.tv_id_type);
        phoneEdit = (EditText) findViewById(R.id.et_passenger_change_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.tv_order_detail_tip);  // 温馨提示
        // 隐藏和显示明细
        toggleButton = findViewById(R.id.change_close_and_open_btn);
        toggleButton.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.zte_booking_tickets_price);  // 总价
        serviceAmountView = (TextView) findViewById(R.id.zte_booking_designated_procurator);  // 服务费
        serviceFeeView = (TextView) findViewById(R.id.zte_booking_platform_service_fee);  // 平台服务费
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        submitButton = (TextView) findViewById(R.id.bt_submit_booking_order);
        submitButton.setOnClickListener(this);

        // Transparent matches the state onScrollChange gives for a scroll offset below 34.
        toolbar.setBackgroundResource(R.color.transparent);
        setTitle("改签确认");

        // flightInfo, ticketEntity, orderDetail and changeReason are used below without null
        // checks, so each of these extras must be present or onCreate throws.
        ticketEntity = (CabinInfo) getIntent().getSerializableExtra("COMMON_ENTITY");
        getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        flightInfo = (FlightInfo) getIntent().getSerializableExtra("COMMON_DATA");
        orderDetail = (PlaneOrder) getIntent().getSerializableExtra("COMMON_DATA_SUB");
        changeReason = (MessageEntity) getIntent().getSerializableExtra("COMMON_DATA_SUB2");

        // 航班信息
        long timeDepart = b.a(flightInfo.getFlightDate(), "yyyy-MM-dd");
        String dataTitle = flightInfo.getTakeOffCityName() + " - " +
                flightInfo.getToCityName();
        // The header reads: formatted date, then the b.i text for the same instant, then "from -
        // to", then (next line) the cabin grade, with two spaces between parts.
        dataTitle = b.a(timeDepart, "MM月dd日") + "  " + b.i(timeDepart) + "  " + dataTitle;
        dataTitle += "  " + ticketEntity.getCabinGrade();
        flightHeaderView.setText(dataTitle);
        takeOffTimeView.setText(b.s(flightInfo.getTakeOffTime()));
        // Both instants are parsed with the minute pattern, and the pair decides below whether the
        // day-offset view is shown.
        long timeTakeOff = b.a(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm");
        long timeLanding = b.a(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm");
        // When b.a returns true for the two instants, the landing time is shown plain and the
        // offset marker is hidden; otherwise it is shown with the marker visible.
        if (b.a(timeTakeOff, timeLanding)) {
            landingTimeView.setText(b.o(flightInfo.getLandingTime()));
            dayOffsetView.setVisibility(View.GONE);
        } else {
            String landingTime = b.o(flightInfo.getLandingTime());
            SpannableString spannableString = new SpannableString(landingTime);
            spannableString.setSpan(new SuperscriptSpan(), landingTime.length(),
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), landingTime.length(),
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            landingTimeView.setText(spannableString);
            dayOffsetView.setVisibility(View.VISIBLE);
        }
        // An empty terminal or the literal text "null" shows only the airport name; otherwise the
        // terminal is appended with no separator, e.g. port name followed by "T2".
        takeOffPortView.setText(ListUtils.INSTANCE.isEmpty((CharSequence) flightInfo.getTakeOffTerminal())
                || "null".equals(flightInfo.getTakeOffTerminal()) ?
                flightInfo.getTakeOffPortname() : flightInfo.getTakeOffPortname() +
                flightInfo.getTakeOffTerminal());
        landingPortView.setText(ListUtils.INSTANCE.isEmpty((CharSequence) flightInfo.getToTerminal())
                || "null".equals(flightInfo.getToTerminal()) ?
                flightInfo.getLandingPortName() : flightInfo.getLandingPortName() +
                flightInfo.getToTerminal());
        // The duration is prefixed with "约" ("about"), so the value is shown as an estimate.
        flightTimeView.setText("约" + flightInfo.getFlightTime());
        // The airline logo is cached on disk but skips the memory cache, so each load goes through
        // the disk cache or the network.
        Glide.with(this).load(flightInfo.getFlightImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL).
                skipMemoryCache(true).into(flightImageView);
        String airlineInfo;
        // Only emptiness of the meal field matters: any non-empty value gives "有餐饮" (meals), and
        // empty or null gives "无餐饮" (no meals).
        if (TextUtils.isEmpty(flightInfo.getMeal())) {
            airlineInfo = flightInfo.getAirlineName() +
                    flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType()
                    + flightInfo.getPlaneSize() + "  |  无餐饮";
        } else {
            airlineInfo = flightInfo.getAirlineName() + flightInfo.getFlightNum() +
                    "  |  " + flightInfo.getPlaneType() + flightInfo.getPlaneSize()
                    + "  |  有餐饮";
        }
        airlineInfoView.setText(airlineInfo);

        PlanePassenger passenger = orderDetail.getPassenger();
        Traveller traveller = new Traveller();
        traveller.setName(passenger.getPassengerName());
        traveller.setPhone(passenger.getPassengerMobile());
        traveller.setEmail(passenger.getPassengerEmail());
        // idType must be a decimal integer string; any other value makes Integer.parseInt throw
        // NumberFormatException. The same parse is repeated for the ID type label below.
        traveller.setIdType(Integer.parseInt(passenger.getIdType()));
        traveller.setIdNumber(passenger.getIdNumber());
        passengers.add(traveller);
        staffInfo = new StaffInfo();
        staffInfo.setStaffUserPhone(passenger.getPassengerMobile());
        staffInfo.setStaffUserEmail(passenger.getPassengerEmail());
        staffInfo.setStaffUserName(passenger.getPassengerName());

        // 乘机人信息
        phoneEdit.setText(passenger.getPassengerMobile());
        emailEdit.setText(passenger.getPassengerEmail());
        passengerNameView.setText(passenger.getPassengerName());
        idTypeView.setText(ListUtils.INSTANCE.getIdTypeName(Integer.parseInt(passenger.getIdType()))
                + "  " + passenger.getIdNumber());
        // Phone and email are shown for reference only; disabling focus keeps the user from
        // editing values that are not read back into any request.
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
        emailEdit.setFocusable(false);
        emailEdit.setFocusableInTouchMode(false);

        // 航班总金额 = 机票价格 + 机建费 + 燃油费
        ticketPrice = Double.parseDouble(ticketEntity.getFinallyPrice());
        taxTotal = (int) (Double.parseDouble(flightInfo.getAdultAirportPrice()) +
                Double.parseDouble(flightInfo.getAdultFuelPrice()));
        totalAmount = ticketPrice + taxTotal;

        // 价格显示
        SpannableString priceSpan = new SpannableString("￥");
        int color = getResources().getColor(R.color.text_red_light);
        priceSpan.setSpan(new ForegroundColorSpan(color),
                0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new RelativeSizeSpan(0.5f),
                0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The total is cast to int here too, so its decimals never appear on screen.
        SpannableString totalMount = new SpannableString(String.valueOf((int) totalAmount));
        totalMount.setSpan(new ForegroundColorSpan(color),
                0, totalMount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMount.setSpan(new StyleSpan(Typeface.BOLD),
                0, totalMount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 后台返回了服务费，显示服务费：
        if (TextUtils.isEmpty(ticketEntity.getServiceAmount())
                || ticketEntity.getServiceAmount().startsWith("0.0")) {
            CharSequence finallyPrice = TextUtils.concat(priceSpan, totalMount);
            priceView.setText(finallyPrice);
            serviceAmountView.setVisibility(View.GONE);
            serviceFeeView.setVisibility(View.GONE);
        } else {
            CharSequence finallyPrice =
                    TextUtils.concat(priceSpan, totalMount);
            priceView.setText(finallyPrice);
            serviceAmountView.setVisibility(View.VISIBLE);
            // The service amount is shown as the raw string from ticketEntity and is not added
            // into totalAmount.
            serviceAmountView.setText("+" + "￥" + ticketEntity.getServiceAmount());
            serviceFeeView.setVisibility(View.VISIBLE);
        }
        // 机票价格，机建费用，燃油费
        SpannableString priceSpans = new SpannableString("￥" + (int) ticketPrice);
        priceSpans.setSpan(new RelativeSizeSpan(0.75f),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        basePriceView.setText(priceSpans);
        // The count is fixed at 1 because passengers holds a single traveller.
        passengerCountView.setText(String.format("x%d人", 1));
        taxView.setText("￥" + taxTotal);
        SpannableString totalSpans = new SpannableString("￥" + (int) totalAmount);
        totalSpans.setSpan(new RelativeSizeSpan(0.7f),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceView.setText(totalSpans);
        totalCountView.setText(String.format("共%d人", 1));

        // 提交的参数
        queryParams = new HashMap(7);
        submitParams = new HashMap(7);
        // 出发城市    到达城市      orderNumber     航班日期    舱位ID     申请单ID
        queryParams.put("fromCity", flightInfo.getTakeOffCity());
        queryParams.put("toCity", flightInfo.getToCity());
        // flightDate is taken from the take-off time string rather than from getFlightDate, and
        // the same value is used in both maps.
        queryParams.put("flightDate", b.m(flightInfo.getTakeOffTime()));
        queryParams.put("flightNum", ticketEntity.getFlightNum());
        queryParams.put("supplierId", ticketEntity.getSupplierId());
        queryParams.put("cabinId", ticketEntity.getId());
        queryParams.put("orderNumber", orderDetail.getCustomId());
        queryParams.put("ticketNum", orderDetail.getTicketNum());  //机票单号
        queryParams.put("applyForId", orderDetail.getApplyId());

        submitParams.put("fromCity", flightInfo.getTakeOffCity());
        submitParams.put("toCity", flightInfo.getToCity());
        submitParams.put("applyForId", orderDetail.getApplyId());
        submitParams.put("supplierId", ticketEntity.getSupplierId());
        submitParams.put("flightDate", b.m(flightInfo.getTakeOffTime()));
        submitParams.put("flightNum", ticketEntity.getFlightNum());
        submitParams.put("orderNumber", orderDetail.getCustomId());
        submitParams.put("ticketNum", orderDetail.getTicketNum());
        submitParams.put("cabinId", ticketEntity.getId());
        // The change reason travels only in submitParams, as its dictionary value and its display
        // name.
        submitParams.put("refundOrChangeReasonNumber", changeReason.getDictValue());
        submitParams.put("refundOrChangeReasonExplain", changeReason.getDictName());
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                               int oldScrollX, int oldScrollY) {
        // A fixed 34-pixel offset switches the toolbar between the theme colour and transparent.
        // onClick uses the same threshold to decide whether to dim and show the app bar.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.theme_primary);
        } else {
            toolbar.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * 隐藏明细
     */
    private void initToolbar() {
        if (detailPanel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
            animation.setDuration(300);
            panelContent.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    panelContent.setVisibility(View.GONE);
                    detailPanel.setVisibility(View.GONE);
                    toolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The arrow is flipped here as well, so it stays in step with the toggle button's
            // state after a close triggered by the panel or by Back.
            if (180f == arrowView.getRotation()) {
                arrowView.setRotation(0f);
            } else {
                arrowView.setRotation(180f);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail panel; only a second press with the panel hidden leaves
        // the screen.
        if (detailPanel.getVisibility() == View.VISIBLE) {
            initToolbar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch, including submit, runs only when ClickUtils.canClick() returns true.
        if (ClickUtils.canClick()) {
            switch (view.getId()) {
                case R.id.change_close_and_open_btn:
                    float rotation;
                    // The arrow flips between 0 and 180 degrees on each toggle, whichever way the
                    // panel moves.
                    if (180f == arrowView.getRotation()) {
                        rotation = 0f;
                    } else {
                        rotation = 180f;
                    }
                    arrowView.setRotation(rotation);
                    // Whether to open or close depends on detailPanel being GONE. Since that is
                    // set only when the close animation ends, a tap during the close starts
                    // another close.
                    if (detailPanel.getVisibility() == View.GONE) {
                        // 显示明细
                        if (scrollView.getScrollY() >= 34) {
                            appBarLayout.setVisibility(View.VISIBLE);
                            appBarLayout.setAlpha(0.4f);
                        }
                        detailPanel.setVisibility(View.VISIBLE);
                        // The toolbar is dimmed while the panel is open; each close path restores
                        // alpha 1 when its animation ends.
                        toolbar.setAlpha(0.5f);
                        Animation animation = AnimationUtils.loadAnimation(this, 2130771987);
                        animation.setDuration(300);
                        panelContent.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // panelContent is only marked VISIBLE when the enter animation
                                // ends.
                                panelContent.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        // 隐藏明细
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
                        animation.setDuration(300);
                        panelContent.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                appBarLayout.setVisibility(View.GONE);
                                panelContent.setVisibility(View.GONE);
                                detailPanel.setVisibility(View.GONE);
                                toolbar.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    break;
                case R.id.detail:
                    // A tap on the panel itself closes it through the same path as Back.
                    initToolbar();
                    break;
                case R.id.bt_submit_booking_order:
                    // 验证是否可以改期
                    // 验证成功然后提交改签，失败提示
                    subscriptions.a(ApiClient.getInstance().getRetrofit().create(BookingService.class)
                            .validateZteSingChange(queryParams)
                            .a(new g<JsonObject, j<JsonObject>>() {
                                @Override
                                public j<JsonObject> call(final JsonObject jsonObjects) {
                                    // rc "0" means validation answered: data.flag "Y" allows the
                                    // change, and any other flag shows "机票不可改期" (the ticket cannot
                                    // be changed).
                                    if ("0".equals(jsonObjects.get("rc").getAsString())) {
                                        JsonObject jsonObject = jsonObjects.getAsJsonObject("data");
                                        if ("Y".equals(jsonObject.get("flag").getAsString())) {
                                            // Returning the submit request chains it after
                                            // validation, so its reply, not the validation reply,
                                            // reaches onSuccess.
                                            return ApiClient.getInstance().getRetrofit().create(BookingService.class)
                                                    .submitZteSingChange(submitParams);
                                        } else {
                                            // The a_2.a calls are wrapped in runOnUiThread so they
                                            // run on the main thread whatever thread this callback
                                            // runs on.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    a_2.a("机票不可改期");
                                                }
                                            });
                                        }
                                    } else if ("1".equals(jsonObjects.get("rc").getAsString())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                a_2.a(jsonObjects.get("msg").getAsString());
                                            }
                                        });
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(OrderSingChangedPayingActivity.this, MainReplaceActivity.class);
                                                intent.putExtra("ORDERLIST", "ORDERLIST");
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, 2000);
                                    } else if (!com.obdevo.nortavel.util.ListUtils.INSTANCE.isEmpty(
                                            (CharSequence) jsonObjects.get("msg").getAsString())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                a_2.a(jsonObjects.get("msg").getAsString());
                                            }
                                        });
                                    }
                                    return j.b();
                                }
                            })
                            .b(Schedulers.io())
                            .a(rx.a.b.a_2.a())
                            .b(new JsonSubscriber(this, handler) {
                                @Override
                                protected void onSuccess(JsonObject jsonObject) {
                                    // 改签提交成功则跳转，失败提示
                                    if ("0".equals(jsonObject.get("rc").getAsString())) {
                                        Intent intent = new Intent(OrderSingChangedPayingActivity.this, BookingOrderPayedActivity.class);
                                        intent.putExtra("START_TYPE", 538446105);
                                        intent.putExtra("COMMON_ENTITY", ticketEntity);
                                        // The order enters this screen under COMMON_DATA_SUB but
                                        // leaves under COMMON_ENTITY_SUB2, so the receiving screen
                                        // must read these exact keys.
                                        intent.putExtra("COMMON_ENTITY_SUB2", orderDetail);
                                        intent.putExtra("COMMON_DATA", flightInfo);
                                        intent.putExtra("COMMON_DATA_SUB", staffInfo);
                                        intent.putExtra("COMMON_DATA_SUB2", passengers);
                                        intent.putExtra("COMMON_REASON", changeReason);
                                        startActivity(intent);
                                        // finish removes this confirmation from the back stack, so
                                        // Back from the result screen cannot resubmit the change.
                                        finish();
                                    } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                                        a_2.a(jsonObject.get("msg").getAsString());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(OrderSingChangedPayingActivity.this, MainReplaceActivity.class);
                                                intent.putExtra("ORDERLIST", "ORDERLIST");
                                                startActivity(intent);
                                                finish();
                                            }
                                        }, 2000);
                                    }
                                }
                            }));
                    break;
            }
        }
    }

}
