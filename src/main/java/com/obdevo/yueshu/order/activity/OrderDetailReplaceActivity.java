/*
 * Shows the detail screen for one plane or train order that arrives as a serializable intent
 * extra, with the START_TYPE extra deciding which branch runs. The two bind methods fill the
 * shared header views and hide the other mode's sections. They also keep the flight, cabin, train,
 * passenger and seat objects and build the request maps that later handlers read: the refund
 * check, stop-station lookup and rules lookup. Pull-to-refresh and an OK activity result refetch
 * the order and run the bind method again. Tapping a service row opens a popup that dials a
 * number, and long-pressing a ticket or order number copies it to the clipboard.
 */
package com.obdevo.yueshu.order.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.yueshu.booking.fragment.FlightPolicyFragment;
import com.obdevo.yueshu.booking.fragment.ItemListDialog;
import com.obdevo.yueshu.booking.fragment.TipFragment;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.FlightPassenger;
import com.obdevo.yueshu.booking.model.PassengerInfo;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.TrainStop;
import com.obdevo.yueshu.company.model.PayAccount;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * One activity handles both order kinds, so almost every handler branches on startType and casts
 * order to PlaneOrder or TrainOrder. Those casts only hold when the extra type matches the branch
 * chosen in initData.
 */
public class OrderDetailReplaceActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Read once from the intent in initData. It is compared against the plane and train types from
     * BaseOrder and against the literal 1198401 to pick the branch in each handler.
     */
    private int startType;
    /**
     * Replaced by a freshly parsed object whenever fetchFlightOrder or fetchTrainOrder succeeds,
     * so handlers always read the latest loaded order rather than the intent copy.
     */
    private BaseOrder order;
    /**
     * Raw map created only in the plane branch of initData and filled by bindFlightOrder.
     * validateRefund sends it as the body of the refund check.
     */
    private Map requestParams;
    /**
     * The first stored account whose package id matches the order's. It stays null when none
     * match, and the call popup then falls back to the cached train-order phone.
     */
    private PayAccount payAccount;
    /**
     * Created after the bind call in both branches of initData, and used only by the network
     * callbacks that run later.
     */
    private CustomerProgressDialog progressDialog;

    private ColoredSwipe refreshLayout;

    private ImageView stateIcon;
    private TextView stateText;

    private TextView priceText;
    private TextView orderNumberText;
    private TextView orderTimeText;

    private Button cancelOrderButton;
    private Button refundButton;
    private Button changeButton;
    private View actionButtonsView;

    private Flight flight;
    private FlightCabin cabin;
    private RelativeLayout flightInfoLayout;
    private TextView flightNumText;
    private TextView takeOffCityText;
    private TextView arriveCityText;
    private TextView takeOffTimeText;
    private TextView ticketNumText;
    private View callServiceView;
    CallPopupWindow callPopup;

    private RelativeLayout flightPassengerLayout;
    private TextView passengerNameText;
    private TextView passengerIdText;

    private RelativeLayout trainInfoLayout;
    private TextView fromStationText;
    private TextView toStationText;
    private TextView fromTimeText;
    private TextView toTimeText;
    private TextView trainNoText;
    private ImageView stopStationIcon;
    private View secondaryCallView;
    private RelativeLayout trainScheduleLayout;

    private RelativeLayout trainDetailLayout;
    private TextView trainPassengerName;
    private TextView trainPassengerCard;
    private TextView trainSeatNo;
    private TextView trainSeatName;
    private TextView trainSeatPrice;
    private TextView trainExtraText;

    private TextView refundNoticeText;
    private TextView trainOverDaysText;
    private TextView runTimeText;

    private RecyclerView ruleRecyclerView;
    private TextView passengerMobileText;
    private TextView trainOrderNoLabel;
    private TextView trainHeaderText;

    private TextView passengerEmailText;

    private TextView supplierText;
    private TextView trainOrderNumberText;

    /**
     * Built anew on each stop-station load from the returned list and the current trainInfo.
     */
    private ItemListDialog stopStationDialog;
    private TextView departDateText;
    private TextView arriveDateText;

    /**
     * Set by bindTrainOrder from the order. goToChange, loadStopStations and the seat price line
     * all read it after binding.
     */
    private TrainInfo trainInfo;
    private PassengerInfo trainPassenger;
    private TrainInfo.TrainSeat trainSeat;
    private ArrayList<TrainStop> stopStations;
    /**
     * Query for the stop-station lookup, built at the end of bindTrainOrder. loadStopStations
     * therefore depends on a train bind having run first.
     */
    private Map<String, Object> trainQueryParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(2131427419);
        initView();
    }


    /**
     * Looks up and wires every view once. It calls initData last because the bind methods called
     * from there write into these fields, and they would be null otherwise.
     */
    private void initView() {

        statusBar.setBackgroundResource(2131100057);
        toolbar.setBackgroundResource(2131099774);
        toolbar.setTitleTextAppearance(this, 2131755378);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        ViewCompat.setElevation(toolbar, 0);

        stateIcon = (ImageView) findViewById(R.id.iv_state_icon);
        stateText = (TextView) findViewById(R.id.tv_state);

        priceText = (TextView) findViewById(R.id.tv_price);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);

        cancelOrderButton = (Button) findViewById(R.id.btn_cancel_order);
        cancelOrderButton.setOnClickListener(this);
        refundButton = (Button) findViewById(R.id.btn_refund);
        refundButton.setOnClickListener(this);
        changeButton = (Button) findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);

        refreshLayout = (ColoredSwipe) findViewById(R.id.swipe_refresh_layout);
        actionButtonsView = findViewById(R.id.layout_action_buttons);

        //机票信息
        flightInfoLayout = (RelativeLayout) findViewById(R.id.layout_plane_info_view);
        ticketNumText = (TextView) findViewById(R.id.tv_ticket_num);
        // Long-press copies the ticket number; see onLongClick for how the label is stripped.
        ticketNumText.setOnLongClickListener(this);
        flightNumText = (TextView) findViewById(R.id.tv_flight_num);
        takeOffCityText = (TextView) findViewById(R.id.tv_take_off_city);
        arriveCityText = (TextView) findViewById(R.id.tv_arrive_city);
        takeOffTimeText = (TextView) findViewById(R.id.tv_take_off_time);
        callServiceView = findViewById(R.id.layout_call_service);
        callServiceView.setOnClickListener(this);

        flightPassengerLayout = (RelativeLayout) findViewById(R.id.layout_passager_info_view);
        passengerNameText = (TextView) findViewById(R.id.tv_passenager_name);
        passengerIdText = (TextView) findViewById(R.id.tv_passanger_id);

        //火车信息
        trainInfoLayout = (RelativeLayout) findViewById(R.id.layout_train_info_view);
        trainOrderNoLabel = (TextView) findViewById(R.id.tv_train_order_label);
        // trainOrderNoLabel also gets a click listener, but onClick has no case for its id, so
        // clicks on it fall through to default.
        trainOrderNoLabel.setOnClickListener(this);
        fromStationText = (TextView) findViewById(R.id.tv_from_station);
        toStationText = (TextView) findViewById(R.id.tv_to_station);
        trainNoText = (TextView) findViewById(R.id.tv_train_no);
        stopStationIcon = (ImageView) findViewById(R.id.iv_ziru_more);
        stopStationIcon.setOnClickListener(this);
        fromTimeText = (TextView) findViewById(R.id.tv_from_time);
        toTimeText = (TextView) findViewById(R.id.tv_to_time);
        trainOverDaysText = (TextView) findViewById(R.id.tv_train_over_days);
        runTimeText = (TextView) findViewById(R.id.tv_run_time);
        departDateText = (TextView) findViewById(R.id.tv_depart_date);
        arriveDateText = (TextView) findViewById(R.id.tv_arrive_date);
        secondaryCallView = findViewById(R.id.layout_call_service_secondary);
        secondaryCallView.setOnClickListener(this);

        trainScheduleLayout = (RelativeLayout) findViewById(R.id.layout_schedual_view);
        trainPassengerName = (TextView) findViewById(R.id.tv_scheduale_name);
        trainPassengerCard = (TextView) findViewById(R.id.tv_scheduale_id);
        trainSeatNo = (TextView) findViewById(R.id.tv_seat_no);
        trainSeatName = (TextView) findViewById(R.id.tv_seat_name);
        trainSeatPrice = (TextView) findViewById(R.id.tv_seat_price);
        trainExtraText = (TextView) findViewById(R.id.tv_train_extra);

        refundNoticeText = (TextView) findViewById(R.id.tv_refund_notice);
        refundNoticeText.setOnClickListener(this);
        ruleRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ruleRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));

        passengerMobileText = (TextView) findViewById(R.id.tv_reserve_mobile);
        trainHeaderText = (TextView) findViewById(R.id.tv_train_category);
        passengerEmailText = (TextView) findViewById(R.id.tv_passenger_email);
        supplierText = (TextView) findViewById(R.id.tv_supplier_value);
        TextView ticketText = (TextView) findViewById(R.id.tv_ticket_value);
        trainDetailLayout = (RelativeLayout) findViewById(R.id.layout_train_schedule);
        trainOrderNumberText = (TextView) findViewById(R.id.tv_train_order_number);
        trainOrderNumberText.setOnLongClickListener(this);
        initData();
    }


    private void initData() {

        // 19038564 is the fallback when the extra is absent. It matches neither branch below, so
        // order, requestParams and progressDialog stay unset in that case.
        startType = getIntent().getIntExtra("START_TYPE", 19038564);
        if (startType == BaseOrder.Companion.getTypePlane()) {
            setTitle("机票订单");
            order = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
            // Must exist before bindFlightOrder, which puts the refund-check keys into it.
            requestParams = new HashMap(7);
            trainDetailLayout.setVisibility(View.GONE);
            bindFlightOrder();
            // The drawable argument differs between the plane and train branches; the dialog is
            // only shown and dismissed by the fetch and lookup callbacks.
            progressDialog = new CustomerProgressDialog(this, 2131231061);
        } else if (startType == BaseOrder.Companion.getTypeTrain() ||
                1198401 == startType) {
            setTitle("火车订单");
            refundNoticeText.setText("退票改签须知");
            trainOrderNoLabel.setVisibility(View.GONE);
            order = (TrainOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
            bindTrainOrder();
            progressDialog = new CustomerProgressDialog(this, 2131231064);
        }

        // The plane type refetches the flight order and the train type refetches the train order;
        // any other start type only stops the gesture's spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The gesture's own spinner is stopped at once; the fetch shows the progress
                // dialog from its subscriber onStart instead.
                refreshLayout.setRefreshing(false);
                if (startType == BaseOrder.Companion.getTypePlane()) {
                    fetchFlightOrder();
                } else if (startType == BaseOrder.Companion.getTypeTrain()) {
                    fetchTrainOrder();
                }
            }
        });

        // Looks up the accounts stored for the order's company and keeps the first whose package
        // id equals the order's. A null or empty list leaves payAccount null.
        ArrayList<PayAccount> payAccounts = PreferenceUtils.getInstance(this).getPayAccount(order.getCompanyId());
        if (!CommonUtils.INSTANCE.isListEmpty(payAccounts)) {
            for (PayAccount payAccount : payAccounts) {
                // getPackageId is called on the stored account, so the order's package id may be
                // null here without failing equals.
                if (payAccount.getPackageId().equals(order.getPackageId())) {
                    this.payAccount = payAccount;
                    break;
                }
            }
        }
    }


    /**
     * Fills the train sections and hides the flight-only ones. It runs on first load and again
     * after every successful fetchTrainOrder, so each view it touches is set in both branches of
     * its checks.
     */
    private void bindTrainOrder() {

        flightInfoLayout.setVisibility(View.GONE);
        flightPassengerLayout.setVisibility(View.GONE);
        trainHeaderText.setVisibility(View.GONE);
        trainHeaderText.setVisibility(View.GONE);
        passengerEmailText.setVisibility(View.GONE);
        trainExtraText.setVisibility(View.GONE);


        // Icon and label both come from CommonUtils keyed by the same order state, so they always
        // describe the same state.
        stateIcon.setImageResource(CommonUtils.INSTANCE.getTrainOrderStateDrawble(order.getOrderState()));//status，订单状态及图片
        stateText.setText(CommonUtils.INSTANCE.getTrainOrderState(order.getOrderState()));


        //actionButtons，退票改签
        if (order.getOrderState() == BaseOrder.Companion.getOrderTicketOutedTrain()) {
            // Only a ticketed train order gets actions. Type "T" hides them all. Any other type
            // shows refund, and type "O" also shows change; the cancel button is left as it was.
            if ("T".equals(order.getOrderTypeCode())) {//改签单
                cancelOrderButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                changeButton.setVisibility(View.GONE);
                actionButtonsView.setVisibility(View.GONE);
            } else {
                actionButtonsView.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.VISIBLE);
                if ("O".equals(order.getOrderTypeCode())) {
                    changeButton.setVisibility(View.VISIBLE);
                } else {
                    changeButton.setVisibility(View.GONE);
                }
            }

        } else {
            cancelOrderButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionButtonsView.setVisibility(View.GONE);
        }

        //订单号，订单时间，总价
        if (order.getCorpAccounts()) {
            // Corporate-account orders get a prefix in front of the order number; the text is
            // otherwise the same.
            orderNumberText.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            orderNumberText.setText(String.format("订单号：%s", order.getCustomId()));
        }
        // Order time is reparsed from the full timestamp pattern to drop the seconds, for example
        // a value ending 14:30:59 becomes ...14:30.
        orderTimeText.setText(String.format("预订时间：%s",
                DateUtils.getShortDate(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        // Total 1234.5 formats to "￥1234.50". The span covers index 0 to 1, which is only the
        // currency sign, and shrinks it to 70% of the text size.
        SpannableString spannableString = new SpannableString("￥" + String.format("%1$.2f", order.getTotal()));
        (spannableString).setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
        //车次信息
        trainInfo = ((TrainOrder) order).getTrain();
        if (trainInfo != null) {
            trainNoText.setText(trainInfo.getTrainNo());
            fromStationText.setText(trainInfo.getFromStation());
            toStationText.setText(trainInfo.getToStation());
            fromTimeText.setText(trainInfo.getFromTime());
            toTimeText.setText(trainInfo.getToTime());
            // Compares the departure and arrival instants by calendar day. When they differ, the
            // day offset from CommonUtils is shown, so an offset of 1 renders "+1天".
            if (!DateUtils.sameDay(DateUtils.getLongTime(trainInfo.getDepartureDate()), DateUtils.getLongTime(trainInfo.getArriveDate()))) {
                trainOverDaysText.setVisibility(View.VISIBLE);
                int overDays = CommonUtils.INSTANCE.getTrainOverDays(trainInfo);
                trainOverDaysText.setText("+" + overDays + "天");
            } else {
                trainOverDaysText.setVisibility(View.GONE);
            }
            // runTimeSpan must be a decimal integer string; parseInt throws on anything else. An
            // empty value leaves the previous run-time text in place.
            if (!TextUtils.isEmpty(trainInfo.getRunTimeSpan())) {
                runTimeText.setText(DateUtils.getHumanTime(Integer.parseInt(trainInfo.getRunTimeSpan())));
            }
            // Each date shows as month-day plus two spaces and the weekday text from DateUtils,
            // all parsed from the full timestamp pattern.
            departDateText.setText(DateUtils.getShortDate(trainInfo.getDepartureDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  " + DateUtils.getWeek2(DateUtils.getLongTime(trainInfo.getDepartureDate())));
            arriveDateText.setText(DateUtils.getShortDate(trainInfo.getArriveDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  " + DateUtils.getWeek2(DateUtils.getLongTime(trainInfo.getArriveDate())));
        } else {
            flightNumText.setText("");
            takeOffCityText.setText("");
            arriveCityText.setText("");
            takeOffTimeText.setText("");
        }

        // An empty corporate account name blanks the supplier text, so a rebind never keeps an old
        // value.
        if (!CommonUtils.INSTANCE.isTextEmpty(order.getCorpAccountsName())) {
            supplierText.setText(order.getCorpAccountsName());
        } else {
            supplierText.setText("");
        }


        //乘车人信息，座位信息
        trainPassenger = ((TrainOrder) order).getPassenger();
        trainSeat = ((TrainOrder) order).getTrainSeat();
        // The passenger, card and seat rows are all filled only when a passenger is present;
        // otherwise every row is blanked.
        if (trainPassenger != null) {
            trainPassengerName.setText(trainPassenger.getPassengerName());
            // Card type, two spaces, then number. When the type is empty only the number shows,
            // and when both are empty the row is blank.
            StringBuffer idNumberText = new StringBuffer();
            if (!TextUtils.isEmpty(trainPassenger.getCardTypeName())) {
                idNumberText.append(trainPassenger.getCardTypeName());
                idNumberText.append("  ");
            }
            if (!TextUtils.isEmpty(trainPassenger.getCardNum())) {
                idNumberText.append(trainPassenger.getCardNum());
            }
            trainPassengerCard.setText(idNumberText.toString());

            // An empty seat number hides its view. A later bind with a seat number sets the text
            // but does not make the view visible again.
            String seatNo = ((TrainOrder) order).getSeatNo();
            if (!CommonUtils.INSTANCE.isTextEmpty(seatNo)) {
                trainSeatNo.setText(seatNo);
            } else {
                trainSeatNo.setVisibility(View.GONE);
            }
            trainSeatName.setText(trainSeat.getSeatName());
            // Seat price plus the train's service amount, for example 100 + 5 gives "￥105.00".
            trainSeatPrice.setText(String.format("￥%.2f", trainSeat.getPrice() + trainInfo.getServiceAmount()));
        } else {
            trainPassengerName.setText("");
            trainPassengerCard.setText("");
            trainSeatNo.setText("");
            trainSeatName.setText("");
            trainSeatPrice.setText("");
            trainExtraText.setText("");
        }


        // The contact number comes from the order itself here, while the flight bind takes it from
        // the passenger.
        if (!CommonUtils.INSTANCE.isTextEmpty(order.getPhone())) {
            passengerMobileText.setText(order.getPhone());
        } else {
            passengerMobileText.setText("");
        }


        // Besides empty text, the literal string "null" is treated as missing, and both the label
        // and the number are then hidden.
        if (!CommonUtils.INSTANCE.isTextEmpty(order.getCustomId()) && !"null".equals(order.getCustomId())) {
            trainOrderNumberText.setText(order.getCustomId());
        } else {
            trainOrderNoLabel.setVisibility(View.GONE);
            trainOrderNumberText.setVisibility(View.GONE);
        }

        // Keys match those the stop-station lookup in BookingService takes, copied from trainInfo
        // at bind time.
        trainQueryParams = new HashMap<>(7);
        trainQueryParams.put("trainNo", trainInfo.getTrainNo());
        trainQueryParams.put("fromStation", trainInfo.getFromStation());
        trainQueryParams.put("toStation", trainInfo.getToStation());
        trainQueryParams.put("trainDate", trainInfo.getTrainDate());
    }


    /**
     * Binds the flight order to the views.
     */
    private void bindFlightOrder() {


        // Hides the train-only sections; the flight sections keep their layout visibility.
        trainInfoLayout.setVisibility(View.GONE);//status
        trainScheduleLayout.setVisibility(View.GONE);//status


        stateIcon.setImageResource(CommonUtils.INSTANCE.getOrderStateDrawble(order.getOrderState()));//status，订单状态及图片
        stateText.setText(CommonUtils.INSTANCE.getOrderState(order.getOrderState()));


        // Only a ticketed flight shows the refund and change buttons. The source check further
        // down can still hide them.
        if (order.getOrderState() == BaseOrder.Companion.getOrderTicketOuted()) {
            actionButtonsView.setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.VISIBLE);
            changeButton.setVisibility(View.VISIBLE);
        } else {
            cancelOrderButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionButtonsView.setVisibility(View.GONE);

        }


        //订单号，订单时间，总价
        if (order.getCorpAccounts()) {
            orderNumberText.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            orderNumberText.setText(String.format("订单号：%s", order.getCustomId()));
        }
        orderTimeText.setText(String.format("预订时间：%s",
                DateUtils.getShortDate(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        SpannableString spannableString = new SpannableString("￥" + String.format("%1$.2f", order.getTotal()));
        (spannableString).setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);

        //机票信息，乘机人信息
        flight = ((PlaneOrder) order).getFlight();
        // flight and cabin are kept in fields because loadFlightRules reads both, and it writes
        // the returned policies into this same cabin object.
        cabin = ((PlaneOrder) order).getCabin();
        // Both must be present to fill the route. If either is missing, all route texts and the
        // supplier text are blanked.
        if (flight != null && cabin != null) {
            flightNumText.setText(flight.getFlightNum() + "  " + cabin.getCabinGrade());
            takeOffCityText.setText(flight.getTakeOffCityName());
            arriveCityText.setText(flight.getToCityName());
            takeOffTimeText.setText(String.format("出发时间：%s",
                    DateUtils.getShortDate(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
            // For flights the supplier text comes from the cabin, whereas the train bind uses the
            // corporate account name.
            supplierText.setText(cabin.getSupplierName());

        } else {
            flightNumText.setText("");
            takeOffCityText.setText("");
            arriveCityText.setText("");
            takeOffTimeText.setText("");
            supplierText.setText("");
        }

        FlightPassenger passenger = ((PlaneOrder) order).getPassenger();
        if (passenger != null) {
            passengerNameText.setText(passenger.getPassengerName());
            // idType must be a decimal integer string for parseInt. The label CommonUtils returns
            // for it is followed by two spaces and the id number.
            passengerIdText.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(passenger.getIdType()))
                    + "  " + passenger.getIdNumber());
            passengerMobileText.setText(passenger.getPassengerMobile());
            passengerEmailText.setText(passenger.getPassengerEmail());

        } else {
            passengerNameText.setText("");
            passengerIdText.setText("");
            passengerMobileText.setText("");
            passengerEmailText.setText("");

        }

        // Runs after the state-based visibility above, so an order with source 1 hides all actions
        // even when it is ticketed.
        if (1 == (order).getSource()) {
            cancelOrderButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionButtonsView.setVisibility(View.GONE);
        }

        // These four entries are the refund-check request. Rebinding after a fetch overwrites them
        // with the fresh order's values.
        requestParams.put("orderNumber", order.getCustomId());
        requestParams.put("ticketNum", ((PlaneOrder) order).getTicketNum());
        requestParams.put("applyForId", order.getApplyId());
        // This reads the cabin straight from the order, outside the null check above, so it needs
        // a non-null cabin.
        requestParams.put("supplierId", ((PlaneOrder) order).getCabin().getSupplierId());

        // An empty value or the literal "null" hides the ticket number. Otherwise the number is
        // formatted into a resource string, whose leading label onLongClick strips when copying.
        if (CommonUtils.INSTANCE.isTextEmpty(((PlaneOrder) order).getTicketNum()) ||
                "null".equals(((PlaneOrder) order).getTicketNum())) {

            ticketNumText.setVisibility(View.GONE);
        } else {
            ticketNumText.setText(String.format(getResources().getString(2131690288)
                    , ((PlaneOrder) order).getTicketNum()));
        }
    }


    /**
     * Each click first passes the repeated-click guard and is then routed by view id. Plane and
     * train branching happens inside the called helpers.
     */
    @Override
    public void onClick(View view) {

        // A tap that follows the previous one too closely is ignored entirely.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (view.getId()) {

            case R.id.btn_refund:
                startRefund();
                break;

            case R.id.btn_change:
                goToChange();
                break;

            case R.id.iv_ziru_more:
                loadStopStations();
                break;

            case R.id.tv_refund_notice:
                showRules();
                break;

            case R.id.layout_call_service:
            case R.id.layout_call_service_secondary:
                // A new popup is created on every tap, and callClickListener dismisses whichever
                // one is current.
                String trainOrderPhone = PreferenceUtils.getInstance(this).getTrainOrderTelnumberCache();
                callPopup = new CallPopupWindow(this, callClickListener);
                callPopup.showAtLocation((View) findViewById(R.id.content_frame_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The number shown on the dial button prefers the matched account's service phone
                // over the cached train-order phone. With neither, the button keeps its layout
                // text. callClickListener uses the same order when it dials.
                if (payAccount != null && !TextUtils.isEmpty(payAccount.getServiceTelphone())) {
                    callPopup.setDialNumber(payAccount.getServiceTelphone());
                } else if (trainOrderPhone != null) {
                    callPopup.setDialNumber(trainOrderPhone);
                }
                break;

            case R.id.btn_cancel_order:
                if (BaseOrder.Companion.getOrderTicketBacking() != order.getOrderState()
                        && BaseOrder.Companion.getOrderTicketOut() != order.getOrderState()) {
                    cancelOrderButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


    }


    /**
     * Flights open OrderSingChangeActivity with a change SING_TYPE and the whole order. Train
     * orders open the train list prefilled with the original route and departure time, with
     * START_TYPE set to 1198401 so that screen knows it is rebooking.
     */
    private void goToChange() {

        if (startType == BaseOrder.Companion.getTypePlane()) {
            Intent intent = new Intent(this, OrderSingChangeActivity.class);
            intent.putExtra("SING_TYPE", 538446105);
            intent.putExtra("COMMON_ENTITY", order);
            startActivity(intent);
        } else if (startType == BaseOrder.Companion.getTypeTrain() ||
                1198401 == startType) {

            Intent intent = new Intent(this, ChooseTrainListActivity.class);
            intent.putExtra("SIMPLE_DATA", trainInfo.getFromStation());
            intent.putExtra("SIMPLE_DATA_SUB", trainInfo.getToStation());
            intent.putExtra("SIMPLE_ENTITY_SUB", order);
            // The departure date is passed as epoch milliseconds from DateUtils.getLongTime, not
            // as the original string.
            intent.putExtra("SIMPLE_DATA_THIRD", DateUtils.getLongTime(trainInfo.getDepartureDate()));
            intent.putExtra("START_TYPE", 1198401);
            startActivity(intent);
        }

    }


    /**
     * This hook and onEndRequest below drive the swipe spinner around requests that the base class
     * reports.
     */
    @Override
    protected void onStartRequest(String url) {
        super.onStartRequest(url);
        refreshLayout.setRefreshing(true);
    }


    /**
     * Flights must pass a server refund check first. Train orders go straight to the train refund
     * screen with the order attached.
     */
    private void startRefund() {

        if (startType == BaseOrder.Companion.getTypePlane()) {
            validateRefund();
        } else if (startType == BaseOrder.Companion.getTypeTrain() ||
                1198401 == startType) {

            Intent intent = new Intent(this, OrderTrainRefundActivity.class);
            intent.putExtra("ORDER_REFUND_TRAIN", 1202502);
            intent.putExtra("ORDER_REFUND_DATA", order);
            startActivity(intent);
        }
    }


    /**
     * check refund
     */
    private void validateRefund() {

        // The CommonSubscriber handles the raw response. The checks below read the rc field as a
        // string, so rc, msg and, on rc "0", data.flag must all be present in the response.
        NetUtils.getInstance(this).validateZteRefund(requestParams, new CommonSubscriber(this, actionHandler) {
            @Override
            protected void onSuccess(JsonObject response) {
                Toast toast;
                // rc "0" with flag "Y" opens the same screen goToChange uses, but with a different
                // SING_TYPE for refund. rc "0" with any other flag only shows a toast.
                if ("0".equals(response.get("rc").getAsString())) {
                    //控制开关
                    if ("Y".equals(response.getAsJsonObject("data").get("flag").getAsString())) {
                        Intent intent = new Intent(OrderDetailReplaceActivity.this, OrderSingChangeActivity.class);
                        intent.putExtra("SING_TYPE", 538446112);
                        intent.putExtra("COMMON_ENTITY", order);
                        OrderDetailReplaceActivity.this.startActivity(intent);
                    } else {
                        toast = Toast.makeText(context, "该订单无法退票", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if ("1".equals(response.get("rc").getAsString())) {
                    // For rc "1", the server message and a fixed failure text are toasted back to
                    // back.
                    Toast.makeText(context, response.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    Toast.makeText(context, "出票失败", Toast.LENGTH_SHORT).show();
                    // After 2000 ms the order list opens. This is posted on actionHandler so the
                    // toasts can show first.
                    actionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(OrderDetailReplaceActivity.this, OrderActivity.class);
                            startActivity(intent);
                        }
                    }, 2000);
                } else {
                    // Any rc other than "0" or "1" just shows the server message.
                    toast = Toast.makeText(context, response.get("msg").getAsString(), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }


    /**
     * Fetches the stops for the bound train and shows them in a list dialog. trainQueryParams must
     * already hold the train from bindTrainOrder.
     */
    private void loadStopStations() {
        refreshLayout.setRefreshing(false);
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // dialog and toast calls below touch views safely. The subscription is tracked in
        // subscriptions.
        Subscription subscription = NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .searchZiRuStopStation(trainQueryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, false, false) {
                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean value) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (value != null) {
                            // Only rc 0 with data is parsed. Otherwise the server message is
                            // toasted, and a null CommonBean does nothing apart from closing the
                            // dialog.
                            if (value.getRc() == 0  && value.getData() != null) {
                                // The TypeToken keeps the ArrayList<TrainStop> element type, which
                                // the erased class alone could not give Gson.
                                stopStations = gson.fromJson(value.getData(), new TypeToken<ArrayList<TrainStop>>() {
                                }.getType());
                                // This dialog goes through getFragmentManager, while the rule
                                // fragments use getSupportFragmentManager.
                                stopStationDialog = ItemListDialog.newInstance(stopStations, trainInfo);
                                stopStationDialog.show(getFragmentManager(), "stopStationFragment");
                            } else {
                                Toast.makeText(context, value.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Plane orders load their rules from the server. Train orders, including start type 1198401,
     * show the local TipFragment. Other start types do nothing.
     */
    private void showRules() {

        if (startType == BaseOrder.Companion.getTypePlane()) {
            loadFlightRules();
        } else if (startType == BaseOrder.Companion.getTypeTrain() ||
                1198401 == startType) {
            Fragment fragment = TipFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.content_frame_layout, fragment);
                fragmentTransaction.commit();
            }
        }

    }


    /**
     * Refetches by order id. On success the parsed PlaneOrder replaces order and bindFlightOrder
     * runs again, refreshing flight, cabin and requestParams for later refund and rule requests.
     */
    private void fetchFlightOrder() {
        subscriptions.add(NetUtils.getInstance(this).orderInfo(order.getOid(), new CommonBeanSubscriber(this, actionHandler, true, false) {
            @Override
            public void onSuccess(CommonBean value) {

                if (value != null) {
                    // A null CommonBean skips the rebind, and the dialog is still closed below.
                    order = gson.fromJson(value.getData(), PlaneOrder.class);
                    bindFlightOrder();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onError(e);
            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onStart() {

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                super.onStart();
            }
        }));
    }


    /**
     * Same flow as fetchFlightOrder, but it parses a TrainOrder and rebinds the train views, which
     * also rebuilds trainQueryParams.
     */
    private void fetchTrainOrder() {

        subscriptions.add(NetUtils.getInstance(this).orderInfo(order.getOid(), new CommonBeanSubscriber(this, actionHandler, true, false) {
            @Override
            public void onSuccess(CommonBean value) {


                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Unlike the flight version, value is not checked for null before getData is
                // called.
                order = gson.fromJson(value.getData(), TrainOrder.class);
                bindTrainOrder();
            }


            @Override
            public void onError(Throwable e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onError(e);
            }


            @Override
            public void onException(Throwable e) {

            }


            @Override
            public void onStart() {

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                super.onStart();
            }
        }));
    }


    /**
     * Asks the server for this fare's refund, sign and change policies. It reads flight, cabin and
     * order as left by the last bindFlightOrder, so it only runs for plane orders.
     */
    private void loadFlightRules() {

        // The ten keys come from the flight, the cabin, and the order's apply id.
        Map<String, Object> params = new HashMap<>(10);
        params.put("airline", flight.getAirline());
        params.put("takeOffPort", flight.getTakeOffPort());
        params.put("landingPort", flight.getLandingPort());
        params.put("flightDate", flight.getFlightDate());
        params.put("flightNum", flight.getFlightNum());
        params.put("cabin", cabin.getCabin());
        params.put("initTicketPrice", cabin.getInitTicketPrice());
        params.put("productType", cabin.getProductType());
        params.put("applyForId", order.getApplyId());
        params.put("supplierId", cabin.getSupplierId());

        Subscription subscription = NetUtils.getInstance(this)
                .getPlatformRetrofit()
                .create(BookingService.class)
                .searchZteFlightRules(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean value) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // rc 0 with data opens the policy fragment; anything else toasts the
                        // server message.
                        if (value.getRc() == 0 && value.getData() != null) {
                            JsonObject result = gson.fromJson(value.getData(), JsonObject.class);
                            // With flag "Y", each missing key sets that policy to null so an
                            // earlier value is not shown. With any other flag the cabin keeps the
                            // policies it already had.
                            if ("Y".equals(result.get("flag").getAsString())) {
                                //填入3个政策
                                if (result.has("refund")) {
                                    cabin.setBackPolicy(result.get("refund").getAsString());
                                } else {
                                    cabin.setBackPolicy(null);
                                }
                                if (result.has("sign")) {
                                    cabin.setSignPolicy(result.get("sign").getAsString());
                                } else {
                                    cabin.setSignPolicy(null);
                                }
                                if (result.has("change")) {
                                    cabin.setChangePolicy(result.get("change").getAsString());
                                } else {
                                    cabin.setChangePolicy(null);
                                }
                            }
                            // The fragment opens whatever the flag was, built from the same cabin
                            // object updated above.
                            Fragment fragment = FlightPolicyFragment.newInstance(flight, cabin, null, false);
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                                    .beginTransaction();
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            fragmentTransaction.addToBackStack(null);
                            if (fragment.isAdded()) {
                                fragmentTransaction.show(fragment);
                            } else {
                                fragmentTransaction.add(R.id.content_frame_layout, fragment);
                                fragmentTransaction.commit();
                            }
                        } else {
                            Toast.makeText(OrderDetailReplaceActivity.this, value.getMsg(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    protected void onEndRequest() {
        super.onEndRequest();
        // Clears the swipe spinner after each request the base class reports.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Start type 1198401 opens the order list before the normal back handling finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {

        if (startType == 1198401) {
            startActivity(new Intent(this, OrderActivity.class));
        }
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An OK result for request 212 refetches the order so the screen shows its new state.
        if (resultCode == Activity.RESULT_OK && requestCode == 212) {
            if (startType == BaseOrder.Companion.getTypePlane()) {
                fetchFlightOrder();
            } else if (startType == BaseOrder.Companion.getTypeTrain()
                    || 1198401 == startType) {

                fetchTrainOrder();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Copies the number behind either long-pressable view and toasts a confirmation. It returns
     * false only when no clipboard service exists, which leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        int viewId = view.getId();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            switch (viewId) {
                case R.id.tv_ticket_num:
                    // skips the four-character label in front of the ticket number
                    clipboardManager.setText(ticketNumText.getText().toString().trim().substring(4));
                    break;
                case R.id.tv_train_order_number:
                    // this view holds only the order number, without a label
                    clipboardManager.setText(trainOrderNumberText.getText().toString().trim());
                    break;
            }
            // Shown for any view that reaches this method; only the two views above register this
            // listener.
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }
        return true;
    }


    /**
     * Bottom sheet with dial and cancel buttons, shown full width at the bottom of the content
     * frame. The activity supplies the dial button's listener.
     */
    private class CallPopupWindow extends PopupWindow {

        private View contentView;
        private Button dialButton;
        private Button cancelButton;


        public CallPopupWindow(Activity context, View.OnClickListener onClickListener) {
            super(context);
            // Inflated with a null parent, so the layout's root size is replaced by the width and
            // height set below.
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(2131427449, null);

            dialButton = (Button) contentView.findViewById(R.id.btn_dial);
            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Only the dial button goes to the activity's listener; cancel just dismisses the
            // popup.
            dialButton.setOnClickListener(onClickListener);
            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is made focusable, so it takes input focus while shown.
            setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            setBackgroundDrawable(colorDrawable);
            // a tap released above the visible panel closes the popup
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Both values are in contentView coordinates. With the panel top at 900, a
                    // release at y 400 dismisses the popup, and one at y 1000 leaves it open.
                    int height = contentView.findViewById(R.id.visible_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the content view, including ones that
                    // do not dismiss.
                    return true;
                }
            });
        }


        /**
         * Does nothing until the constructor has found the dial button. The caller sets the number
         * after the popup is already showing.
         */
        public void setDialNumber(String number) {
            if (dialButton != null) {
                dialButton.setText("呼叫" + number);
            }
        }
    }


    /**
     * Attached only to the dial button of the current popup. It closes the popup and then opens
     * the system dialer.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callPopup.dismiss();
            int id = v.getId();
            if (id != R.id.btn_cancel) {
                if (id == R.id.btn_dial) {
                    // The number is read again here rather than taken from the button text, using
                    // the same order as onClick: account service phone first, then the cached
                    // train-order phone.
                    String trainOrderPhone = PreferenceUtils.getInstance(OrderDetailReplaceActivity.this).getTrainOrderTelnumberCache();
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number prefilled and does not place
                    // the call. If neither number exists, the intent carries no data.
                    intent.setAction(Intent.ACTION_DIAL);
                    if (payAccount != null && !TextUtils.isEmpty(payAccount.getServiceTelphone())) {
                        intent.setData(Uri.parse("tel:" + payAccount.getServiceTelphone()));
                    } else if (trainOrderPhone != null) {
                        intent.setData(Uri.parse("tel:" + trainOrderPhone));
                    }
                    startActivity(intent);
                }
            } else {
                callPopup.dismiss();
            }
        }
    };
}
