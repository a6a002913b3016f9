/*
 * Shows one train's times, stations and seat classes for a day, lets the user step that day back
 * or forward or pick another, and passes a tapped seat on to an order screen. Launch extras supply
 * the train, the apply form and, when START_TYPE is 1198401, an order being changed; initData
 * derives the latest allowed day and the two request maps from them. Each date change updates
 * trainDate, writes it into trainQueryParams and runs searchTrains. That reply rebinds the first
 * returned train through bindTrainInfo and refills SeatAdapter, after which a DataSetObserver
 * toggles the sleeper footer. Stop stations are fetched silently at start and again, with a
 * dialog, when their icon is tapped. Setup runs onCreate, initView, setupViews, initData in that
 * order, since each step uses views found before it.
 */
package com.obdevo.yueshu.booking.activity.sscl.train;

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

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.booking.adapter.SeatAdapter;
import com.obdevo.yueshu.booking.fragment.ItemListDialog;
import com.obdevo.yueshu.booking.model.SeatInfo;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.booking.model.TrainStop;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.CustomerProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择火车座位
 */
public class ChooseTrainSeatActivity extends BaseActivity implements View.OnClickListener {
    // 用户选择的申请单
    private ApplyFor applyEntity;
    // 退改签的订单对象
    private BaseOrder changeOrder;
    // 车票信息
    private TrainInfo train;
    private TextView departTimeView, durationView, arriveTimeView,
            dayOffsetView, fromStationView, trainNoView, toStationView,
            prevDayButton, dateView, nextDayButton;
    /**
     * One progress dialog serves both requests: searchStopStations shows it only when showDialog
     * is true, while searchTrains dismisses it whenever it is showing at completion or exception.
     */
    private CustomerProgressDialog progressDialog;
    private ImageView stopStationButton;
    /**
     * Replaced by every successful stop-station response; the silent fetch in initData fills it
     * before any tap, and a tap fetches again before showing the dialog.
     */
    private ArrayList<TrainStop> stopStations;
    private ItemListDialog stopStationFragment;
    /**
     * Captured once when the activity is constructed, so the lower date limit and the default
     * 30-day window stay fixed while the screen is open, even across midnight.
     */
    private long today = System.currentTimeMillis();
    // 最大预定时间,不能超过申请单日期
    private long maxDate;
    /**
     * Departure day in milliseconds; nextDay and prevDay move it by 86400000 ms (one day),
     * onActivityResult replaces it with the picked day, and bindTrainInfo resets it from the bound
     * train's yyyy-MM-dd date.
     */
    private long trainDate;
    // 动画方向，true:后一天   false:前一天
    private boolean forward;
    private float slideOffset;
    /**
     * True from the date slide's start callback until its end callback; animateDateChange returns
     * early while it is set.
     */
    private boolean animating;
    private LinearLayout prevDayLayout, changeDateLayout, nextDayLayout;
    // 车次列表请求参数
    private Map<String, Object> trainQueryParams;
    // 停靠站信息请求参数
    private Map<String, Object> stationQueryParams;
    private ListView seatList;
    private View footerView;
    private SeatAdapter seatAdapter;
    // 选定的座位信息
    private SeatInfo seatSelection;
    /**
     * Read from START_TYPE with 403836964 as default; the value 1198401 switches bindTrainInfo and
     * openOrderPage to the changeOrder path.
     */
    private int startType;
    private ColoredSwipe swipeRefresh;

    /**
     * 根据订票日期更新前一天按钮状态
     */
    private void updatePrevDayButton(boolean click) {
        // 当前选择时间不能早于系统时间
        if (click && !prevDayButton.isEnabled() && DateUtils.getYearMonthDay(today) <= trainDate) {
            // Branches are tried in order: an explicit enable request comes first; an enabled
            // button is then set to the click value and dimmed once trainDate is no later than
            // today's value; an enabled button otherwise stays as is. nextDay passes true because
            // stepping forward can reopen the back control.
            prevDayButton.setEnabled(click);
            prevDayLayout.setAlpha(1f);
        } else if (prevDayButton.isEnabled() && DateUtils.getYearMonthDay(today) >= trainDate) {
            // With click false, as from prevDay, stepping back onto today's value switches the
            // control off and fades its layout to 0.5.
            prevDayButton.setEnabled(click);
            prevDayLayout.setAlpha(0.5f);
        } else if (prevDayButton.isEnabled()) {
            // Already enabled and still after today: nothing to change.
            return;
        } else if (DateUtils.getYearMonthDay(today) < trainDate) {
            // A disabled button not handled above is enabled only when trainDate is after today.
            prevDayButton.setEnabled(true);
            prevDayLayout.setAlpha(1f);
        }
    }

    /**
     * 显示当前选择日期
     */
    private void showDate(long trainDate, boolean anim) {
        // 切换日期字符串
        if (!anim) {
            // Without animation the label changes at once; this is the path taken after the date
            // picker returns.
            dateView.setText(DateUtils.getCustomDate(trainDate, "MM月dd日")
                    + "  " + DateUtils.getWeek2(trainDate));
        } else {
            // With animation the label is left as is here and rewritten from trainDate by the
            // animation's end listener.
            animateDateChange(trainDate);
        }
        // 显示选择后日期
        String stringDate = DateUtils.getCustomDate(trainDate, "MM月dd日")
                + "  " + DateUtils.getWeek2(trainDate);
        // The title is updated right away in both cases, so it can lead the date label by the
        // slide's 300 ms.
        setTitle(stringDate, false);
    }

    /**
     * 跳转到预定页面
     */
    private void openOrderPage() {
        // Taps the utility judges too fast are dropped, so a double tap does not start two order
        // screens.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            // Change-order path: the paying screen receives the order being changed, the chosen
            // seat and the train under ORDER_CHANGE_* keys.
            if (startType == 1198401) {
                intent = new Intent(this, BookingTrainOrderPayingActivity.class);
                intent.putExtra("START_TYPE", 1184037);
                intent.putExtra("ORDER_CHANGE_DATA", changeOrder);
                // 用户选择了哪个等级座位
                intent.putExtra("ORDER_CHANGE_SEAT", seatSelection);
                intent.putExtra("ORDER_CHANGE_TRAIN", train);
            } else {
                // New-booking path. The outgoing ENTITY_SUB_APPLY carries the seat selection and
                // the apply form travels under COMMENT_DATA_APPLY, whereas on entry
                // ENTITY_SUB_APPLY held the apply form.
                intent = new Intent(this, BookingTrainOrderActivity.class);
                intent.putExtra("START_TYPE", 403836964);
                // 用户选择的车票
                intent.putExtra("ENTITY", train);
                // 用户选择了哪个等级座位
                intent.putExtra("ENTITY_SUB_APPLY", seatSelection);
                intent.putExtra("COMMENT_DATA_APPLY", applyEntity);
            }
            // seatSelection is the single object filled by the item click just before this call,
            // so the target screen gets the latest tap's values.
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the four controls wired in setupViews are routed by view id; the
        // stop-station icon fetches with the dialog shown.
        int id = v.getId();
        if (R.id.stop_station == id) {
            // 查看停靠站
            searchStopStations(true);
        } else if (R.id.prev_day_layout == id) {
            // 前一天
            prevDay();
        } else if (R.id.next_day_layout == id) {
            // 后一天
            nextDay();
        } else if (R.id.change_day_layout == id) {
            // 选择日期
            pickDate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as a cancelled picker, leaves the date and the list
        // unchanged.
        if (null == data) {
            return;
        }
        // 改变日期返回值
        if (resultCode == RESULT_OK && requestCode == 234) {
            // The picker returns the day as a string under simple_data, though pickDate sent it as
            // a long under the same key.
            trainDate = DateUtils.getAccountTime(data.getStringExtra("simple_data"));
            // 显示日期
            showDate(trainDate, false);
            // 网络请求
            trainQueryParams.put("trainDate", DateUtils.getNidingFormat(trainDate));
            // The new day is written into the shared map before searching so that searchTrains
            // captures it as the date whose reply is accepted.
            searchTrains(trainQueryParams);
            // 改变状态
            updatePrevDayButton(false);
            // Both controls get false so each is recomputed only from the new trainDate against
            // today and maxDate, not from which arrow was tapped.
            updateNextDayButton(false);
        }
    }

    /**
     * 播放切换到前一天的日期动画
     */
    private void playSlideLeft() {
        // A non-shared set, so each child keeps its own interpolator. No child has a start offset,
        // so all five run together over the set's 300 ms; their translations add and their alpha
        // values multiply.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation leftOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, slideOffset, Animation.ABSOLUTE, -50);
        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
        TranslateAnimation leftJump = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -50, Animation.ABSOLUTE, 100);
        TranslateAnimation rightIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, slideOffset);
        AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
        set.addAnimation(leftOut);
        set.addAnimation(alphaOut);
        set.addAnimation(leftJump);
        set.addAnimation(rightIn);
        set.addAnimation(alphaIn);
        set.setDuration(300);
        // startAnimation only schedules the set; animateDateChange reads it back with getAnimation
        // to attach its listener.
        dateView.startAnimation(set);
    }

    /**
     * 播放切换到后一天的日期动画
     */
    private void playSlideRight() {
        // Mirror of playSlideLeft with the Y offsets' signs flipped (out to 50, jump from 50 to
        // -100), chosen when forward is true.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation rightOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, slideOffset, Animation.ABSOLUTE, 50);
        AlphaAnimation alphaOut = new AlphaAnimation(1f, 0f);
        TranslateAnimation rightJump = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, -100);
        TranslateAnimation leftIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, slideOffset);
        AlphaAnimation alphaIn = new AlphaAnimation(0f, 1f);
        set.addAnimation(rightOut);
        set.addAnimation(alphaOut);
        set.addAnimation(rightJump);
        set.addAnimation(leftIn);
        set.addAnimation(alphaIn);
        set.setDuration(300);
        dateView.startAnimation(set);
    }

    /**
     * 刷新列表底部
     */
    private void updateFooterView() {
        // With no seats the footer is removed whatever the train type.
        if (seatAdapter.getCount() < 1) {
            if (seatList.getFooterViewsCount() > 0) {
                seatList.removeFooterView(footerView);
            }
        } else if (CommonUtils.INSTANCE.hasTrainSleeper(train)) {
            if (seatList.getFooterViewsCount() < 1) {
                seatList.addFooterView(footerView, "tip", false);
                footerView.setVisibility(View.VISIBLE);
            } else if (footerView.getVisibility() == View.INVISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else if (seatList.getFooterViewsCount() > 0) {
            seatList.removeFooterView(footerView);
        }
    }

    /**
     * 查询停靠站信息
     */
    private void searchStopStations(final boolean showDialog) {
        // The subscription joins subscriptions like the train search; showDialog is false for the
        // silent prefetch in initData and true when the stop-station icon is tapped.
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit()
                .create(BookingService.class).searchZiRuStopStation(stationQueryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler,
                        false, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!progressDialog.isShowing() && showDialog) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(CommonBean resultBean) {
                        if (null != resultBean) {
                            // Only rc 0 with data parses the stops; the list is stored even when
                            // no dialog follows, which is what the silent prefetch relies on.
                            if (resultBean.getRc() == 0 && resultBean.getData() != null) {
                                stopStations = gson.fromJson(resultBean.getData(), new TypeToken<ArrayList<TrainStop>>() {
                                }.getType());
                                if (showDialog) {
                                    showStopStations();
                                }
                            } else {
                                // A failed silent prefetch shows no toast; only a user tap reports
                                // the server message.
                                if (showDialog) {
                                    com.coder.zzq.smartshow.toast.SmartToast.show(resultBean.getMsg());
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With showDialog false this callback never touches the dialog.
                        if (progressDialog.isShowing() && showDialog) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (progressDialog.isShowing() && showDialog) {
                            progressDialog.dismiss();
                        }
                    }

                    // Left empty, so nothing in this subscriber reacts to that callback.
                    @Override
                    public void onException(Throwable e) {
                    }
                }));
    }

    /**
     * 请求车次信息
     */
    private void searchTrains(Map<String, Object> params) {
        // Captures the date this request is for before the call, since later taps may overwrite
        // the shared map before the reply arrives.
        final Object requestedDate = params.get("trainDate");
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit()
                .create(BookingService.class).searchZiRuTrains(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler,
                        false, false) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The refresh spinner also marks searches started by the date controls,
                        // not only pull-to-refresh.
                        swipeRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(CommonBean resultBean) {
                        if (null != resultBean) {
                            // Stale-reply check: tapping next day twice writes D+1 then D+2 into
                            // the map; when D+1's reply arrives it no longer equals the map's
                            // date, so it is ignored and only D+2's reply changes the list.
                            boolean currentDate = requestedDate != null
                                    && requestedDate.equals(trainQueryParams.get("trainDate"));
                            if (resultBean.getRc() == 0 && resultBean.getData() != null) {
                                // 车次列表
                                ArrayList<TrainInfo> trainInfos = gson.fromJson(resultBean.getData(), new TypeToken<ArrayList<TrainInfo>>() {
                                }.getType());
                                if (!CommonUtils.INSTANCE.isListEmpty(trainInfos) && currentDate) {
                                    // Only the first train in the result is bound. An empty list
                                    // for the current date clears the seat list.
                                    train = trainInfos.get(0);
                                    // bindTrainInfo rewrites trainQueryParams and trainDate from
                                    // this train, so the next search and date step start from the
                                    // server's values.
                                    bindTrainInfo();
                                } else if (currentDate) {
                                    seatAdapter.setSeats(new ArrayList<TrainInfo.TrainSeat>());
                                }
                            } else {
                                // On a server error the list is cleared only for the current date,
                                // but the message toast is shown for older requests too.
                                if (currentDate) {
                                    seatAdapter.setSeats(new ArrayList<TrainInfo.TrainSeat>());
                                }
                                com.coder.zzq.smartshow.toast.SmartToast.show(resultBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        // The shared progress dialog is dismissed here too, even if the
                        // stop-station request opened it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The spinner is stopped on both completion and exception so it does not
                        // stay on after a failed search.
                        swipeRefresh.setRefreshing(false);
                    }
                }));
    }

    /**
     * 选择乘车日期
     */
    private void pickDate() {
        // The day limit from the apply form and the form itself go to the date picker, which
        // answers through onActivityResult.
        int limit = CommonUtils.INSTANCE.getTrainEffectDays(applyEntity);
        Intent intent = new Intent(this, ChooseBookingDateActivity.class);
        intent.putExtra("simple_data", trainDate);
        intent.putExtra("START_TYPE", 26302212);
        intent.putExtra("START_TYPE_LIMIT_DAYS", limit);
        intent.putExtra("APPLY_DATE", applyEntity);
        // 234 is the request code onActivityResult checks before reading the picked day.
        startActivityForResult(intent, 234);
    }

    /**
     * 动画显示改变日期
     */
    private void animateDateChange(final long date) {
        // While a slide is running, this returns at once and starts no new animation; the running
        // one ends on the current trainDate. showDate still changes the title.
        if (animating) {
            return;
        }
        // animateDateChange is reached only through showDate with anim true, which only nextDay
        // and prevDay pass, and both set forward first, so it matches the tap that led here.
        if (forward) {
            playSlideRight();
        } else {
            playSlideLeft();
        }
        // Reads back the set just started by one of the slide methods so the listener lands on it;
        // the slide begins on a later frame, after the listener is attached.
        Animation animation = dateView.getAnimation();
        if (null != animation) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // 开始--> 屏蔽多点操作
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 结束--> 更新日期状态
                    animating = false;
                    // Text comes from the field, not the date argument, so several taps during one
                    // slide still end on the latest day.
                    dateView.setText(DateUtils.getCustomDate(trainDate, "MM月dd日")
                            + "  " + DateUtils.getWeek2(trainDate));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 显示车次信息
     */
    private void bindTrainInfo() {
        // On the change path the apply id comes from changeOrder, otherwise from applyEntity; the
        // object for the active path must be non-null.
        if (startType == 1198401) {
            trainQueryParams.put("applyForId", changeOrder.getApplyId());
        } else {
            trainQueryParams.put("applyForId", applyEntity.getApplyId());
        }
        // Both query maps are rebuilt from the bound train, so refreshes and date steps keep the
        // same route and train number.
        trainQueryParams.put("fromStation", train.getFromStation());
        trainQueryParams.put("toStation", train.getToStation());
        trainQueryParams.put("trainDate", train.getTrainDate());
        trainQueryParams.put("trainNo", train.getTrainNo());
        stationQueryParams.put("trainNo", train.getTrainNo());
        stationQueryParams.put("fromStation", train.getFromStation());
        stationQueryParams.put("toStation", train.getToStation());
        stationQueryParams.put("trainDate", train.getTrainDate());
        // The field follows the bound train's day, which also becomes the base for the next day
        // step. Below, runTimeSpan must be an integer string or parseInt throws.
        trainDate = DateUtils.getCustomTime(train.getTrainDate(), "yyyy-MM-dd");
        // 发车时间
        departTimeView.setText(train.getFromTime());
        // 持续时间
        durationView.setText(DateUtils.getHumanTime(Integer.parseInt(train.getRunTimeSpan())));
        // 到达时间
        arriveTimeView.setText(train.getToTime());
        // 是否次日抵达
        if (!DateUtils.sameDay(DateUtils.getCustomTime(train.getDepartureDate(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(train.getArriveDate(), "yyyy-MM-dd HH:mm"))) {
            // Departure and arrival fall on different days, so the badge reads + then the count
            // from getTrainOverDays then 天; a count of 1 gives +1天.
            dayOffsetView.setVisibility(View.VISIBLE);
            int over = CommonUtils.INSTANCE.getTrainOverDays(train);
            String day = "+" + over + "天";
            dayOffsetView.setText(day);
        } else {
            // Same-day arrival hides the badge and frees its space (GONE, not INVISIBLE).
            dayOffsetView.setVisibility(View.GONE);
        }
        fromStationView.setText(train.getFromStation());
        trainNoView.setText(train.getTrainNo());
        toStationView.setText(train.getToStation());
        // Set without animation, so a rebind after a search replaces any slide text at once.
        dateView.setText(DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM月dd日")
                + "  " + DateUtils.getWeek2(DateUtils.getAccountTime(train.getTrainDate())));
        // 座位数据
        ArrayList<TrainInfo.TrainSeat> seats = (ArrayList<TrainInfo.TrainSeat>) train.getSeats();
        // getSeats must return an ArrayList or the cast above throws; the footer follows through
        // the observer registered in initData whenever the adapter reports a change.
        seatAdapter.setSeats(seats);
    }

    /**
     * 点击下一天,改变文本及按钮状态
     */
    private void nextDay() {
        // 按钮无作用
        if (!nextDayButton.isEnabled()) {
            return;
        }
        // Set before showDate so animateDateChange slides right.
        forward = true;
        // 日期增加
        trainDate += 86400000L;
        // 显示日期
        showDate(trainDate, true);
        // 网络请求
        trainQueryParams.put("trainDate", DateUtils.getNidingFormat(trainDate));
        searchTrains(trainQueryParams);
        // Moving forward may reopen the back control, so it gets click true; the forward control
        // is rechecked with false and turns off once trainDate reaches maxDate's day.
        updatePrevDayButton(true);
        updateNextDayButton(false);
    }

    /**
     * 点击前一天,改变文本及按钮状态
     */
    private void prevDay() {
        if (!prevDayButton.isEnabled()) {
            // 按钮无作用
            return;
        }
        // Set before showDate so animateDateChange slides left.
        forward = false;
        // 减少一天时间
        trainDate -= 86400000L;
        showDate(trainDate, true);
        // 网络请求
        trainQueryParams.put("trainDate", DateUtils.getNidingFormat(trainDate));
        searchTrains(trainQueryParams);
        // Mirror of nextDay: stepping back may reopen the forward control, while the back control
        // is switched off once trainDate is no later than today's value.
        updateNextDayButton(true);
        updatePrevDayButton(false);
    }

    /**
     * 根据订票日期更新后一天按钮状态
     */
    private void updateNextDayButton(boolean click) {
        // 日期必须小于最大预定日期
        if (click && !nextDayButton.isEnabled() && DateUtils.getYearMonthDay(maxDate) > trainDate) {
            // Same branch order as updatePrevDayButton, with maxDate's day as an exclusive upper
            // bound: once trainDate reaches that day the second branch sets the control to click,
            // which disables it for false, and dims it.
            nextDayButton.setEnabled(click);
            nextDayLayout.setAlpha(1f);
        } else if (trainDate >= DateUtils.getYearMonthDay(maxDate)) {
            nextDayButton.setEnabled(click);
            nextDayLayout.setAlpha(0.5f);
        } else if (nextDayButton.isEnabled()) {
            return;
        } else {
            // Disabled and still before the limit, so it is re-enabled; this covers returning from
            // the picker to an earlier day.
            nextDayButton.setEnabled(true);
            nextDayLayout.setAlpha(1f);
        }
    }

    /**
     * 显示车站列表
     */
    private void showStopStations() {
        // A new dialog is built from the cached stops and the current train on every tap.
        stopStationFragment = ItemListDialog.newInstance(stopStations, train);
        stopStationFragment.show(getFragmentManager(), "stopStationFragment");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Extras are read first; ENTITY must hold a train, since the title and bindTrainInfo use
        // it at once.
        startType = getIntent().getIntExtra("START_TYPE", 403836964);
        // 车次信息
        train = (TrainInfo) getIntent().getSerializableExtra("ENTITY");
        // 申请单
        applyEntity = (ApplyFor) getIntent().getSerializableExtra("ENTITY_SUB_APPLY");
        // 改签订单
        changeOrder = (TrainOrder) getIntent().getSerializableExtra("ENTITY_SUB_ORDER");
        // 显示日期
        setTitle(DateUtils.getShortDate(train.getTrainDate(), "yyyy-MM-dd", "MM月dd日")
                + "  " + DateUtils.getWeek2(DateUtils.getAccountTime(train.getTrainDate())), false);
        // 最大预定日期
        if (null != applyEntity && CommonUtils.INSTANCE.getTrainEffectDays(applyEntity) < 31) {
            // Forms with fewer than 31 effective days cap booking at their end date; otherwise, or
            // with no form, the cap is today plus 2592000000 ms, which is 30 × 86400000.
            maxDate = applyEntity.getApplyEndDate();
        } else {
            maxDate = today + 2592000000L;
        }
        // Both maps start with capacity 7 and are filled by bindTrainInfo.
        trainQueryParams = new HashMap<>(7);
        stationQueryParams = new HashMap<>(7);
        // One SeatInfo object is reused and overwritten on each seat tap.
        seatSelection = new SeatInfo();
        progressDialog = new CustomerProgressDialog(this, R.style.CustomerProgressDialog);
        seatAdapter = new SeatAdapter(this, null);
        // Added before setAdapter, which older platform versions require for footers; isSelectable
        // false keeps taps on it away from the item click listener, and it stays invisible until
        // updateFooterView decides.
        seatList.addFooterView(footerView, "tip", false);
        footerView.setVisibility(View.INVISIBLE);
        seatList.setAdapter(seatAdapter);

        // 数据集合改变
        seatAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Both a change and an invalidation recompute the footer from the adapter's new
                // contents.
                updateFooterView();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                updateFooterView();
            }

        });
        // 点击事件,选择座位
        seatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose book button is disabled are ignored; the list has no header views, so
                // position indexes the adapter directly.
                if (!view.findViewById(R.id.book_btn).isEnabled()) {
                    return;
                }
                TrainInfo.TrainSeat seat = seatAdapter.getItem(position);
                seatSelection.setSeating(seat.getSeatCode());
                seatSelection.setSeatingName(seat.getSeatName());
                // The price worked out by CommonUtils is stored as a string.
                seatSelection.setTicketAmount(String.valueOf(CommonUtils.INSTANCE.getTrainSeatPrice(seat)));
                seatSelection.setBookSeat(seat);
                openOrderPage();
            }
        });
        // 列表滚动到顶部时才允许下拉刷新
        seatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When firstVisibleItem is 0, child index 0 is the top row; a null child means the
                // list shows nothing.
                View firstView = absListView.getChildAt(firstVisibleItem);
                // Refresh is enabled only with the first row flush with the top, so pulling down
                // mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        // Binds the launch train, sets both date controls from it and prefetches stops without a
        // dialog; no train search runs until a date change or a pull.
        bindTrainInfo();
        updatePrevDayButton(false);
        updateNextDayButton(false);
        searchStopStations(false);
        // A pull reruns the search with the current map, so its date counts as current and the
        // reply is accepted.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchTrains(trainQueryParams);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        departTimeView = (TextView) findViewById(R.id.tv_depart_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        arriveTimeView = (TextView) findViewById(R.id.tv_arrive_time);
        dayOffsetView = (TextView) findViewById(R.id.tv_offset_days);
        stopStationButton = (ImageView) findViewById(R.id.stop_station);
        fromStationView = (TextView) findViewById(R.id.tv_from_station);
        trainNoView = (TextView) findViewById(R.id.tv_train_no);
        toStationView = (TextView) findViewById(R.id.tv_to_station);
        ImageView prevImage = (ImageView) findViewById(R.id.back_prev_image);
        prevDayButton = (TextView) findViewById(R.id.prev_day);
        prevDayLayout = (LinearLayout) findViewById(R.id.prev_day_layout);
        dateView = (TextView) findViewById(R.id.tv_date);
        ImageView pickDateImg = (ImageView) findViewById(R.id.pick_image);
        changeDateLayout = (LinearLayout) findViewById(R.id.change_day_layout);
        nextDayButton = (TextView) findViewById(R.id.next_day);
        ImageView nextImage = (ImageView) findViewById(R.id.next_image);
        nextDayLayout = (LinearLayout) findViewById(R.id.next_day_layout);
        swipeRefresh = (ColoredSwipe) findViewById(R.id.swipe_refresh);
        seatList = (ListView) findViewById(R.id.seat_list);
        // Inflated without a parent; initData attaches it to the list as a footer.
        footerView = View.inflate(this, R.layout.layout_seat_footer, null);
        footerView.setPadding(2, 0, 2, 0);
        // setupViews, and through it initData, runs only after every view is found, since initData
        // uses the list and the footer.
        setupViews();
    }

    /**
     * 初始化view控件动作
     */
    private void setupViews() {
        stopStationButton.setOnClickListener(this);
        prevDayLayout.setOnClickListener(this);
        changeDateLayout.setOnClickListener(this);
        nextDayLayout.setOnClickListener(this);
        toolbar.setBackgroundResource(R.color.bg_train_color_light);
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_choose_train_seat);
        initView();
    }
}
