/*
 * Shows the confirmation screen for rebooking a ticket onto a new flight. It reads the chosen
 * cabin, the new flight, the existing order and the change reason from the starting Intent, fills
 * the flight, passenger and price views, and builds two request maps ahead of time. Tapping submit
 * sends orderParams to a validation call and, only when that passes, sends changeParams to the
 * submit call; a successful submit opens the paid-order screen with the same data. The mask view's
 * visibility acts as the shared open or closed state of the price detail panel, read by the
 * toggle, hide, back-press and click handlers.
 */
package com.obdevo.yueshu.order.activity;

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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.FlightPassenger;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 订单改签-支付订单页
 */
public class OrderSingChangedPayingActivity extends BaseActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {
    /**
     * Its visibility also records whether the price detail panel is open; GONE means closed.
     */
    private View maskView;
    private View detailPanel;
    private NestedScrollView scrollView;
    private AppBarLayout appBarLayout;
    private View expandArea;
    /**
     * Contact details copied from the order's passenger and handed on to the paid-order screen.
     */
    private Staff staffUser;
    /**
     * Sum of basePrice and adultPrice, recomputed by updatePriceViews.
     */
    private double totalPrice;
    private double basePrice;
    /**
     * Airport fee plus fuel fee, cut to a whole number when assigned.
     */
    private int adultPrice;
    private Dict refundReason;
    private TextView dateText, timeText, travelHourText, takeOffPortText, landingPortText, nextDayText, flightTimeText, airlineText,
            passengerNameText, idTypeText, totalAmountText, serviceAmountText, serviceAmountLabel, totalPriceText, totalCountText,
            adultPriceText, adultCountText, fuelPriceText, submitText;
    private EditText phoneEdit, emailEdit;
    private ImageView flightImage, arrowImage;
    private Flight flightInfo;
    private FlightCabin cabinInfo;
    /**
     * Holds the single traveller built from the existing order's passenger.
     */
    private ArrayList<Traveller> passengers = new ArrayList<>(1);
    private PlaneOrder orderInfo;
    /**
     * Query for the validation call; changeParams carries the same keys plus the change reason
     * number and explanation.
     */
    private Map orderParams;
    private Map changeParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_changed_paying);
        initView();
    }

    /**
     * Binds every view and registers the listeners before calling initData, which writes into
     * these views, so the two steps must run in this order.
     */
    private void initView() {
        dateText = (TextView) findViewById(R.id.tv_sing_changed_date);
        timeText = (TextView) findViewById(R.id.tv_sing_changed_time);
        travelHourText = (TextView) findViewById(R.id.tv_sing_changed_travel_hour);
        nextDayText = (TextView) findViewById(R.id.tv_sing_changed_next_day);
        takeOffPortText = (TextView) findViewById(R.id.tv_sing_changed_take_off_port);
        landingPortText = (TextView) findViewById(R.id.tv_sing_changed_land_port);
        flightTimeText = (TextView) findViewById(R.id.tv_sing_changed_flight_time);
        flightImage = (ImageView) findViewById(R.id.iv_sing_changed_flight);
        airlineText = (TextView) findViewById(R.id.tv_sing_changed_airline);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_sing_changed);
        scrollView.setOnScrollChangeListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_sing_changed);
        maskView = findViewById(R.id.v_mask);
        maskView.setOnClickListener(this);
        detailPanel = findViewById(R.id.rl_sing_changed_detail_panel);
        adultPriceText = (TextView) findViewById(R.id.tv_sing_changed_adult_price);
        adultCountText = (TextView) findViewById(R.id.tv_sing_changed_adult_count);
        fuelPriceText = (TextView) findViewById(R.id.tv_sing_changed_fuel_price);
        totalPriceText = (TextView) findViewById(R.id.tv_sing_changed_total_price);
        totalCountText = (TextView) findViewById(R.id.tv_sing_changed_total_count);
        // Starts with the mask hidden, which the panel logic reads as closed.
        maskView.setVisibility(View.GONE);
        passengerNameText = (TextView) findViewById(R.id.tv_sing_changed_passenger);
        idTypeText = (TextView) findViewById(R.id.tv_sing_changed_id_card);
        phoneEdit = (EditText) findViewById(R.id.et_sing_changed_phone);
        emailEdit = (EditText) findViewById(R.id.et_sing_changed_email);
        TextView tvChangedDescribe = (TextView) findViewById(R.id.tv_sing_changed_describe);
        expandArea = findViewById(R.id.ll_expand_area);
        expandArea.setOnClickListener(this);
        totalAmountText = (TextView) findViewById(R.id.tv_sing_changed_total_amount);
        serviceAmountText = (TextView) findViewById(R.id.tv_sing_changed_service_amount);
        serviceAmountLabel = (TextView) findViewById(R.id.tv_sing_changed_service_amount_label);
        arrowImage = (ImageView) findViewById(R.id.iv_sing_changed_arrow);
        submitText = (TextView) findViewById(R.id.tv_sing_changed_submit);
        submitText.setOnClickListener(this);
        initData();
    }

    /**
     * The starting Intent must carry all five extras, because each one is dereferenced below.
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        toolbar.setBackgroundResource(R.color.colorBoard);
        setTitle("改签确认");

        cabinInfo = (FlightCabin) getIntent().getSerializableExtra("COMMON_ENTITY");
        ApplyFor applyFor = (ApplyFor) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        flightInfo = (Flight) getIntent().getSerializableExtra("COMMON_DATA");
        orderInfo = (PlaneOrder) getIntent().getSerializableExtra("COMMON_DATA_SUB");
        refundReason = (Dict) getIntent().getSerializableExtra("COMMON_DATA_SUB2");

        long dateInMillis = DateUtils.getCustomTime(flightInfo.getFlightDate(), "yyyy-MM-dd");
        dateText.setText(DateUtils.getShortDateInCN(dateInMillis) + "  " + DateUtils.getWeek2(dateInMillis) + "  " +
                flightInfo.getTakeOffCityName() + " - " + flightInfo.getToCityName() + "  " + cabinInfo.getCabinGrade());
        timeText.setText(DateUtils.getPlaneHour(flightInfo.getTakeOffTime()));
        // When takeoff and landing fall on different calendar days the next-day marker is shown;
        // otherwise it is hidden.
        if (!DateUtils.sameDay(DateUtils.getCustomTime(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm"))) {
            String travelHour = DateUtils.getTravelHour(flightInfo.getLandingTime());
            SpannableString ss = new SpannableString(travelHour);
            ss.setSpan(new SuperscriptSpan(), travelHour.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.GRAY), travelHour.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            travelHourText.setText(ss);
            nextDayText.setVisibility(View.VISIBLE);
        } else {
            travelHourText.setText(DateUtils.getTravelHour(flightInfo.getLandingTime()));
            nextDayText.setVisibility(View.GONE);
        }
        //追加机场航站楼信息
        takeOffPortText.setText(
                CommonUtils.INSTANCE.isTextEmpty(flightInfo.getTakeOffTerminal()) || "null".equals(flightInfo.getTakeOffTerminal()) ?
                        flightInfo.getTakeOffPortname() : flightInfo.getTakeOffPortname() + flightInfo.getTakeOffTerminal());
        // As with the takeoff port, a terminal that is empty or the literal text "null" is left
        // off so only the port name shows; otherwise the terminal is appended directly.
        landingPortText.setText(
                CommonUtils.INSTANCE.isTextEmpty(flightInfo.getToTerminal()) || "null".equals(flightInfo.getToTerminal()) ?
                        flightInfo.getLandingPortName() : flightInfo.getLandingPortName() + flightInfo.getToTerminal());
        flightTimeText.setText("约" + flightInfo.getFlightTime());
        // Loads the airline logo with caching to disk but skipping the memory cache.
        DrawableRequestBuilder request = Glide.with(this).load(flightInfo.getFlightImg());
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.skipMemoryCache(true);
        request.into(flightImage);
        // The meal field only decides the trailing label: an empty value shows the no-meal text,
        // and anything else shows the with-meal text.
        airlineText.setText(TextUtils.isEmpty(flightInfo.getMeal()) ?
                (flightInfo.getAirlineName() + flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() + flightInfo.getPlaneSize() + "  |  " + "无餐饮") :
                (flightInfo.getAirlineName() + flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() + flightInfo.getPlaneSize() + "  |  " + "有餐饮"));

        // The passenger of the existing order becomes both the traveller and the staff contact
        // handed on after submission.
        FlightPassenger passenger = orderInfo.getPassenger();
        Traveller traveller = new Traveller();
        traveller.setName(passenger.getPassengerName());
        traveller.setPhone(passenger.getPassengerMobile());
        traveller.setEmail(passenger.getPassengerEmail());
        // Integer.parseInt throws NumberFormatException if the id type is not numeric text.
        traveller.setIdType(Integer.parseInt(passenger.getIdType()));
        traveller.setIdNumber(passenger.getIdNumber());
        passengers.add(traveller);

        staffUser = new Staff();
        staffUser.setStaffUserPhone(passenger.getPassengerMobile());
        staffUser.setStaffUserEmail(passenger.getPassengerEmail());
        staffUser.setStaffUserName(passenger.getPassengerName());

        phoneEdit.setText(passenger.getPassengerMobile());
        emailEdit.setText(passenger.getPassengerEmail());
        passengerNameText.setText(passenger.getPassengerName());
        idTypeText.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(passenger.getIdType())) + "  " + passenger.getIdNumber());

        // The contact fields show the order's values but are made non-focusable, so they cannot be
        // edited here.
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
        emailEdit.setFocusable(false);
        emailEdit.setFocusableInTouchMode(false);

        // Example: a finally price of "1200.5", an airport fee of "50" and a fuel fee of "30.9"
        // give basePrice 1200.5 and adultPrice (int) 80.9 = 80.
        basePrice = Double.parseDouble(cabinInfo.getFinallyPrice());
        adultPrice = (int) (Double.parseDouble(flightInfo.getAdultAirportPrice()) + Double.parseDouble(flightInfo.getAdultFuelPrice()));

        // Must run after both prices are set, because it derives totalPrice from them.
        updatePriceViews();

        // Both maps share the flight, cabin, supplier, order and ticket fields; flightDate comes
        // from the takeoff time through getNiDingDate.
        orderParams = new HashMap(7);
        changeParams = new HashMap(7);
        orderParams.put("fromCity", flightInfo.getTakeOffCity());
        orderParams.put("toCity", flightInfo.getToCity());
        orderParams.put("flightDate", DateUtils.getNiDingDate(flightInfo.getTakeOffTime()));
        orderParams.put("flightNum", cabinInfo.getFlightNum());
        orderParams.put("supplierId", cabinInfo.getSupplierId());
        orderParams.put("cabinId", cabinInfo.getId());
        orderParams.put("orderNumber", orderInfo.getCustomId());
        orderParams.put("ticketNum", orderInfo.getTicketNum());
        orderParams.put("applyForId", orderInfo.getApplyId());
        changeParams.put("fromCity", flightInfo.getTakeOffCity());
        changeParams.put("toCity", flightInfo.getToCity());
        changeParams.put("applyForId", orderInfo.getApplyId());
        changeParams.put("supplierId", cabinInfo.getSupplierId());
        changeParams.put("flightDate", DateUtils.getNiDingDate(flightInfo.getTakeOffTime()));
        changeParams.put("flightNum", cabinInfo.getFlightNum());
        changeParams.put("orderNumber", orderInfo.getCustomId());
        changeParams.put("ticketNum", orderInfo.getTicketNum());
        changeParams.put("cabinId", cabinInfo.getId());
        // Only the submit call receives the change reason, taken from the dictionary entry's value
        // and name.
        changeParams.put("refundOrChangeReasonNumber", refundReason.getDictValue());
        changeParams.put("refundOrChangeReasonExplain", refundReason.getDictName());
    }

    /**
     * Opens or closes the detail panel depending on the mask. Opening shows the mask and dims the
     * toolbar at once, but the panel becomes visible only when its enter animation ends. Closing
     * waits until the exit animation ends, then hides the app bar, panel and mask and restores
     * toolbar opacity. The caller flips the arrow.
     */
    @SuppressWarnings("deprecation")
    private void toggleDetailPanel() {
        Animation animation;
        if (maskView.getVisibility() == View.GONE) {
            // From a scroll of 34 pixels, the same point at which onScrollChange switches the
            // toolbar colour, the app bar is also shown at partial opacity behind the mask.
            if (scrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.4f);
            }
            maskView.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5f);
            animation = AnimationUtils.loadAnimation(this, R.anim.dialog_aparent);
            animation.setDuration(300L);
            detailPanel.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.dialog_disappear);
            animation.setDuration(300L);
            detailPanel.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    detailPanel.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Acts only while the mask shows the panel open. It runs the same exit animation as
     * toggleDetailPanel and flips the arrow itself, because the mask and back-press paths do not
     * rotate it beforehand.
     */
    @SuppressWarnings("deprecation")
    private void hideDetailPanel() {
        if (maskView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_disappear);
            animation.setDuration(300L);
            detailPanel.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    detailPanel.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Rotation alternates between 0 and 180 degrees; any other angle becomes 180.
            arrowImage.setRotation(180.0f == arrowImage.getRotation() ? 0 : 180);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever isNotFastClick returns false.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_expand_area:
                // The arrow flips before the toggle so that it matches the new open state.
                arrowImage.setRotation(180.0f == arrowImage.getRotation() ? 0 : 180);
                toggleDetailPanel();
                break;
            case R.id.v_mask:
                hideDetailPanel();
                break;
            case R.id.tv_sing_changed_submit:
                submitChange();
                break;
            default:
                break;
        }
    }

    /**
     * 提交改签申请
     */
    private void submitChange() {
        // Chains two requests off the main thread: validateZteSingChange with orderParams, then
        // submitZteSingChange with changeParams inside flatMap, but only when rc is "0" and
        // data.flag is "Y". Every other outcome returns an empty Observable, so onSuccess below
        // only ever receives the submit response. The subscription is kept in subscriptions.
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit()
                .create(BookingService.class)
                .validateZteSingChange(orderParams)
                .flatMap(new Func1<JsonObject, Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call(JsonObject jsonObject) {
                        // For the validation reply, rc "0" with a flag other than "Y" shows a
                        // cannot-reschedule toast. rc "1" shows msg and then leaves for the order
                        // list. Any other code shows msg as a toast when it is not empty.
                        if ("0".equals(jsonObject.get("rc").getAsString())) {
                            if ("Y".equals(jsonObject.getAsJsonObject("data").get("flag").getAsString())) {
                                return NetUtils.getInstance(OrderSingChangedPayingActivity.this)
                                        .getPlatformRetrofit()
                                        .create(BookingService.class)
                                        .submitZteSingChange(changeParams);
                            } else {
                                // flatMap runs on the io scheduler, so UI work is posted to the
                                // main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmartToast.show("机票不可改期");
                                    }
                                });
                            }
                        } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageAndExit(jsonObject.get("msg").getAsString());
                                }
                            });
                        } else if (!CommonUtils.INSTANCE.isTextEmpty(jsonObject.get("msg").getAsString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SmartToast.show(jsonObject.get("msg").getAsString());
                                }
                            });
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(this, actionHandler) {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        // A submit reply with rc "0" opens the paid-order screen with the cabin,
                        // order, flight, contact, traveller list and reason, then closes this
                        // screen. rc "1" goes to the order list, and other codes are not handled
                        // here.
                        if ("0".equals(jsonObject.get("rc").getAsString())) {
                            Intent intent = new Intent(OrderSingChangedPayingActivity.this, BookingOrderPayedActivity.class);
                            intent.putExtra("START_TYPE", 538446105);
                            intent.putExtra("COMMON_ENTITY", cabinInfo);
                            intent.putExtra("COMMON_ENTITY_SUB2", orderInfo);
                            intent.putExtra("COMMON_DATA", flightInfo);
                            intent.putExtra("COMMON_DATA_SUB", staffUser);
                            intent.putExtra("COMMON_DATA_SUB2", passengers);
                            intent.putExtra("COMMON_REASON", refundReason);
                            startActivity(intent);
                            finish();
                        } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                            showMessageAndExit(jsonObject.get("msg").getAsString());
                        }
                    }
                })
        );
    }

    @Override
    public void onBackPressed() {
        // Back closes an open detail panel first instead of leaving the screen.
        if (maskView.getVisibility() == View.VISIBLE) {
            hideDetailPanel();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the styled total: a half-size coloured currency sign joined to the bold coloured
     * whole part of totalPrice. Example: basePrice 1200.5 plus adultPrice 80 gives totalPrice
     * 1280.5, shown as ￥1280.
     */
    @SuppressWarnings("deprecation")
    private void updatePriceViews() {
        totalPrice = basePrice + adultPrice;
        SpannableString priceSign = new SpannableString("￥");
        int priceColor = getResources().getColor(R.color.colorPrice);
        priceSign.setSpan(new ForegroundColorSpan(priceColor), 0, priceSign.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSign.setSpan(new RelativeSizeSpan(0.5f), 0, priceSign.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String priceStr = String.valueOf((int) totalPrice);
        SpannableString spannableString = new SpannableString(priceStr);
        spannableString.setSpan(new ForegroundColorSpan(priceColor), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The service amount line appears only when the value is non-empty and does not start with
        // "0.0", so "0.00" hides it while "15.00" shows it.
        if (!TextUtils.isEmpty(cabinInfo.getServiceAmount()) && !cabinInfo.getServiceAmount().startsWith("0.0")) {
            totalAmountText.setText(TextUtils.concat(priceSign, spannableString));
            serviceAmountText.setVisibility(View.VISIBLE);
            // Concatenating priceSign into a String keeps only its text, the currency sign.
            serviceAmountText.setText("+" + priceSign + cabinInfo.getServiceAmount());
            serviceAmountLabel.setVisibility(View.VISIBLE);
        } else {
            totalAmountText.setText(TextUtils.concat(priceSign, spannableString));
            serviceAmountText.setVisibility(View.GONE);
            serviceAmountLabel.setVisibility(View.GONE);
        }

        // Serves both as the one-passenger count and as the span end, so each size span covers
        // only the leading currency sign.
        int minusSigned = 1;
        priceSign = new SpannableString("￥" + ((int) basePrice));
        priceSign.setSpan(new RelativeSizeSpan(0.75f), 0, minusSigned, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        adultPriceText.setText(priceSign);
        adultCountText.setText(String.format("x%d人", minusSigned));

        // Airport plus fuel fee, already a whole number.
        fuelPriceText.setText("￥" + adultPrice);

        priceSign = new SpannableString("￥" + ((int) totalPrice));
        priceSign.setSpan(new RelativeSizeSpan(0.7f), 0, minusSigned, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(priceSign);
        totalCountText.setText(String.format("共%d人", minusSigned));
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The toolbar switches to the main colour once the view is scrolled 34 or more pixels, and
        // switches back below that.
        toolbar.setBackgroundResource(scrollY >= 34 ? R.color.colorMain : R.color.colorBoard);
    }

    /**
     * 提示一个消息，并且跳转到订单列表页
     *
     * @param str 消息内容
     */
    private void showMessageAndExit(final String str) {
        SmartToast.show(str);
        // Two seconds later, opens the main screen with the ORDERLIST extra and closes this one.
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OrderSingChangedPayingActivity.this, MainReplaceActivity.class);
                intent.putExtra("ORDERLIST", "ORDERLIST");
                startActivity(intent);
                finish();
            }
        }, 2000L);
    }
}
