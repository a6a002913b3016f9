/*
 * Shows the seat classes of one train for a chosen date and lets the user move the date or pick a
 * seat to go on booking. The train, the application and the order come in as intent extras.
 * initToolbar copies the train into the header, the seat list and two request maps. The day
 * buttons, the date picker and pull-to-refresh each write a new trainDate into requestParams and
 * call searchTrains. A reply for the current date replaces trainInfo and runs initToolbar again.
 * selectedDate is shared by the day buttons, the date label and its animation, and tapping an
 * enabled seat row fills ticketOrder and opens the next booking screen.
 */
package com.obdevo.nortavel.booking.activity.sscl.train;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anetwork.channel.f.b;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.ChooseBookingDateActivity;
import com.obdevo.nortavel.booking.model.SeatInfo;
import com.obdevo.nortavel.booking.model.TicketOrder;
import com.obdevo.nortavel.booking.model.TrainInfo;
import com.obdevo.nortavel.booking.model.TrainSegment;
import com.obdevo.nortavel.booking.adapter.SeatAdapter;
import com.obdevo.nortavel.booking.dialog.StopStationDialog;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.order.model.TrainOrder;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.view.ColoredSwipe;
import com.obdevo.nortavel.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 日历车次和对应的座位类型选择
 */

public class ChooseTrainSeatActivity extends BaseActivity implements View.OnClickListener {

    private TextView fromTimeView;
    private TextView runTimeView;
    private TextView toTimeView;
    private TextView crossDayView;
    private TextView fromStationView;
    private TextView trainNoView;
    private TextView toStationView;
    TextView dateText;
    private TextView prevDayText;
    private TextView nextDayText;
    private LinearLayout prevDayLayout;
    private LinearLayout nextDayLayout;
    private LinearLayout dateLayout;
    private ImageView backButton;

    /**
     * Taken once, when the activity object is built, and never refreshed, so the lower bound for
     * the previous-day button stays on the day the screen opened.
     */
    private long nowMillis = System.currentTimeMillis();
    /**
     * 30 * 24 * 60 * 60 is 2,592,000 and fits in an int; the 1000L factor makes the final product
     * 2,592,000,000 a long, which an int could not hold. onCreate may replace this with the
     * application end date.
     */
    private long maxDateMillis = nowMillis + 30 * 24 * 60 * 60 * 1000L;
    /**
     * The date whose trains are shown. initToolbar sets it from the train date, the day buttons
     * move it by one day, and the date picker result replaces it.
     */
    private long selectedDate;

    ColoredSwipe swipeRefresh;
    ListView seatList;
    View footerView;
    /**
     * Sent to the stop-station search. Filled once by initToolbar from the train, and rewritten
     * each time a search reply reruns it.
     */
    private Map<String, Object> stopStationParams;
    /**
     * Shared query for the train search. Its trainDate entry is also how searchTrains tells
     * whether a reply still matches the date on screen.
     */
    Map<String, Object> requestParams;
    /**
     * Collects the seat picked in the list. It is the same object every time, so each tap
     * overwrites the previous seat's code, name, amount and seat.
     */
    TicketOrder ticketOrder;

    TrainInfo trainInfo;
    SeatAdapter seatAdapter;
    /**
     * True from the start to the end of the date label animation. While it is set, showDate starts
     * no new animation.
     */
    boolean animating;
    /**
     * Direction of the next label animation: true after a next-day tap, false after a previous-day
     * tap.
     */
    private boolean forward;
    StopStationDialog stopStationDialog;
    ArrayList<TrainSegment> stopStations;
    LoadingDialog loadingDialog;

    ApplyForEntity applyInfo;

    Order orderInfo;

    /**
     * Decides which application id initToolbar sends and which screen a seat tap opens. The value
     * 1198401 selects the order branch.
     */
    int startType;

    /**
     * The order of setup matters here. The request maps and the adapter must exist before
     * initToolbar fills them. initToolbar must run before the day buttons are checked, because it
     * sets selectedDate. The stop-station prefetch then uses the map initToolbar filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427390);

        fromTimeView = (TextView) findViewById(R.id.tv_takeoff_time);
        runTimeView = (TextView) findViewById(R.id.tv_run_time);
        toTimeView = (TextView) findViewById(R.id.tv_arrive_time);
        crossDayView = (TextView) findViewById(R.id.tv_cross_day);
        backButton = (ImageView) findViewById(R.id.btn_close);

        fromStationView = (TextView) findViewById(R.id.tv_takeoff_airport);
        trainNoView = (TextView) findViewById(R.id.tv_train_no);
        toStationView = (TextView) findViewById(R.id.tv_arrive_airport);
        findViewById(2131296985);

        dateText = (TextView) findViewById(R.id.tv_date);
        findViewById(2131296925);

        prevDayText = (TextView) findViewById(R.id.tv_prev_day);
        nextDayText = (TextView) findViewById(R.id.tv_next_day);
        findViewById(2131296965);
        prevDayLayout = (LinearLayout) findViewById(R.id.l_prev_day);
        nextDayLayout = (LinearLayout) findViewById(R.id.l_next_day);
        dateLayout = (LinearLayout) findViewById(R.id.l_date);

        seatList = (ListView) findViewById(R.id.list_data);
        swipeRefresh = (ColoredSwipe) findViewById(R.id.srl_refresh);


        footerView = View.inflate(this, 2131427690, null);
        footerView.setPadding(2, 0, 2, 0);


        backButton.setOnClickListener(this);
        prevDayLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        nextDayLayout.setOnClickListener(this);

        toolbar.setBackgroundResource(2131100057);

        // Without the extra, startType falls back to the same value that is passed on to the order
        // screen, so the non-order branch is the default.
        startType = getIntent().getIntExtra("START_TYPE", 403836964);

        //车次信息
        trainInfo = (TrainInfo) getIntent().getSerializableExtra("ENTITY");

        //申请信息
        applyInfo = (ApplyForEntity) getIntent().getSerializableExtra("ENTITY_SUB_APPLY");

        //订单信息
        orderInfo = (TrainOrder) getIntent().getSerializableExtra("ENTITY_SUB_ORDER");

        // trainInfo must be non-null here, because this line and initToolbar both read it without
        // a check.
        setTitleText(b.a(this.trainInfo.getTrainDate(), "yyyy-MM-dd", "MM月dd日") + "  " + b.i(b.n(this.trainInfo.getTrainDate())), false);

        requestParams = new HashMap<>(7);
        stopStationParams = new HashMap<>(7);

        ticketOrder = new TicketOrder();

        loadingDialog = new LoadingDialog(this, 2131231064);
        seatAdapter = new SeatAdapter(this,null);


        // The upper bound moves to the application end date only when ListUtils gives a limit
        // below 31 days. Otherwise the bound stays at 30 days from now.
        if (applyInfo != null) {
            if (ListUtils.INSTANCE.getLimitDays(applyInfo) < 31) {
                maxDateMillis = applyInfo.getApplyEndDate();
            }
        }

        // The footer is added before setAdapter and kept invisible, because older platform
        // versions accept footers only before the adapter is set. It is not selectable, so taps on
        // it never reach the item listener.
        seatList.addFooterView(footerView, "tip", false);
        footerView.setVisibility(View.INVISIBLE);
        seatList.setAdapter(seatAdapter);

        // Both callbacks apply the same rule. An empty adapter removes the footer. A non-empty
        // adapter shows the footer only when ListUtils accepts the current trainInfo, and removes
        // it otherwise.
        seatAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The footer count is checked before each add or remove, so repeated notifications
                // never add the footer twice.
                if (seatAdapter.getCount() <= 0) {
                    if (seatList.getFooterViewsCount() > 0)
                        seatList.removeFooterView(footerView);
                } else {
                    if (ListUtils.INSTANCE.isAvailable(trainInfo)) {
                        if (seatList.getFooterViewsCount() <= 0) {
                            seatList.addFooterView(footerView, "tip", false);
                            footerView.setVisibility(View.VISIBLE);
                        } else if (footerView.getVisibility() == View.INVISIBLE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (seatList.getFooterViewsCount() > 0)
                            seatList.removeFooterView(footerView);
                    }
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                if (seatAdapter.getCount() <= 0) {
                    if (seatList.getFooterViewsCount() > 0)
                        seatList.removeFooterView(footerView);
                } else {
                    if (ListUtils.INSTANCE.isAvailable(trainInfo)) {
                        if (seatList.getFooterViewsCount() <= 0) {
                            seatList.addFooterView(footerView, "tip", false);
                            footerView.setVisibility(View.VISIBLE);
                        } else if (footerView.getVisibility() == View.INVISIBLE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (seatList.getFooterViewsCount() > 0)
                            seatList.removeFooterView(footerView);
                    }
                }
            }
        });

        // Rows come only from the adapter and the footer is not selectable, so position indexes
        // the seat list directly.
        seatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose book button is disabled ignores the tap completely, and ticketOrder
                // is left unchanged.
                if (!view.findViewById(R.id.btn_book_ticket).isEnabled()) {
                    return;
                }

                // ticketOrder is filled before the click throttle is checked, so a throttled tap
                // still overwrites the stored seat even though no screen opens.
                SeatInfo seatInfo = seatAdapter.getSeat(position);
                ticketOrder.setSeating(seatInfo.getSeatCode());
                ticketOrder.setSeatingName(seatInfo.getSeatName());
                ticketOrder.setTicketAmount(String.valueOf(ListUtils.INSTANCE.getTicketAmount(seatInfo)));
                ticketOrder.setBookSeat(seatInfo);

                if (ClickUtils.isValidClick()) {

                    // The order branch passes the existing order, the new seat and the train to
                    // the paying screen and returns early, so the plain booking screen is not
                    // started as well.
                    if (startType == 1198401) {
                        Intent intent = new Intent(ChooseTrainSeatActivity.this, BookingTrainOrderPayingActivity.class);
                        intent.putExtra("START_TYPE", 1184037);
                        intent.putExtra("ORDER_CHANGE_DATA", orderInfo);
                        intent.putExtra("ORDER_CHANGE_SEAT", ticketOrder);
                        intent.putExtra("ORDER_CHANGE_TRAIN", trainInfo);

                        startActivity(intent);
                        return;
                    }

                    // In the default branch, ticketOrder goes under ENTITY_SUB_APPLY and the
                    // application goes under COMMENT_DATA_APPLY.
                    Intent intent = new Intent(ChooseTrainSeatActivity.this, BookingTrainOrderActivity.class);
                    intent.putExtra("START_TYPE", 403836964);
                    intent.putExtra("ENTITY", trainInfo);
                    intent.putExtra("ENTITY_SUB_APPLY", ticketOrder);
                    intent.putExtra("COMMENT_DATA_APPLY", applyInfo);
                    startActivity(intent);
                }
            }
        });

        // Pull-to-refresh is allowed only while the list sits at its very top, so a downward drag
        // in the middle of the list scrolls instead of reloading.
        seatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                View firstView = view.getChildAt(firstVisibleItem);

                // For example, with the first row scrolled 10 px off screen its top is -10, so the
                // refresh stays disabled.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // Both day buttons are evaluated with enableAll false, which enables or dims each one
        // against the date limits.
        initToolbar();
        updatePrevDayButton(false);
        updateNextDayButton(false);

        // A silent prefetch: stopStations is stored with no loading dialog, no stop-station dialog
        // and no error message.
        searchStopStations(false);


        // A refresh repeats the search with whatever trainDate requestParams currently holds.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchTrains(requestParams);
            }
        });

    }

    /**
     * Each branch is chosen by the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The view bound to backButton opens the stop-station list, with a fresh request that
        // shows a loading dialog.
        if (R.id.btn_close == id) {
            searchStopStations(true);
        } else if (R.id.l_prev_day == id) {
            // A disabled previous-day text ignores the tap, which stops the date from going below
            // the limit.
            if (prevDayText.isEnabled()) {
                //不能在规定日期之前
                forward = false;
                // 24 * 60 * 60 * 1000L is 86,400,000 ms, one day. Each tap shifts the date by
                // exactly that amount.
                selectedDate -= 24 * 60 * 60 * 1000L;
                showDate(selectedDate, true);
                requestParams.put("trainDate", b.a(selectedDate, "yyyy-MM-dd"));
                searchTrains(requestParams);
                // Stepping back always leaves room to step forward again, so next-day is
                // re-enabled with true, while previous-day is checked with false and may switch
                // off.
                updateNextDayButton(true);
                updatePrevDayButton(false);
            }
        } else if (R.id.l_next_day == id) {
            if (nextDayText.isEnabled()) {
                //不能在规定日期之后
                forward = true;
                selectedDate += 24 * 60 * 60 * 1000L;
                showDate(selectedDate, true);
                requestParams.put("trainDate", b.a(selectedDate, "yyyy-MM-dd"));
                searchTrains(requestParams);
                updatePrevDayButton(true);
                updateNextDayButton(false);
            }
        } else if (R.id.l_date == id) {
            // The picker receives the current date, the application and the day limit from
            // ListUtils, and it answers through onActivityResult with request code 234.
            int limitDays = ListUtils.INSTANCE.getLimitDays(applyInfo);
            Intent intent = new Intent(this, ChooseBookingDateActivity.class);
            intent.putExtra("simple_data", selectedDate);
            intent.putExtra("START_TYPE", 26302212);
            intent.putExtra("START_TYPE_LIMIT_DAYS", limitDays);
            intent.putExtra("APPLY_DATE", applyInfo);

            // The request code must match the case in onActivityResult, or the picked date is
            // dropped.
            startActivityForResult(intent, 234);
        }
    }

    /**
     * 切换日期
     */
    private void showDate(final long dateMillis, boolean animated) {
        // Without animation the label changes at once. With animation the new text is set only in
        // onAnimationEnd, so the old date shows for the 300 ms. A call made while animating starts
        // no new animation; the running one ends on the currently selected date.
        if (!animated) {
            dateText.setText(b.a(dateMillis, "MM月dd日") + "  " + b.i(dateMillis));

        } else if (!animating) {
            // Both branches build a set of five parallel animations, all run for the same 300 ms.
            // forward only changes the sign of the vertical moves.
            AnimationSet animUp;
            if (forward) {
                animUp = new AnimationSet(false);
                TranslateAnimation moveTopOut = new TranslateAnimation(0, 0, 0, 50);
                AlphaAnimation hideBottom = new AlphaAnimation(1, 0);
                TranslateAnimation moveBottomTopIn = new TranslateAnimation(0, 0, 50, -100);
                TranslateAnimation moveTopBottomIn = new TranslateAnimation(0, 0, 0, 0);
                AlphaAnimation showTop = new AlphaAnimation(0, 1);
                animUp.addAnimation(moveTopOut);
                animUp.addAnimation(hideBottom);
                animUp.addAnimation(moveBottomTopIn);
                animUp.addAnimation(moveTopBottomIn);
                animUp.addAnimation(showTop);
            } else {
                animUp = new AnimationSet(false);
                TranslateAnimation moveTopOut = new TranslateAnimation(0, 0, 0, -50);
                AlphaAnimation hideTop = new AlphaAnimation(1, 0);
                TranslateAnimation moveTopBottomIn = new TranslateAnimation(0, 0, -50, 100);
                TranslateAnimation moveTopBottomIn2 = new TranslateAnimation(0, 0, 0, 0);
                AlphaAnimation showBottom = new AlphaAnimation(0, 1);
                animUp.addAnimation(moveTopOut);
                animUp.addAnimation(hideTop);
                animUp.addAnimation(moveTopBottomIn);
                animUp.addAnimation(moveTopBottomIn2);
                animUp.addAnimation(showBottom);
            }
            // Setting the duration on the set gives the same 300 ms to every child animation.
            animUp.setDuration(300);
            dateText.startAnimation(animUp);
            // The listener is attached to the animation the view is actually running. If the view
            // reports none, animating is never set and the label keeps its old text.
            Animation an = dateText.getAnimation();
            if (an != null) {
                an.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The flag is set when the animation actually begins rather than in
                        // showDate, so it covers exactly the running span.
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        dateText.setText(b.a(selectedDate, "MM月dd日") + "  " + b.i(selectedDate));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }

        // The toolbar title always switches at once to dateMillis, even while the label below is
        // still animating.
        setTitleText(b.a(dateMillis, "MM月dd日") + "  " + b.i(dateMillis), false);
    }

    /**
     * Only request code 234 is handled, and any other code falls through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or one that returns no intent, leaves the date and the list as they
        // are.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {

            case 234:

                selectedDate = b.n(data.getStringExtra("simple_data"));

                // A picked date may lie several days away, so the label changes without the
                // one-step slide animation.
                showDate(selectedDate, false);
                requestParams.put("trainDate", b.a(selectedDate, "yyyy-MM-dd"));
                searchTrains(requestParams);
                // Both buttons are recomputed with false, because the jump can land on either
                // limit.
                updatePrevDayButton(false);
                updateNextDayButton(false);
                break;
        }
    }

    /**
     * Runs once from onCreate and again after each search reply that matches the current date.
     * Each run rewrites both request maps, resets selectedDate, redraws the header and replaces
     * the seat list from trainInfo.
     */
    final void initToolbar() {

        // In the order branch orderInfo must be non-null, and otherwise applyInfo must be, because
        // neither is checked before getApplyId.
        if (startType == 1198401) {
            requestParams.put("applyForId", orderInfo.getApplyId());
        } else {
            requestParams.put("applyForId", applyInfo.getApplyId());
        }

        // These puts overwrite the earlier entries, so a reply's train replaces the station, date
        // and number used by later searches.
        requestParams.put("fromStation", this.trainInfo.getFromStation());
        requestParams.put("toStation", this.trainInfo.getToStation());
        requestParams.put("trainDate", this.trainInfo.getTrainDate());
        requestParams.put("trainNo", this.trainInfo.getTrainNo());

        stopStationParams.put("trainNo",this.trainInfo.getTrainNo());
        stopStationParams.put("fromStation",this.trainInfo.getFromStation());
        stopStationParams.put("toStation",this.trainInfo.getToStation());
        stopStationParams.put("trainDate",this.trainInfo.getTrainDate());

        // selectedDate is taken from the train's own date, so after a reply it follows the date
        // the server returned.
        selectedDate = b.a(trainInfo.getTrainDate(), "yyyy-MM-dd");
        fromTimeView.setText(this.trainInfo.getFromTime());
        // The run time span must be a numeric string, or Integer.parseInt throws
        // NumberFormatException and the header is left half drawn.
        runTimeView.setText(b.c(Integer.parseInt(this.trainInfo.getRunTimeSpan())));
        toTimeView.setText(this.trainInfo.getToTime());

        long departureDate = b.a(trainInfo.getDepartureDate(), "yyyy-MM-dd HH:mm");
        long arriveDate = b.a(trainInfo.getArriveDate(), "yyyy-MM-dd HH:mm");

        // When b.a reports false for the departure and arrival times, the label shows a day offset
        // such as +1天 from ListUtils. Otherwise the label is removed from the layout.
        if (!b.a(departureDate, arriveDate)) {
            crossDayView.setVisibility(View.VISIBLE);
            int crossDays = ListUtils.INSTANCE.getCrossDays(trainInfo);
            crossDayView.setText("+" + crossDays + "天");
        } else {
            crossDayView.setVisibility(View.GONE);
        }

        fromStationView.setText(this.trainInfo.getFromStation());
        trainNoView.setText(this.trainInfo.getTrainNo());
        toStationView.setText(this.trainInfo.getToStation());

        dateText.setText(b.a(this.trainInfo.getTrainDate(), "yyyy-MM-dd", "MM月dd日") + "  " + b.i(b.n(this.trainInfo.getTrainDate())));

        // The adapter takes the train's seat list as is. Any observer callback then refreshes the
        // footer.
        ArrayList<SeatInfo> seatInfos = (ArrayList<SeatInfo>) trainInfo.getSeats();
        seatAdapter.setSeats(seatInfos);

    }

    /**
     * 改变前一天按钮状态
     * 现在日期如果大于选中的日期，不可以
     */
    private void updatePrevDayButton(boolean enableAll) {
        // With enableAll false, an enabled button is turned off once selectedDate is at or before
        // today. A disabled button is turned back on only once selectedDate is after today.
        if (enableAll
                && prevDayText.isEnabled() == false
                && b.n(b.a(nowMillis)) <= selectedDate ) {
            // With enableAll true, a disabled button comes back only when selectedDate is at or
            // after the bound derived from nowMillis.
            prevDayText.setEnabled(enableAll);
            prevDayLayout.setAlpha(1f);

        } else if (prevDayText.isEnabled() && b.n(b.a(nowMillis)) >= selectedDate) {
            //在最小日期之外不可以
            prevDayText.setEnabled(enableAll);
            prevDayLayout.setAlpha(0.5f);

        } else if (prevDayText.isEnabled() == false && b.n(b.a(nowMillis)) < selectedDate) {
            // Full opacity goes with the enabled state, and 0.5 alpha marks the dimmed state.
            prevDayText.setEnabled(true);
            prevDayLayout.setAlpha(1f);
        }
    }

    /**
     * 改变后一天按钮状态
     * 1. 超过最大日期不可以
     */
    private void updateNextDayButton(boolean enableAll) {
        // The bound comes from maxDateMillis through the same b.a and b.n pair used for the
        // previous-day bound. With enableAll true, a disabled button is re-enabled only while
        // selectedDate is strictly before that bound.
        if (enableAll
                && nextDayText.isEnabled() == false
                && b.n(b.a(maxDateMillis)) > selectedDate
                ) {
            nextDayText.setEnabled(enableAll);
            nextDayLayout.setAlpha(1f);

        } else if (selectedDate >= b.n(b.a(maxDateMillis))) {
            //在最大日期之外不可以
            nextDayText.setEnabled(enableAll);
            // At or past the upper bound the layout is dimmed to half alpha and the text takes the
            // enableAll value.
            nextDayLayout.setAlpha(0.5f);
        } else if (nextDayText.isEnabled() == false) {
            // Below the bound, a disabled button is switched back on even when enableAll is false.
            nextDayText.setEnabled(true);
            nextDayLayout.setAlpha(1f);
        }
    }

    /**
     * Fires one request and updates the list only for a reply whose date still matches
     * requestParams.
     */
    private void searchTrains(Map<String, Object> requestParams) {
        // Captured at call time, so a reply can be matched against the date that was asked for.
        final Object requestedDate = requestParams.get("trainDate");

        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // may touch views directly. The subscription is kept in subscriptions.
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(BookingService.class)
                .searchZiRuTrains(requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber(ChooseTrainSeatActivity.this, handler, false, false) {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        if (apiResponse != null) {
                            // The parameter shadows the field, so the field is named explicitly.
                            // For example, two quick next-day taps send D+1 and then D+2. If the
                            // D+1 reply comes last, it no longer matches, and neither trainInfo
                            // nor the seats change.
                            boolean currentDate = requestedDate != null && requestedDate.equals(
                                    ChooseTrainSeatActivity.this.requestParams.get("trainDate"));
                            if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                                ArrayList<TrainInfo> trainInfos = gson.fromJson(apiResponse.getData(),
                                        new TypeToken<ArrayList<TrainInfo>>() {
                                        }.getType());

                                // Only the first returned train is used, and only for a reply to
                                // the current date. An empty or missing list clears the seats.
                                if (!ListUtils.INSTANCE.isEmpty(trainInfos) && currentDate) {
                                    trainInfo = trainInfos.get(0);
                                    initToolbar();
                                } else if (currentDate) {
                                    seatAdapter.setSeats(new ArrayList<SeatInfo>());
                                }
                            } else {
                                // A non-zero code, or a zero code with no data, shows the server
                                // message and clears the seats.
                                if (currentDate) {
                                    seatAdapter.setSeats(new ArrayList<SeatInfo>());
                                }
                                // The server message is passed on whether or not the reply still
                                // matches the current date.
                                com.coder.zzq.smartshow.a.a_2.a(apiResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish and onCompleted both dismiss the loading dialog and stop the
                        // spinner, so the refresh indicator ends on either path.
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The refresh spinner turns on for every search, including day taps and
                        // picker results, not only for pulls.
                        swipeRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        swipeRefresh.setRefreshing(false);
                    }
                });
        // The subscription is handed to subscriptions.a rather than dropped.
        subscriptions.a(subscription);

    }

    /**
     * isClick separates the silent prefetch from onCreate from the user-triggered request, which
     * shows a loading dialog, the stop-station dialog and errors.
     */
    private void searchStopStations(final boolean isClick) {
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(BookingService.class)
                .searchZiRuStopStation(stopStationParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber(this, handler, false, false) {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        if(apiResponse != null){
                            if(apiResponse.getCode() == 0 && apiResponse.getData() != null){
                                // The parsed list is stored in every successful case, so a
                                // prefetch fills stopStations even though no dialog opens.
                                stopStations = gson.fromJson(apiResponse.getData(),
                                        new TypeToken<ArrayList<TrainSegment>>(){}.getType());

                                // The dialog is built from this reply's list and the current
                                // trainInfo each time it is shown.
                                if(isClick){
                                    stopStationDialog = StopStationDialog.newInstance(stopStations,trainInfo);
                                    stopStationDialog.show(getFragmentManager(),"stopStationFragment");
                                }
                            }else{
                                if(isClick)
                                    com.coder.zzq.smartshow.a.a_2.a(apiResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown only for a user request, and only if it is
                        // not already showing.
                        if(!loadingDialog.isShowing() && isClick){
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A user request dismisses its dialog on an error as well as on
                        // completion, so a failed request does not leave it open.
                        if(loadingDialog.isShowing() && isClick){
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if(loadingDialog.isShowing() && isClick){
                            loadingDialog.dismiss();
                        }
                    }
                });

        subscriptions.a(subscription);

    }

}
