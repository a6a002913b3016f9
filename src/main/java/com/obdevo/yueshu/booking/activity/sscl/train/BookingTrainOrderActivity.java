/*
 * Shows one chosen train and seat class for a travel application, collects passengers, contact
 * phone and ticketing account credentials, and submits the booking. Startup runs onCreate,
 * initView, setupViews, initData, loadStaffDisplay and updatePriceDisplay, in that order. The
 * shared orderParams map is filled in stages: ids in initData, booker fields from the cached or
 * fetched staff, and credentials, passengers and seats in validateForm, before submitOrder sends
 * it. Traveller list changes recompute the price and cap the seat picker. A response with rc 1 and
 * a code of -2 opens a verification dialog, whose confirm validates again and resubmits.
 */
package com.obdevo.yueshu.booking.activity.sscl.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.adapter.RoomSelectionAdapter;
import com.obdevo.yueshu.booking.adapter.TravellerAdapter;
import com.obdevo.yueshu.booking.model.TrainStop;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.LoginCredentials;
import com.obdevo.yueshu.booking.model.PassengerInfo;
import com.obdevo.yueshu.booking.model.SeatInfo;
import com.obdevo.yueshu.booking.fragment.ItemListDialog;
import com.obdevo.yueshu.booking.view.CustomEditTextDialog;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.traveller.activity.TravellerListActivity;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.web.JsWebPagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click and scroll listener, so every clickable view registered in setupViews is
 * dispatched by id in onClick. toolbar, subscriptions, actionHandler, gson and context are
 * inherited, not declared here.
 */
public class BookingTrainOrderActivity extends BaseActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {
    //头部
    private TextView departureTimeText;
    private TextView durationText;
    private TextView arrivalTimeText;
    private TextView overDaysText;
    private TextView fromStationText;
    private TextView trainNoText;
    private TextView toStationText;
    private TextView seatTypeText;
    private ImageView stopStationButton;
    private TextView accountHintText;
    private RecyclerView seatRecyclerView;
    private TextView passengerCountLabel;
    private RelativeLayout seatSectionLayout;

    //出行人
    private Button travellerButton;
    private RecyclerView travellerRecyclerView;
    private TextView passengerHintText;
    private TextView remainingTicketsText;

    //其他
    private TextView accountLabelText;
    private TextView phoneLabelText;
    private CheckBox agreementCheckBox;
    private TextView policyText;
    private EditText accountEdit;
    private EditText phoneEdit;
    private EditText passwordEdit;

    //底部
    private TextView bottomTipText;
    private TextView trainNoLabel;
    private TextView seatTypeLabel;
    private TextView seatLabelText;
    private TextView ticketPriceText;
    private TextView passengerCountText;

    //详情列表
    private LinearLayout detailsLayout;
    private RelativeLayout detailsContainer;
    private TextView totalPriceText;
    private TextView serviceFeeText;
    private TextView serviceFeeLabel;
    private ImageView expandArrow;
    private RelativeLayout expandLayout;
    private TextView submitText;
    private AppBarLayout appBarLayout;
    private NestedScrollView scrollView;

    private ApplyFor applyForInfo;
    private TrainInfo trainInfo;
    /**
     * The chosen seat class: seating code, seating name, ticket amount, and the bookSeat whose
     * supplier id, seat id and remaining count are read below.
     */
    private SeatInfo ticketInfo;
    private Staff staff;
    private RoomSelectionAdapter seatAdapter;
    private TravellerAdapter travellerAdapter;
    /**
     * Request body built up across several methods and reused on every resubmit. Keys written by
     * an earlier successful validateForm stay in the map until overwritten.
     */
    private Map<String, Object> orderParams;
    private ArrayList<TrainStop> stopStations;
    private ItemListDialog stopStationDialog;
    /**
     * Query for the stop-station request, fixed in initData from the train's number, stations and
     * date.
     */
    private Map<String, Object> stopStationParams;
    private CustomerProgressDialog progressDialog;
    /**
     * Credentials cached by an earlier successful validateForm; initData uses them only to prefill
     * the account and password fields.
     */
    private String trainUsername;
    private String trainPassword;
    private CustomEditTextDialog verificationDialog;
    /**
     * Set by showVerificationDialog. Cleared by every non-null submit response and by the dialog's
     * cancel button. While set, validateForm rejects the form until verificationCode is non-empty.
     */
    private boolean verificationRequired; // 是否需要验证码
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427377);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 218) {
                ArrayList<Traveller> passengers = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                if (travellerAdapter != null)
                    travellerAdapter.setItems(passengers);
                else {
                    // The adapter is null when the application had no travellers. It is built
                    // here, the listeners are attached before items are set, and only then is it
                    // bound to the list.
                    travellerAdapter = new TravellerAdapter(this, new ArrayList<>(passengers));
                    listenToTravellers();
                    travellerAdapter.setItems(passengers);
                    travellerRecyclerView.setAdapter(travellerAdapter);
                }
                // The seat section is made visible only in initData, where seatAdapter is created.
                // This check keeps refreshSeatSelection from reaching a null seatAdapter.
                if (seatSectionLayout.getVisibility() == View.VISIBLE) {
                    refreshSeatSelection();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** A deleted traveller leaves the list, and every change to the list updates the order. */
    private void listenToTravellers() {
        travellerAdapter.setDeleteListener(new TravellerAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removes by item, looked up from the position, and then resets the seat choices
                // so the maximum follows the new head count.
                travellerAdapter.removeItem(travellerAdapter.getItem(position));
                if (seatSectionLayout.getVisibility() == View.VISIBLE)
                    refreshSeatSelection();
            }
        });

        // Every kind of data notification is routed to onDataChanged, so the total price and head
        // count are recomputed however the adapter reports a change.
        travellerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onDataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onDataChanged();
            }
        });
    }

    /**
     * Must run before setupViews and initData, because both use these fields. It ends by calling
     * setupViews to keep that order.
     */
    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        departureTimeText = findViewById(R.id.tv_departureTime);
        durationText = findViewById(R.id.tv_duration);
        arrivalTimeText = findViewById(R.id.tv_arriveTime);
        overDaysText = findViewById(R.id.tv_overDays);
        stopStationButton = findViewById(R.id.filter_bt);
        fromStationText = findViewById(R.id.tv_departureStation);
        trainNoText = findViewById(R.id.tv_trainNum);
        toStationText = findViewById(R.id.tv_arriveStation);
        seatTypeText = findViewById(R.id.tv_select_seat);
        accountHintText = findViewById(R.id.charge_account);
        seatRecyclerView = findViewById(R.id.lv_room_slection);
        passengerCountLabel = findViewById(R.id.tv_total_people);
        seatSectionLayout = findViewById(R.id.rl_select_seat);
        remainingTicketsText = findViewById(R.id.tv_note);
        travellerButton = findViewById(R.id.btn_add_traveler);
        travellerRecyclerView = findViewById(R.id.lv_traveler_info);
        passengerHintText = findViewById(R.id.tv_search_hint);
        accountLabelText = findViewById(R.id.tv_account_12306_tip);
        accountEdit = findViewById(R.id.et_account_12306);
        phoneEdit = findViewById(R.id.et_phone);
        phoneLabelText = findViewById(R.id.tv_phone_tip);
        passwordEdit = findViewById(R.id.et_phone_pw);
        agreementCheckBox = findViewById(R.id.cb_authorization);
        policyText = findViewById(R.id.tv_authorization_click);
        bottomTipText = findViewById(2131298315);
        trainNoLabel = findViewById(R.id.tv_train_num);
        seatTypeLabel = findViewById(R.id.tv_seat_type);
        seatLabelText = findViewById(R.id.tv_departure_time);
        ticketPriceText = findViewById(R.id.tv_ticket_price);
        passengerCountText = findViewById(R.id.tv_ticket_num);
        detailsLayout = findViewById(R.id.ll_out);
        detailsContainer = findViewById(R.id.details_container);
        totalPriceText = findViewById(R.id.tv_sum_price);
        serviceFeeText = findViewById(R.id.tv_bonus_price);
        serviceFeeLabel = findViewById(R.id.tv_bonus_tip);
        expandArrow = findViewById(R.id.iv_pull_up);
        expandLayout = findViewById(R.id.rl_detail_click);
        submitText = findViewById(R.id.tv_queding);
        appBarLayout = findViewById(R.id.appBar);
        setupViews();
    }

    /**
     * Registers the click targets, checks the agreement box by default, and hides the app bar with
     * a transparent toolbar until onScrollChange passes its threshold. It then hands off to
     * initData.
     */
    private void setupViews() {
        scrollView.setOnScrollChangeListener(this);
        stopStationButton.setOnClickListener(this);
        accountHintText.setOnClickListener(this);
        travellerButton.setOnClickListener(this);
        phoneLabelText.setOnClickListener(this);
        bottomTipText.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        policyText.setOnClickListener(this);
        agreementCheckBox.setChecked(true);
        appBarLayout.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.md_transparency);
        travellerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_traveler:
                // Passes the application's travellers as the candidate set and the current
                // selection as preselected. The chosen list comes back through onActivityResult
                // under code 218.
                Intent intent = new Intent(BookingTrainOrderActivity.this, TravellerListActivity.class);//打开出行人列表
                if (applyForInfo.getTravellers() != null) {//出差申请单中的出行人信息
                    if (applyForInfo.getTravellers().size() != 0) {
                        intent.putExtra("delivery_entity_sub", applyForInfo.getTravellers());
                    }
                }
                if (travellerAdapter != null) {//Traveller Adapter, 出行人的Adapter
                    intent.putExtra("delivery_entity", travellerAdapter.getItems());//获取Traveller的信息
                }

                intent.putExtra("simple_data", applyForInfo.getCompanyId());
                intent.putExtra("start_type", 3);
                intent.putExtra("COMMON_TYPE_CREATE", false);//告诉出行人列表不可新建
                intent.putExtra("COMMON_TYPE_BTNSHOW", false);
                intent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);
                intent.putExtra("FROM_TYPE", BaseOrder.Companion.getTypeTrain());
                startActivityForResult(intent, 218);
                break;
            case R.id.filter_bt:
                queryStopStations();
                break;
            case R.id.ll_out:
                // Tapping the dimmed overlay closes the details panel only while the panel is
                // shown.
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    hideDetails();
                }
                break;
            case R.id.rl_detail_click:
                toggleDetails();
                break;
            case R.id.tv_authorization_click:
                Intent policyIntent = new Intent(BookingTrainOrderActivity.this, JsWebPagerActivity.class);
                policyIntent.putExtra("COMMON_URL", "https://platform.example/policy.html");
                startActivity(policyIntent);
                break;
            case R.id.tv_queding:
                // validateForm writes the credentials, passengers and seats into orderParams
                // before the confirm dialog appears. The confirm button then sends that same map,
                // closing any open verification dialog first.
                if (validateForm()){
                    new AlertDialog.Builder(this).setTitle("确定要预定吗？")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    if (verificationDialog != null && verificationDialog.isShowing()) verificationDialog.dismiss();
                                    submitOrder(orderParams);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
                break;
        }
    }

    private void initData() {
        // trainInfo, ticketInfo and applyForInfo are dereferenced without null checks below, so
        // the caller must supply all three extras.
        getIntent().getIntExtra("START_TYPE", 403838032);
        trainInfo = (TrainInfo) getIntent().getSerializableExtra("ENTITY");
        ticketInfo = (SeatInfo) getIntent().getSerializableExtra("ENTITY_SUB_APPLY");
        applyForInfo = (ApplyFor) getIntent().getSerializableExtra("COMMENT_DATA_APPLY");
        // The title turns a "yyyy-MM-dd" train date into "MM月dd日" followed by two spaces and the
        // weekday.
        setTitle(DateUtils.getShortDate(trainInfo.getTrainDate(), "yyyy-MM-dd", "MM月dd日") + "  " + DateUtils.getWeek2(DateUtils.getAccountTime(trainInfo.getTrainDate())), false);

        trainUsername = PreferenceUtils.getInstance(this).getTrainUsernameCache();
        trainPassword = PreferenceUtils.getInstance(this).getTrainPasswordCache();
        // Prefills only when both cached values are non-empty, so a half-cached pair leaves both
        // fields blank.
        if (!TextUtils.isEmpty(trainUsername) && !TextUtils.isEmpty(trainPassword)) {
            accountEdit.setText(trainUsername);
            passwordEdit.setText(trainPassword);
        }
        // A null traveller list shows the toast. A non-null but empty list shows nothing and
        // leaves travellerAdapter null, which later skips the passenger check in validateForm.
        if (applyForInfo.getTravellers() != null) {
            if (applyForInfo.getTravellers().size() != 0) {
                travellerAdapter = new TravellerAdapter(this, new ArrayList<>(applyForInfo.getTravellers()));
                // The seat picker appears only for the seating codes M, O, P and 9. Its selection
                // limit starts at the number of application travellers.
                if ("M".equals(ticketInfo.getSeating())
                        || "O".equals(ticketInfo.getSeating())
                        || "P".equals(ticketInfo.getSeating())
                        || "9".equals(ticketInfo.getSeating())) {
                    seatSectionLayout.setVisibility(View.VISIBLE);
                    seatAdapter = new RoomSelectionAdapter(this, ticketInfo.getSeating(), travellerAdapter.getItemCount());
                    seatRecyclerView.setAdapter(seatAdapter);
                    seatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    refreshSeatSelection();
                }

                listenToTravellers();

                travellerRecyclerView.setAdapter(travellerAdapter);
            }
        } else {
            com.coder.zzq.smartshow.toast.SmartToast.show("出差申请单中出行人信息不完整，请联系公司管理员");
        }

        // Holds the supplier and seat ids from bookSeat plus the application and train ids. The
        // booker keys are added later.
        orderParams = new HashMap<>(7);
        orderParams.put("supplierId", ticketInfo.getBookSeat().getSupplierId());
        orderParams.put("applyForId", applyForInfo.getApplyId());
        orderParams.put("trainId", trainInfo.getId());
        orderParams.put("trainSeatId", ticketInfo.getBookSeat().getId());

        stopStationParams = new HashMap<>(7);
        stopStationParams.put("trainNo", trainInfo.getTrainNo());
        stopStationParams.put("fromStation", trainInfo.getFromStation());
        stopStationParams.put("toStation", trainInfo.getToStation());
        stopStationParams.put("trainDate", trainInfo.getTrainDate());

        // The phone field is cleared here and then filled from the cached staff in
        // loadStaffDisplay or from the network in loadStaff. orderParams must already exist
        // because both write booker keys into it.
        phoneEdit.setText("");
        loadStaffDisplay();

        // A single progress dialog is shared by the stop-station and submit requests. Each request
        // shows it on start and dismisses it on its result.
        progressDialog = new CustomerProgressDialog(this, 2131231064);
    }

    /**
     * Fills the header, the passenger hint, the remaining-ticket note and the bottom bar. It also
     * resolves the booker staff, from cache first, and finishes with the first price calculation.
     */
    private void loadStaffDisplay() {
        seatTypeText.setText(ticketInfo.getSeatingName() + "  ￥" + ticketInfo.getTicketAmount());
        departureTimeText.setText(trainInfo.getFromTime());
        // runTimeSpan is a numeric string parsed to an int before being formatted. Non-numeric
        // text throws here.
        durationText.setText(DateUtils.getHumanTime(Integer.parseInt(trainInfo.getRunTimeSpan())));
        arrivalTimeText.setText(trainInfo.getToTime());

        // The over-days label is shown only when departure and arrival fall on different calendar
        // days. Its count comes from the train data.
        if (DateUtils.sameDay(DateUtils.getCustomTime(trainInfo.getDepartureDate(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(trainInfo.getArriveDate(), "yyyy-MM-dd HH:mm"))) {
            overDaysText.setVisibility(View.GONE);
        } else {
            overDaysText.setVisibility(View.VISIBLE);
            int days = CommonUtils.INSTANCE.getTrainOverDays(trainInfo);
            overDaysText.setText("+" + days + "天");
        }
        fromStationText.setText(trainInfo.getFromStation());
        trainNoText.setText(trainInfo.getTrainNo());
        toStationText.setText(trainInfo.getToStation());
        SpannableString s = new SpannableString("乘车人 (只限申请单内人员)");
        // Index 4 skips "乘车人" and the space, so the parenthesised restriction is drawn in the
        // danger colour at 0.8 size.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_danger)), 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(0.8f), 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passengerHintText.setText(s);
        TrainInfo.TrainSeat trainSeat = ticketInfo.getBookSeat();
        CommonUtils utils = CommonUtils.INSTANCE;
        // The conditions run left to right, so parseInt is reached only for non-empty text without
        // the pre-sale marker. For example, "5" shows "余票5张", while "120" or an empty count hides
        // the note.
        if (utils.isTextEmpty(trainSeat.getSeatNum()) || trainSeat.getSeatNum().contains("未开放预售") || Integer.parseInt(trainSeat.getSeatNum()) >= 99) {
            remainingTicketsText.setVisibility(View.GONE);
        } else {
            remainingTicketsText.setText("余票" + trainSeat.getSeatNum() + "张");
        }
        // Looks up the application's staff member in the cached company staff list. If there is no
        // cache or no match, staff stays null and loadStaff fetches it.
        ArrayList<Staff> staffs = PreferenceUtils.getInstance(this).getCompanyStaffs(applyForInfo.getCompanyId());
        if (!utils.isListEmpty(staffs))
            staff = utils.getStaff(applyForInfo.getStaffId(), staffs);
        if (staff != null) {
            if (!TextUtils.isEmpty(staff.getStaffUserPhone())) {
                phoneEdit.setText(staff.getStaffUserPhone());
            }
            orderParams.put("bookerNum", staff.getStaffId());//设置预订人id
            orderParams.put("bookerName", staff.getStaffUserName());//设置预订人名
            orderParams.put("bookerMobile", staff.getStaffUserPhone());//设置预订人手机
            orderParams.put("bookerEmail", staff.getStaffUserEmail());//设置预订人邮箱
        } else {
            //若staff不存在，则从网络加载staff
            loadStaff();
        }

        trainNoLabel.setText(trainInfo.getTrainNo());
        seatTypeLabel.setText(ticketInfo.getSeatingName());

        updatePriceDisplay();
    }

    private void onDataChanged() {
        updatePriceDisplay();
    }

    /**
     * Flips the arrow between 0 and 180 degrees and slides the details panel. When opening, the
     * layers are made visible before the animation. When closing, they are hidden only in
     * onAnimationEnd, so they stay on screen while sliding down.
     */
    private void toggleDetails() {
        float rotation = expandArrow.getRotation();
        if (180.0F == rotation) {
            expandArrow.setRotation(0);
        } else {
            expandArrow.setRotation(180.0F);
        }
        if (detailsLayout.getVisibility() == View.GONE) {
            // Uses the same 34-pixel scroll threshold as onScrollChange. Past it, a nearly opaque
            // app bar is shown behind the panel.
            if (scrollView.getScrollY() >= 34) {
                appBarLayout.setVisibility(View.VISIBLE);
                appBarLayout.setAlpha(0.9F);
            }
            detailsLayout.setVisibility(View.VISIBLE);
            // The half-transparent toolbar marks the panel as open. Both closing paths restore it
            // to full opacity when their animation ends.
            toolbar.setAlpha(0.5F);
            detailsContainer.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.detail_up);
            anim.setDuration(300L);
            detailsContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.detail_down);
            anim.setDuration(300L);
            detailsContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    detailsContainer.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0F);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void hideDetails() {
        // Both callers, the overlay tap and the back press, invoke this only while the panel is
        // visible. That keeps the arrow flip in step with the slide-down.
        float rotation = expandArrow.getRotation();
        if (180.0F == rotation) {
            expandArrow.setRotation(0);
        } else {
            expandArrow.setRotation(180.0F);
        }
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.detail_down);
            anim.setDuration(300L);
            detailsContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    appBarLayout.setVisibility(View.GONE);
                    detailsContainer.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0F);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Back closes an open details panel first, and leaves the screen only when the panel is
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            hideDetails();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 请求API获取车次经停站数据，通过访问本接口，可以查询获取指定车次的经停站信息
     */
    private void queryStopStations() {
        // Sends stopStationParams, with the progress dialog shown on start. rc 0 with data parses
        // the stop list and shows it in a dialog. Any other rc toasts the server message. An
        // exception only dismisses the progress dialog.
        subscriptions.add(
                NetUtils.getInstance(this)
                        .getPlatformRetrofit()
                        .create(BookingService.class)
                        .searchZiRuStopStation(stopStationParams)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, false, false){
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!progressDialog.isShowing()) progressDialog.show();
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                if (data != null) {
                                    if (data.getRc() == 0 && data.getData() != null) {
                                        stopStations = gson.fromJson(data.getData(), new TypeToken<ArrayList<TrainStop>>(){}.getType());
                                        stopStationDialog = ItemListDialog.newInstance(stopStations, trainInfo);
                                        stopStationDialog.show(getFragmentManager(), "stopStationFragment");
                                    } else {
                                        Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                            }
                        })
        );
    }

    /**
     * Posts the prepared map. rc 0 opens the payed page and finishes this screen; any other rc
     * shows the server message. An error dismisses the progress dialog.
     */
    private void submitOrder(Map<String, Object> params) {
        subscriptions.add(
                NetUtils.getInstance(this)
                        .getPlatformRetrofit()
                        .create(BookingService.class)
                        .submitZiRuTrainOrder(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, false, false){
                            @Override
                            public void onException(Throwable throwable) {}

                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!progressDialog.isShowing()) progressDialog.show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                if (data != null) {
                                    if (data.getRc() == 0) {
                                        openPayedPage();
                                    } else {
                                        com.coder.zzq.smartshow.toast.SmartToast.showLong(data.getMsg());
                                    }
                                    // Reset on every response so the next validateForm does not
                                    // demand a code. It is set again only if this response asks
                                    // for verification.
                                    verificationRequired = false;
                                    // For example, rc 1 with data {"code":-2} opens the
                                    // verification dialog, while rc 1 with {"code":-1} only shows
                                    // the message. Data that does not parse is only logged.
                                    if (data.getData() != null && data.getRc() == 1) {
                                        try {
                                            JsonObject json = gson.fromJson(data.getData(), JsonObject.class);
                                            if (json.has("code") && json.get("code").getAsInt() == -2) {
                                                showVerificationDialog();
                                            }
                                        } catch (Exception e) {
                                            Log.i("TAG", "onSuccess: " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        })
        );
    }

    public void showVerificationDialog() {
        // Raising the flag first means validateForm rejects a resubmit until a code has been
        // entered.
        verificationRequired = true;
        verificationDialog = new CustomEditTextDialog(this);
        TextView title = (TextView) verificationDialog.getTitleView();
        // Tapping the title opens the SMS composer, prefilled with a recipient and body, so the
        // user can request the code.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", "12306");
                smsIntent.putExtra("sms_body", "666");
                startActivity(smsIntent);
            }
        });
        EditText codeEdit = (EditText) verificationDialog.getInputView();
        codeEdit.setHint("请输入12306返回的验证码");
        verificationDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry clears any previous code and keeps the dialog open. Otherwise the
                // code is stored, the form is validated again, which copies the code into the
                // credentials, and only then is the order sent and the dialog closed.
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    com.coder.zzq.smartshow.toast.SmartToast.show("请填写验证码");
                    verificationCode = "";
                } else {
                    verificationCode = codeEdit.getText().toString().trim();
                    if (validateForm()) {
                        submitOrder(orderParams);
                        verificationDialog.dismiss();
                    }
                }
            }
        });
        verificationDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops both the code and the requirement, so the next submit goes out
                // without verification.
                verificationCode = "";
                verificationRequired = false;
                verificationDialog.dismiss();
            }
        });
        verificationDialog.setDialogTitle(getString(R.string.attention));
        verificationDialog.show();
    }

    /**
     * Hands the train, booker staff (null if it never resolved), application, passengers and seat
     * to the confirmation screen. It then finishes, so back does not return to this form.
     */
    private void openPayedPage() {
        Intent intent = new Intent(this, BookingOrderPayedActivity.class);
        intent.putExtra("START_TYPE", 403838745);
        intent.putExtra("COMMON_DATA", trainInfo);
        intent.putExtra("COMMON_DATA_SUB", staff);
        intent.putExtra("COMMON_ENTITY_SUB", applyForInfo);
        if (travellerAdapter != null) {
            intent.putExtra("COMMON_DATA_SUB2", travellerAdapter.getItems());
        }
        intent.putExtra("COMMON_ENTITY", ticketInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in a fixed order: phone, non-empty travellers (only when the adapter exists),
     * verification code, account, password, then agreement. The first failure toasts and returns
     * false. Only full success writes the credentials, booker mobile, passengers and seats into
     * orderParams and caches the credentials.
     */
    private boolean validateForm() {
        String phone = phoneEdit.getText().toString();
        if (!CheckUtils.isPhone(phone)) {
            Toast.makeText(this, R.string.error_invalid_phone, Toast.LENGTH_SHORT).show();

            return false;
        } else {
            String msg = null;
            List<PassengerInfo> passengers = new ArrayList<>(7);
            if (travellerAdapter != null) {
                ArrayList<Traveller> temps = travellerAdapter.getItems();
                if (CommonUtils.INSTANCE.isListEmpty(temps)) {
                    msg = String.format(getResources().getString(R.string.passenger), "出行人");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    for (Traveller traveller : temps) {
                        PassengerInfo info = new PassengerInfo();
                        CommonUtils utils = CommonUtils.INSTANCE;
                        info.setCardType(utils.getIdTypeByTrain(traveller.getIdType()));
                        info.setCardTypeName(utils.getIdTypeNameByTrain(traveller.getIdType()));
                        info.setPassengerName(traveller.getName());
                        info.setCardNum(traveller.getIdNumber());
                        // Only GENDER_MAN maps to "1". Every other value, including unset ones,
                        // maps to "2".
                        info.setGender(traveller.getGender() == Traveller.GENDER_MAN ? "1" : "2");
                        passengers.add(info);
                    }
                }
            }

            if (verificationRequired && TextUtils.isEmpty(verificationCode)) {
                msg = "请填写验证码";
            } else if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                msg = "请填写12306账号";
            } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                msg = "请填写12306密码";
            } else {
                if (agreementCheckBox.isChecked()) {
                    LoginCredentials credentials = new LoginCredentials();
                    if (verificationRequired && !TextUtils.isEmpty(verificationCode)) {
                        credentials.setVerificationCode(verificationCode);
                    }
                    credentials.setPwd12306(passwordEdit.getText().toString().trim());
                    credentials.setAccount12306(accountEdit.getText().toString().trim());
                    orderParams.put("train12306Account", credentials);
                    if (staff != null) staff.setStaffUserPhone(phone);
                    orderParams.put("bookerMobile", phone);//设置预定人的手机
                    // With no traveller adapter the passengers list stays empty, and no passengers
                    // key is written.
                    if (passengers.size() > 0) {
                        orderParams.put("passengers", passengers);
                    }
                    // For tags 1A and 1C, Arrays.toString gives "[1A, 1C]". Removing ", " gives
                    // "[1A1C]", and the substring drops the brackets, leaving "1A1C". Only the
                    // first tag is null-checked.
                    if (seatAdapter != null && seatAdapter.getSelectedTags() != null
                            && seatAdapter.getSelectedTags().length > 0 && seatAdapter.getSelectedTags()[0] != null) {
                        String seatValues = Arrays.toString(seatAdapter.getSelectedTags()).replace(", ", "");
                        orderParams.put("chooseSeats", seatValues.substring(1, seatValues.length() - 1));
                    }
                    PreferenceUtils.getInstance(this).setTrainUsernameCache(credentials.getAccount12306());
                    PreferenceUtils.getInstance(this).setTrainPasswordCache(credentials.getPwd12306());

                    return true;
                } else {
                    msg = "请先阅读并同意《账户授权免责声明》";
                }
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Clears every seat choice, then caps selection at the passenger count. Zero passengers
     * disables the section. Callers must make sure seatAdapter exists.
     */
    private void refreshSeatSelection() {
        seatAdapter.setAllChecked(false);
        if (travellerAdapter != null) {
            seatAdapter.setMaxSelect(travellerAdapter.getItemCount());
            passengerCountLabel.setText(String.format(getString(R.string.total_people), "" + travellerAdapter.getItemCount()));
            if (travellerAdapter.getItemCount() == 0) {
                seatSectionLayout.setEnabled(false);
            } else {
                seatSectionLayout.setEnabled(true);
            }
        }
    }

    /**
     * Requests the application's staff member by sending a one-id list under "select". The first
     * result is cached for the company and supplies the phone and booker fields. An empty result
     * leaves the phone blank.
     */
    private void loadStaff() {
        JsonObject filters = new JsonObject();
        List<String> staffs = new ArrayList<>(1);
        staffs.add(applyForInfo.getStaffId());
        filters.add("select", gson.toJsonTree(staffs));
        NetUtils.getInstance(this).getStaffs(applyForInfo.getCompanyId(), filters, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(@Nullable JsonElement data) {
                ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                }.getType());

                if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                    staff = staffs.get(0);
                    PreferenceUtils.getInstance(BookingTrainOrderActivity.this).addCompanyStaff(staff.getCompanyId(), staff);
                }//缓存staff相关信息


                if (staff != null) {
                    phoneEdit.setText(staff.getStaffUserPhone());
                    orderParams.put("bookerNum", staff.getStaffId());//设置预订人id
                    orderParams.put("bookerName", staff.getStaffUserName());//设置预订人名
                    orderParams.put("bookerMobile", staff.getStaffUserPhone());//设置预订人手机
                    orderParams.put("bookerEmail", staff.getStaffUserEmail());//设置预订人邮箱
                } else {
                    phoneEdit.setText("");
                }
            }
        });
    }

    /**
     * Shows the unit price with a half-size "￥" and bold digits, plus the head count. The total is
     * count × amount to one decimal, so 2 passengers at "553.5" give "￥1107.0", and an empty
     * amount gives "￥0.0".
     */
    private void updatePriceDisplay() {
        int passengerCount = 0;
        if (travellerAdapter != null)
            passengerCount = travellerAdapter.getItemCount();
        int mainColor = getResources().getColor(2131099842);
        SpannableString s = new SpannableString("￥" + ticketInfo.getTicketAmount());
        s.setSpan(new ForegroundColorSpan(mainColor), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ticketPriceText.setText(s);
        passengerCountText.setText(String.format("共%d人", passengerCount));
        double price = CommonUtils.INSTANCE.isTextEmpty(ticketInfo.getTicketAmount()) ? 0 : passengerCount * Double.parseDouble(ticketInfo.getTicketAmount());
        SpannableString hint = new SpannableString("￥" + String.format("%.1f", price));
        hint.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setSpan(new ForegroundColorSpan(mainColor), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(hint);
        // The service fee is per passenger, to two decimals. A fee of 5 with 3 passengers shows
        // "+15.00". A fee of zero or less hides both the fee and its label.
        if (trainInfo.getServiceAmount() > 0) {
            serviceFeeText.setText("+" + String.format("%.2f", trainInfo.getServiceAmount() * passengerCount));
            serviceFeeLabel.setVisibility(View.VISIBLE);
        } else {
            serviceFeeText.setVisibility(View.GONE);
            serviceFeeLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The toolbar turns opaque once the page scrolls 34 pixels or more and becomes transparent
        // again above that point.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.colorPrimary);
        } else {
            toolbar.setBackgroundResource(R.color.md_transparency);
        }
    }
}
