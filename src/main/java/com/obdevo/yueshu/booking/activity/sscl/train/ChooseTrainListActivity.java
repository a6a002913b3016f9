/*
 * Lists the trains that BookingService.searchZiRuTrains returns for one route and travel date, and
 * lets the user sort them, filter them and step through dates locally. onCreate runs initView,
 * which inflates the popups and then calls setupListeners; setupListeners builds the filter
 * adapters before initData reads the intent and starts the first search. That order matters
 * because the search handler uses those adapters. Each successful response replaces allTrains, and
 * filterTrains rebuilds the shown list from it using the chosen train type, stations and seats.
 * The station and seat panel edits selectedFilters, while newlySelected and newlyDeselected record
 * pending edits that are later undone, restored or accepted.
 */
package com.obdevo.yueshu.booking.activity.sscl.train;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.booking.adapter.CheckableAdapter;
import com.obdevo.yueshu.booking.adapter.FilterAdapter;
import com.obdevo.yueshu.booking.adapter.ItemListAdapter;
import com.obdevo.yueshu.booking.adapter.TitleListAdapter;
import com.obdevo.yueshu.booking.adapter.TrainListAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.schedulers.Schedulers;

public class ChooseTrainListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option types for the bottom popup: selectPopupItem treats type 0 as a departure-time sort
     * option and any other type as a train-type option.
     */
    private static final int[] ITEM_TYPES = new int[]{0, 1, 2};
    /**
     * Section types for the station and seat categories. Each type also serves as the category's
     * position in categoryAdapter, since the code calls categoryAdapter.getItems().get(type) and
     * notifyItemChanged(type).
     */
    private static final int[] SECTION_TYPES = new int[]{0, 1};
    /**
     * Category titles. loadSubFilters compares an item's title with these to decide which option
     * list to build.
     */
    private static final String[] SECTION_TITLES = new String[]{"选择车站", "坐席类别"};

    private TextView routeView;
    private TextView sortLabel;
    private RecyclerView categoryRecycler;
    private TextView trainCountView;
    private LoadMoreRecyclerView trainRecycler;
    private ColoredSwipe refreshLayout;
    private RecyclerView typeRecycler;
    private RecyclerView filterRecycler;
    private TextView dateView;
    private LinearLayout dateLayout;
    private TextView prevDayButton;
    private TextView nextDayButton;
    private LinearLayout nextDateLayout;
    private LinearLayout prevDateLayout;
    private RelativeLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout trainTypeLayout;
    private View typeFilterView;
    private RelativeLayout stationLayout;
    private RelativeLayout extraFilterLayout;
    private RelativeLayout timeSlotLayout;
    private View filterPopupView;
    private TextView trainTypeLabel;
    private View resetHintView;
    private View extraPanel;
    private TextView popupConfirmButton;
    private TextView tipView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView resetButton;
    private View hiddenPanel;
    private RecyclerView selectedRecycler;
    private RelativeLayout moreLayout;
    private RecyclerView extraRecycler;
    private CheckBox checkAllBox;
    private TextView popupCancelButton;
    private TextView popupResetButton;
    private CheckBox checkOtherBox;
    private RecyclerView leftFilterRecycler;
    private RecyclerView rightFilterRecycler;

    /**
     * Number of successful searches since the last reset. While it is 0 the train-type options are
     * rebuilt, and a date change sets it back to 0 when the list is empty.
     */
    private int loadCount;
    /**
     * Read from START_TYPE. The values 0 and 1198401 decide which intent entity supplies
     * applyForId and what a tapped train passes on.
     */
    private int startType; //数据来源
    /**
     * Position of the checked category in categoryAdapter, kept so it can be unchecked when
     * another category is tapped.
     */
    private int selectedCategoryIndex;

    private long today = System.currentTimeMillis();
    /**
     * Thirty days in milliseconds is 2,592,000,000, which is above the int maximum of
     * 2,147,483,647, so the cast to long has to come before the multiplication. initData and
     * loadApplyEntity can lower this bound to the apply form's end date.
     */
    private long maxDate = today + (long) 30 * 24 * 60 * 60 * 1000;
    /**
     * Travel date in milliseconds. It moves one day at a time, is sent as trainDate, and is
     * compared with today and maxDate to decide whether the day buttons are enabled.
     */
    private long travelDate;

    /**
     * True after a next-day step and false after a previous-day step; it picks the slide direction
     * of the date text.
     */
    private boolean isForwardDate;
    /**
     * These flags are set while the header or the bottom bar is sliding, so further scroll events
     * do not start overlapping slides.
     */
    private boolean isTopBarAnimating;
    private boolean isBottomBarAnimating;
    /**
     * Set while the date text animates; animateDateChange ignores calls until it is cleared.
     */
    private boolean isDateAnimating;
    /**
     * Stays false until resetFilters first runs. While it is false, item taps record no pending
     * edits and applyFilters falls through to cancelFilters.
     */
    private boolean isFilterActive;
    /**
     * Mirrors whether selectedAdapter shows any chip; the adapter's data observer keeps it in
     * step.
     */
    private boolean hasSelectedItems;
    /**
     * Read from SIMPLE_DATA_SUB2. It makes refreshSearch preset the type label and makes
     * buildTrainTypeFilters select the G/D/C group.
     */
    private boolean isGaotieOnly; //仅查询高铁动车
    private String fromStationName;
    private String toStationName;

    /**
     * Category whose sub-checked mark may need clearing once its last selection goes away. It is
     * set when the visible category's selection becomes empty, when its "不限" row is tapped, or
     * when its last chip is removed.
     */
    private OptionItem lastCategoryItem;
    /**
     * Current train-type option. It stays null until buildTrainTypeFilters or a popup choice sets
     * it, and while it is null filterTrains finds no type matches.
     */
    private OptionItem selectedTrainType;

    private ApplyFor applyEntity; //当申请单按钮进入，携带该参数
    private BaseOrder orderEntity; //通过订单进入，携带该参数

    private ArrayList<OptionItem> trainTypeItems; //车型类别
    private ArrayList<OptionItem> timeSlotItems; //出发时间排序选项
    private ArrayList<OptionItem> stationFilterItems; //车站筛选项
    private ArrayList<OptionItem> seatFilterItems; //坐席筛选项
    private ArrayList<OptionItem> defaultCategoryItems; //默认的类目
    /**
     * Handed to selectedAdapter when the adapter is built. filterTrains and hasSelectedType read
     * it to decide which station and seat constraints apply.
     */
    private ArrayList<OptionItem> selectedFilters; //已选项
    /**
     * backupFilters fills the four saved lists and applyFilters reads them back, setting them to
     * null when no chips show. They are shallow copies that hold the same OptionItem objects as
     * the live lists, so checked flags are not saved with them.
     */
    private ArrayList<OptionItem> savedStationItems; //保存筛选结果
    private ArrayList<OptionItem> savedSeatItems; //保存筛选结果
    private ArrayList<OptionItem> savedSelectedFilters; //保存的已选项
    private ArrayList<OptionItem> savedSelectedItems; //保存的右侧已勾选项
    /**
     * Pending edits are added only while isFilterActive is true; commitPendingFilters and
     * resetFilters empty these lists.
     */
    private ArrayList<OptionItem> newlySelected; //新勾选的项
    private ArrayList<OptionItem> newlyDeselected; //新取消勾选的项
    private Set<OptionItem> changedFilters; //发生变化的项，即：在#newlySelected和#newlyDeselected的交集中
    /**
     * Replaced by a fresh list on each successful response. The station and seat options, the
     * train-type options and every filter pass are computed from it.
     */
    private ArrayList<TrainInfo> allTrains; //保存从服务拿到的所有数据
    /**
     * Order of the list before sold-out trains were moved to the end; it is restored when the
     * extra option is switched off.
     */
    private ArrayList<TrainInfo> savedTrains; //保存余票排序前的列表数据

    private TitleListAdapter popupOptionAdapter; //底部弹出框出发时间、列车类型adapter
    private TrainListAdapter trainListAdapter; //主列表adapter
    private CustomerProgressDialog progressDialog;
    private ItemListAdapter selectedAdapter; //已选项adapter
    private FilterAdapter categoryAdapter; //类目adapter(车站与坐席)
    private CheckableAdapter filterAdapter; //右侧车站与坐席列表adapter
    private HashMap<String, Object> queryParams; //存放查询火车信息的的参数<出发地, 目的地, 出发时间>

    /**
     * The date text's translationY at setup; the slide animations start from this value and return
     * to it.
     */
    private float translationStartY;

    /**
     * Inflated popup that hosts typeRecycler. seatPopupView refers to the same view, so the
     * time-slot list and the train-type list share one popup.
     */
    private View typePopupView;

    private View seatPopupView;

    /**
     * Sends queryParams to the train search. The call runs on the io scheduler, results arrive on
     * the main thread, and the subscription is added to subscriptions.
     */
    private void searchTrains(HashMap<String, Object> params) {
        // The swipe spinner is turned off because progressDialog shows the loading state instead;
        // refreshSearch and pull-to-refresh both come through here.
        refreshLayout.setRefreshing(false);
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .searchZiRuTrains(params)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(ChooseTrainListActivity.this, actionHandler, true, false) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The dialog is dismissed on completion and on error.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        // Puts the loading text into the count view before the call starts.
                        trainCountView.setText(getString(R.string.text_be_check_in));
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // An error leaves an existing list in place and shows the empty message
                        // only when nothing is listed.
                        if (CommonUtils.INSTANCE.isListEmpty(trainListAdapter.getItems())) {
                            trainRecycler.setEmpty("未查询到车次信息");
                            trainCountView.setText("");
                        }
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null) {
                            // The response data is parsed as a list of TrainInfo. A null result
                            // becomes an empty list, so the steps below also run on empty data.
                            ArrayList<TrainInfo> trains = ChooseTrainListActivity.this.gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<TrainInfo>>() {
                            }.getType());
                            if (trains == null) {
                                trains = new ArrayList<>();
                            }
                            trainListAdapter.setItems(trains);
                            if (CommonUtils.INSTANCE.isListEmpty(trains)) {
                                trainCountView.setText("");
                                trainRecycler.setEmpty("未查询到车次信息");
                            } else {
                                trainCountView.setText(trainListAdapter.getItemCount() + "趟列车");
                            }

                            // allTrains gets its own ArrayList, separate from the list handed to
                            // trainListAdapter, so the in-place sorts and removals done on the
                            // adapter's list leave it intact.
                            if (!CommonUtils.INSTANCE.isListEmpty(allTrains)) {
                                allTrains.clear();
                            }
                            allTrains = new ArrayList<>(trains);
                            //刚加载数据刷新车型列表
                            if (loadCount == 0 || null == selectedTrainType) {
                                buildTrainTypeFilters();
                            }
                            loadCount++;
                            // Reapplies the current filters to the new data. A visible
                            // resetHintView selects the station pass and otherwise the train-type
                            // pass runs; both call filterTrains, and the station pass can also
                            // show or hide resetHintView.
                            applySectionFilter(resetHintView.getVisibility() == View.VISIBLE ? R.id.layout_station : R.id.layout_train_type);

                            // After the list is updated, the message decides the toast: the
                            // no-data message gets a fixed toast, rc 0 shows nothing, and any
                            // other rc shows the server message.
                            if ("无数据返回".equalsIgnoreCase(commonBean.getMsg())) {
                                Toast.makeText(context, "未查询到车次信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (commonBean.getRc() == 0) {
                                return;
                            }
                            Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                }));
    }

    /**
     * Marks the tapped popup option, closes the popup and applies the choice: a type-0 option
     * changes the sort order, and any other option sets the train type.
     */
    private void selectPopupItem(int position) {
        // -1 stands for no marked position. Otherwise the old option is unchecked first, so only
        // one option shows as checked.
        if (-1 != popupOptionAdapter.getSelectedPosition()) {
            OptionItem clearSelectItem = (OptionItem) popupOptionAdapter.getItem(popupOptionAdapter.getSelectedPosition());
            clearSelectItem.setChecked(false);
            // The refresh of the old row is posted to typeRecycler, so it runs after the current
            // click handling rather than inside it.
            typeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    popupOptionAdapter.notifyItemChanged(popupOptionAdapter.getSelectedPosition());
                }
            });
        }
        OptionItem selectedItem = (OptionItem) popupOptionAdapter.getItem(position);
        selectedItem.setChecked(true);
        popupOptionAdapter.notifyItemChanged(position);
        PopMenuUtil.dismissPopMenu();
        int sectionId;
        if (ITEM_TYPES[0] == selectedItem.getType()) {
            sectionId = R.id.layout_time_slot;
            // sortTrains reads sortLabel's text to choose its comparator, so the text must be set
            // before applySectionFilter runs.
            sortLabel.setText(selectedItem.getTitle());
        } else {
            sectionId = R.id.layout_train_type;
            // typeFilterView marks that a type other than "全部车型" is in force.
            if ("全部车型".equals(selectedItem.getTitle())) {
                if (typeFilterView.getVisibility() == View.VISIBLE) {
                    typeFilterView.setVisibility(View.GONE);
                }
            } else {
                if (typeFilterView.getVisibility() == View.GONE) {
                    typeFilterView.setVisibility(View.VISIBLE);
                }
            }
            // filterTrains reads selectedTrainType, so it is stored before applySectionFilter
            // runs.
            selectedTrainType = selectedItem;
            trainTypeLabel.setText(selectedItem.getTitle());
        }
        applySectionFilter(sectionId);
    }

    /**
     * Slides the date text out and back in, and writes the new date only when the animation ends,
     * so the old date is the one that slides away.
     */
    private void animateDateChange(long date) {
        if (isDateAnimating) {
            return;
        }
        //根据移动方向设置动画
        if (isForwardDate) {
            // 向后移动，即：点击了下一天
            slideOutBackward();
        } else {
            // 向前移动，即：点击了上一天
            slideOutForward();
        }
        //动画结束后更新日期
        Animation currentAnimation = dateView.getAnimation();
        // The listener is attached to the set that was just started on dateView. If no animation
        // is attached, the text is not updated here.
        if (null != currentAnimation) {
            currentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag blocks new date animations until onAnimationEnd clears it.
                    isDateAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isDateAnimating = false;
                    // Text format: month and day from "MM月dd日", two spaces, then the weekday from
                    // DateUtils.getWeek2.
                    dateView.setText(DateUtils.getCustomDate(date, "MM月dd日") + "  " + DateUtils.getWeek2(date));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Fills the header for the current route and date, then starts the first search with
     * queryParams.
     */
    private void refreshSearch() {
        routeView.setText(fromStationName + " - " + toStationName);
        trainCountView.setText("");
        // With the high-speed-only flag set, the type label and indicator are filled in before
        // results arrive; buildTrainTypeFilters later selects the matching group or reverts the
        // label.
        if (isGaotieOnly) {
            trainTypeLabel.setText("高铁动车(G/D/C)");
            typeFilterView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(true);
        searchTrains(queryParams);
        // The date is written without animation, and both day buttons are recomputed with enabled
        // false, which can disable them at either end of the range.
        setTravelDate(travelDate, false);
        updatePrevDayButton(false);
        updateNextDayButton(false);
    }

    /**
     * Opens the station and seat panel, filterPopupView, anchored to the station bar.
     */
    private void showStationPopup() {
        PopMenuUtil.showPopMenu(filterPopupView, stationLayout, null, 0x50);
    }

    /**
     * Loads the time-slot or train-type options into the one shared popup adapter and opens the
     * popup under the tapped bar; typePopupView and seatPopupView are the same view.
     */
    private void showFilterPopup(int sectionId) {
        if (R.id.layout_time_slot == sectionId) {
            popupOptionAdapter.setItems(timeSlotItems);
            PopMenuUtil.showPopMenu(typePopupView, timeSlotLayout, null, 0x50);
        } else {
            popupOptionAdapter.setItems(trainTypeItems);
            PopMenuUtil.showPopMenu(seatPopupView, trainTypeLayout, null, 0x50);
        }
    }

    /**
     * Builds the previous-day slide. The AnimationSet children have no start offset, so they all
     * run together over the 300 ms; their translations add and their alphas multiply. With
     * translationStartY at 0 the offsets sum to -50 + 100t pixels, so the text moves from 50 above
     * to 50 below, while alpha is (1 - t) * t and peaks at 0.25 halfway.
     */
    private void slideOutForward() {
        // Passing false lets each child keep its own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation slideUpToCenter = new TranslateAnimation(0, 0, //
                translationStartY, -50);//上滑
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        TranslateAnimation slideFromBottom = new TranslateAnimation(0, 0, -50, 100);//预置下页面
        TranslateAnimation slideToOriginal = new TranslateAnimation(0, 0, 0, translationStartY); //恢复位置
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        animationSet.addAnimation(slideUpToCenter);
        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(slideFromBottom);
        animationSet.addAnimation(slideToOriginal);
        animationSet.addAnimation(fadeIn);
        animationSet.setDuration(300);
        dateView.startAnimation(animationSet);
    }

    /**
     * Fills the right pane with the option list of the given category. The list is built from
     * allTrains on first use and the cached list is reused afterwards, so checked flags survive
     * category switches.
     */
    private void loadSubFilters(OptionItem item) {
        if (SECTION_TITLES[0].equals(item.getTitle())) {
            // A non-empty cache is shown as it is; cancelFilters and clearCategory empty the cache
            // to force a rebuild with fresh checks.
            if (!CommonUtils.INSTANCE.isListEmpty(stationFilterItems)) {
                filterAdapter.clearItems();
                filterAdapter.addItems(stationFilterItems);
                return;
            }
            if (null == stationFilterItems) {
                stationFilterItems = new ArrayList<>(7);
            }
            // "不限" goes first and starts checked; the panel code relies on it sitting at index 0.
            stationFilterItems.add(new OptionItem(SECTION_TYPES[0], "不限", true));
            // Cities and stations from both ends of every train go through a HashSet, so names
            // that OptionItem.equals treats as equal appear once, in hash order rather than train
            // order. Example: trains from city A station A1 to city B station B1, and from A to
            // B2, give A, A1, B, B1 and B2.
            Set<OptionItem> itemSet = new HashSet<>(7);
            for (TrainInfo t : allTrains) {
                itemSet.add(new OptionItem(SECTION_TYPES[0], t.getFromCity()));
                itemSet.add(new OptionItem(SECTION_TYPES[0], t.getFromStation()));
                itemSet.add(new OptionItem(SECTION_TYPES[0], t.getToCity()));
                itemSet.add(new OptionItem(SECTION_TYPES[0], t.getToStation()));
            }
            stationFilterItems.addAll(itemSet);
            filterAdapter.clearItems();
            filterAdapter.addItems(stationFilterItems);
        } else if (SECTION_TITLES[1].equals(item.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(seatFilterItems)) {
                filterAdapter.clearItems();
                filterAdapter.addItems(seatFilterItems);
                return;
            }
            // With no trains the seat list is not built, and the right pane keeps whatever it
            // showed.
            if (CommonUtils.INSTANCE.isListEmpty(allTrains)) {
                return;
            }
            if (null == seatFilterItems) {
                seatFilterItems = new ArrayList<>(7);
            }
            Set<OptionItem> itemSet = new HashSet<>(7);
            // Each distinct seat name across all trains becomes one option after "不限".
            seatFilterItems.add(new OptionItem(SECTION_TYPES[1], "不限", true));
            for (TrainInfo t : allTrains) {
                List<TrainInfo.TrainSeat> seats = t.getSeats();
                if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                    for (TrainInfo.TrainSeat s : seats) {
                        itemSet.add(new OptionItem(SECTION_TYPES[1], s.getSeatName()));
                    }
                }
            }
            seatFilterItems.addAll(itemSet);
            filterAdapter.clearItems();
            filterAdapter.addItems(seatFilterItems);
        }
    }

    /**
     * 筛选面板的确认和取消按钮将作用于已选项列表、车站列表与坐席列表;
     * 筛选内容在重置与点击【空白】后恢复到之前的状态；
     *
     * @param isCancel isCancel=false,backupFilters, 如果 isCancel=true,cancelFilters
     */
    private void backupFilters(boolean isCancel) {
        // Pending edits are folded in by commitPendingFilters before the selection is saved, and
        // the selection is saved only when it is not empty.
        if (!CommonUtils.INSTANCE.isListEmpty(selectedFilters)) {
            commitPendingFilters();
            savedSelectedFilters = new ArrayList<>(selectedFilters);
            if (isCancel) {
                selectedAdapter.clearItems();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(stationFilterItems)) {
            // new ArrayList copies references only, so the saved lists share their OptionItem
            // objects with the live ones.
            savedStationItems = new ArrayList<>(stationFilterItems);
            if (isCancel) {
                // Emptying the caches makes the next loadSubFilters rebuild them from allTrains.
                stationFilterItems.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(seatFilterItems)) {
            savedSeatItems = new ArrayList<>(seatFilterItems);
            if (isCancel) {
                seatFilterItems.clear();
            }
        }
        // The right pane's selection is saved in both modes; the cancel mode then clears it and
        // drops the pending lists.
        savedSelectedItems = new ArrayList<>(filterAdapter.getSelectedItems());
        if (isCancel) {
            filterAdapter.getSelectedItems().clear();
            filterAdapter.notifyDataSetChanged();
            if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
                newlySelected.clear();
            }
            if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
                newlyDeselected.clear();
            }
        }
    }

    /**
     * Updates the mark of the category not shown in the right pane, which updateFilterHeaders does
     * not cover. For each cached list whose type differs from the visible first row, it counts
     * checked entries after "不限". Zero re-checks "不限" and clears the category's sub-check; one or
     * more unchecks "不限", sets the sub-check and shows resetHintView. Example: with seats showing
     * and 2 of 3 stations checked, station "不限" becomes unchecked and the station category is
     * marked.
     */
    private void updateSubCheckedStates() {
        // filterAdapter must hold at least one row here.
        OptionItem firstFilterItem = filterAdapter.getItem(0);
        if (!CommonUtils.INSTANCE.isListEmpty(stationFilterItems)) {
            OptionItem defaultItem = stationFilterItems.get(0);
            if (firstFilterItem.getType() != defaultItem.getType()) {
                int splitType = defaultItem.getType();
                // The type is used as an index into categoryAdapter, which relies on SECTION_TYPES
                // matching the category positions.
                OptionItem splitCategory = categoryAdapter.getItems().get(splitType);
                int itemCount = stationFilterItems.size();
                int splitTypeCount = 0;
                // Index 0 is "不限", so counting starts at 1.
                for (int i = 1; i < itemCount; i++) {
                    OptionItem item = stationFilterItems.get(i);
                    if (item.isChecked()) {
                        splitTypeCount++;
                    }
                }
                boolean isDefaultItemChecked = defaultItem.isChecked();
                if (splitTypeCount < 1) {
                    if (!isDefaultItemChecked) {
                        defaultItem.setChecked(true);
                    }
                    splitCategory.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(splitType);
                } else {
                    if (isDefaultItemChecked) {
                        defaultItem.setChecked(false);
                    }
                    splitCategory.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(splitType);
                    if (resetHintView.getVisibility() == View.GONE) {
                        resetHintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The same steps are repeated for the seat list.
        if (!CommonUtils.INSTANCE.isListEmpty(seatFilterItems)) {
            OptionItem defaultItem = seatFilterItems.get(0);
            if (firstFilterItem.getType() != defaultItem.getType()) {
                int splitType = defaultItem.getType();
                OptionItem splitCategory = categoryAdapter.getItems().get(splitType);
                int itemCount = seatFilterItems.size();
                int splitTypeCount = 0;
                for (int i = 1; i < itemCount; i++) {
                    OptionItem item = seatFilterItems.get(i);
                    if (item.isChecked()) {
                        splitTypeCount++;
                    }
                }
                boolean isDefaultItemChecked = defaultItem.isChecked();
                if (splitTypeCount < 1) {
                    if (!isDefaultItemChecked) {
                        defaultItem.setChecked(true);
                    }
                    splitCategory.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(splitType);
                } else {
                    if (isDefaultItemChecked) {
                        defaultItem.setChecked(false);
                    }
                    splitCategory.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(splitType);
                    if (resetHintView.getVisibility() == View.GONE) {
                        resetHintView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 确认所选项，将修改车站列表、坐席列表及已选项信息，并关闭面板。
     */
    private void applyFilters() {
        // The panel is closed before any state changes.
        PopMenuUtil.dismissPopMenu();
        // Until resetFilters has run once, confirming behaves like cancel.
        if (!isFilterActive) {
            cancelFilters();
            return;
        }
        // Read before commitPendingFilters, which edits the chips through selectedAdapter and so
        // can change hasSelectedItems through the data observer.
        final boolean hasSelected = hasSelectedItems;
        commitPendingFilters();
        // With no chips showing, the state saved by backupFilters is restored: the saved chips
        // minus changedFilters, the saved right-pane selection plus saved chips of the visible
        // category, and the saved station and seat lists. The saved fields are cleared afterwards.
        if (!hasSelected) {
            selectedFilters = new ArrayList<>(7);
            if (!CommonUtils.INSTANCE.isListEmpty(savedSelectedFilters)) {
                for (OptionItem i : changedFilters) {
                    if (savedSelectedFilters.contains(i)) {
                        savedSelectedFilters.remove(i);
                    }
                }
                for (OptionItem item : savedSelectedFilters) {
                    // Saved chips whose type matches the right pane are added to the right-pane
                    // selection, so their rows show as checked.
                    if (item.getType() == filterAdapter.getItem(0).getType()) {
                        if (!savedSelectedItems.contains(item)) {
                            savedSelectedItems.add(item);
                        }
                    }
                }
                selectedFilters.addAll(savedSelectedFilters);
            }
            if (!CommonUtils.INSTANCE.isListEmpty(savedSelectedItems)) {
                for (OptionItem i : changedFilters) {
                    if (filterAdapter.getSelectedItems().contains(i)) {
                        filterAdapter.getSelectedItems().remove(i);
                    }
                }
                // The removals above are followed by a full clear, so the right-pane selection
                // ends up exactly equal to savedSelectedItems.
                filterAdapter.getSelectedItems().clear();
                filterAdapter.getSelectedItems().addAll(savedSelectedItems);
                filterAdapter.notifyDataSetChanged();
            }
            selectedAdapter.setItems(selectedFilters);
            // Fresh lists are used so the restored caches are separate from the saved lists that
            // are set to null below.
            stationFilterItems = new ArrayList<>(7);
            if (!CommonUtils.INSTANCE.isListEmpty(savedStationItems)) {
                stationFilterItems.addAll(savedStationItems);
            }
            seatFilterItems = new ArrayList<>(7);
            if (!CommonUtils.INSTANCE.isListEmpty(savedSeatItems)) {
                seatFilterItems.addAll(savedSeatItems);
            }
            savedSelectedFilters = null;
            savedStationItems = null;
            savedSeatItems = null;
            savedSelectedItems = null;
        }
        // Reloads the right pane for the checked category.
        loadCheckedSubFilters(defaultCategoryItems);
        //如果分项中没勾选，需要勾选对应的项标记筛选勾选值
        for (OptionItem i : filterAdapter.getSelectedItems()) {
            for (OptionItem j : filterAdapter.getItems()) {
                if (i.getType() == j.getType() && i.getTitle().equals(j.getTitle())) {
                    if (!j.isChecked()) {
                        j.setChecked(true);
                        break;
                    }
                }
            }
        }
        filterAdapter.notifyDataSetChanged();
        updateFilterHeaders();
    }

    /**
     * Clears the sub-checked mark on every category, using each item's type as its row position.
     */
    private void clearSubChecked() {
        for (OptionItem item : categoryAdapter.getItems()) {
            if (item.isSubChecked()) {
                item.setSubChecked(false);
                categoryAdapter.notifyItemChanged(item.getType());
            }
        }
    }

    /**
     * 取消筛选项，清空数据并复原。
     */
    private void cancelFilters() {
        // backupFilters(true) empties the chips, the right-pane selection, the caches and the
        // pending lists, so the reload below rebuilds the option lists with only "不限" checked.
        backupFilters(true);
        categoryAdapter.clearItems();
        // The categories go back to defaultCategoryItems.
        categoryAdapter.addItems(defaultCategoryItems);
        filterAdapter.clearItems();
        loadCheckedSubFilters(defaultCategoryItems);
        selectedAdapter.clearItems();
        clearSubChecked();
        if (resetHintView.getVisibility() == View.VISIBLE) {
            resetHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the right pane, its selection and the cache of the item's category, then reloads the
     * checked category, which rebuilds the list from allTrains with "不限" checked.
     */
    private void clearCategory(OptionItem item) {
        int category = item.getType();
        filterAdapter.clearItems();
        filterAdapter.getSelectedItems().clear();
        if (SECTION_TYPES[0] == category) {
            stationFilterItems.clear();
        } else if (SECTION_TYPES[1] == category) {
            seatFilterItems.clear();
        }
        loadCheckedSubFilters(defaultCategoryItems);
    }

    /**
     * Rebuilds the shown list from allTrains using the chosen train type and the selected stations
     * and seats, then sorts it. sectionId only decides whether resetHintView is shown or hidden.
     */
    private void filterTrains(int sectionId) {
        //车型列表筛选
        ArrayList<TrainInfo> typeData = new ArrayList<>(7);
        //分项筛选 <车站>
        ArrayList<TrainInfo> splitTypeData_Stations = new ArrayList<>(7);
        //分项筛选 <坐席>
        ArrayList<TrainInfo> splitTypeData_Seats = new ArrayList<>(7);
        // Without a chosen type the type list stays empty, and the intersection below treats an
        // empty type list as no type constraint.
        if (null != selectedTrainType) {
            if (selectedTrainType.getTitle().contains("全部车型")) {
                typeData.addAll(allTrains);
            } else {
                for (TrainInfo t : allTrains) {
                    // Types match by substring of the train number. A title containing "G/D/C"
                    // admits numbers with G, D or C; one containing "T/Z" admits Z, T or KT; one
                    // containing "K" admits K; one containing "其他车型" admits numbers with none of
                    // these letters. Example: "D123" passes the first test through its "D".
                    String code = t.getTrainNo();
                    if ((selectedTrainType.getTitle().contains("G/D/C") && (code.contains("G") || code.contains("D") || code.contains("C")))
                            || (selectedTrainType.getTitle().contains("T/Z") && (code.contains("Z") || code.contains("T") || code.contains("KT")))
                            || (selectedTrainType.getTitle().contains("K") && code.contains("K"))) {
                        typeData.add(t);
                    } else if (selectedTrainType.getTitle().contains("其他车型") && !code.contains("G") && !code.contains("D") && !code.contains("C") && !code
                            .contains("Z")
                            && !code.contains("KT") && !code.contains("K") && !code.contains("T")) {
                        typeData.add(t);
                    }
                }
            }
        }
        // With chips present, the station pass shows resetHintView; with none, it hides it.
        if (!CommonUtils.INSTANCE.isListEmpty(selectedFilters)) {
            if (R.id.layout_station == sectionId && resetHintView.getVisibility() == View.GONE) {
                resetHintView.setVisibility(View.VISIBLE);
            }
            // Each selected item collects its matching trains into the list for its type; contains
            // keeps each train once per list, using TrainInfo.equals.
            for (OptionItem s : selectedFilters) {
                for (TrainInfo t : allTrains) {
                    if (SECTION_TYPES[0] == s.getType()) {
                        // A station item matches a train when its title equals the departure or
                        // arrival city or station.
                        if (t.getFromCity().equals(s.getTitle())
                                || t.getToCity().equals(s.getTitle())
                                || t.getFromStation().equals(s.getTitle())
                                || t.getToStation().equals(s.getTitle())) {
                            if (!splitTypeData_Stations.contains(t)) {
                                splitTypeData_Stations.add(t);
                            }
                        }
                    } else {
                        List<TrainInfo.TrainSeat> seats = t.getSeats();
                        if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                            for (TrainInfo.TrainSeat st : seats) {
                                if (st.getSeatName().equals(s.getTitle())) {
                                    if (!splitTypeData_Seats.contains(t)) {
                                        splitTypeData_Seats.add(t);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (R.id.layout_station == sectionId && resetHintView.getVisibility() == View.VISIBLE) {
                resetHintView.setVisibility(View.GONE);
            }
        }
        // The HashSet loses the response order, which is why sortTrains runs after setItems.
        Set<TrainInfo> targetItems = new HashSet<>(7);
        targetItems.addAll(typeData);
        targetItems.addAll(splitTypeData_Stations);
        targetItems.addAll(splitTypeData_Seats);
        // An empty type match list places no constraint. The code takes the union of all lists and
        // then intersects it with the non-empty type list and with the station and seat lists whose
        // filter is selected. Example: type matches {A,B,C}, station matches {B,C,D}, no seat
        // filter: the union {A,B,C,D} narrows to {B,C}. A selected station or seat that matches no
        // train leaves its list empty, so no train is shown.
        if (!CommonUtils.INSTANCE.isListEmpty(typeData)) {
            targetItems.retainAll(typeData);
        }
        if (hasSelectedType(SECTION_TYPES[0])) {
            targetItems.retainAll(splitTypeData_Stations);
        }
        if (hasSelectedType(SECTION_TYPES[1])) {
            targetItems.retainAll(splitTypeData_Seats);
        }
        trainListAdapter.setItems(new ArrayList<>(targetItems));
        sortTrains();
        // With the availability option on, the sorted list is saved and sold-out trains are moved
        // to the end.
        if (extraPanel.getVisibility() == View.VISIBLE) {
            savedTrains = new ArrayList<>(trainListAdapter.getItems());
            sortUnavailableLast();
        }
    }

    /**
     * Reports whether any chip has the given section type; a null list counts as none.
     */
    private boolean hasSelectedType(int type) {
        if (selectedFilters == null) return false;
        for (OptionItem item : selectedFilters) {
            if (item.getType() == type) return true;
        }
        return false;
    }

    /**
     * Mirror of slideOutForward for the next-day step. With translationStartY at 0 the offsets sum
     * to 50 - 100t pixels, so the text moves from 50 below to 50 above, while alpha is again (1 -
     * t) * t.
     */
    private void slideOutBackward() {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation slideDownToCenter = new TranslateAnimation(0, 0, //
                translationStartY, 50);//下滑
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        TranslateAnimation slideFromTop = new TranslateAnimation(0, 0, 50, -100);//预置上页面
        TranslateAnimation slideToOriginal = new TranslateAnimation(0, 0, 0, translationStartY);//恢复位置
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        animationSet.addAnimation(slideDownToCenter);
        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(slideFromTop);
        animationSet.addAnimation(slideToOriginal);
        animationSet.addAnimation(fadeIn);
        animationSet.setDuration(300);
        dateView.startAnimation(animationSet);
    }

    //上一天的按钮状态
    private void updatePrevDayButton(boolean enabled) {
        // Compares travelDate with DateUtils.getYearMonthDay(today). The first branch enables the
        // button only when asked and the date is not before today. The second applies the argument
        // and dims the layout to 0.5 when the date is not after today. The third re-enables a
        // disabled button once the date is after today. Example: with travelDate equal to the
        // value for today and the button enabled, a call with false takes the second branch and
        // disables it.
        if (enabled && !prevDayButton.isEnabled() && (DateUtils.getYearMonthDay(today) <= travelDate)) {
            prevDayButton.setEnabled(enabled);
            prevDateLayout.setAlpha(1.0f);
        } else if (prevDayButton.isEnabled() && (DateUtils.getYearMonthDay(today) >= travelDate)) {
            prevDayButton.setEnabled(enabled);
            prevDateLayout.setAlpha(0.5f);
        } else if (!prevDayButton.isEnabled() && (DateUtils.getYearMonthDay(today) < travelDate)) {
            prevDayButton.setEnabled(true);
            prevDateLayout.setAlpha(1.0f);
        }
    }

    private void initData() {
        // Reads the intent extras: START_TYPE, the two station names, the high-speed-only flag,
        // the travel date (defaulting to now) and the apply or order entity.
        startType = getIntent().getIntExtra("START_TYPE", 0);
        fromStationName = getIntent().getStringExtra("SIMPLE_DATA");
        toStationName = getIntent().getStringExtra("SIMPLE_DATA_SUB");
        isGaotieOnly = getIntent().getBooleanExtra("SIMPLE_DATA_SUB2", false);
        travelDate = getIntent().getLongExtra("SIMPLE_DATA_THIRD", today);
        applyEntity = (ApplyFor) getIntent().getSerializableExtra("SIMPLE_ENTITY");
        // The order extra is cast to TrainOrder before being stored as a BaseOrder.
        orderEntity = (TrainOrder) getIntent().getSerializableExtra("SIMPLE_ENTITY_SUB");
        timeSlotItems = new ArrayList<>(3);
        // Adds one unchecked sort option per R.array.triptime entry, then marks the first as the
        // default.
        for (String t : getResources().getStringArray(R.array.triptime)) {
            timeSlotItems.add(new OptionItem(ITEM_TYPES[0], t, false));
        }
        timeSlotItems.get(0).setChecked(true);

        queryParams = new HashMap<>(3);
        queryParams.put("fromStation", fromStationName);
        queryParams.put("toStation", toStationName);
        queryParams.put("trainDate", DateUtils.getNidingFormat(travelDate));
        // Start type 1198401 takes applyForId from the order and loads its apply form; any other
        // start type reads it from the apply entity, so the matching extra must be present.
        if (startType == 1198401) {
            queryParams.put("applyForId", orderEntity.getApplyId());
            loadApplyEntity();
        } else {
            queryParams.put("applyForId", applyEntity.getApplyId());
        }

        // Captured once, before any date animation runs.
        translationStartY = dateView.getTranslationY();

        trainListAdapter = new TrainListAdapter(this, null);
        trainRecycler.setAdapter(trainListAdapter);
        trainListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // isNotFastClick gates quick repeated taps. Start type 0 sends the apply entity
                // with START_TYPE 403836964, and 1198401 sends the order; other start types open
                // nothing.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    TrainInfo trainInfo = (TrainInfo) trainListAdapter.getItem(position);
                    Intent seatIntent;
                    if (startType == 0) {
                        seatIntent = new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class);
                        seatIntent.putExtra("START_TYPE", 403836964);
                        seatIntent.putExtra("ENTITY", trainInfo);
                        seatIntent.putExtra("ENTITY_SUB_APPLY", applyEntity);
                        startActivity(seatIntent);
                    } else if (startType == 1198401) {
                        seatIntent = new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class);
                        seatIntent.putExtra("START_TYPE", 1198401);
                        seatIntent.putExtra("ENTITY", trainInfo);
                        seatIntent.putExtra("ENTITY_SUB_ORDER", orderEntity);
                        startActivity(seatIntent);
                    }
                }

            }
        });

        // One adapter serves both popup lists; showFilterPopup swaps its items.
        popupOptionAdapter = new TitleListAdapter(this, null);
        typeRecycler.setAdapter(popupOptionAdapter);
        popupOptionAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectPopupItem(position);
            }
        });
        progressDialog = new CustomerProgressDialog(ChooseTrainListActivity.this, R.drawable.loading_progress);
        //计算申请单的剩余天数
        if (applyEntity != null) {
            CommonUtils commonUtils = CommonUtils.INSTANCE;
            int remainDays = commonUtils.getTrainEffectDays(applyEntity);
            if (remainDays < 31) {
                maxDate = applyEntity.getApplyEndDate();
            }
        }
        // Starts the first search, after all adapters exist.
        refreshSearch();
    }

    private void initView() {
        // The toolbar becomes the action bar, with its title hidden and the up arrow shown.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        routeView = (TextView) findViewById(R.id.title_view);
        trainCountView = (TextView) findViewById(R.id.select_ticket_number);
        tipView = (TextView) findViewById(R.id.textview_cancel_bottom);
        headerLayout = (RelativeLayout) findViewById(R.id.layout_date);
        prevDateLayout = (LinearLayout) findViewById(R.id.layout_before);
        dateView = (TextView) findViewById(R.id.textview_today);
        dateLayout = (LinearLayout) findViewById(R.id.layout_today);
        prevDayButton = (TextView) findViewById(R.id.day_before);
        nextDayButton = (TextView) findViewById(R.id.day_later);
        nextDateLayout = (LinearLayout) findViewById(R.id.layout_later);
        TextView noticeView = (TextView) findViewById(R.id.tv_notice);
        // The stored "orderPlatformNotice" value is parsed as JSON, and its "orderSelectionPage"
        // text is shown when present and non-empty; otherwise the notice view is hidden. The &&
        // chain parses the value only after it is known to be non-empty.
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        JsonObject jsonObject;
        if (keyValue != null && !TextUtils.isEmpty(keyValue.getValue())
                && (jsonObject = new Gson().fromJson(keyValue.getValue(), JsonObject.class)).has("orderSelectionPage")
                && !TextUtils.isEmpty(jsonObject.get("orderSelectionPage").getAsString()) && null != jsonObject) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(jsonObject.get("orderSelectionPage").getAsString());
        } else {
            noticeView.setVisibility(View.GONE);
        }
        refreshLayout = (ColoredSwipe) findViewById(R.id.swipe_layout);
        trainRecycler = (LoadMoreRecyclerView) findViewById(R.id.recycler_train);
        findViewById(R.id.tv_text);
        sortLabel = (TextView) findViewById(R.id.tv_time_slot);
        typeFilterView = findViewById(R.id.iv_time_slot);
        trainTypeLabel = (TextView) findViewById(R.id.tv_train_type);
        resetHintView = findViewById(R.id.iv_train_type);
        TextView stationLabel = (TextView) findViewById(R.id.tv_station);
        extraPanel = findViewById(R.id.iv_station);
        TextView extraLabelView = (TextView) findViewById(R.id.tv_extra);
        timeSlotLayout = (RelativeLayout) findViewById(R.id.layout_time_slot);
        trainTypeLayout = (RelativeLayout) findViewById(R.id.layout_train_type);
        stationLayout = (RelativeLayout) findViewById(R.id.layout_station);
        extraFilterLayout = (RelativeLayout) findViewById(R.id.layout_extra);
        // The same popup view serves the time-slot and train-type lists.
        typePopupView = View.inflate(this, R.layout.layout_recyclerview, null);
        seatPopupView = typePopupView;//使用重复模块功能类似
        typeRecycler = (RecyclerView) typePopupView.findViewById(R.id.recycler_view);
        // This first inflation of the filter panel supplies popupConfirmButton, popupCancelButton,
        // popupResetButton and the views hidden in setupListeners; setupPopupViews then inflates
        // the layout again into the same field.
        filterPopupView = View.inflate(this, R.layout.layout_station_filter, null);
        popupConfirmButton = (TextView) filterPopupView.findViewById(R.id.tv_confirm);
        popupCancelButton = (TextView) filterPopupView.findViewById(R.id.tv_cancel);
        popupResetButton = (TextView) filterPopupView.findViewById(R.id.tv_reset);
        moreLayout = (RelativeLayout) filterPopupView.findViewById(R.id.layout_more);
        extraRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_more);
        footerLayout = (LinearLayout) filterPopupView.findViewById(R.id.linear_notes);
        checkAllBox = (CheckBox) filterPopupView.findViewById(R.id.btn_check_more);
        checkOtherBox = (CheckBox) filterPopupView.findViewById(R.id.btn_check_special);
        filterPopupView.findViewById(R.id.line2);
        leftFilterRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_view_left);
        rightFilterRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_view_right);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        // setupPopupViews has to run first. setupListeners goes on to setupFilterAdapters, which
        // uses the recyclers that setupPopupViews finds, and then to initData.
        setupPopupViews();
        setupListeners();
    }

    //下一天按钮状态
    private void updateNextDayButton(boolean enabled) {
        // Same pattern, checked against DateUtils.getYearMonthDay(maxDate). It enables the button
        // when asked and the date is before the bound, applies the argument and dims the layout to
        // 0.5 once the date reaches the bound, and otherwise re-enables a disabled button.
        // Example: after goNextDay lands on the bound, the call with false disables the button.
        if (enabled && !nextDayButton.isEnabled() && (DateUtils.getYearMonthDay(maxDate) > travelDate)) {
            nextDayButton.setEnabled(enabled);
            nextDateLayout.setAlpha(1.0f);
        } else if (travelDate >= DateUtils.getYearMonthDay(maxDate)) {
            nextDayButton.setEnabled(enabled);
            nextDateLayout.setAlpha(0.5f);
        } else if (!nextDayButton.isEnabled()) {
            nextDayButton.setEnabled(true);
            nextDateLayout.setAlpha(1.0f);
        }
    }

    /**
     * @param sectionId 匹配筛选项进行筛选
     */
    private void applySectionFilter(int sectionId) {
        // targets is the adapter's list at entry. The time-slot branch, the extra branch and the
        // fallback sort work on it in place, while filterTrains replaces it.
        ArrayList<TrainInfo> targets = trainListAdapter.getItems();
        if (R.id.layout_time_slot == sectionId) {
            sortTrains();
        } else if (R.id.layout_train_type == sectionId || R.id.layout_station == sectionId) {
            filterTrains(sectionId);
        } else if (R.id.layout_extra == sectionId) {
            // The extra option toggles availability order. Turning it on saves the current order
            // and moves sold-out trains last; turning it off restores the saved order.
            if (extraPanel.getVisibility() == View.GONE) {
                extraPanel.setVisibility(View.VISIBLE);
                if (null != savedTrains) {
                    savedTrains.clear();
                    savedTrains = null;
                }
                savedTrains = new ArrayList<>(targets);
                sortUnavailableLast();
            } else {
                extraPanel.setVisibility(View.GONE);
                // A new list built from savedTrains is handed over, so the saved list stays
                // separate from the adapter's list.
                trainListAdapter.setItems(new ArrayList<>(savedTrains));
            }
        } else {
            //出发时间倒序排列
            if (CommonUtils.INSTANCE.isListEmpty(targets)) {
                return;
            }
            Collections.sort(targets, new Comparator<TrainInfo>() {
                @Override
                public int compare(TrainInfo lhs, TrainInfo rhs) {
                    long time_1 = DateUtils.getLongTime(lhs.getDepartureDate());
                    long time_2 = DateUtils.getLongTime(rhs.getDepartureDate());
                    return (int) (time_2 - time_1);
                }
            });
            trainListAdapter.notifyDataSetChanged();
        }
        // The count text is refreshed from whatever list the branch left behind.
        if (trainListAdapter.getItemCount() > 0) {
            trainCountView.setText(trainListAdapter.getItemCount() + "趟列车");
        } else {
            trainCountView.setText("");
            trainRecycler.setEmpty("未查询到车次信息");
        }
    }

    /**
     * 排序
     * 按发车时间、用时长短进行排序。
     */
    private void sortTrains() {
        ArrayList<TrainInfo> targets = trainListAdapter.getItems();
        if (CommonUtils.INSTANCE.isListEmpty(targets)) {
            return;
        }
        // The comparator is chosen from sortLabel's text: "最早出发" sorts earliest first, "最晚出发"
        // latest first, and anything else sorts by run time span, parsed as a number, shortest
        // first. Example: spans "3.0" and "5.0" give -2, so the 3.0 train comes first.
        String defaultSort = sortLabel.getText().toString();
        Comparator<TrainInfo> comparator_dep;
        Comparator<TrainInfo> comparator_ts;
        if ("最早出发".equals(defaultSort)) {
            comparator_dep = new Comparator<TrainInfo>() {
                @Override
                public int compare(TrainInfo lhs, TrainInfo rhs) {
                    long time_1 = DateUtils.getLongTime(lhs.getDepartureDate());
                    long time_2 = DateUtils.getLongTime(rhs.getDepartureDate());
                    return (int) (time_1 - time_2);
                }
            };
            Collections.sort(targets, comparator_dep);
        } else if ("最晚出发".equals(defaultSort)) {
            comparator_dep = new Comparator<TrainInfo>() {
                @Override
                public int compare(TrainInfo lhs, TrainInfo rhs) {
                    long time_1 = DateUtils.getLongTime(lhs.getDepartureDate());
                    long time_2 = DateUtils.getLongTime(rhs.getDepartureDate());
                    return (int) (time_2 - time_1);
                }
            };
            Collections.sort(targets, comparator_dep);
        } else {
            comparator_ts = new Comparator<TrainInfo>() {
                @Override
                public int compare(TrainInfo lhs, TrainInfo rhs) {
                    double time_1 = Double.parseDouble(lhs.getRunTimeSpan());
                    double time_2 = Double.parseDouble(rhs.getRunTimeSpan());
                    return (int) (time_1 - time_2);
                }
            };
            Collections.sort(targets, comparator_ts);
        }
        trainListAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the date straight away, or hands it to animateDateChange, which writes it when the
     * slide ends.
     */
    private void setTravelDate(long date, boolean animated) {
        if (!animated) {
            dateView.setText(DateUtils.getCustomDate(date, "MM月dd日") + "  " + DateUtils.getWeek2(date));
        } else {
            animateDateChange(date);
        }
    }

    /**
     * Moves trains with no bookable seats to the end of the adapter's list, keeping the relative
     * order within each group. Seat counts are summed over a train's seats, skipping empty counts
     * and counts containing "未开放预售"; a total below 1, or no seats at all, marks the train.
     * Example: counts "0" and "3" sum to 3 and the train stays; "0" plus a not-yet-on-sale entry
     * sum to 0 and it moves.
     */
    private void sortUnavailableLast() {
        ArrayList<TrainInfo> targets = trainListAdapter.getItems();
        if (CommonUtils.INSTANCE.isListEmpty(targets)) {
            return;
        }
        ArrayList<TrainInfo> unavailable = new ArrayList<>(7);
        int remain = 0;
        // Removal goes through the iterator, so the list can shrink during the loop.
        Iterator<TrainInfo> iterator = targets.iterator();
        while (iterator.hasNext()) {
            boolean isUnavailable = false;
            TrainInfo t = iterator.next();
            List<TrainInfo.TrainSeat> seats = t.getSeats();
            if (!CommonUtils.INSTANCE.isListEmpty(seats)) {
                for (TrainInfo.TrainSeat s : seats) {
                    if (!CommonUtils.INSTANCE.isTextEmpty(s.getSeatNum()) && !s.getSeatNum().contains("未开放预售")) {
                        remain += Integer.parseInt(s.getSeatNum());
                    }
                }
                if (remain < 1) {
                    isUnavailable = true;
                } else {
                    remain = 0;
                }
            } else {
                isUnavailable = true;
            }
            if (isUnavailable) {
                unavailable.add(t);
                iterator.remove();
            }
        }
        targets.addAll(unavailable);
        trainListAdapter.notifyDataSetChanged();
    }

    private void setupListeners() {
        dateLayout.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        timeSlotLayout.setOnClickListener(this);
        trainTypeLayout.setOnClickListener(this);
        stationLayout.setOnClickListener(this);
        extraFilterLayout.setOnClickListener(this);
        tipView.setVisibility(View.GONE);
        trainRecycler.setEmpty("");
        // Hides the date header and bottom bar while the list scrolls toward later items without a
        // finger dragging, and shows them again when it scrolls back. Events during a drag, events
        // at the end of the list and events during a running slide are ignored.
        trainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isTopBarAnimating || isBottomBarAnimating) {
                    return;
                }
                if (!recyclerView.canScrollVertically(1)) {
                    return;
                }
                if (dy > 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Visibility doubles as the shown or hidden state: the header listener flips
                    // it when a slide starts, and the bottom listener flips it when a slide ends.
                    if (headerLayout.getVisibility() == View.VISIBLE) {
                        headerLayout.animate()
                                .translationY(-headerLayout.getHeight())
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(200)
                                .start();
                    }
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.animate()
                                .translationY(bottomLayout.getHeight())
                                .setDuration(200)
                                .start();
                    }
                } else if (dy < 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (headerLayout.getVisibility() == View.GONE) {
                        headerLayout.animate()
                                .translationY(0)
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(200)
                                .start();
                    }
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.animate()
                                .translationY(0)
                                .setDuration(200)
                                .start();
                    }
                }
                // View.animate() returns the same animator for a given view, so these listeners
                // are reattached on every scroll event and apply to the slides started above or by
                // later events.
                ViewPropertyAnimator animatorTop = headerLayout.animate();
                if (null != animatorTop) {
                    animatorTop.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isTopBarAnimating = true;
                            // The toolbar gets elevation 2 while the header slides and goes back
                            // to 0 afterwards.
                            ViewCompat.setElevation(toolbar, 2);
                            headerLayout.setVisibility(headerLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isTopBarAnimating = false;
                            ViewCompat.setElevation(toolbar, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isTopBarAnimating = false;
                            ViewCompat.setElevation(toolbar, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                ViewPropertyAnimator animatorBottom = bottomLayout.animate();
                if (null != animatorBottom) {
                    animatorBottom.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isBottomBarAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isBottomBarAnimating = false;
                            if (bottomLayout.getVisibility() == View.GONE) {
                                bottomLayout.setVisibility(View.VISIBLE);
                            } else {
                                bottomLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isBottomBarAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            }
        });
        trainRecycler.setLayoutManager(new LinearLayoutManager(this));
        typeFilterView.setVisibility(View.GONE);
        resetHintView.setVisibility(View.GONE);
        extraPanel.setVisibility(View.GONE);
        typeRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        popupConfirmButton.setOnClickListener(this);
        popupCancelButton.setOnClickListener(this);
        popupResetButton.setOnClickListener(this);
        moreLayout.setVisibility(View.GONE);
        extraRecycler.setVisibility(View.GONE);
        checkAllBox.setVisibility(View.GONE);
        checkOtherBox.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        leftFilterRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightFilterRecycler.setLayoutManager(new LinearLayoutManager(this));
        //消除阴影
        ViewCompat.setElevation(toolbar, 0);
        trainCountView.setTextSize(12f);
        trainRecycler.setBackgroundResource(R.color.main_background);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the search with the current queryParams.
                searchTrains(queryParams);
            }
        });
        // setupFilterAdapters must come before initData, whose search handler uses filterAdapter
        // and defaultCategoryItems.
        setupFilterAdapters();
        initData();
    }

    /**
     * Builds the train-type options from allTrains: one per group that some train falls into, in a
     * fixed group order, preceded by the checked "all" option from entry 0 of R.array.ztrip_types,
     * which also becomes selectedTrainType. Empty data leaves the options and selectedTrainType
     * unchanged.
     */
    private void buildTrainTypeFilters() {
        if (!CommonUtils.INSTANCE.isListEmpty(allTrains)) {
            OptionItem[] types = new OptionItem[4];
            String allTypes;
            String[] stringArray = getResources().getStringArray(R.array.ztrip_types);
            selectedTrainType = new OptionItem(ITEM_TYPES[1], stringArray[0], true);
            // Each train lands in the first group it matches: G, D or C anywhere; then a leading
            // Z, or KT, or T; then K or PK; otherwise the last group. Example: G1, T3 and K2 fill
            // slots 0, 1 and 2, which with "all" gives four options.
            for (TrainInfo t : allTrains) {
                allTypes = t.getTrainNo();
                if (allTypes.contains("G") || allTypes.contains("D") || allTypes.contains("C")) {
                    types[0] = new OptionItem(ITEM_TYPES[1], stringArray[1]);
                } else if (allTypes.startsWith("Z") || allTypes.contains("KT") || allTypes.contains("T")) {
                    types[1] = new OptionItem(ITEM_TYPES[1], stringArray[2]);
                } else if (allTypes.contains("K") || allTypes.contains("PK")) {
                    types[2] = new OptionItem(ITEM_TYPES[1], stringArray[3]);
                } else {
                    types[3] = new OptionItem(ITEM_TYPES[1], stringArray[4]);
                }
            }
            if (!CommonUtils.INSTANCE.isListEmpty(trainTypeItems)) {
                trainTypeItems.clear();
                trainTypeItems = null;
            }
            trainTypeItems = new ArrayList<>(Arrays.asList(types));
            // Unfilled slots are removed, so only groups present in the data are offered.
            trainTypeItems.removeAll(Collections.singleton(null));
            trainTypeItems.add(0, selectedTrainType);
            // Refreshes the right filter pane for the checked category.
            loadCheckedSubFilters(defaultCategoryItems);
            if (!isGaotieOnly) {
                return;
            }
            // With the high-speed-only flag set, the first option whose title is contained in
            // stringArray[1], the G/D/C group title, is selected and the list is filtered. If none
            // is found, the label falls back to all types and a toast is shown.
            int selectedIndex = 0;
            boolean selected = false;
            for (int j = 0, len = trainTypeItems.size(); j < len; j++) {
                OptionItem item = trainTypeItems.get(j);
                if (stringArray[1].contains(item.getTitle())) {
                    selected = true;
                    selectedIndex = j;
                    selectedTrainType = trainTypeItems.get(j);
                    break;
                }
            }
            if (selected) {
                trainTypeItems.get(0).setChecked(false);
                trainTypeItems.get(selectedIndex).setChecked(true);
                filterTrains(R.id.layout_train_type);
            } else {
                Toast.makeText(ChooseTrainListActivity.this, "暂无高铁动车,显示全部车次", Toast.LENGTH_SHORT).show();
                trainTypeLabel.setText("全部车型");
                typeFilterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 右侧筛选栏adapter初始化
     */
    private void setupFilterAdapters() {
        // Builds the two categories, with station first and checked, and points
        // selectedCategoryIndex at it.
        int sectionsLength = SECTION_TITLES.length;
        defaultCategoryItems = new ArrayList<>(sectionsLength);
        for (int i = 0; i < sectionsLength; i++) {
            if (i == 0) {
                selectedCategoryIndex = i;
                defaultCategoryItems.add(new OptionItem(SECTION_TYPES[i], SECTION_TITLES[i], true));
            } else {
                defaultCategoryItems.add(new OptionItem(SECTION_TYPES[i], SECTION_TITLES[i]));
            }
        }
        // categoryAdapter gets a new list that holds the same OptionItem objects as
        // defaultCategoryItems.
        categoryAdapter = new FilterAdapter(this, new ArrayList<>(defaultCategoryItems));
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switching category moves the check, clears the right pane and its selection, and
                // loads the new category's options; tapping the already checked category does
                // nothing.
                if (selectedCategoryIndex != position) {
                    OptionItem newItem = categoryAdapter.getItem(position);
                    newItem.setChecked(true);
                    OptionItem oldItem = categoryAdapter.getItem(selectedCategoryIndex);
                    oldItem.setChecked(false);
                    categoryAdapter.notifyItemChanged(selectedCategoryIndex);
                    categoryAdapter.notifyItemChanged(position);
                    selectedCategoryIndex = position;
                    filterAdapter.clearItems();
                    filterAdapter.getSelectedItems().clear();
                    loadCheckedSubFilters(categoryAdapter.getItems());
                }
            }
        });

        filterAdapter = new CheckableAdapter(this, null);
        filterRecycler.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OptionItem optionItem = filterAdapter.getItem(position);
                onFilterItemClicked(position, optionItem);
            }
        });
        // Created here, before any search, because filterTrains and the click handlers read these
        // lists.
        selectedFilters = new ArrayList<>(7);
        newlySelected = new ArrayList<>(7);
        newlyDeselected = new ArrayList<>(7);

        selectedAdapter = new ItemListAdapter(this, selectedFilters);
        selectedRecycler.setAdapter(selectedAdapter);

        // The observer keeps the chip row's visibility, the cancel button colour and
        // hasSelectedItems in step with selectedAdapter. In the non-empty case they change only
        // when the row was hidden, so the row's visibility serves as the record of the last state.
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedRecycler.setVisibility(View.GONE);
                    cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.gray_light));
                    hasSelectedItems = false;
                } else {
                    if (selectedRecycler.getVisibility() == View.GONE) {
                        selectedRecycler.setVisibility(View.VISIBLE);
                        cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.black));
                        hasSelectedItems = true;
                    }
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedRecycler.setVisibility(View.GONE);
                    cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.gray_light));
                    hasSelectedItems = false;
                } else {
                    if (selectedRecycler.getVisibility() == View.GONE) {
                        selectedRecycler.setVisibility(View.VISIBLE);
                        cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.black));
                        hasSelectedItems = true;
                    }
                }
                // An insert also marks the inserted chip's category as sub-checked, using the
                // chip's type as the category position.
                OptionItem selectedItem = (OptionItem) selectedAdapter.getItem(positionStart);
                OptionItem categoryItem = (OptionItem) categoryAdapter.getItem(selectedItem.getType());
                if (!categoryItem.isSubChecked()) {
                    categoryItem.setSubChecked(true);
                }
                categoryAdapter.notifyItemChanged(selectedItem.getType());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedRecycler.setVisibility(View.GONE);
                    cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.gray_light));
                    hasSelectedItems = false;
                } else {
                    if (selectedRecycler.getVisibility() == View.GONE) {
                        selectedRecycler.setVisibility(View.VISIBLE);
                        cancelButton.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.black));
                        hasSelectedItems = true;
                    }
                }
            }
        });
        selectedAdapter.setItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, OptionItem layType) {
                // Tapping a chip removes it.
                onSubFilterClicked(position, layType);
            }
        });
        selectedRecycler.setVisibility(View.GONE);
    }

    private void setupPopupViews() {
        // Inflates the filter panel again into filterPopupView. The buttons, the three recyclers
        // and hiddenPanel found below belong to this instance, which showStationPopup displays.
        filterPopupView = LayoutInflater.from(this).inflate(R.layout.layout_station_filter, null);
        confirmButton = (TextView) filterPopupView.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) filterPopupView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        resetButton = (TextView) filterPopupView.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(this);
        hiddenPanel = filterPopupView.findViewById(R.id.linear_notes);
        hiddenPanel.setVisibility(View.GONE);
        categoryRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_view_left);
        categoryRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        filterRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_view_right);
        filterRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        selectedRecycler = (RecyclerView) filterPopupView.findViewById(R.id.recycler_more);
        // The chip row scrolls horizontally.
        selectedRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //右侧列表分割线
        DividerDecoration line = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable drawable = new ColorDrawable(ContextCompat.getColor(this, R.color.main_background));
        line.setDivider(drawable);
        filterRecycler.addItemDecoration(line);
    }

    /**
     * Loads the right pane for the first checked category in the given list; when none is checked,
     * nothing changes.
     */
    private void loadCheckedSubFilters(ArrayList<OptionItem> categories) {
        for (int i = 0, len = categories.size(); i < len; i++) {
            OptionItem tempItem = categories.get(i);
            if (tempItem.isChecked()) {
                loadSubFilters(tempItem);
                break;
            }
        }
    }

    /**
     * Moves forward one day when the button allows it, animates the date, updates trainDate and
     * searches again. One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
     */
    private void goNextDay() {
        if (!nextDayButton.isEnabled()) {
            return;
        }
        isForwardDate = true;
        travelDate += 24 * 60 * 60 * 1000;
        setTravelDate(travelDate, true);
        queryParams.put("trainDate", DateUtils.getNidingFormat(travelDate));
        // An empty list resets loadCount, so the type options are rebuilt from the new results.
        if (trainListAdapter.getItemCount() < 1) {
            loadCount = 0;
        }
        searchTrains(queryParams);
        // Moving forward makes a previous day available, and the next-day button is checked
        // against maxDate.
        updatePrevDayButton(true);
        updateNextDayButton(false);
    }

    /**
     * 勾选或取消勾选右侧车站与坐席列表中的项；第一项“不限”会清除该类目下的已选项。
     */
    private void onFilterItemClicked(int position, OptionItem optionItem) {
        // Tapping "不限" at position 0 while it is unchecked saves the current state, removes every
        // chip of that category, records those removals as pending, clears the category mark and
        // rebuilds the list with only "不限" checked. Tapping it while it is checked does nothing.
        if (position == 0) {
            if (!optionItem.isChecked()) {
                backupFilters(false);
                // Removal goes through the iterator over selectedFilters, and selectedAdapter is
                // told afterwards with a full refresh.
                Iterator<OptionItem> iterator = selectedFilters.iterator();
                while (iterator.hasNext()) {
                    OptionItem item = iterator.next();
                    if (item.getType() == optionItem.getType()) {
                        if (isFilterActive && !newlyDeselected.contains(item)) {
                            newlyDeselected.add(item);
                        }
                        if (isFilterActive && newlySelected.contains(item)) {
                            newlySelected.remove(item);
                        }
                        iterator.remove();
                        if (lastCategoryItem.isSubChecked()) {
                            lastCategoryItem.setSubChecked(false);
                            categoryAdapter.notifyItemChanged(item.getType());
                        }
                    }
                }
                selectedAdapter.notifyDataSetChanged();
                lastCategoryItem = categoryAdapter.getItem(optionItem.getType());
                clearCategory(optionItem);
                updateFilterHeaders();
            }
            return;
        }
        // Any other row unchecks "不限" first and then toggles itself.
        filterAdapter.getItem(0).setChecked(false);
        filterAdapter.notifyItemChanged(0);
        if (optionItem.isChecked()) {
            // Unchecking removes the chip, and records it as a pending removal, only if it was
            // among the chips.
            if (selectedFilters.contains(optionItem)) {
                if (isFilterActive && !newlyDeselected.contains(optionItem)) {
                    newlyDeselected.add(optionItem);
                }
                selectedAdapter.removeItem(optionItem);
            }
            optionItem.setChecked(false);
        } else {
            optionItem.setChecked(true);
            // Checking records a pending addition and adds a chip unless one already exists.
            if (isFilterActive && !newlySelected.contains(optionItem)) {
                newlySelected.add(optionItem);
            }
            if (!selectedFilters.contains(optionItem)) {
                selectedAdapter.addItem(optionItem);
            }
        }
        filterAdapter.notifyItemChanged(position);
        // Once the visible category has no selection left, its category becomes lastCategoryItem,
        // so updateFilterHeaders can clear its mark.
        if (CommonUtils.INSTANCE.isListEmpty(filterAdapter.getSelectedItems())) {
            lastCategoryItem = categoryAdapter.getItem(optionItem.getType());
        }
        updateFilterHeaders();
    }

    /**
     * 移除已选项，并取消其在车站或坐席列表中的勾选。
     *
     * @param layType 被移除的已选项
     */
    private void onSubFilterClicked(int position, OptionItem layType) {
        // targetIndex stays 0 when no option title matches, and 0 is also the "不限" row, so in both
        // cases nothing below runs.
        int targetIndex = 0;
        int splitType = layType.getType();
        int totalHits = 0;
        if (SECTION_TYPES[0] == splitType) {
            for (int i = 0, len = stationFilterItems.size(); i < len; i++) {
                OptionItem item = stationFilterItems.get(i);
                if (item.getTitle().equals(layType.getTitle())) {
                    item.setChecked(false);
                    targetIndex = i;
                    break;
                }
            }
        } else if (SECTION_TYPES[1] == splitType) {
            for (int i = 0, len = seatFilterItems.size(); i < len; i++) {
                OptionItem item = seatFilterItems.get(i);
                if (item.getTitle().equals(layType.getTitle())) {
                    item.setChecked(false);
                    targetIndex = i;
                    break;
                }
            }
        }
        if (targetIndex != 0) {
            for (int j = 0; j < selectedFilters.size(); j++) {
                OptionItem tempItem = selectedFilters.get(j);
                if (layType.getType() == tempItem.getType()) {
                    totalHits++;
                }
            }
            // The category's mark is cleared only when this was the last chip of its category,
            // counted before removal. Example: station chips X and Y give a count of 2, so
            // removing X keeps the mark.
            if (totalHits < 2) {
                lastCategoryItem = categoryAdapter.getItem(layType.getType());
                if (lastCategoryItem.isSubChecked()) {
                    lastCategoryItem.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(lastCategoryItem.getType());
                }
            }
            // Records the removal as pending and cancels any pending addition of the same item.
            if (isFilterActive && !newlyDeselected.contains(layType)) {
                newlyDeselected.add(layType);
            }
            if (isFilterActive && newlySelected.contains(layType)) {
                newlySelected.remove(layType);
            }
            selectedAdapter.removeItem(layType);
            // Refreshes the row at its index in the category's cached list.
            filterAdapter.notifyItemChanged(targetIndex);
            updateFilterHeaders();
        }
    }

    /**
     * Mirror of goNextDay: it moves one day back, re-enables the next-day button against maxDate
     * and checks the previous-day button against today.
     */
    private void goPreviousDay() {
        if (!prevDayButton.isEnabled()) {
            return;
        }
        isForwardDate = false;
        travelDate -= 24 * 60 * 60 * 1000;
        setTravelDate(travelDate, true);
        queryParams.put("trainDate", DateUtils.getNidingFormat(travelDate));
        if (trainListAdapter.getItemCount() < 1) {
            loadCount = 0;
        }
        searchTrains(queryParams);
        updateNextDayButton(true);
        updatePrevDayButton(false);
    }

    /**
     * Undoes the panel's pending edits and empties both pending lists. changedFilters becomes the
     * items found in both lists, and those are dropped from selectedFilters. Remaining additions
     * are unchecked and their chips removed; remaining removals that are not among the chips are
     * re-checked and their chips added back. Example: added {A,B} and removed {B,C} give
     * changedFilters {B}; A is unchecked and removed, and C is re-checked and restored.
     */
    private void commitPendingFilters() {
        changedFilters = new HashSet<>(7);
        if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
            changedFilters.addAll(newlySelected);
        }
        if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
            changedFilters.addAll(newlyDeselected);
        }
        // The two retainAll calls reduce the union to the intersection.
        changedFilters.retainAll(newlySelected);
        changedFilters.retainAll(newlyDeselected);
        for (OptionItem i : changedFilters) {
            if (selectedFilters.contains(i)) {
                selectedFilters.remove(i);
            }
        }
        newlySelected.removeAll(changedFilters);
        newlyDeselected.removeAll(changedFilters);
        if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
            int tempPos = -1;
            for (OptionItem i : newlySelected) {
                if (SECTION_TYPES[0] == i.getType() && stationFilterItems.contains(i)) {
                    tempPos = stationFilterItems.indexOf(i);
                    stationFilterItems.get(tempPos).setChecked(false);
                } else if (SECTION_TYPES[1] == i.getType() && seatFilterItems.contains(i)) {
                    tempPos = seatFilterItems.indexOf(i);
                    seatFilterItems.get(tempPos).setChecked(false);
                }
                //左侧类目不限重复问题
                if (i.getType() == filterAdapter.getItem(0).getType()) {
                    // The right-pane selection is touched only for items of the type currently
                    // shown.
                    if (filterAdapter.getSelectedItems().contains(i)) {
                        filterAdapter.getSelectedItems().remove(i);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
            }
            selectedAdapter.removeItems(newlySelected);
            newlySelected.clear();
        }
        if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
            int tempPos = -1;
            for (OptionItem i : newlyDeselected) {
                if (selectedFilters.contains(i)) {
                    continue;
                }
                if (SECTION_TYPES[0] == i.getType() && stationFilterItems.contains(i)) {
                    tempPos = stationFilterItems.indexOf(i);
                    stationFilterItems.get(tempPos).setChecked(true);
                } else if (SECTION_TYPES[1] == i.getType() && seatFilterItems.contains(i)) {
                    tempPos = seatFilterItems.indexOf(i);
                    seatFilterItems.get(tempPos).setChecked(true);
                }
                // A "不限" item is skipped when the right-pane selection is restored.
                if (!"不限".equals(i.getTitle())) {
                    if (i.getType() == filterAdapter.getItem(0).getType()) {
                        if (!filterAdapter.getSelectedItems().contains(i)) {
                            filterAdapter.getSelectedItems().add(i);
                            filterAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            selectedAdapter.addItems(newlyDeselected);
            newlyDeselected.clear();
        }
    }

    /**
     * 按当前筛选项过滤列表，并关闭面板。
     */
    private void resetFilters() {
        PopMenuUtil.dismissPopMenu();
        // Filters the list with the current chips through the station pass, then treats the
        // current state as the new baseline: the pending lists are cleared and tracking is
        // switched on for later edits.
        applySectionFilter(R.id.layout_station);
        newlySelected.clear();
        newlyDeselected.clear();
        isFilterActive = true;
    }

    /**
     * Fetches the apply form for the order's applyId. When its effect-day count is below 31, its
     * end date becomes maxDate and the next-day button is rechecked; exceptions are not acted on
     * here.
     */
    private void loadApplyEntity() {
        subscriptions.add(NetUtils.getInstance(this).getApply(orderEntity.getApplyId(), new CommonBeanSubscriber(this, actionHandler, true, false) {
            @Override
            public void onSuccess(CommonBean commonBean) {
                applyEntity = ChooseTrainListActivity.this.gson.fromJson(commonBean.getData(), ApplyFor.class);
                if (applyEntity != null && CommonUtils.INSTANCE.getTrainEffectDays(applyEntity) < 31) {
                    maxDate = applyEntity.getApplyEndDate();
                    updateNextDayButton(false);
                }
            }

            @Override
            public void onException(Throwable e) {
            }
        }));
    }

    /**
     * 刷新类目与右侧“不限”项的勾选状态。
     */
    public void updateFilterHeaders() {
        // Runs on filterRecycler's message queue, after the current click handling. filterAdapter
        // must have a row 0, and that row's type is used as an index into categoryAdapter.
        filterRecycler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<OptionItem> selectedItems = filterAdapter.getSelectedItems();
                //右侧不限项
                OptionItem tempItem = (OptionItem) filterAdapter.getItem(0);
                OptionItem splitItem = categoryAdapter.getItems().get(tempItem.getType());
                // With no right-pane selection, "不限" is checked and the visible category's mark is
                // cleared, along with lastCategoryItem's mark when it belongs to the other
                // category. Otherwise "不限" is unchecked and the visible category is marked.
                if (CommonUtils.INSTANCE.isListEmpty(selectedItems)) {
                    tempItem.setChecked(true);
                    filterAdapter.notifyItemChanged(0);
                    if (splitItem.isSubChecked()) {
                        splitItem.setSubChecked(false);
                        categoryAdapter.notifyItemChanged(splitItem.getType());
                    }
                    if (null != lastCategoryItem && lastCategoryItem.getType() != splitItem.getType()) {
                        if (lastCategoryItem.isSubChecked()) {
                            lastCategoryItem.setSubChecked(false);
                            categoryAdapter.notifyItemChanged(lastCategoryItem.getType());
                        }
                    }
                } else {
                    if (tempItem.isChecked()) {
                        tempItem.setChecked(false);
                        filterAdapter.notifyItemChanged(tempItem.getType());
                    }
                    if (!splitItem.isSubChecked()) {
                        splitItem.setSubChecked(true);
                        categoryAdapter.notifyItemChanged(splitItem.getType());
                    }
                }
                // Then the hidden category is brought in line from its cached list.
                updateSubCheckedStates();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 234 is the date picker opened from the date bar. Its "simple_data" string
        // is parsed by DateUtils.getAccountTime and applied without animation before the search
        // runs again.
        if (data != null && resultCode == RESULT_OK && requestCode == 234) {
            String dateString = data.getStringExtra("simple_data");
            travelDate = DateUtils.getAccountTime(dateString);
            setTravelDate(travelDate, false);
            queryParams.put("trainDate", DateUtils.getNidingFormat(travelDate));
            if (trainListAdapter.getItemCount() < 1) {
                loadCount = 0;
            }
            searchTrains(queryParams);
            updatePrevDayButton(false);
            updateNextDayButton(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap goes through the fast-click gate. tv_confirm, tv_cancel and tv_reset are the
        // filter panel's buttons.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            int sectionId;
            switch (v.getId()) {
                case R.id.layout_time_slot:
                case R.id.layout_train_type:
                    sectionId = v.getId();
                    showFilterPopup(sectionId);
                    break;
                case R.id.layout_station:
                    showStationPopup();
                    break;
                case R.id.layout_extra:
                    sectionId = v.getId();
                    applySectionFilter(sectionId);
                    break;
                case R.id.tv_confirm:
                    applyFilters();
                    break;
                case R.id.tv_cancel:
                    cancelFilters();
                    break;
                case R.id.tv_reset:
                    resetFilters();
                    break;
                case R.id.day_later:
                    goNextDay();
                    break;
                case R.id.day_before:
                    goPreviousDay();
                    break;
                case R.id.layout_today:
                    CommonUtils commonUtils = CommonUtils.INSTANCE;
                    // The picker gets the current date, START_TYPE 26302212, the effect-day count
                    // as a day limit and the apply form; its result comes back in onActivityResult
                    // with request code 234.
                    int maxRange = commonUtils.getTrainEffectDays(applyEntity);
                    Intent dateIntent = new Intent(this, ChooseBookingDateActivity.class);
                    dateIntent.putExtra("simple_data", travelDate);
                    dateIntent.putExtra("START_TYPE", 26302212);
                    dateIntent.putExtra("START_TYPE_LIMIT_DAYS", maxRange);
                    dateIntent.putExtra("APPLY_DATE", applyEntity);
                    startActivityForResult(dateIntent, 234);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_train_list);
        // initView drives the whole setup and the first search.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup through PopMenuUtil when the screen is destroyed.
        PopMenuUtil.dismissPopMenu();
    }
}
