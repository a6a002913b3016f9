/*
 * Shows the detail of one booked flight or train order and offers refund, change,
 * refund-and-change rules, stop-station lookup, customer-service dialing and copying of ticket and
 * order numbers. onCreate reads START_TYPE and the COMMON_ENTITY extra, casts the order to
 * PlaneOrder or TrainOrder, and calls bindPlaneOrder or bindTrainOrder to fill the shared header
 * views and the type-specific views. Those bind methods also build planeParams or
 * trainQueryParams, which the later refund check and stop-station query send, so a bind must run
 * before those clicks. Pull-to-refresh and a successful result for request 212 reload the order
 * through loadPlaneOrder or initToolbar, which replace the order field and bind again. Network
 * calls run through ApiClient with subscribers that show and dismiss the shared loadingDialog.
 */
package com.obdevo.nortavel.order.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.activity.sscl.train.ChooseTrainListActivity;
import com.obdevo.nortavel.booking.entity.CabinInfo;
import com.obdevo.nortavel.booking.entity.FlightInfo;
import com.obdevo.nortavel.booking.entity.PlanePassenger;
import com.obdevo.nortavel.booking.entity.SeatInfo;
import com.obdevo.nortavel.booking.entity.TrainInfo;
import com.obdevo.nortavel.booking.entity.TrainPassenger;
import com.obdevo.nortavel.booking.entity.TrainSegment;
import com.obdevo.nortavel.booking.fragment.PolicyFragment;
import com.obdevo.nortavel.booking.fragment.StopStationDialog;
import com.obdevo.nortavel.booking.fragment.TrainPolicyFragment;
import com.obdevo.nortavel.company.entity.PackageInfo2;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.net.subscriber.JsonSubscriber;
import com.obdevo.nortavel.order.entity.Order;
import com.obdevo.nortavel.order.entity.PlaneOrder;
import com.obdevo.nortavel.order.entity.TrainOrder;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.ColoredSwipe;
import com.obdevo.nortavel.view.LoadingDialog;
import com.obdevo.nortavel.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import anetwork.channel.f.b;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
public class OrderDetailReplaceActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Current order, declared as the base type and cast to PlaneOrder or TrainOrder by the bind
     * methods; the reload callbacks replace it with a freshly parsed object before binding again.
     */
    Order order;
    FlightInfo flight;
    private TextView ticketNumText;
    CabinInfo cabin;
    private TextView cabinGradeText;
    private TextView takeOffTimeText;
    private TextView takeOffCityText;
    private TextView toCityText;
    private TextView passengerNameText;
    private TextView idNumberText;
    private TextView emailText;
    private TextView phoneText;
    private TextView seatPriceText;
    private TextView planePriceText;
    private TextView statusText;
    private TextView totalPriceText;
    private TextView orderNumberText;
    private TextView orderTimeText;
    private Button cancelButton;
    private Button refundButton;
    TrainInfo train;
    private TrainPassenger trainPassenger;
    private SeatInfo trainSeat;
    private TextView trainNoText;
    private TextView fromStationText;
    private TextView toStationText;
    private TextView fromTimeText;
    private TextView toTimeText;
    private TextView runTimeText;
    private TextView trainPassengerNameText;
    private TextView cardText;
    private TextView seatNoText;
    private TextView seatNameText;
    private ImageView stopStationButton;
    private TextView ruleText;
    private RelativeLayout trainLayout;
    private RelativeLayout planeLayout;
    private RelativeLayout trainPassengerLayout;
    private RelativeLayout planePassengerLayout;
    private TextView departDateText;
    private TextView arriveDateText;
    private TextView dayOffsetText;
    private Button changeButton;
    private TextView serviceText;
    private TextView customIdText;
    private TextView planeHiddenText;
    private View actionLayout;
    private View callLayout;
    private View callButton;
    /**
     * Pull-to-refresh container; showProgress and hideProgress also drive its spinner.
     */
    ColoredSwipe refreshLayout;
    StopStationDialog stopStationDialog;
    private TextView supplierNameText1;
    private RelativeLayout planeTicketLayout;

    private ImageView statusImage;
    /**
     * Shared by every request subscriber; onCreate creates it with a different drawable for plane
     * and train orders, after the first bind.
     */
    LoadingDialog loadingDialog;
    /**
     * Read once from the START_TYPE extra; every branch in this screen (binding, reload, refund,
     * change, rules, back press) is chosen by comparing against it.
     */
    int startType;

    /**
     * Built at the end of bindTrainOrder from the train's number, stations and date, and sent
     * as-is by the stop-station query.
     */
    private Map<String, Object> trainQueryParams;
    private RecyclerView stopStationList;
    /**
     * Stop stations parsed from the last stop-station response and handed to the dialog.
     */
    ArrayList<TrainSegment> stopStations;
    /**
     * The company travel package whose id matches the order's package id; null when no cached
     * package matches, in which case the call button falls back to the default service number.
     */
    private PackageInfo2 companyPackage;

    /**
     * Filled by bindPlaneOrder with order number, ticket number, apply id and supplier id, and
     * sent by the plane refund check; only created for plane orders.
     */
    private Map planeParams;


    /**
     * Binds every view once, then chooses the plane or train flow from START_TYPE. Train flow also
     * covers start type 1198401, the value this screen passes to ChooseTrainListActivity when a
     * train change starts. The company package lookup runs last because it reads the order set by
     * those branches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_replace);
        headerView.setBackgroundResource(R.color.bg_white);
        toolbar.setBackgroundResource(R.color.background_color);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_ToolBarTitle_Black);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Zero elevation removes the toolbar shadow so it sits flush with the white header.
        ViewCompat.setElevation(toolbar, 0.0f);

        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status_order);
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(this);
        refundButton = (Button) findViewById(R.id.bt_refund);
        refundButton.setOnClickListener(this);
        changeButton = (Button) findViewById(R.id.bt_change);
        changeButton.setOnClickListener(this);
        refreshLayout = (ColoredSwipe) findViewById(R.id.refresh_layout);
        actionLayout = findViewById(R.id.ll_action);

        trainLayout = (RelativeLayout) findViewById(R.id.rl_train);
        ticketNumText = (TextView) findViewById(R.id.tv_ticket_num);
        // Long press copies the ticket number; see onLongClick.
        ticketNumText.setOnLongClickListener(this);
        cabinGradeText = (TextView) findViewById(R.id.tv_cabin_grade);
        takeOffCityText = (TextView) findViewById(R.id.tv_take_off_city);
        toCityText = (TextView) findViewById(R.id.tv_to_city);
        takeOffTimeText = (TextView) findViewById(R.id.tv_take_off_time);
        callButton = findViewById(R.id.iv_call);
        callButton.setOnClickListener(this);

        trainPassengerLayout = (RelativeLayout) findViewById(R.id.rl_passenger_train);
        passengerNameText = (TextView) findViewById(R.id.tv_passenger);
        idNumberText = (TextView) findViewById(R.id.tv_id_num);

        planeLayout = (RelativeLayout) findViewById(R.id.rl_plane);
        serviceText = (TextView) findViewById(R.id.tv_service_num);
        serviceText.setOnClickListener(this);
        fromStationText = (TextView) findViewById(R.id.tv_train_from_city);
        toStationText = (TextView) findViewById(R.id.tv_train_to_city);
        trainNoText = (TextView) findViewById(R.id.tv_train_num);
        stopStationButton = (ImageView) findViewById(R.id.iv_pass_stop);
        stopStationButton.setOnClickListener(this);
        fromTimeText = (TextView) findViewById(R.id.tv_train_from_time);
        toTimeText = (TextView) findViewById(R.id.tv_train_to_time);
        dayOffsetText = (TextView) findViewById(R.id.tv_day_offset);
        runTimeText = (TextView) findViewById(R.id.tv_train_time);
        departDateText = (TextView) findViewById(R.id.tv_train_depart_date);
        arriveDateText = (TextView) findViewById(R.id.tv_train_arrive_date);

        callLayout = findViewById(R.id.ll_call);
        callLayout.setOnClickListener(this);
        planePassengerLayout = (RelativeLayout) findViewById(R.id.rl_passenger_plane);
        trainPassengerNameText = (TextView) findViewById(R.id.tv_passenger_train);
        cardText = (TextView) findViewById(R.id.tv_card);
        seatNoText = (TextView) findViewById(R.id.tv_seat_num);
        seatNameText = (TextView) findViewById(R.id.tv_seat_name);
        seatPriceText = (TextView) findViewById(R.id.tv_seat_price);
        planePriceText = (TextView) findViewById(R.id.tv_plane_price);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        ruleText.setOnClickListener(this);
        stopStationList = (RecyclerView) findViewById(R.id.rv_pass_stops);
        stopStationList.setLayoutManager(new FullyLinearLayoutManager(this));

        phoneText = (TextView) findViewById(R.id.tv_phone_num);
        planeHiddenText = (TextView) findViewById(R.id.tv_phone);
        emailText = (TextView) findViewById(R.id.tv_email);
        supplierNameText1 = (TextView) findViewById(R.id.tv_supplier_name1);
        findViewById(R.id.tv_supplier_name);
        planeTicketLayout = (RelativeLayout) findViewById(R.id.rl_ticket_plane);
        customIdText = (TextView) findViewById(R.id.tv_custom_id);
        customIdText.setOnLongClickListener(this);

        // When the extra is missing, 19038564 is used instead, and the order is only bound when
        // the value matches one of the branches below.
        startType = getIntent().getIntExtra("START_TYPE", 19038564);
        if (Order.TYPE_PLANE == startType) {
            setTitle("机票订单");
            order = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
            // planeParams must exist before bindPlaneOrder runs, because that method writes the
            // refund-check keys into it.
            planeParams = new HashMap(7);
            planeTicketLayout.setVisibility(View.GONE);
            bindPlaneOrder();
            loadingDialog = new LoadingDialog(this, R.drawable.loading);
        } else if (Order.TYPE_TRAIN == startType || 1198401 == startType) {
            setTitle("火车订单");
            // Train orders reuse the rule link with a refund-and-change notice label and hide the
            // service number.
            ruleText.setText("退票改签须知");
            serviceText.setVisibility(View.GONE);
            order = (TrainOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
            bindTrainOrder();
            loadingDialog = new LoadingDialog(this, R.drawable.loading2);
        }

        // The listener clears the spinner straight away; the reload subscribers then show the
        // loading dialog instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only TYPE_PLANE and TYPE_TRAIN reload here; any other start type just stops the
                // spinner.
                refreshLayout.setRefreshing(false);
                if (Order.TYPE_PLANE == startType) {
                    loadPlaneOrder();
                } else if (Order.TYPE_TRAIN == startType) {
                    initToolbar();
                }
            }
        });

        /*获取差旅套餐信息*/
        ArrayList<PackageInfo2> packageList = PreferenceUtils.getInstance(this).getCompanyPackages(order.getCompanyId());
        // Packages are looked up by the order's company id; the loop keeps the first whose package
        // id equals the order's and stops, so duplicates after it are ignored.
        if (!ListUtils.isListEmpty(packageList)) {
            for (PackageInfo2 pk : packageList) {
                if (pk.getPackageId().equals(order.getPackageId())) {
                    companyPackage = pk;
                    break;
                }
            }
        }
    }

    /**
     * 订单状态更新
     */
    final void initToolbar() {
        // Fetches the order detail by oid and rebinds it as a TrainOrder; used for train reloads
        // from pull-to-refresh and from onActivityResult. The subscription is added to
        // subscriptions.
        subscriptions.a(ApiClient.getInstance().getOrderDetail(order.getOid(), new ApiSubscriber(this, handler, true, false) {
            @Override
            public void onStart() {
                // The dialog is only shown if not already visible, so overlapping requests do not
                // stack dialogs.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onStart();
            }

            // Overriding with an empty body means the superclass onFinish is not run for this
            // request.
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The dialog is dismissed before parsing, then the parsed object replaces order
                // and every view is bound again.
                order = gson.fromJson(response.getData(), TrainOrder.class);
                bindTrainOrder();
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onError(e);
            }
        }));
    }

    /**
     * 绑定火车订单
     */
    final void bindTrainOrder() {
        /*隐藏火车相关及航班相关*/
        trainLayout.setVisibility(View.GONE);
        // Train orders hide the rl_train and rl_passenger_train containers and the phone label,
        // email and plane price views; bindPlaneOrder hides the opposite set.
        trainPassengerLayout.setVisibility(View.GONE);
        planeHiddenText.setVisibility(View.GONE);
        planeHiddenText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        planePriceText.setVisibility(View.GONE);

        // State icon and text both come from ListUtils helpers keyed by the train order state.
        statusImage.setImageResource(ListUtils.getTrainStateIcon(order.getOrderState()));
        statusText.setText(ListUtils.getTrainStateText(order.getOrderState()));
        /*控制按钮的显示状态*/
        if (Order.ORDER_TICKET_OUTED_TRAIN == order.getOrderState() && !"T".equals(order.getOrderTypeCode())) {
            // Actions appear only for state ORDER_TICKET_OUTED_TRAIN with an order type code other
            // than "T"; refund is then always shown and change only for code "O". For example code
            // "O" shows both, code "X" shows refund only, code "T" shows nothing.
            actionLayout.setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.VISIBLE);
            if ("O".equals(order.getOrderTypeCode())) {
                changeButton.setVisibility(View.VISIBLE);
            } else {
                changeButton.setVisibility(View.GONE);
            }

        } else {
            // Any other state hides the whole action row, including cancel.
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }
        // Corporate-account orders get the "(对公)" prefix before the order number; both texts use
        // getCustomId.
        if (order.getCorpAccounts()) {
            orderNumberText.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            orderNumberText.setText(String.format("订单号：%s", order.getCustomId()));
        }
        // Order time is reformatted from seconds precision to minutes through b.a.
        orderTimeText.setText(String.format("预订时间：%s", b.a(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        // Total formatted to two decimals, e.g. 1280.5 becomes "￥1280.50".
        SpannableString costString = new SpannableString("￥" + String.format("%1$.2f", order.getTotal()));
        // Span 0..1 covers only the leading ￥ sign, drawn at 70% of the text size.
        costString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(costString);

        /*绑定火车数据*/
        train = ((TrainOrder) order).getTrain();
        // With no train, the flight-related text views are cleared instead and the train views
        // keep their previous text.
        if (null != train) {
            trainNoText.setText(train.getTrainNo());
            fromStationText.setText(train.getFromStation());
            toStationText.setText(train.getToStation());
            fromTimeText.setText(train.getFromTime());
            toTimeText.setText(train.getToTime());
            // When departure and arrival, parsed with the same pattern, are not matched by b.a,
            // the day offset from ListUtils.getDayOffset is shown, e.g. 1 gives "+1天"; otherwise
            // the offset view is hidden.
            if (!b.a(b.a(train.getDepartureDate(), "yyyy-MM-dd HH:mm:ss"),
                    b.a(train.getArriveDate(), "yyyy-MM-dd HH:mm:ss"))) {
                dayOffsetText.setVisibility(View.VISIBLE);
                int day = ListUtils.getDayOffset(train);
                dayOffsetText.setText("+" + day + "天");
            } else {
                dayOffsetText.setVisibility(View.GONE);
            }
            // Run time is only set when present; it is parsed with Integer.parseInt and formatted
            // by b.c.
            if (!TextUtils.isEmpty(train.getRunTimeSpan())) {
                runTimeText.setText(b.c(Integer.parseInt(train.getRunTimeSpan())));
            }
            // Each date line is the MM-dd date, two spaces, then b.i applied to the parsed date.
            departDateText.setText(b.a(train.getDepartureDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "  "
                    + b.i(b.a(train.getDepartureDate(), "yyyy-MM-dd HH:mm:ss")));
            arriveDateText.setText(b.a(train.getArriveDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd")
                    + "  " + b.i(b.a(train.getArriveDate(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            // These flight-view clears run only on the no-train path.
            cabinGradeText.setText("");
            takeOffCityText.setText("");
            toCityText.setText("");
            takeOffTimeText.setText("");
        }

        // The supplier name line shows the corporate account name, or empty text when
        // ListUtils.isEmpty reports it empty.
        if (!ListUtils.isEmpty(order.getCorpAccountsName())) {
            supplierNameText1.setText(order.getCorpAccountsName());
        } else {
            supplierNameText1.setText("");
        }


        /*绑定订单乘机人数据*/
        trainPassenger = ((TrainOrder) order).getPassenger();
        trainSeat = ((TrainOrder) order).getTrainSeat();
        // Passenger name, card, seat and price are bound only with a passenger; otherwise all
        // those views are cleared.
        if (null != trainPassenger) {
            trainPassengerNameText.setText(trainPassenger.getPassengerName());
            // Card text joins type name and number with two spaces, skipping empty parts: "ID" and
            // "123" give "ID  123", a number alone gives "123", neither gives "".
            StringBuffer cardBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(trainPassenger.getCardTypeName())) {
                cardBuffer.append(trainPassenger.getCardTypeName());
                cardBuffer.append("  ");
            }
            if (!TextUtils.isEmpty(trainPassenger.getCardNum())) {
                cardBuffer.append(trainPassenger.getCardNum());
            }
            cardText.setText(cardBuffer.toString());

            String seatNo = ((TrainOrder) order).getSeatNo();
            // With no seat number the seat view is hidden rather than cleared.
            if (!ListUtils.isEmpty(seatNo)) {
                seatNoText.setText(seatNo);
            } else {
                seatNoText.setVisibility(View.GONE);
            }

            seatNameText.setText(trainSeat.getSeatName());
            // Shown seat price is the seat price plus the train service amount, e.g. 553.5 + 5
            // gives "￥558.50".
            seatPriceText.setText(String.format("￥%.2f", trainSeat.getPrice() + train.getServiceAmount()));
        } else {
            trainPassengerNameText.setText("");
            cardText.setText("");
            seatNoText.setText("");
            seatNameText.setText("");
            seatPriceText.setText("");
            planePriceText.setText("");
        }

        // Contact phone comes from the order, not the passenger, for train orders.
        if (!ListUtils.isEmpty(order.getPhone())) {
            phoneText.setText(order.getPhone());
        } else {
            phoneText.setText("");
        }

        // An empty custom id or the literal text "null" hides both the service number and the
        // copyable order id.
        if (ListUtils.isEmpty(order.getCustomId()) || "null".equals(order.getCustomId())) {
            serviceText.setVisibility(View.GONE);
            customIdText.setVisibility(View.GONE);
        } else {
            customIdText.setText(order.getCustomId());
        }

        // Query parameters for the stop-station lookup; rebuilt on every bind so a reload picks up
        // the new train.
        trainQueryParams = new HashMap(7);
        trainQueryParams.put("trainNo", train.getTrainNo());
        trainQueryParams.put("fromStation", train.getFromStation());
        trainQueryParams.put("toStation", train.getToStation());
        trainQueryParams.put("trainDate", train.getTrainDate());
    }

    /**
     * 绑定飞机订单
     */
    final void bindPlaneOrder() {
        /*隐藏火车相关及航班相关*/
        planeLayout.setVisibility(View.GONE);
        // Plane orders hide the rl_plane and rl_passenger_plane containers and the call row.
        planePassengerLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);

        // State icon and text come from the plane-specific ListUtils helpers.
        statusImage.setImageResource(ListUtils.getPlaneStateIcon(order.getOrderState()));
        statusText.setText(ListUtils.getPlaneStateText(order.getOrderState()));
        /*控制按钮的显示状态*/
        if (Order.ORDER_TICKET_OUTED != order.getOrderState()) {
            // Every state except ORDER_TICKET_OUTED hides the whole action row.
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        } else {
            // For ORDER_TICKET_OUTED, refund and change are shown; cancel keeps whatever
            // visibility it already has.
            actionLayout.setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.VISIBLE);
            changeButton.setVisibility(View.VISIBLE);
        }
        // Same order number and total formatting as bindTrainOrder.
        if (order.getCorpAccounts()) {
            orderNumberText.setText(String.format("(对公)订单号：%s", order.getCustomId()));
        } else {
            orderNumberText.setText(String.format("订单号：%s", order.getCustomId()));
        }
        orderTimeText.setText(String.format("预订时间：%s", b.a(order.getOrderTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
        SpannableString costString = new SpannableString("￥" + String.format("%1$.2f", order.getTotal()));
        costString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceText.setText(costString);

        /*绑定航班数据*/
        flight = ((PlaneOrder) order).getFlight();
        cabin = ((PlaneOrder) order).getCabin();
        // Flight views need both flight and cabin; if either is null all of them, including the
        // supplier name, are cleared.
        if (null != flight && null != cabin) {
            cabinGradeText.setText(flight.getFlightNum() + "  " + cabin.getCabinGrade());
            takeOffCityText.setText(flight.getTakeOffCityName());
            toCityText.setText(flight.getToCityName());
            takeOffTimeText.setText(String.format("出发时间：%s", b.a(flight.getTakeOffTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
            // For plane orders the supplier line comes from the cabin, not the corporate account
            // name.
            supplierNameText1.setText(cabin.getSupplierName());
        } else {
            cabinGradeText.setText("");
            takeOffCityText.setText("");
            toCityText.setText("");
            takeOffTimeText.setText("");
            supplierNameText1.setText("");
        }

        /*绑定订单乘机人数据*/
        PlanePassenger passenger = ((PlaneOrder) order).getPassenger();
        // Without a passenger, name, id, phone and email are cleared.
        if (null != passenger) {
            passengerNameText.setText(passenger.getPassengerName());
            // The id type string is parsed as an int and mapped by ListUtils.getIdTypeName, then
            // two spaces and the id number follow.
            idNumberText.setText(ListUtils.getIdTypeName(Integer.parseInt(passenger.getIdType())) + "  " + passenger.getIdNumber());
            phoneText.setText(passenger.getPassengerMobile());
            emailText.setText(passenger.getPassengerEmail());
        } else {
            passengerNameText.setText("");
            idNumberText.setText("");
            phoneText.setText("");
            emailText.setText("");
        }

        // Source 1 hides all actions regardless of the state check above.
        if (order.getSource() == 1) {
            cancelButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }

        // These four keys are what the plane refund check sends; the supplier id is read from the
        // cabin.
        planeParams.put("orderNumber", order.getCustomId());
        planeParams.put("ticketNum", ((PlaneOrder) order).getTicketNum());
        planeParams.put("applyForId", order.getApplyId());
        planeParams.put("supplierId", ((PlaneOrder) order).getCabin().getSupplierId());

        // A missing ticket number or the literal text "null" hides the ticket line; otherwise the
        // string resource formats it.
        if (ListUtils.isEmpty(((PlaneOrder) order).getTicketNum()) || "null".equals(((PlaneOrder) order).getTicketNum())) {
            ticketNumText.setVisibility(View.GONE);
        } else {
            ticketNumText.setText(String.format(getResources().getString(R.string.booking_chooseList_ticketNumber), ((PlaneOrder) order).getTicketNum()));
        }


    }

    /**
     * Fetches the order detail by oid and rebinds it as a PlaneOrder; used for plane reloads.
     * Unlike initToolbar it skips parsing on a null response and dismisses the dialog after
     * binding.
     */
    final void loadPlaneOrder() {
        subscriptions.a(ApiClient.getInstance().getOrderDetail(order.getOid(), new ApiSubscriber(this, handler, true, false) {
            @Override
            public void onStart() {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onStart();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                // With a null response the order is kept and only the dialog is dismissed.
                if (null != response) {
                    order = gson.fromJson(response.getData(), PlaneOrder.class);
                    bindPlaneOrder();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onError(e);
            }
        }));
    }

    /**
     * Also stops the pull-to-refresh spinner when the base progress is hidden.
     */
    @Override
    protected final void hideProgress() {
        super.hideProgress();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the base progress and turns on the pull-to-refresh spinner.
     */
    @Override
    protected final void showProgress(String text) {
        super.showProgress(text);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Only request code 212 with RESULT_OK triggers a reload; other results go straight to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Train and start type 1198401 reload through initToolbar, plane through
            // loadPlaneOrder.
            if (requestCode == 212) {
                if (Order.TYPE_PLANE == startType) {
                    loadPlaneOrder();
                } else if (Order.TYPE_TRAIN == startType || 1198401 == startType) {
                    initToolbar();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For start type 1198401 the order list is opened before normal back handling finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        /*订单改签选择车次过来的*/
        if (1198401 == startType) {
            // OrderActivity is started without extra flags.
            Intent intent = new Intent(this, OrderActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Dispatches every clickable view by id; all branches run only when ClickUtils.isValidClick
     * returns true.
     */
    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils are ignored entirely.
        if (ClickUtils.isValidClick()) {
            switch (v.getId()) {
                /*退票*/
                case R.id.bt_refund:
                    // Plane refunds first ask the server through checkRefund with planeParams;
                    // train refunds open the refund screen directly.
                    if (Order.TYPE_PLANE == startType) {
                        ApiClient.getInstance().checkRefund(planeParams, new JsonSubscriber(this, handler) {
                            @Override
                            protected void onSuccess(JsonObject jsonObject) {
                                // Response code rc "0" with data.flag "Y" opens
                                // OrderSingChangeActivity with SING_TYPE 538446112 and the current
                                // order; flag other than "Y" shows a cannot-refund toast.
                                if ("0".equals(jsonObject.get("rc").getAsString())) {
                                    JsonObject data = jsonObject.getAsJsonObject("data");
                                    if ("Y".equals(data.get("flag").getAsString())) {
                                        Intent intent = new Intent(OrderDetailReplaceActivity.this, OrderSingChangeActivity.class);
                                        intent.putExtra("SING_TYPE", 538446112);
                                        intent.putExtra("COMMON_ENTITY", order);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "该订单无法退票", Toast.LENGTH_SHORT).show();
                                    }
                                } else if ("1".equals(jsonObject.get("rc").getAsString())) {
                                    // rc "1" shows the server message and a ticketing-failed
                                    // toast, then opens the order list.
                                    Toast.makeText(context, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(context, "出票失败", Toast.LENGTH_SHORT).show();
                                    // The order list opens 2000 ms later through the activity
                                    // handler, giving the toasts time to show.
                                    OrderDetailReplaceActivity.this.handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(OrderDetailReplaceActivity.this, OrderActivity.class);
                                            startActivity(intent);
                                        }
                                    }, 2000);
                                } else {
                                    // Any other rc value only shows the server message.
                                    Toast.makeText(context, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else if (Order.TYPE_TRAIN == startType || 1198401 == startType) {
                        // Train refund passes the order and the fixed ORDER_REFUND_TRAIN value
                        // 1202502.
                        Intent intent = new Intent(this, OrderTrainRefundActivity.class);
                        intent.putExtra("ORDER_REFUND_TRAIN", 1202502);
                        intent.putExtra("ORDER_REFUND_DATA", order);
                        startActivity(intent);
                    }
                    break;
                /*订单取消*/
                case R.id.bt_cancel:
                    // Cancel does nothing in states ORDER_TICKET_BACKING and ORDER_TICKET_OUT; in
                    // any other state it only hides the cancel button, with no request sent.
                    if (Order.ORDER_TICKET_BACKING == order.getOrderState() || Order.ORDER_TICKET_OUT == order.getOrderState()) {
                        break;
                    } else {
                        cancelButton.setVisibility(View.GONE);
                        break;
                    }
                /*改签*/
                case R.id.bt_change:
                    if (Order.TYPE_PLANE == startType) {
                        // Plane change reuses OrderSingChangeActivity with SING_TYPE 538446105
                        // instead of the refund value.
                        Intent intent = new Intent(this, OrderSingChangeActivity.class);
                        intent.putExtra("SING_TYPE", 538446105);
                        intent.putExtra("COMMON_ENTITY", order);
                        startActivity(intent);
                    } else if (Order.TYPE_TRAIN == startType || 1198401 == startType) {
                        // Train change opens the train list for the same stations and departure
                        // date, with the order attached.
                        Intent intent = new Intent(this, ChooseTrainListActivity.class);
                        intent.putExtra("SIMPLE_DATA", train.getFromStation());
                        intent.putExtra("SIMPLE_DATA_SUB", train.getToStation());
                        intent.putExtra("SIMPLE_ENTITY_SUB", order);
                        // The departure date is passed as the result of b.a on the departure
                        // string.
                        intent.putExtra("SIMPLE_DATA_THIRD",
                                b.a(train.getDepartureDate(), "yyyy-MM-dd HH:mm:ss"));
                        // START_TYPE 1198401 marks the train list as a change flow; the same value
                        // selects the train branches here.
                        intent.putExtra("START_TYPE", 1198401);
                        startActivity(intent);
                    }
                    break;
                /*拉取电话界面*/
                case R.id.ll_call:
                case R.id.iv_call:
                    // Opens the dialer (ACTION_DIAL), so the user still confirms the call.
                    Intent call = new Intent();
                    call.setAction(Intent.ACTION_DIAL);
                    // Uses "tel:" plus the package's service number when a matched package has a
                    // non-empty one; otherwise the number_telephone string resource is parsed as
                    // the URI.
                    call.setData(Uri.parse((null != companyPackage && !TextUtils.isEmpty(companyPackage.getServiceTelphone()))
                            ? "tel:" + companyPackage.getServiceTelphone() : getResources().getString(R.string.number_telephone)));
                    startActivity(call);
                    break;
                /*退改签规则*/
                case R.id.tv_rule:
                    if (Order.TYPE_PLANE == startType) {
                        // Plane rule lookup sends these ten flight, cabin and order fields; flight
                        // and cabin are the ones stored by bindPlaneOrder.
                        Map<String, Object> paramsRule = new HashMap(10);
                        paramsRule.put("airline", flight.getAirline());
                        paramsRule.put("takeOffPort", flight.getTakeOffPort());
                        paramsRule.put("landingPort", flight.getLandingPort());
                        paramsRule.put("flightDate", flight.getFlightDate());
                        paramsRule.put("flightNum", flight.getFlightNum());
                        paramsRule.put("cabin", cabin.getCabin());
                        paramsRule.put("initTicketPrice", cabin.getInitTicketPrice());
                        paramsRule.put("productType", cabin.getProductType());
                        paramsRule.put("applyForId", order.getApplyId());
                        paramsRule.put("supplierId", cabin.getSupplierId());
                        // Subscriptions returned here are added to subscriptions.
                        Subscription planeRules = ApiClient.getInstance().getRetrofit()
                                .create(BookingService.class)
                                .searchZteFlightRules(paramsRule)
                                .b(Schedulers.io())
                                .a(AndroidSchedulers.mainThread())
                                .b(new ApiSubscriber(this, handler, true, false) {
                                    @Override
                                    public void onStart() {
                                        if (!loadingDialog.isShowing()) {
                                            loadingDialog.show();
                                        }
                                        super.onStart();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        // A non-zero code or null data only shows the server
                                        // message; no fragment is shown.
                                        if (0 == response.getCode() && null != response.getData()) {
                                            JsonObject ob = gson.fromJson(response.getData(), JsonObject.class);
                                            // When flag is "Y", each of refund, sign and change
                                            // overwrites the cabin's policy, set to null when the
                                            // key is absent; any other flag keeps the cabin's
                                            // existing policies.
                                            if ("Y".equals(ob.get("flag").getAsString())) {
                                                if (ob.has("refund")) {
                                                    cabin.setBackPolicy(ob.get("refund").getAsString());
                                                } else {
                                                    cabin.setBackPolicy(null);
                                                }
                                                if (ob.has("sign")) {
                                                    cabin.setSignPolicy(ob.get("sign").getAsString());
                                                } else {
                                                    cabin.setSignPolicy(null);
                                                }
                                                if (ob.has("change")) {
                                                    cabin.setChangePolicy(ob.get("change").getAsString());
                                                } else {
                                                    cabin.setChangePolicy(null);
                                                }
                                            }
                                            // The fragment is built from the stored flight and the
                                            // cabin updated above.
                                            PolicyFragment f = PolicyFragment.newInstance(flight, cabin, null, false);
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            //Add動作のアニメーションを指定する
                                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                                            transaction.addToBackStack(null);
                                            // commit is only called on the add branch, which
                                            // places the fragment in fragment_layout on the back
                                            // stack with a fade.
                                            if (f.isAdded()) {
                                                transaction.show(f);
                                            } else {
                                                transaction.add(R.id.fragment_layout, f);
                                                transaction.commit();
                                            }
                                        } else {
                                            Toast.makeText(OrderDetailReplaceActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        super.onError(e);
                                    }
                                });
                        subscriptions.a(planeRules);
                    } else if (Order.TYPE_TRAIN == startType || 1198401 == startType) {
                        // Train rules need no request; the train policy fragment is shown the same
                        // way as the plane one.
                        TrainPolicyFragment f = TrainPolicyFragment.newInstance();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        //Add動作のアニメーションを指定する
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                        transaction.addToBackStack(null);
                        if (f.isAdded()) {
                            transaction.show(f);
                        } else {
                            transaction.add(R.id.fragment_layout, f);
                            transaction.commit();
                        }
                    }
                    break;
                /*经停车站事件*/
                case R.id.iv_pass_stop:
                    // Stops the pull-to-refresh spinner so only the loading dialog shows during
                    // the query.
                    refreshLayout.setRefreshing(false);
                    // Stop stations are queried with trainQueryParams, so bindTrainOrder must have
                    // run first.
                    Subscription trains = ApiClient.getInstance().getRetrofit()
                            .create(BookingService.class)
                            .searchZiRuStopStation(trainQueryParams)
                            .b(Schedulers.io())
                            .a(AndroidSchedulers.mainThread())
                            .b(new ApiSubscriber(this, handler, false, false) {
                                @Override
                                public void onStart() {
                                    if (!loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                    super.onStart();
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess(ApiResponse response) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (null != response) {
                                        if (0 == response.getCode() && null != response.getData()) {
                                            // The data is parsed as a list of TrainSegment through
                                            // a TypeToken because of generic erasure.
                                            stopStations = (ArrayList<TrainSegment>) gson.fromJson(response.getData(),
                                                    new TypeToken<ArrayList<TrainSegment>>() {
                                                    }.getType());
                                            // The dialog gets the stop list and the current train
                                            // and is shown on the platform fragment manager, not
                                            // the support one used for the policy fragments.
                                            stopStationDialog = StopStationDialog.newInstance(stopStations, train);
                                            stopStationDialog.show(getFragmentManager(), "stopStationFragment");
                                        } else {
                                            // A non-zero code or null data only shows the server
                                            // message; a null response does nothing after
                                            // dismissing the dialog.
                                            Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    super.onError(e);
                                }
                            });
                    subscriptions.a(trains);
                    break;
                // Clicking the service number is handled by doing nothing.
                case R.id.tv_service_num:
                    break;

            }
        }
    }

    /**
     * Long press copies the ticket number or the custom order id to the clipboard.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and the event is not consumed.
        if (null != cmb) {
            if (id == R.id.tv_ticket_num) {
                // The first four characters of the trimmed ticket text are dropped before copying.
                cmb.setText(ticketNumText.getText().toString().trim().substring(4));
            } else if (id == R.id.tv_custom_id) {
                cmb.setText(customIdText.getText().toString().trim());
            }
            // The toast and the consumed result follow for any long-pressed view while the
            // clipboard exists.
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

}
