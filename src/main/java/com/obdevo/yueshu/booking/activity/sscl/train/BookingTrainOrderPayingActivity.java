/*
 * Confirms a change of an existing train order to a newly chosen train and seat, then submits it.
 * onCreate calls initView, which finds the views and calls initListeners, which wires the clicks
 * and then calls initData; initData needs the views to exist because it binds them. initData reads
 * the old order, new train and new seat from the intent and fills orderParams for the change
 * request and queryParams for the stop-station query. The confirm button sends orderParams through
 * validateInput and submitChange. If the server answers rc 1 with data code -2, a verification
 * dialog collects a code and resubmits; rc 0 opens the paid-order screen and finishes.
 */
package com.obdevo.yueshu.booking.activity.sscl.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.company.model.PayAccount;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.adapter.RoomSelectionAdapter;
import com.obdevo.yueshu.booking.fragment.FragmentCallback;
import com.obdevo.yueshu.booking.fragment.ItemListDialog;
import com.obdevo.yueshu.booking.fragment.TipFragment;
import com.obdevo.yueshu.booking.model.PassengerInfo;
import com.obdevo.yueshu.booking.model.SeatInfo;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.TrainStop;
import com.obdevo.yueshu.booking.view.CustomEditTextDialog;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.activity.OrderDetailReplaceActivity;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public class BookingTrainOrderPayingActivity extends BaseActivity implements View.OnClickListener, FragmentCallback {

    /**
     * Set in initData to the first stored account whose packageId equals the order's; stays null
     * when none matches, and dialServicePhone then uses the resource phone number.
     */
    private PayAccount payAccount;      //支付账户
    /**
     * Seat of the existing order; bindOrderInfo shows only its seat name.
     */
    private TrainInfo.TrainSeat trainSeat;
    /**
     * Taken from the existing order in initData; bindOrderInfo shows it, and a successful change
     * copies its name and ID into a Traveller.
     */
    private PassengerInfo passengerInfo;    //乘客
    /**
     * Replaced on each successful stop query and passed straight to a new ItemListDialog.
     */
    private ArrayList<TrainStop> stopStations;
    private ItemListDialog stopStationDialog;
    private CustomerProgressDialog progressDialog;
    /**
     * orderParams is the body of the change request: oid, trainId, an optional trainSeatId, plus
     * verificationCode and chooseSeats added by validateInput. queryParams holds the train number,
     * stations and date for the stop query.
     */
    private Map<String, Object> orderParams, queryParams;
    private TrainInfo trainInfo;
    /**
     * initData assigns a TrainOrder read from the intent and casts it back to TrainOrder for its
     * passenger and seat.
     */
    private BaseOrder changeOrder;
    /**
     * New seat class for the new train; may be null, in which case bindOrderInfo skips the price
     * and train rows and orderParams gets no trainSeatId.
     */
    private SeatInfo seatInfo;

    private RelativeLayout seatLayout;
    private ImageView stopStationButton;
    /**
     * Created only for the seating codes that show the seat picker; otherwise null, and
     * validateInput then adds no chooseSeats.
     */
    private RoomSelectionAdapter seatAdapter;
    private RecyclerView seatRecyclerView;
    private TextView durationView, dayOffsetView, seatNoView, priceView
            , statusText, trainNoView, cardInfoView, fromStationView, toStationView, arriveDateView,
            departureDateView, fromTimeView, toTimeView, passengerNameView, seatPickButton
            , ticketTypeView, seatNameView, seatSectionLabel, replaceButton, changeButton;

    private LinearLayout phoneLayout;
    /**
     * Written by the verification dialog; the cancel button resets both this and the flag below.
     */
    private String verificationCode;
    /**
     * Turned on by showVerificationDialog; while true, validateInput refuses to submit without a
     * code.
     */
    private boolean verificationRequired;


    /**
     * Queries stop stations with queryParams on an IO thread and handles the result on the main
     * thread. The progress dialog shows on start and closes on success or error. A reply with rc 0
     * and data fills stopStations and opens the list dialog; any other reply shows its message; a
     * null reply shows nothing.
     */
    private void loadStopStations() {
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .searchZiRuStopStation(queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                    @Override
                    public void onError(Throwable throwable) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        super.onError(throwable);
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onStart() {
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (commonBean != null) {
                            if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                                // The TypeToken keeps the generic element type so Gson builds
                                // TrainStop objects.
                                stopStations = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<TrainStop>>() {
                                }.getType());
                                showStopStationDialog();
                            } else Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
    }

    /**
     * Returns false only when a code is required but empty. Otherwise it returns true after
     * updating orderParams as a side effect, so it must run right before each submitChange.
     */
    private boolean validateInput() {
        // 检查验证码是否填写
        if (verificationRequired && TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The code goes into orderParams only after the empty check above. Otherwise any earlier
        // code is removed from the map.
        if (verificationRequired && !TextUtils.isEmpty(verificationCode))
            orderParams.put("verificationCode", verificationCode);
        else orderParams.remove("verificationCode");

        // 添加已选座位
        if (seatAdapter != null && seatAdapter.getSelectedTags() != null && seatAdapter.getSelectedTags().length > 0) {
            // Only the first tag is null-checked; a selection with a null first entry adds
            // nothing.
            if (seatAdapter.getSelectedTags()[0] != null) {
                // Joins the tags with no separator. Tags ["1A", "2F"] give "[1A, 2F]", then
                // "[1A2F]", and the substring strips the brackets to "1A2F".
                String chooseSeats = Arrays.toString(seatAdapter.getSelectedTags()).replace(", ", "");
                orderParams.put("chooseSeats", chooseSeats.substring(1, chooseSeats.length() - 1));
            }
        }

        return true;
    }

    /**
     * Builds a new TipFragment each time and adds it into R.id.directory_layout with a fade and a
     * back-stack entry, so Back removes it. The activity is the fragment's FragmentCallback, whose
     * two methods below hide and show the toolbar.
     */
    private void showSeatPicker() {

        TipFragment tipFragment = TipFragment.newInstance();
        tipFragment.setListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        // A freshly created fragment is not yet added, so the add-and-commit branch is the one
        // taken here.
        if (tipFragment.isAdded())
            transaction.show(tipFragment);
        else {
            transaction.add(R.id.directory_layout, tipFragment);
            transaction.commit();
        }
    }

    /**
     * Fills the train, price and passenger views. The three seat-detail views are hidden every
     * time, and the train and price rows are bound only when seatInfo exists.
     */
    private void bindOrderInfo() {
        seatSectionLabel.setVisibility(View.GONE);
        ticketTypeView.setVisibility(View.GONE);
        seatNameView.setVisibility(View.GONE);
        if (seatInfo != null) {
            // Only seating codes M, O, P and 9 show the seat layout and its picker adapter,
            // created with nothing checked.
            if ("M".equals(seatInfo.getSeating()) || "O".equals(seatInfo.getSeating()) ||
                    "P".equals(seatInfo.getSeating()) || "9".equals(seatInfo.getSeating())) {
                seatLayout.setVisibility(View.VISIBLE);
                seatAdapter = new RoomSelectionAdapter(this, seatInfo.getSeating(), 1);
                seatRecyclerView.setAdapter(seatAdapter);
                seatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                seatAdapter.setAllChecked(false);
            }
            String priceTemp = seatInfo.getTicketAmount();
            // An empty amount shows as 0. The text must otherwise parse as a double.
            double wholePrice = CommonUtils.INSTANCE.isTextEmpty(priceTemp) ? 0 : Double.parseDouble(priceTemp);
            // For amount "553.5" this gives "￥553.50"; the span halves the size of the first
            // character, the currency sign.
            SpannableString spannableString = new SpannableString(String.format("\uffe5%.2f", wholePrice));
            spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableString);

            trainNoView.setText(trainInfo.getTrainNo());
            fromStationView.setText(trainInfo.getFromStation());
            toStationView.setText(trainInfo.getToStation());
            fromTimeView.setText(trainInfo.getFromTime());
            toTimeView.setText(trainInfo.getToTime());

            long departureTime = DateUtils.getLongTime(trainInfo.getDepartureDate());
            long arrivedTime = DateUtils.getLongTime(trainInfo.getArriveDate());
            // When arrival falls on a later calendar day, the offset view shows "+N天" with N from
            // getTrainOverDays, for example "+1天" for an overnight train.
            if (!DateUtils.sameDay(departureTime, arrivedTime)) {
                dayOffsetView.setVisibility(View.VISIBLE);
                int days = CommonUtils.INSTANCE.getTrainOverDays(trainInfo);
                dayOffsetView.setText("+" + days + "天");
            } else {
                dayOffsetView.setVisibility(View.GONE);
            }

            // runTimeSpan must be an integer string, since Integer.parseInt throws on anything
            // else.
            durationView.setText(DateUtils.getHumanTime(Integer.parseInt(trainInfo.getRunTimeSpan())));
            // Dates are parsed with pattern yyyy-MM-dd HH:mm:ss and shown as MM-dd followed by the
            // weekday.
            departureDateView.setText(DateUtils.getShortDate(trainInfo.getDepartureDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd")
                    + "  " + DateUtils.getWeek2(DateUtils.getLongTime(trainInfo.getDepartureDate())));
            arriveDateView.setText(DateUtils.getShortDate(trainInfo.getArriveDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd")
                    + "  " + DateUtils.getWeek2(DateUtils.getLongTime(trainInfo.getArriveDate())));
        }

        if (passengerInfo != null) {
            passengerNameView.setText(passengerInfo.getPassengerName());
            cardInfoView.setText(passengerInfo.getCardTypeName() + "  " + passengerInfo.getCardNum());

            // trainSeat is read only in this branch; it comes from the same order as
            // passengerInfo.
            seatNoView.setText(trainSeat.getSeatName());
        } else {
            // Without a passenger every passenger and seat text is cleared, so no stale values
            // remain.
            passengerNameView.setText("");
            cardInfoView.setText("");
            ticketTypeView.setText("");
            seatNoView.setText("");
            seatSectionLabel.setText("");
            seatNameView.setText("");
        }
    }

    private void showStopStationDialog() {
        // A new dialog is built on each call from the latest stopStations and trainInfo, and shown
        // through the framework fragment manager.
        stopStationDialog = ItemListDialog.newInstance(stopStations, trainInfo);
        stopStationDialog.show(this.getFragmentManager(), "stopStationFragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_order_paying);
        // initView chains into initListeners and initData, so the whole setup starts from this
        // call.
        initView();
    }

    /**
     * Reads the intent extras, builds both parameter maps, creates the progress dialog, binds the
     * views and picks the pay account. The casts require the order extra to be a TrainOrder.
     */
    private void initData() {
        setTitle("改签确认", false);
        getIntent().getIntExtra("START_TYPE", 1184037);
        changeOrder = (TrainOrder) getIntent().getSerializableExtra("ORDER_CHANGE_DATA");
        seatInfo = (SeatInfo) getIntent().getSerializableExtra("ORDER_CHANGE_SEAT");
        trainInfo = (TrainInfo) getIntent().getSerializableExtra("ORDER_CHANGE_TRAIN");

        ((TrainOrder) changeOrder).getTrain();
        passengerInfo = ((TrainOrder) changeOrder).getPassenger();
        trainSeat = ((TrainOrder) changeOrder).getTrainSeat();

        orderParams = new HashMap<>(7);
        orderParams.put("oid", changeOrder.getOid());
        orderParams.put("trainId", trainInfo.getId());
        // trainSeatId is sent only when a new seat was passed in.
        if (seatInfo != null)
            orderParams.put("trainSeatId", seatInfo.getBookSeat().getId());

        queryParams = new HashMap<>(7);
        queryParams.put("trainNo", trainInfo.getTrainNo());
        queryParams.put("fromStation", trainInfo.getFromStation());
        queryParams.put("toStation", trainInfo.getToStation());
        queryParams.put("trainDate", trainInfo.getTrainDate());

        // Created before any request can start, because both network subscribers show and dismiss
        // it.
        progressDialog = new CustomerProgressDialog(this, R.style.ProgressBaseStyle);
        bindOrderInfo();
        // The loop keeps the first account whose package matches; each stored account needs a
        // non-null packageId, since equals is called on it.
        ArrayList<PayAccount> accounts = PreferenceUtils.getInstance(this).getPayAccount(changeOrder.getCompanyId());
        if (!CommonUtils.INSTANCE.isListEmpty(accounts))
            for (PayAccount account : accounts) {
                if (account.getPackageId().equals(changeOrder.getPackageId())) {
                    payAccount = account;
                    break;
                }
            }
    }

    /**
     * Only finds views; the call at the end hands off to initListeners, which needs the views
     * found here.
     */
    private void initView() {
        ImageView trainInfoArrow = findViewById(R.id.directory_dir_tag);
        TextView trainInfoLabel = findViewById(R.id.directory_dir_label);
        ImageView priceArrow = findViewById(R.id.planeWorks_arrow);
        statusText = findViewById(R.id.flight_status);
        priceView = findViewById(R.id.train_price);
        TextView timeTag = findViewById(R.id.train_time_tag);
        trainNoView = findViewById(R.id.train_no);
        fromStationView = findViewById(R.id.train_from_station);
        toStationView = findViewById(R.id.train_to_station);
        stopStationButton = findViewById(R.id.flight_stopTime_details);
        fromTimeView = findViewById(R.id.train_time_from);
        toTimeView = findViewById(R.id.train_time_to);
        dayOffsetView = findViewById(R.id.order_detail_flight_dur_day);
        durationView = findViewById(R.id.flight_dur_hour);
        departureDateView = findViewById(R.id.departure_time_tag);
        arriveDateView = findViewById(R.id.arrive_time_tag);
        passengerNameView = findViewById(R.id.passenger_name);
        cardInfoView = findViewById(R.id.passenger_id);
        ticketTypeView = findViewById(R.id.ticket_category);
        seatNoView = findViewById(R.id.train_seat_tv);
        seatSectionLabel = findViewById(R.id.seat_content_value);
        seatNameView = findViewById(R.id.seat_tag);
        seatRecyclerView = findViewById(R.id.listview);
        seatLayout = findViewById(R.id.layout_seat);
        seatPickButton = findViewById(R.id.plane_pick);
        phoneLayout = findViewById(R.id.flight_passenger_layout_servicePhone);
        replaceButton = findViewById(R.id.train_replace_check_in);

        changeButton = findViewById(R.id.train_book_now);
        initListeners();
    }

    /**
     * Opens the passenger-replacement screen for this order. NEW_TASK with CLEAR_TASK clears the
     * activities already in the task, and finish closes this one.
     */
    private void openOrderDetail() {
        Intent intent = new Intent(this, OrderDetailReplaceActivity.class);
        intent.putExtra("START_TYPE", 1198401);
        intent.putExtra("COMMON_ENTITY", changeOrder);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the change request with the given map on an IO thread and handles the reply on the
     * main thread, showing the progress dialog from start until success or error.
     */
    private void submitChange(Map<String, Object> map) {
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .changeZiRuTrainOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progressDialog.isShowing())
                            progressDialog.show();
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // On rc 0 a one-element traveller list is built from the passenger and
                        // passed to BookingOrderPayedActivity with the train, the order and, when
                        // present, the seat; this screen then finishes.
                        if (commonBean.getRc() == 0) {
                            ArrayList<Traveller> travellers = new ArrayList<>(1);

                            Traveller traveller = new Traveller();
                            traveller.setIdNumber(passengerInfo.getCardNum());
                            traveller.setName(passengerInfo.getPassengerName());
                            traveller.setIdType(CommonUtils.INSTANCE.getIdTypeNameByTrain(passengerInfo.getCardType()));
                            travellers.add(traveller);

                            Intent intent = new Intent(BookingTrainOrderPayingActivity.this, BookingOrderPayedActivity.class);
                            intent.putExtra("START_TYPE", 1198401);
                            intent.putExtra("COMMON_DATA", trainInfo);
                            intent.putExtra("COMMON_DATA_SUB2", travellers);
                            if (seatInfo != null)
                                intent.putExtra("COMMON_ENTITY", seatInfo);
                            intent.putExtra("COMMON_ENTITY_SUB2", changeOrder);
                            startActivity(intent);
                            finish();
                        } else if (commonBean.getData() != null && commonBean.getRc() == 1) {
                            try {
                                JsonObject jsonObject = gson.fromJson(commonBean.getData(), JsonObject.class);
                                // code -2 表示需要短信验证码
                                if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == -2)
                                    showVerificationDialog();
                                else Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                // A malformed data payload is logged, and the server message is
                                // shown.
                                Log.i("TAG", "onSuccess: " + e.getMessage());
                                Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    private void dialServicePhone() {
        Intent intent = new Intent();
        //指定动作
        intent.setAction(Intent.ACTION_DIAL);
        // 根据支付配置的电话，如果没有则取res里面的公司电话
        intent.setData(Uri.parse(payAccount != null && !TextUtils.isEmpty(payAccount.getServiceTelphone()) ? "tel:" + payAccount.getServiceTelphone() : getResources().getString(R.string.train_company_phone)));
        startActivity(intent);
    }

    /**
     * Besides the click wiring, it colors the toolbar and status text; initData runs last, once
     * listeners and views are ready.
     */
    private void initListeners() {
        stopStationButton.setOnClickListener(this);
        seatPickButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        replaceButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        toolbar.setBackgroundResource(R.color.train);
        statusText.setTextColor(getResources().getColor(R.color.deep_gray));
        initData();
    }

    /**
     * Sets verificationRequired before the dialog appears, so from then on every submit, including
     * one from the confirm button, needs a code until the dialog is cancelled.
     */
    public void showVerificationDialog() {
        verificationRequired = true;

        final CustomEditTextDialog dialog = new CustomEditTextDialog(this);
        dialog.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dialog title opens the SMS composer addressed to 12306 with body
                // "666" already filled in.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", "12306");
                smsIntent.putExtra("sms_body", "666");
                startActivity(smsIntent);
            }
        });

        final EditText inputView = (EditText) dialog.getInputView();
        inputView.setHint("请输入12306返回的验证码");

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank trimmed input clears the code and leaves the dialog open; otherwise the
                // code is stored, validated into orderParams and submitted, and the dialog closes.
                if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
                    com.coder.zzq.smartshow.toast.SmartToast.show("请填写验证码");
                    verificationCode = "";
                } else {
                    verificationCode = inputView.getText().toString().trim();
                    if (validateInput()) {
                        submitChange(orderParams);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling turns verification off, so a later submit sends no code and
                // validateInput removes any old one from orderParams.
                verificationCode = "";
                verificationRequired = false;
                dialog.dismiss();
            }
        });
        dialog.setDialogTitle(getString(R.string.bind_client));
        dialog.show();
    }

    /**
     * Shows the toolbar again when the fragment's view is destroyed.
     */
    @Override
    public void onViewDestroyed() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the toolbar while the fragment is shown, so the fragment covers the screen.
     */
    @Override
    public void onFragmentCreated() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id. Of the five views registered in initListeners, only the change button
     * reaches the final branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.flight_stopTime_details == id) {
            loadStopStations();
        } else if (R.id.plane_pick == id) {
            // 选座
            showSeatPicker();
        } else if (R.id.flight_passenger_layout_servicePhone == id) {
            // 服务电话
            dialServicePhone();
        } else if (R.id.train_replace_check_in == id) {
            // 我要换人
            openOrderDetail();
        } else {
            // 改签
            new AlertDialog.Builder(BookingTrainOrderPayingActivity.this)
                    .setTitle("确定要改签吗？")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This path runs validateInput before submitChange, so orderParams
                            // carries the current code and chosen seats.
                            if (validateInput())
                                submitChange(orderParams);
                        }
                    })
                    .setNegativeButton(R.string.cancle, null)
                    .show();
        }
    }
}
