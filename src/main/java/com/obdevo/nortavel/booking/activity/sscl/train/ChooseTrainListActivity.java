/*
 * Shows the trains found between two stations on one travel date. The user can change the date,
 * sort the list, narrow it by train type, and pick station and seat names in a filter popup;
 * tapping a train opens the seat screen for it. onCreate binds the views, then calls
 * initFilterAdapters and then initIntentData, which reads the intent extras, fills searchParams
 * and starts searchTrains. Each successful response replaces trainInfos, may rebuild the train
 * type options, and re-runs filterTrains, so the list shown is trainInfos narrowed by
 * selectedTrainType and the chips in selectedItems, then ordered by sortTrainsByDeparture. While
 * isFilterMode is set, newlySelectedItems and tempRemovedItems record chip edits made since the
 * last apply, so confirmFilters and restoreRemovedFilters can undo them. A FilterItem's type
 * doubles as its category position in categoryAdapter.
 */
package com.obdevo.nortavel.booking.activity.sscl.train;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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

import anetwork.channel.f.b;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.ChooseBookingDateActivity;
import com.obdevo.nortavel.booking.adapter.CategoryAdapter;
import com.obdevo.nortavel.booking.adapter.DetailAdapter;
import com.obdevo.nortavel.booking.adapter.FilterAdapter;
import com.obdevo.nortavel.booking.adapter.FilterItemListener;
import com.obdevo.nortavel.booking.adapter.TrainListAdapter;
import com.obdevo.nortavel.booking.adapter.TrainTypeAdapter;
import com.obdevo.nortavel.booking.model.FilterItem;
import com.obdevo.nortavel.booking.model.SeatInfo;
import com.obdevo.nortavel.booking.model.TrainInfo;
import com.obdevo.nortavel.keyValue.KeyValue;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.order.model.Order;
import com.obdevo.nortavel.order.model.TrainOrder;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.ColoredSwipe;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.LoadingDialog;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;
import com.obdevo.nortavel.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseTrainListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type values stamped on popup options: TAB_TYPES[0] marks sort options and TAB_TYPES[1] marks
     * train type options, and onPopupOptionClick tells the two apart by this type.
     */
    static final int[] TAB_TYPES = {0, 1, 2};
    /**
     * Titles of the two filter categories, in category list order. applyCheckedFilters matches the
     * checked category by these exact strings: the first yields station options and the second
     * yields seat-name options.
     */
    private static final String[] FILTER_TITLES = {"选择车站", "坐席类别"};
    /**
     * Type of each filter option and chip: 0 for station names, 1 for seat names. The same value
     * is used as the position of the option's category in categoryAdapter.
     */
    static final int[] SUB_FILTER_TYPES = {0, 1};

    /**
     * Read from the START_TYPE extra. 1198401 takes the apply id from orderEntity and any other
     * value takes it from applyForEntity; train clicks act only for 0 and 1198401.
     */
    int startType;
    private String fromStation;
    private String toStation;
    /**
     * From the SIMPLE_DATA_SUB2 extra. When true, the train type label starts on the high-speed
     * option and buildTrainTypeItems tries to select that option once trains arrive.
     */
    boolean highSpeedOnly;
    /**
     * Date currently searched, in milliseconds. Each day button press moves it by 86400000 ms, or
     * the date chooser replaces it, and each change is written into searchParams as trainDate.
     */
    private long travelDateMillis;
    private TextView routeTitle;
    private RelativeLayout tabStationLayout;
    private RelativeLayout tabTypeLayout;
    private RelativeLayout tabTimeLayout;
    private RelativeLayout sortLayout;
    /**
     * Set while the date bar or bottom bar slide is running. The scroll listener ignores scroll
     * events until both flags are false, so slides never overlap.
     */
    boolean isToolbarAnimating;
    boolean isBottomBarAnimating;
    TextView trainCountText;
    private TextView hiddenNoticeText;
    RelativeLayout dateBar;
    private LinearLayout dateChooseLayout;
    private LinearLayout prevDayLayout;
    private TextView nextDayButton;
    TextView dateText;
    /**
     * dateText's translationY as laid out, captured in initIntentData. The date slide starts from
     * this offset and returns to it.
     */
    private float baseTranslationY;
    /**
     * Direction of the last day button press, true for the next day; it picks which way
     * updateDateText slides the text.
     */
    private boolean dateMovingForward;
    private LinearLayout nextDayLayout;
    private TextView prevDayButton;
    private ColoredSwipe refreshLayout;
    LoadMoreRecyclerView trainListView;
    TextView sortLabelText;
    View highSpeedBadge;
    TextView trainTypeLabel;
    View selectedBadge;
    private View filterDropdown;
    private RelativeLayout seatFilterLayout;
    private View filterPopupView;
    RecyclerView trainTypeRecycler;
    private View filterPopupViewAlias;
    private View sortPopupView;
    private View filterArrowView;
    private CheckBox checkBoxSelectAll;
    private CheckBox checkBoxSelectNone;
    private LinearLayout seatFilterSection;
    private RecyclerView seatFilterRecycler;
    private TextView confirmButton;
    private TextView resetButton;
    private TextView filterButton;
    LinearLayout bottomBar;
    private TextView popupConfirmButton;
    private TextView popupClearButton;
    private RecyclerView categoryRecycler;
    private RecyclerView detailRecycler;
    private RecyclerView popupCategoryRecycler;
    private RecyclerView popupDetailRecycler;
    RecyclerView selectedFilterRecycler;
    TextView selectedCountText;
    LoadingDialog loadingDialog;
    /**
     * Time the activity was created; b.n(b.a(startTimeMillis)) is the floor that the previous-day
     * button is checked against.
     */
    private long startTimeMillis = System.currentTimeMillis();
    /**
     * Starts 2592000000 ms later, which is thirty of the 86400000 ms day steps. It is replaced by
     * the apply end date when ListUtils.getLimitDays reports fewer than 31 days.
     */
    private long maxDateMillis = startTimeMillis + 2592000000L;

    /**
     * Query sent by every search: fromStation, toStation, trainDate and applyForId. Refresh and
     * date changes reuse the same map and only overwrite trainDate.
     */
    HashMap<String, Object> searchParams;  // package visibility — accessed by inner classes
    TrainListAdapter trainListAdapter;
    TrainTypeAdapter trainTypeAdapter;
    CategoryAdapter categoryAdapter;
    DetailAdapter detailAdapter;
    FilterAdapter selectedFilterAdapter;
    /**
     * Position of the checked category in categoryAdapter. The category click handler moves the
     * check from this position to the clicked one.
     */
    int selectedCategoryIndex;
    /**
     * Train type chosen in the type popup or by buildTrainTypeItems. A title containing "全部车型"
     * keeps every train. When it is null, the type pass in filterTrains collects nothing and so
     * does not narrow the result.
     */
    FilterItem selectedTrainType;
    /**
     * Options for the first category: "不限" at index 0, then city and station names taken from
     * trainInfos. applyCheckedFilters builds it only while it is empty, and it is reused until
     * something clears it.
     */
    ArrayList<FilterItem> departStationItems;
    /**
     * Options for the second category, despite the name: "不限" at index 0, then the seat names of
     * every train.
     */
    ArrayList<FilterItem> arriveStationItems;
    /**
     * Snapshots taken by backupFilterState and put back by confirmFilters when it reverts. They
     * copy list references only, so checked flags later changed on the shared FilterItem objects
     * show through.
     */
    private ArrayList<FilterItem> savedDepartStationItems;
    private ArrayList<FilterItem> savedArriveStationItems;
    private ArrayList<FilterItem> savedDetailItems;
    /**
     * Chips shown in selectedFilterRecycler, which is the selection filterTrains applies: type 0
     * items narrow by station and type 1 items by seat name.
     */
    ArrayList<FilterItem> selectedItems;
    private ArrayList<FilterItem> savedSelectedItems;
    /**
     * While isFilterMode is set, the options checked since the filter button was last pressed;
     * restoreRemovedFilters unchecks them and drops their chips.
     */
    ArrayList<FilterItem> newlySelectedItems;
    /**
     * The two category items built once in initFilterAdapters. applyCheckedFilters scans this list
     * to find which category is checked.
     */
    ArrayList<FilterItem> defaultItems;
    ArrayList<FilterItem> trainTypeItems;
    private ArrayList<FilterItem> sortOptionItems;
    /**
     * Full result list of the last successful search. filterTrains always starts from this list,
     * while trainListAdapter holds the filtered and sorted copy.
     */
    ArrayList<TrainInfo> trainInfos;
    /**
     * Copy of the shown list taken when the filter dropdown opens, so closing the dropdown brings
     * back the order from before unavailable trains were moved down.
     */
    private ArrayList<TrainInfo> savedTrainInfos;
    ApplyForEntity applyForEntity;
    Order orderEntity;
    FilterItem selectedCategoryItem;
    /**
     * Items found in both newlySelectedItems and tempRemovedItems. restoreRemovedFilters computes
     * it and confirmFilters reads it.
     */
    private Set<FilterItem> deselectedItems;
    /**
     * While isFilterMode is set, the chips removed since the filter button was last pressed;
     * restoreRemovedFilters puts them back.
     */
    ArrayList<FilterItem> tempRemovedItems;
    /**
     * Set true by the filter button. confirmFilters reverts pending edits only while it is set and
     * otherwise resets every filter.
     */
    boolean isFilterMode;  // package visibility — accessed by inner classes
    /**
     * Kept by the selectedFilterAdapter observer to track whether any chip is shown.
     * confirmFilters uses it to choose between undoing pending edits and restoring the full
     * snapshot.
     */
    boolean hasSelectedFilters;  // package visibility — accessed by inner classes
    boolean isDateAnimating;
    /**
     * Count of successful search responses. At 0 the next response rebuilds the train type
     * options; date changes reset it only when the current list is empty.
     */
    int requestCount;

    /**
     * Marks the category whose options are not shown as having a selection or not.
     */
    private void refreshOtherCategoryStates() {
        // The first detail option identifies the category on show. The two blocks below touch only
        // the other category, whose options are not in the detail list, so the detail list must
        // hold at least one item here.
        FilterItem firstDetailItem = detailAdapter.getItem(0);
        if (!ListUtils.isEmpty(departStationItems)) {
            FilterItem unlimitedItem = departStationItems.get(0);
            if (firstDetailItem.getType() != unlimitedItem.getType()) {
                int size = departStationItems.size();
                int checkedCount = 0;
                // Index 0 is "不限", so counting starts at 1. Example: options ["不限", A, B] with
                // only B checked give checkedCount 1, so "不限" is unchecked, the category gets its
                // sub-check mark and selectedBadge is shown.
                for (int i = 1; i < size; i++) {
                    if (departStationItems.get(i).isChecked()) {
                        checkedCount++;
                    }
                }
                // No option is checked, so the category falls back to "不限" and its mark is
                // cleared; the option type is used as the category position.
                if (checkedCount <= 0) {
                    if (!unlimitedItem.isChecked()) {
                        unlimitedItem.setChecked(true);
                    }
                    categoryAdapter.getData().get(unlimitedItem.getType()).setSubChecked(false);
                    categoryAdapter.notifyItemChanged(unlimitedItem.getType());
                } else {
                    if (unlimitedItem.isChecked()) {
                        unlimitedItem.setChecked(false);
                    }
                    categoryAdapter.getData().get(unlimitedItem.getType()).setSubChecked(true);
                    categoryAdapter.notifyItemChanged(unlimitedItem.getType());
                    if (selectedBadge.getVisibility() == View.GONE) {
                        selectedBadge.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Same rule for the second category. The return below ends the method once its "不限"
        // fallback is applied.
        if (!ListUtils.isEmpty(arriveStationItems)) {
            FilterItem unlimitedItem = arriveStationItems.get(0);
            if (firstDetailItem.getType() != unlimitedItem.getType()) {
                int size = arriveStationItems.size();
                int checkedCount = 0;
                for (int i = 1; i < size; i++) {
                    if (arriveStationItems.get(i).isChecked()) {
                        checkedCount++;
                    }
                }
                if (checkedCount <= 0) {
                    if (!unlimitedItem.isChecked()) {
                        unlimitedItem.setChecked(true);
                    }
                    categoryAdapter.getData().get(unlimitedItem.getType()).setSubChecked(false);
                    categoryAdapter.notifyItemChanged(unlimitedItem.getType());
                    return;
                }
                if (unlimitedItem.isChecked()) {
                    unlimitedItem.setChecked(false);
                }
                categoryAdapter.getData().get(unlimitedItem.getType()).setSubChecked(true);
                categoryAdapter.notifyItemChanged(unlimitedItem.getType());
                if (selectedBadge.getVisibility() == View.GONE) {
                    selectedBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Show the popup of sort options or train types below its tab.
     */
    private void showFilterPopup(int triggerId) {
        // Both popups use the same view (filterPopupViewAlias is filterPopupView) and the same
        // trainTypeAdapter, so the adapter data must be swapped before each show. tab_station gets
        // the sort options; any other id gets the train type options.
        if (R.id.tab_station == triggerId) {
            trainTypeAdapter.setData(sortOptionItems);
            PermissionUtils.showPopup(filterPopupView, tabStationLayout, null, Gravity.BOTTOM);
        } else {
            trainTypeAdapter.setData(trainTypeItems);
            PermissionUtils.showPopup(filterPopupViewAlias, tabTypeLayout, null, Gravity.BOTTOM);
        }
    }

    /**
     * Update the date text display with optional slide animation.
     */
    private void updateDateText(final long dateMillis, final boolean animate) {
        // Without animation the text is written at once, from b.a with the "MM月dd日" pattern
        // followed by b.i.
        if (!animate) {
            dateText.setText(b.a(dateMillis, "MM月dd日") + "  " + b.i(dateMillis));
            return;
        }

        // If a slide is already running, its end handler writes the date it captured, so this call
        // changes nothing on screen.
        if (isDateAnimating) return;

        float y = baseTranslationY;

        // 日期文字滑动切换动画，时长300ms
        AnimationSet animationSet;
        // AnimationSet(false) lets each child keep its own interpolator. All five children run
        // together over the set's 300 ms. Going forward uses offsets 50 and -100 and going back
        // uses -50 and 100, so the two slides move in opposite vertical directions.
        if (dateMovingForward) {
            animationSet = new AnimationSet(false);
            TranslateAnimation a1 = new TranslateAnimation(0, 0, y, 50);
            AlphaAnimation a2 = new AlphaAnimation(1, 0);
            TranslateAnimation b1 = new TranslateAnimation(0, 0, 50, -100);
            TranslateAnimation b2 = new TranslateAnimation(0, 0, 0, y);
            AlphaAnimation b3 = new AlphaAnimation(0, 1);
            animationSet.addAnimation(a1);
            animationSet.addAnimation(a2);
            animationSet.addAnimation(b1);
            animationSet.addAnimation(b2);
            animationSet.addAnimation(b3);
        } else {
            animationSet = new AnimationSet(false);
            TranslateAnimation a1 = new TranslateAnimation(0, 0, y, -50);
            AlphaAnimation a2 = new AlphaAnimation(1, 0);
            TranslateAnimation b1 = new TranslateAnimation(0, 0, -50, 100);
            TranslateAnimation b2 = new TranslateAnimation(0, 0, 0, y);
            AlphaAnimation b3 = new AlphaAnimation(0, 1);
            animationSet.addAnimation(a1);
            animationSet.addAnimation(a2);
            animationSet.addAnimation(b1);
            animationSet.addAnimation(b2);
            animationSet.addAnimation(b3);
        }

        animationSet.setDuration(300);
        dateText.startAnimation(animationSet);
        // The listener goes on the animation read back from getAnimation after startAnimation. The
        // new date is written only in onAnimationEnd, so the old text stays visible during the
        // slide.
        Animation animation = dateText.getAnimation();
        if (null != animation) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isDateAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isDateAnimating = false;
                    dateText.setText(b.a( dateMillis, "MM月dd日") + "  " + b.i(dateMillis));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Fill the detail list with the options of the checked category.
     */
    private void applyCheckedFilters(ArrayList<FilterItem> items) {
        // Only the first checked item decides, and every branch returns after it. Example: when
        // defaultItems has the second category checked, the first item is skipped and the seat
        // options fill the detail list.
        for (int i = 0; i < items.size(); i++) {
            FilterItem filterItem = items.get(i);
            if (!filterItem.isChecked()) continue;

            if (FILTER_TITLES[0].equals(filterItem.getTitle())) {
                // The option list is built only while empty, so it keeps its checked flags across
                // calls. Callers clear it to force a rebuild from the current trainInfos.
                if (ListUtils.isEmpty(departStationItems)) {
                    if (departStationItems == null) {
                        departStationItems = new ArrayList<>(7);
                    }
                    departStationItems.add(new FilterItem(SUB_FILTER_TYPES[0], "不限", true));
                    // Each train adds its from and to city and its from and to station. The names
                    // pass through a HashSet before being appended after "不限", so their order is
                    // the set's iteration order, not the train order.
                    Set<FilterItem> stationSet = new HashSet<>(7);
                    for (TrainInfo trainInfo : trainInfos) {
                        stationSet.add(new FilterItem(SUB_FILTER_TYPES[0], trainInfo.getFromCity()));
                        stationSet.add(new FilterItem(SUB_FILTER_TYPES[0], trainInfo.getFromStation()));
                        stationSet.add(new FilterItem(SUB_FILTER_TYPES[0], trainInfo.getToCity()));
                        stationSet.add(new FilterItem(SUB_FILTER_TYPES[0], trainInfo.getToStation()));
                    }
                    departStationItems.addAll(stationSet);
                }
                detailAdapter.clear();
                detailAdapter.addAll(departStationItems);
            } else {
                // A checked item with any other title fills nothing.
                if (!FILTER_TITLES[1].equals(filterItem.getTitle())) {
                    return;
                }
                if (ListUtils.isEmpty(arriveStationItems)) {
                    // Seat options are built only when there are trains. With none,
                    // arriveStationItems stays as it was and the detail list is left unchanged.
                    if (!ListUtils.isEmpty(trainInfos)) {
                        if (arriveStationItems == null) {
                            arriveStationItems = new ArrayList<>(7);
                        }
                        Set<FilterItem> seatSet = new HashSet<>(7);
                        arriveStationItems.add(new FilterItem(SUB_FILTER_TYPES[1], "不限", true));
                        for (TrainInfo trainInfo : trainInfos) {
                            List<SeatInfo> seats = trainInfo.getSeats();
                            if (!ListUtils.isEmpty(seats)) {
                                for (SeatInfo seat : seats) {
                                    seatSet.add(new FilterItem(SUB_FILTER_TYPES[1], seat.getSeatName()));
                                }
                            }
                        }
                        arriveStationItems.addAll(seatSet);
                        detailAdapter.clear();
                        detailAdapter.addAll(arriveStationItems);
                    }
                    return;
                }
                detailAdapter.clear();
                detailAdapter.addAll(arriveStationItems);
            }
            return;
        }
    }

    /**
     * Search for available trains by calling the train search API.
     */
    private void searchTrains(final HashMap<String, Object> params) {
        // Stops the pull-to-refresh indicator at once; loadingDialog and the count text show
        // progress instead.
        refreshLayout.setRefreshing(false);
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // handlers below may touch views. The subscription joins the subscriptions held by
        // BaseActivity.
        Subscription subscription = ApiClient.getInstance().getRetrofit()
                .create(BookingService.class)
                .searchZiRuTrains(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber(ChooseTrainListActivity.this, mainHandler, true, false) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (response != null) {
                            // The data field is parsed as a list of TrainInfo. A null result
                            // becomes an empty list, so the count and empty text still update.
                            ArrayList<TrainInfo> results = ChooseTrainListActivity.this.gson.fromJson(response.getData(),
                                    new TypeToken<ArrayList<TrainInfo>>() {}.getType());
                            if (results == null) {
                                results = new ArrayList<>();
                            }
                            trainListAdapter.setData(results);
                            if (ListUtils.isEmpty(results)) {
                                trainCountText.setText("");
                                trainListView.setEmptyText("未查询到车次信息");
                            } else {
                                trainCountText.setText(trainListAdapter.getItemCount() + "趟列车");
                            }
                            // trainInfos becomes a new list built from results, not the same list
                            // object given to the adapter, so it keeps the full result set while
                            // the shown list is narrowed.
                            if (!ListUtils.isEmpty(trainInfos)) {
                                trainInfos.clear();
                            }
                            trainInfos = new ArrayList<>(results);

                            // 首次查询时生成车型选项
                            if (requestCount == 0 || selectedTrainType == null) {
                                buildTrainTypeItems();
                            }
                            requestCount++;
                            // Both tab ids lead to filterTrains on the new trainInfos. tab_time is
                            // used while selectedBadge shows, so filterTrains can hide the badge
                            // when no chips remain.
                            int activeTabId = (selectedBadge.getVisibility() == View.VISIBLE)
                                    ? R.id.tab_time : R.id.tab_train_type;
                            onFilterTabSelected(activeTabId);
                            // The list and filters are updated before these checks, so a "无数据返回"
                            // message or a nonzero code only adds a toast.
                            if ("无数据返回".equalsIgnoreCase(response.getMessage())) {
                                Toast.makeText(context, "未查询到车次信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (response.getCode() != 0) {
                                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onPrepare() {}

                    @Override
                    public void onStart() {
                        // Runs before the request starts: shows the loading text, and shows the
                        // dialog unless it is already up.
                        trainCountText.setText(getString(R.string.loading));
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On failure the previous list stays on screen; the empty text appears
                        // only when nothing was loaded before.
                        if (ListUtils.isEmpty(trainListAdapter.getData())) {
                            trainListView.setEmptyText("未查询到车次信息");
                            trainCountText.setText("");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Update the "next day" button enabled state.
     */
    private void updateNextDayState(boolean enabled) {
        // The limit is b.n(b.a(maxDateMillis)). Passing false never disables the button by itself:
        // the button is disabled only once travelDateMillis reaches the limit, and re-enabled
        // while the date is below it. Example: a next-day press that lands on the limit disables
        // it at alpha 0.5 in the second branch; a previous-day press then calls with true, and the
        // first branch enables it again.
        if (enabled && !nextDayButton.isEnabled() && b.n(b.a(maxDateMillis)) > travelDateMillis) {
            nextDayButton.setEnabled(enabled);
            nextDayLayout.setAlpha(1);
        } else if (travelDateMillis >= b.n(b.a(maxDateMillis))) {
            nextDayButton.setEnabled(enabled);
            nextDayLayout.setAlpha(0.5f);
        } else if (!nextDayButton.isEnabled()) {
            nextDayButton.setEnabled(true);
            nextDayLayout.setAlpha(1);
        }
    }

    /**
     * Sort, filter or reorder the train list for the given tab.
     */
    private void onFilterTabSelected(final int tabId) {
        // tab_station sorts, tab_train_type and tab_time filter, and tab_filter toggles the
        // dropdown. Any other id sorts by b.a of the departure date, ascending.
        ArrayList<TrainInfo> trainList = trainListAdapter.getData();
        if (R.id.tab_station == tabId) {
            sortTrainsByDeparture();
        } else if (R.id.tab_train_type == tabId || R.id.tab_time == tabId) {
            filterTrains(tabId);
        } else if (R.id.tab_filter == tabId) {
            if (filterDropdown.getVisibility() == View.GONE) {
                filterDropdown.setVisibility(View.VISIBLE);
                // Opening the dropdown saves the current order, then moves trains without bookable
                // seats to the end. Closing restores a copy of that saved order. While the
                // dropdown is open, filterTrains refreshes the saved copy.
                if (savedTrainInfos != null) {
                    savedTrainInfos.clear();
                    savedTrainInfos = null;
                }
                savedTrainInfos = new ArrayList<>(trainList);
                moveUnavailableToEnd();
            } else {
                filterDropdown.setVisibility(View.GONE);
                trainListAdapter.setData(new ArrayList<>(savedTrainInfos));
            }
        } else {
            if (ListUtils.isEmpty(trainList)) return;
            Collections.sort(trainList, new Comparator<TrainInfo>() {
                @Override
                public int compare(TrainInfo lhs, TrainInfo rhs) {
                    return (int) (b.a(lhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss")
                            - b.a(rhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss"));
                }
            });
            trainListAdapter.notifyDataSetChanged();
        }

        // The count text and empty text follow whatever the adapter now holds, whichever branch
        // ran.
        if (trainListAdapter.getItemCount() > 0) {
            trainCountText.setText(trainListAdapter.getItemCount() + "趟列车");
        } else {
            trainCountText.setText("");
            trainListView.setEmptyText("未查询到车次信息");
        }
    }

    /**
     * Handle a click on an option of the sort or train type popup.
     */
    private void onPopupOptionClick(int position) {
        // Clears the check on the previously chosen option. The refresh of that row is posted, so
        // it reads getSelectedPosition when the runnable runs.
        if (-1 != trainTypeAdapter.getSelectedPosition()) {
            trainTypeAdapter.getItem(trainTypeAdapter.getSelectedPosition()).setChecked(false);
            trainTypeRecycler.post(new Runnable() {
                @Override
                public void run() {
                    trainTypeAdapter.notifyItemChanged(trainTypeAdapter.getSelectedPosition());
                }
            });
        }
        FilterItem item = trainTypeAdapter.getItem(position);
        item.setChecked(true);
        trainTypeAdapter.notifyItemChanged(position);
        PermissionUtils.dismissPopup();
        int tabId;
        // A sort option sets the label first, because sortTrainsByDeparture reads the label text
        // to choose the order. A train type option updates selectedTrainType, which filterTrains
        // reads.
        if (TAB_TYPES[0] == item.getType()) {
            sortLabelText.setText(item.getTitle());
            tabId = R.id.tab_station;
        } else {
            // highSpeedBadge marks a narrowed train type: it is hidden for "全部车型" and shown for
            // any other option.
            if ("全部车型".equals(item.getTitle())) {
                if (highSpeedBadge.getVisibility() == View.VISIBLE) {
                    highSpeedBadge.setVisibility(View.GONE);
                }
            } else if (highSpeedBadge.getVisibility() == View.GONE) {
                highSpeedBadge.setVisibility(View.VISIBLE);
            }
            selectedTrainType = item;
            trainTypeLabel.setText(item.getTitle());
            tabId = R.id.tab_train_type;
        }
        onFilterTabSelected(tabId);
    }

    /**
     * Update the "previous day" button enabled state.
     */
    private void updatePrevDayState(boolean enabled) {
        // The floor is b.n(b.a(startTimeMillis)). The button is disabled when it is enabled and
        // travelDateMillis is not after the floor, and re-enabled when travelDateMillis moves past
        // the floor. The enabled argument only matters in the first two branches; a next-day press
        // calls with true so the first branch can enable it.
        if (enabled && !prevDayButton.isEnabled() && b.n(b.a(startTimeMillis)) <= travelDateMillis) {
            prevDayButton.setEnabled(enabled);
            prevDayLayout.setAlpha(1);
        } else if (prevDayButton.isEnabled() && b.n(b.a(startTimeMillis)) >= travelDateMillis) {
            prevDayButton.setEnabled(enabled);
            prevDayLayout.setAlpha(0.5f);
        } else if (!prevDayButton.isEnabled() && b.n(b.a(startTimeMillis)) < travelDateMillis) {
            prevDayButton.setEnabled(true);
            prevDayLayout.setAlpha(1);
        }
    }

    /**
     * Initialize filter adapters (category + detail) and selected items adapter.
     */
    private void initFilterAdapters() {
        // Builds the two categories with the first one checked, so the station options are the
        // first shown in the detail list.
        defaultItems = new ArrayList<>(2);
        for (int i = 0; i < FILTER_TITLES.length; i++) {
            String title = FILTER_TITLES[i];
            if (i == 0) {
                selectedCategoryIndex = 0;
                defaultItems.add(new FilterItem(SUB_FILTER_TYPES[0], title, true));
            } else {
                defaultItems.add(new FilterItem(SUB_FILTER_TYPES[1], title));
            }
        }

        // The category adapter is given a new list holding the same FilterItem objects as
        // defaultItems.
        categoryAdapter = new CategoryAdapter(this, new ArrayList<>(defaultItems));
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                // Clicking a different category moves the check, empties the detail list and its
                // selected items, then refills the list from the newly checked category.
                if (selectedCategoryIndex != position) {
                    categoryAdapter.getItem(position).setChecked(true);
                    categoryAdapter.getItem(selectedCategoryIndex).setChecked(false);
                    categoryAdapter.notifyItemChanged(selectedCategoryIndex);
                    categoryAdapter.notifyItemChanged(position);
                    selectedCategoryIndex = position;
                    detailAdapter.clear();
                    detailAdapter.getSelectedItems().clear();
                    applyCheckedFilters(categoryAdapter.getData());
                }
            }
        });

        detailAdapter = new DetailAdapter(this, null);
        detailRecycler.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                FilterItem item = detailAdapter.getItem(position);
                // Position 0 is the "不限" option; clicking it when it is already checked does
                // nothing.
                if (position == 0) {
                    // 点击“不限”：清除该类别下的已选项
                    if (!item.isChecked()) {
                        // Takes a snapshot first. When chips exist, backupFilterState also undoes
                        // pending edits through restoreRemovedFilters before copying.
                        backupFilterState(false);
                        // Every chip of this category is removed straight from selectedItems. In
                        // filter mode each one is recorded as removed and dropped from the new
                        // list. notifyDataSetChanged afterwards lets the observer update the chip
                        // row.
                        Iterator<FilterItem> iterator = selectedItems.iterator();
                        while (iterator.hasNext()) {
                            FilterItem selected = iterator.next();
                            if (selected.getType() == item.getType()) {
                                if (isFilterMode && !tempRemovedItems.contains(selected)) {
                                    tempRemovedItems.add(selected);
                                }
                                if (isFilterMode && newlySelectedItems.contains(selected)) {
                                    newlySelectedItems.remove(selected);
                                }
                                iterator.remove();
                                if (selectedCategoryItem.isSubChecked()) {
                                    selectedCategoryItem.setSubChecked(false);
                                    categoryAdapter.notifyItemChanged(selected.getType());
                                }
                            }
                        }
                        selectedFilterAdapter.notifyDataSetChanged();
                        selectedCategoryItem = categoryAdapter.getItem(item.getType());
                        int type = item.getType();
                        detailAdapter.clear();
                        detailAdapter.getSelectedItems().clear();
                        // Clearing the category's cached options makes applyCheckedFilters rebuild
                        // them with only "不限" checked.
                        if (SUB_FILTER_TYPES[0] == type) {
                            departStationItems.clear();
                        } else if (SUB_FILTER_TYPES[1] == type) {
                            arriveStationItems.clear();
                        }
                        applyCheckedFilters(defaultItems);
                        syncSelectionState();
                    }
                    return;
                }
                // Any other option unchecks "不限" before toggling itself.
                detailAdapter.getItem(0).setChecked(false);
                detailAdapter.notifyItemChanged(0);

                // Unchecking records the removal in filter mode and drops the chip. Checking
                // records the option as new in filter mode and adds a chip unless one is already
                // there.
                if (item.isChecked()) {
                    if (selectedItems.contains(item)) {
                        if (isFilterMode && !tempRemovedItems.contains(item)) {
                            tempRemovedItems.add(item);
                        }
                        selectedFilterAdapter.remove(item);
                    }
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                    if (isFilterMode && !newlySelectedItems.contains(item)) {
                        newlySelectedItems.add(item);
                    }
                    if (!selectedItems.contains(item)) {
                        selectedFilterAdapter.add(item);
                    }
                }

                detailAdapter.notifyItemChanged(position);
                // When the detail list has no selected items left, selectedCategoryItem points at
                // this option's category so syncSelectionState can clear its mark.
                if (ListUtils.isEmpty(detailAdapter.getSelectedItems())) {
                    selectedCategoryItem = categoryAdapter.getItem(item.getType());
                }
                syncSelectionState();
            }
        });

        // These three lists must exist before any click or response handler runs; selectedItems is
        // the list handed to the chip adapter.
        selectedItems = new ArrayList<>(7);
        newlySelectedItems = new ArrayList<>(7);
        tempRemovedItems = new ArrayList<>(7);
        selectedFilterAdapter = new FilterAdapter(this, selectedItems);
        selectedFilterRecycler.setAdapter(selectedFilterAdapter);
        // Each callback keeps the chip row visible only while chips exist, colours
        // selectedCountText to match and sets hasSelectedFilters. hasSelectedFilters turns true
        // only when the row goes from hidden to shown.
        selectedFilterAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (ListUtils.isEmpty(selectedFilterAdapter.getData())) {
                    selectedFilterRecycler.setVisibility(View.GONE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimaryDisabled));
                    hasSelectedFilters = false;
                } else if (selectedFilterRecycler.getVisibility() == View.GONE) {
                    selectedFilterRecycler.setVisibility(View.VISIBLE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelectedFilters = true;
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (ListUtils.isEmpty(selectedFilterAdapter.getData())) {
                    selectedFilterRecycler.setVisibility(View.GONE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimaryDisabled));
                    hasSelectedFilters = false;
                } else if (selectedFilterRecycler.getVisibility() == View.GONE) {
                    selectedFilterRecycler.setVisibility(View.VISIBLE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelectedFilters = true;
                }
                // Only the item at positionStart is read, so an insert of several items marks just
                // the first item's category. Example: a seat chip of type 1 inserted at position 3
                // marks category position 1.
                FilterItem insertedItem = selectedFilterAdapter.getItem(positionStart);
                FilterItem categoryItem = categoryAdapter.getItem(insertedItem.getType());
                if (!categoryItem.isSubChecked()) {
                    categoryItem.setSubChecked(true);
                }
                categoryAdapter.notifyItemChanged(insertedItem.getType());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                if (ListUtils.isEmpty(selectedFilterAdapter.getData())) {
                    selectedFilterRecycler.setVisibility(View.GONE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimaryDisabled));
                    hasSelectedFilters = false;
                } else if (selectedFilterRecycler.getVisibility() == View.GONE) {
                    selectedFilterRecycler.setVisibility(View.VISIBLE);
                    selectedCountText.setTextColor(ContextCompat.getColor(ChooseTrainListActivity.this, R.color.colorPrimary));
                    hasSelectedFilters = true;
                }
            }
        });

        // 删除某一项
        selectedFilterAdapter.setItemListener(new FilterItemListener() {
            @Override
            public void onItemChecked(int position, FilterItem filterItem) {
                // Removing a chip: find the option with the same title in the cached list of its
                // type, uncheck it and keep its index. An index of 0 means no match or a match on
                // "不限", and then nothing else happens.
                int type = filterItem.getType();
                int foundIdx = 0;
                if (SUB_FILTER_TYPES[0] == type) {
                    int size = departStationItems.size();
                    for (int i = 0; i < size; i++) {
                        FilterItem stationItem = departStationItems.get(i);
                        if (stationItem.getTitle().equals(filterItem.getTitle())) {
                            stationItem.setChecked(false);
                            foundIdx = i;
                            break;
                        }
                    }
                } else if (SUB_FILTER_TYPES[1] == type) {
                    int size = arriveStationItems.size();
                    for (int i = 0; i < size; i++) {
                        FilterItem seatItem = arriveStationItems.get(i);
                        if (seatItem.getTitle().equals(filterItem.getTitle())) {
                            seatItem.setChecked(false);
                            foundIdx = i;
                            break;
                        }
                    }
                }

                // 下标0为“不限”，不作处理
                if (foundIdx != 0) {
                    // Only this item of its type is left among the selected filters
                    int sameTypeCount = 0;
                    // The count includes the chip being removed, so a count under 2 means it is
                    // the last chip of its type and the category loses its mark. Example: with two
                    // seat chips, the first removal counts 2 and keeps the mark; the second counts
                    // 1 and clears it.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (filterItem.getType() == selectedItems.get(i).getType()) {
                            sameTypeCount++;
                        }
                    }
                    if (sameTypeCount < 2) {
                        selectedCategoryItem = categoryAdapter.getItem(filterItem.getType());
                        if (selectedCategoryItem.isSubChecked()) {
                            selectedCategoryItem.setSubChecked(false);
                            categoryAdapter.notifyItemChanged(selectedCategoryItem.getType());
                        }
                    }

                    if (isFilterMode && !tempRemovedItems.contains(filterItem)) {
                        tempRemovedItems.add(filterItem);
                    }
                    if (isFilterMode && newlySelectedItems.contains(filterItem)) {
                        newlySelectedItems.remove(filterItem);
                    }
                    selectedFilterAdapter.remove(filterItem);
                    // foundIdx is the index in the cached option list. It matches the detail row
                    // only while that category is the one on show.
                    detailAdapter.notifyItemChanged(foundIdx);
                    syncSelectionState();
                }
            }
        });

        // The chip row starts hidden; the observer shows it once a chip exists.
        selectedFilterRecycler.setVisibility(View.GONE);
    }

    /**
     * Filter trains by the selected train type and filter items.
     */
    private void filterTrains(int tabId) {
        // Narrows trainInfos in three separate passes, by train type, by station chips and by seat
        // chips, then combines the results below.
        ArrayList<TrainInfo> categoryFiltered = new ArrayList<>(7);
        ArrayList<TrainInfo> stationFiltered = new ArrayList<>(7);
        ArrayList<TrainInfo> seatTypeFiltered = new ArrayList<>(7);
        Set<TrainInfo> finalResult = new HashSet<>(7);

        // Filter by train type category
        if (selectedTrainType != null) {
            if (selectedTrainType.getTitle().contains("全部车型")) {
                categoryFiltered.addAll(trainInfos);
            } else {
                // Train numbers are matched by substring against the type title. Example: with a
                // title containing "G/D/C", "G101" and "C5" pass; with "其他车型", only numbers
                // containing none of G, D, C, Z, KT, K or T pass.
                for (TrainInfo trainInfo : trainInfos) {
                    String trainNo = trainInfo.getTrainNo();
                    if (selectedTrainType.getTitle().contains("G/D/C")
                            && (trainNo.contains("G") || trainNo.contains("D") || trainNo.contains("C"))) {
                        categoryFiltered.add(trainInfo);
                    } else if (selectedTrainType.getTitle().contains("T/Z")
                            && (trainNo.contains("Z") || trainNo.contains("T") || trainNo.contains("KT"))) {
                        categoryFiltered.add(trainInfo);
                    } else if (selectedTrainType.getTitle().contains("K") && trainNo.contains("K")) {
                        categoryFiltered.add(trainInfo);
                    } else if (selectedTrainType.getTitle().contains("其他车型")) {
                        if (!trainNo.contains("G") && !trainNo.contains("D") && !trainNo.contains("C")
                                && !trainNo.contains("Z") && !trainNo.contains("KT")
                                && !trainNo.contains("K") && !trainNo.contains("T")) {
                            categoryFiltered.add(trainInfo);
                        }
                    }
                }
            }
        }

        // Apply selected filter items
        if (!ListUtils.isEmpty(selectedItems)) {
            // With tab_time, selectedBadge is also shown or hidden to match whether chips exist;
            // tab_train_type leaves the badge alone.
            if (R.id.tab_time == tabId && selectedBadge.getVisibility() == View.GONE) {
                selectedBadge.setVisibility(View.VISIBLE);
            }
            // Chips of one type are combined with OR. A train passes a station chip if its from or
            // to city or station name equals the title, and a seat chip if any seat name equals
            // it. The contains checks keep each list free of repeats.
            for (FilterItem filterItem : selectedItems) {
                for (TrainInfo trainInfo : trainInfos) {
                    if (SUB_FILTER_TYPES[0] == filterItem.getType()) {
                        // Station filter: match by city or station name
                        if ((trainInfo.getFromCity().equals(filterItem.getTitle())
                                || trainInfo.getToCity().equals(filterItem.getTitle())
                                || trainInfo.getFromStation().equals(filterItem.getTitle())
                                || trainInfo.getToStation().equals(filterItem.getTitle()))
                                && !stationFiltered.contains(trainInfo)) {
                            stationFiltered.add(trainInfo);
                        }
                    } else {
                        // Seat type filter
                        List<SeatInfo> seats = trainInfo.getSeats();
                        if (!ListUtils.isEmpty(seats)) {
                            for (SeatInfo seatInfo : seats) {
                                if (seatInfo.getSeatName().equals(filterItem.getTitle())
                                        && !seatTypeFiltered.contains(trainInfo)) {
                                    seatTypeFiltered.add(trainInfo);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (R.id.tab_time == tabId && selectedBadge.getVisibility() == View.VISIBLE) {
                selectedBadge.setVisibility(View.GONE);
            }
        }

        // Intersect results
        finalResult.addAll(categoryFiltered);
        finalResult.addAll(stationFiltered);
        finalResult.addAll(seatTypeFiltered);
        // Each pass narrows the result only when it applies: the type pass when it matched
        // anything, and the station and seat passes when a chip of that type exists. Example:
        // train A (G1, seat X) and train B (K2, seat Y), type G/D/C and a seat chip Y give {A} and
        // {B}. Their union {A, B} is cut to {A}, then to empty.
        if (!ListUtils.isEmpty(categoryFiltered)) {
            finalResult.retainAll(categoryFiltered);
        }
        if (hasSelectedType(SUB_FILTER_TYPES[0])) {
            finalResult.retainAll(stationFiltered);
        }
        if (hasSelectedType(SUB_FILTER_TYPES[1])) {
            finalResult.retainAll(seatTypeFiltered);
        }

        // The HashSet loses the order, so the list is sorted again. With the dropdown open, the
        // saved copy is refreshed and unavailable trains are moved down.
        trainListAdapter.setData(new ArrayList<>(finalResult));
        sortTrainsByDeparture();
        if (filterDropdown.getVisibility() == View.VISIBLE) {
            savedTrainInfos = new ArrayList<>(trainListAdapter.getData());
            moveUnavailableToEnd();
        }
    }

    private boolean hasSelectedType(int type) {
        // True when any chip has the given type; a null list counts as none.
        if (selectedItems == null) return false;
        for (FilterItem item : selectedItems) {
            if (item.getType() == type) return true;
        }
        return false;
    }

    /**
     * Back up the current filter state, optionally clearing it.
     */
    private void backupFilterState(boolean clearCurrent) {
        // When chips exist, pending edits are undone first, so the snapshot holds the applied
        // selection.
        if (!ListUtils.isEmpty(selectedItems)) {
            restoreRemovedFilters();
            savedSelectedItems = new ArrayList<>(selectedItems);
            if (clearCurrent) {
                selectedFilterAdapter.clear();
            }
        }

        if (!ListUtils.isEmpty(departStationItems)) {
            // The copies are shallow: new ArrayList copies references, so the snapshot does not
            // freeze the checked flags on the items.
            savedDepartStationItems = new ArrayList<>(departStationItems);
            if (clearCurrent) {
                departStationItems.clear();
            }
        }

        if (!ListUtils.isEmpty(arriveStationItems)) {
            savedArriveStationItems = new ArrayList<>(arriveStationItems);
            if (clearCurrent) {
                arriveStationItems.clear();
            }
        }

        // The detail list's selected items are copied every time, even when empty, so
        // savedDetailItems is set after any call.
        savedDetailItems = new ArrayList<>(detailAdapter.getSelectedItems());
        // Clearing also empties the pending-edit lists, since the selections they record have been
        // cleared.
        if (clearCurrent) {
            detailAdapter.getSelectedItems().clear();
            detailAdapter.notifyDataSetChanged();
            if (!ListUtils.isEmpty(newlySelectedItems)) {
                newlySelectedItems.clear();
            }
            if (!ListUtils.isEmpty(tempRemovedItems)) {
                tempRemovedItems.clear();
            }
        }
    }

    /**
     * Initialize intent data and set up initial state.
     */
    private void initIntentData() {
        // Extras: SIMPLE_DATA and SIMPLE_DATA_SUB are the two stations, SIMPLE_DATA_SUB2 is the
        // high-speed flag, SIMPLE_DATA_THIRD is the date (defaulting to startTimeMillis), and the
        // two entities follow. SIMPLE_ENTITY_SUB is cast to TrainOrder.
        startType = getIntent().getIntExtra("START_TYPE", 0);
        fromStation = getIntent().getStringExtra("SIMPLE_DATA");
        toStation = getIntent().getStringExtra("SIMPLE_DATA_SUB");
        highSpeedOnly = getIntent().getBooleanExtra("SIMPLE_DATA_SUB2", false);
        travelDateMillis = getIntent().getLongExtra("SIMPLE_DATA_THIRD", startTimeMillis);
        applyForEntity = (ApplyForEntity) getIntent().getSerializableExtra("SIMPLE_ENTITY");
        orderEntity = (TrainOrder) getIntent().getSerializableExtra("SIMPLE_ENTITY_SUB");

        // Sort options come from the resource array, all of type TAB_TYPES[0], with the first
        // checked.
        sortOptionItems = new ArrayList<>(3);
        String[] sortOptions = getResources().getStringArray(R.array.sort_order_array);
        for (String option : sortOptions) {
            sortOptionItems.add(new FilterItem(TAB_TYPES[0], option, false));
        }
        sortOptionItems.get(0).setChecked(true);

        searchParams = new HashMap<>(3);
        searchParams.put("fromStation", fromStation);
        searchParams.put("toStation", toStation);
        // trainDate is b.a of the date with pattern "yyyy-MM-dd"; date changes rewrite only this
        // key.
        searchParams.put("trainDate", b.a(travelDateMillis, "yyyy-MM-dd"));

        // For START_TYPE 1198401 the apply id comes from orderEntity, and applyForEntity is
        // fetched. The fetch completes after this method, so its handler applies the date limit to
        // the fetched entity. For any other START_TYPE, applyForEntity must be non-null.
        if (startType == 1198401) {
            searchParams.put("applyForId", orderEntity.getApplyId());
            Subscription subscription = ApiClient.getInstance().getApplyForDetail(orderEntity.getApplyId(),
                    new ApiSubscriber(this, mainHandler, true, false) {
                        @Override
                        public void onSuccess(ApiResponse response) {
                            applyForEntity = ChooseTrainListActivity.this.gson.fromJson(response.getData(), ApplyForEntity.class);
                            // A null parse leaves maxDateMillis at its default.
                            if (applyForEntity != null && ListUtils.getLimitDays(applyForEntity) < 31) {
                                maxDateMillis = applyForEntity.getApplyEndDate();
                                updateNextDayState(false);
                            }
                        }

                        @Override
                        public void onPrepare() {}
                    });
            subscriptions.add(subscription);
        } else {
            searchParams.put("applyForId", applyForEntity.getApplyId());
        }

        // Read here because onCreate has already bound dateText, and before any animated date
        // change.
        baseTranslationY = dateText.getTranslationY();
        trainListAdapter = new TrainListAdapter(this, null);
        trainListView.setAdapter(trainListAdapter);
        trainListAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                // Fast repeated taps are ignored. startType 0 opens the seat screen with
                // START_TYPE 403836964 and the apply entity; 1198401 opens it with START_TYPE
                // 1198401 and the order; any other value opens nothing.
                if (ClickUtils.isNotFastClick()) {
                    TrainInfo trainInfo = trainListAdapter.getItem(position);
                    if (startType == 0) {
                        Intent intent = new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class);
                        intent.putExtra("START_TYPE", 403836964);
                        intent.putExtra("ENTITY", trainInfo);
                        intent.putExtra("ENTITY_SUB_APPLY", applyForEntity);
                        startActivity(intent);
                    } else if (startType == 1198401) {
                        Intent intent = new Intent(ChooseTrainListActivity.this, ChooseTrainSeatActivity.class);
                        intent.putExtra("START_TYPE", 1198401);
                        intent.putExtra("ENTITY", trainInfo);
                        intent.putExtra("ENTITY_SUB_ORDER", orderEntity);
                        startActivity(intent);
                    }
                }
            }
        });
        trainTypeAdapter = new TrainTypeAdapter(this, null);
        trainTypeRecycler.setAdapter(trainTypeAdapter);
        trainTypeAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                onPopupOptionClick(position);
            }
        });
        loadingDialog = new LoadingDialog(this, 2131231064);
        // Covers the case where applyForEntity came from the intent; a null entity keeps the
        // default bound.
        if (applyForEntity != null && ListUtils.getLimitDays(applyForEntity) < 31) {
            maxDateMillis = applyForEntity.getApplyEndDate();
        }

        routeTitle.setText(fromStation + " - " + toStation);
        trainCountText.setText("");
        // Only the label and badge are set here; buildTrainTypeItems picks the actual high-speed
        // type once trains arrive.
        if (highSpeedOnly) {
            trainTypeLabel.setText("高铁动车(G/D/C)");
            highSpeedBadge.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(true);
        // searchTrains turns the refresh indicator off again straight away. The date text and both
        // day buttons are then set from travelDateMillis without animation.
        searchTrains(searchParams);
        updateDateText(travelDateMillis, false);
        updatePrevDayState(false);
        updateNextDayState(false);
    }

    /**
     * Sort trains by the option shown on the sort tab.
     */
    private void sortTrainsByDeparture() {
        ArrayList<TrainInfo> trainList = trainListAdapter.getData();
        if (ListUtils.isEmpty(trainList)) return;

        // The order comes from the sort label text. "最早出发" sorts by b.a of the departure date
        // ascending, "最晚出发" sorts by it descending, and any other label sorts by run time span
        // parsed as a double.
        String sortLabel = sortLabelText.getText().toString();
        Collections.sort(trainList, "最早出发".equals(sortLabel)
                ? new Comparator<TrainInfo>() {
                    @Override
                    public int compare(TrainInfo lhs, TrainInfo rhs) {
                        return (int) (b.a(lhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss")
                                - b.a(rhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss"));
                    }
                }
                : "最晚出发".equals(sortLabel)
                ? new Comparator<TrainInfo>() {
                    @Override
                    public int compare(TrainInfo lhs, TrainInfo rhs) {
                        return (int) (b.a(rhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss")
                                - b.a(lhs.getDepartureDate(), "yyyy-MM-dd HH:mm:ss"));
                    }
                }
                : new Comparator<TrainInfo>() {
                    @Override
                    public int compare(TrainInfo lhs, TrainInfo rhs) {
                        // Example: spans "3" and "5" give -2, which puts the first train ahead. A
                        // span that does not parse as a number makes parseDouble throw.
                        return (int) (Double.parseDouble(lhs.getRunTimeSpan())
                                - Double.parseDouble(rhs.getRunTimeSpan()));
                    }
                });
        trainListAdapter.notifyDataSetChanged();
    }

    /**
     * Move unavailable trains to the end of the list.
     */
    private void moveUnavailableToEnd() {
        ArrayList<TrainInfo> trainList = trainListAdapter.getData();
        // A train stays in place when the seat numbers it can parse add up to more than 0. Trains
        // with no seats or a zero total are removed and appended after the rest, keeping their
        // relative order. Example: seats "5" and "未开放预售" total 5 and stay; seats "0" and "0" total
        // 0 and move down.
        if (!ListUtils.isEmpty(trainList)) {
            ArrayList<TrainInfo> unavailableTrains = new ArrayList<>(7);
            Iterator<TrainInfo> iterator = trainList.iterator();
            int availableCount = 0;
            while (iterator.hasNext()) {
                TrainInfo trainInfo = iterator.next();
                List<SeatInfo> seats = trainInfo.getSeats();
                if (!ListUtils.isEmpty(seats)) {
                    for (SeatInfo seat : seats) {
                        if (!ListUtils.isEmpty(seat.getSeatNum())
                                && !seat.getSeatNum().contains("未开放预售")) {
                            // A non-numeric seat number that does not contain "未开放预售" makes
                            // parseInt throw.
                            availableCount += Integer.parseInt(seat.getSeatNum());
                        }
                    }
                    if (availableCount > 0) {
                        availableCount = 0;
                        continue;
                    }
                }
                unavailableTrains.add(trainInfo);
                iterator.remove();
            }
            trainList.addAll(unavailableTrains);
            trainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Close the filter popup and revert the filter changes made since the filter was applied;
     * reset all filters when no filter was applied.
     */
    private void confirmFilters() {
        PermissionUtils.dismissPopup();
        if (isFilterMode) {
            // While chips are still shown, undoing the pending edits is enough.
            if (hasSelectedFilters) {
                restoreRemovedFilters();
            } else {
                // Restore saved state
                restoreRemovedFilters();
                // With no chips left, the snapshot from backupFilterState is put back. The
                // restored chips are the saved chips minus those both added and removed. The chips
                // of the category on show are added to savedDetailItems, and the option lists are
                // rebuilt from their saved copies. savedSelectedItems being non-empty means
                // backupFilterState ran, so savedDetailItems is not null there.
                selectedItems = new ArrayList<>(7);
                if (!ListUtils.isEmpty(savedSelectedItems)) {
                    for (FilterItem item : deselectedItems) {
                        if (savedSelectedItems.contains(item)) {
                            savedSelectedItems.remove(item);
                        }
                    }
                    for (FilterItem item : savedSelectedItems) {
                        if (item.getType() == detailAdapter.getItem(0).getType()
                                && !savedDetailItems.contains(item)) {
                            savedDetailItems.add(item);
                        }
                    }
                    selectedItems.addAll(savedSelectedItems);
                }

                if (!ListUtils.isEmpty(savedDetailItems)) {
                    for (FilterItem item : deselectedItems) {
                        if (detailAdapter.getSelectedItems().contains(item)) {
                            detailAdapter.getSelectedItems().remove(item);
                        }
                    }
                    // The detail selection is replaced wholesale by savedDetailItems.
                    detailAdapter.getSelectedItems().clear();
                    detailAdapter.getSelectedItems().addAll(savedDetailItems);
                    detailAdapter.notifyDataSetChanged();
                }

                selectedFilterAdapter.setData(selectedItems);
                departStationItems = new ArrayList<>(7);
                if (!ListUtils.isEmpty(savedDepartStationItems)) {
                    departStationItems.addAll(savedDepartStationItems);
                }
                arriveStationItems = new ArrayList<>(7);
                if (!ListUtils.isEmpty(savedArriveStationItems)) {
                    arriveStationItems.addAll(savedArriveStationItems);
                }

                // The snapshot is used once; its fields are nulled after restoring.
                savedSelectedItems = null;
                savedDepartStationItems = null;
                savedArriveStationItems = null;
                savedDetailItems = null;
            }

            // Refills the detail list for the checked category. Then, for each selected item, the
            // first unchecked row with the same type and title is checked, so the rows reflect the
            // restored selection.
            applyCheckedFilters(defaultItems);
            for (FilterItem selectedItem : detailAdapter.getSelectedItems()) {
                for (FilterItem detailItem : detailAdapter.getData()) {
                    if (selectedItem.getType() == detailItem.getType()
                            && selectedItem.getTitle().equals(detailItem.getTitle())
                            && !detailItem.isChecked()) {
                        detailItem.setChecked(true);
                        break;
                    }
                }
            }
            detailAdapter.notifyDataSetChanged();
            syncSelectionState();
        } else {
            // Outside filter mode, confirming resets every filter.
            cancelFilters();
        }
    }

    /**
     * Undo the selections added or removed since the filter was applied.
     */
    private void restoreRemovedFilters() {
        // deselectedItems ends as the intersection of the two pending lists: the options that were
        // checked and later unchecked. Example: newly [X, Y] and removed [Y, Z] give {Y}. Y leaves
        // selectedItems and both lists, X is unchecked and its chip removed, and Z is re-checked
        // and its chip restored.
        deselectedItems = new HashSet<>(7);
        if (!ListUtils.isEmpty(newlySelectedItems)) {
            deselectedItems.addAll(newlySelectedItems);
        }
        if (!ListUtils.isEmpty(tempRemovedItems)) {
            deselectedItems.addAll(tempRemovedItems);
        }
        deselectedItems.retainAll(newlySelectedItems);
        deselectedItems.retainAll(tempRemovedItems);

        for (FilterItem item : deselectedItems) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }
        newlySelectedItems.removeAll(deselectedItems);
        tempRemovedItems.removeAll(deselectedItems);

        // Options added since the last apply are unchecked in their cached list and dropped from
        // the detail selection when their category is on show; their chips are then removed.
        if (!ListUtils.isEmpty(newlySelectedItems)) {
            Iterator<FilterItem> iterator = newlySelectedItems.iterator();
            while (iterator.hasNext()) {
                FilterItem item = iterator.next();
                if (SUB_FILTER_TYPES[0] == item.getType() && departStationItems.contains(item)) {
                    int idx = departStationItems.indexOf(item);
                    departStationItems.get(idx).setChecked(false);
                } else if (SUB_FILTER_TYPES[1] == item.getType() && arriveStationItems.contains(item)) {
                    int idx = arriveStationItems.indexOf(item);
                    arriveStationItems.get(idx).setChecked(false);
                }
                if (item.getType() == detailAdapter.getItem(0).getType()
                        && detailAdapter.getSelectedItems().contains(item)) {
                    detailAdapter.getSelectedItems().remove(item);
                    detailAdapter.notifyDataSetChanged();
                }
            }
            selectedFilterAdapter.removeAll(newlySelectedItems);
            newlySelectedItems.clear();
        }

        // Options removed since the last apply are re-checked and returned to the detail selection
        // unless they are still selected; "不限" is never put back into the detail selection. Every
        // one of them is handed back to the chip adapter.
        if (!ListUtils.isEmpty(tempRemovedItems)) {
            Iterator<FilterItem> iterator = tempRemovedItems.iterator();
            while (iterator.hasNext()) {
                FilterItem item = iterator.next();
                if (!selectedItems.contains(item)) {
                    if (SUB_FILTER_TYPES[0] == item.getType() && departStationItems.contains(item)) {
                        int idx = departStationItems.indexOf(item);
                        departStationItems.get(idx).setChecked(true);
                    } else if (SUB_FILTER_TYPES[1] == item.getType() && arriveStationItems.contains(item)) {
                        int idx = arriveStationItems.indexOf(item);
                        arriveStationItems.get(idx).setChecked(true);
                    }
                    if (!"不限".equals(item.getTitle())
                            && item.getType() == detailAdapter.getItem(0).getType()
                            && !detailAdapter.getSelectedItems().contains(item)) {
                        detailAdapter.getSelectedItems().add(item);
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            }
            selectedFilterAdapter.addAll(tempRemovedItems);
            tempRemovedItems.clear();
        }
    }

    /**
     * Synchronize the selection state between detail items and category items.
     */
    final void syncSelectionState() {
        // Posted to detailRecycler, so it runs on the UI thread after the current click handling
        // and adapter updates have returned.
        detailRecycler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<FilterItem> selectedDetailItems = detailAdapter.getSelectedItems();
                // Row 0 is "不限", and its type is the position of the category on show.
                FilterItem unlimitedItem = detailAdapter.getItem(0);
                FilterItem categoryItem = categoryAdapter.getData().get(unlimitedItem.getType());
                // If any option is selected, "不限" is unchecked and the category is marked. If none
                // is, "不限" is checked and the mark cleared; selectedCategoryItem's mark is cleared
                // too when it names the other category.
                if (!ListUtils.isEmpty(selectedDetailItems)) {
                    if (unlimitedItem.isChecked()) {
                        unlimitedItem.setChecked(false);
                        detailAdapter.notifyItemChanged(unlimitedItem.getType());
                    }
                    if (!categoryItem.isSubChecked()) {
                        categoryItem.setSubChecked(true);
                        categoryAdapter.notifyItemChanged(categoryItem.getType());
                    }
                } else {
                    unlimitedItem.setChecked(true);
                    detailAdapter.notifyItemChanged(0);
                    if (categoryItem.isSubChecked()) {
                        categoryItem.setSubChecked(false);
                        categoryAdapter.notifyItemChanged(categoryItem.getType());
                    }
                    if (selectedCategoryItem != null
                            && selectedCategoryItem.getType() != categoryItem.getType()
                            && selectedCategoryItem.isSubChecked()) {
                        selectedCategoryItem.setSubChecked(false);
                        categoryAdapter.notifyItemChanged(selectedCategoryItem.getType());
                    }
                }

                // The category not on show is then brought in line with its own checked options.
                refreshOtherCategoryStates();
            }
        });
    }

    /**
     * Reset all filters to the default state.
     */
    private void cancelFilters() {
        // Snapshots and clears first, so confirmFilters can still restore this state.
        // applyCheckedFilters then rebuilds the emptied option caches unchecked.
        backupFilterState(true);
        categoryAdapter.clear();
        categoryAdapter.addAll(defaultItems);
        detailAdapter.clear();
        applyCheckedFilters(defaultItems);
        selectedFilterAdapter.clear();

        // Every category loses its sub-check mark. The train list itself is not refiltered here;
        // it changes at the next filter or search.
        for (FilterItem item : categoryAdapter.getData()) {
            if (item.isSubChecked()) {
                item.setSubChecked(false);
                categoryAdapter.notifyItemChanged(item.getType());
            }
        }
        if (selectedBadge.getVisibility() == View.VISIBLE) {
            selectedBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Build the train type options from the loaded trains.
     */
    private void buildTrainTypeItems() {
        if (!ListUtils.isEmpty(trainInfos)) {
            // Four slots, one per type group, each filled when any train falls in that group.
            // typeNames[0] goes first, checked, and becomes selectedTrainType.
            FilterItem[] categoryArray = new FilterItem[4];
            String[] typeNames = getResources().getStringArray(R.array.train_type_array);
            // 默认选中全部车型
            FilterItem allTypeItem = new FilterItem(TAB_TYPES[1], typeNames[0], true);
            selectedTrainType = allTypeItem;

            for (TrainInfo trainInfo : trainInfos) {
                String trainNo = trainInfo.getTrainNo();
                // The groups are tested in order, and a train lands in the first that matches.
                // Example: trains "G1" and "K2" fill slots 0 and 2, giving [typeNames[0],
                // typeNames[1], typeNames[3]].
                if (trainNo.contains("G") || trainNo.contains("D") || trainNo.contains("C")) {
                    categoryArray[0] = new FilterItem(TAB_TYPES[1], typeNames[1]);
                } else if (trainNo.startsWith("Z") || trainNo.contains("KT") || trainNo.contains("T")) {
                    categoryArray[1] = new FilterItem(TAB_TYPES[1], typeNames[2]);
                } else if (trainNo.contains("K") || trainNo.contains("PK")) {
                    categoryArray[2] = new FilterItem(TAB_TYPES[1], typeNames[3]);
                } else {
                    categoryArray[3] = new FilterItem(TAB_TYPES[1], typeNames[4]);
                }
            }

            if (!ListUtils.isEmpty(trainTypeItems)) {
                trainTypeItems.clear();
                trainTypeItems = null;
            }
            trainTypeItems = new ArrayList<>(Arrays.asList(categoryArray));
            // Unfilled slots are removed, keeping the fixed group order.
            trainTypeItems.removeAll(Collections.singleton(null));
            trainTypeItems.add(0, allTypeItem);

            // Fills the detail list for the checked category if its options are not cached yet.
            applyCheckedFilters(defaultItems);

            // 高铁动车：选中第一个高铁动车
            if (highSpeedOnly) {
                int size = trainTypeItems.size();
                boolean found = false;
                int selectedIndex = 0;
                // Picks the first option whose title is contained in typeNames[1]. When one is
                // found, it takes the check from the first option and the list is filtered at
                // once. Otherwise a toast is shown and the label and badge fall back to all types,
                // while selectedTrainType stays the first option.
                for (int i = 0; i < size; i++) {
                    if (typeNames[1].contains(trainTypeItems.get(i).getTitle())) {
                        selectedIndex = i;
                        selectedTrainType = trainTypeItems.get(i);
                        found = true;
                        break;
                    }
                }
                if (found) {
                    trainTypeItems.get(0).setChecked(false);
                    trainTypeItems.get(selectedIndex).setChecked(true);
                    filterTrains(R.id.tab_train_type);
                    return;
                }
                Toast.makeText(this, "暂无高铁动车,显示全部车次", Toast.LENGTH_SHORT).show();
                trainTypeLabel.setText("全部车型");
                highSpeedBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled; 234 is the request code used when opening
        // ChooseBookingDateActivity.
        if (data == null || resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 234:
                // The chosen date arrives as a string in simple_data and b.n turns it into
                // travelDateMillis. The text changes without animation, and both day buttons are
                // rechecked against their limits.
                travelDateMillis = b.n(data.getStringExtra("simple_data"));
                updateDateText(travelDateMillis, false);
                searchParams.put("trainDate", b.a(travelDateMillis, "yyyy-MM-dd"));
                if (trainListAdapter.getItemCount() <= 0) {
                    requestCount = 0;
                }
                searchTrains(searchParams);
                updatePrevDayState(false);
                updateNextDayState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped when ClickUtils reports a fast repeat.
        if (ClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.tab_train_type:
                    showFilterPopup(R.id.tab_train_type);
                    break;
                case R.id.confirm_button:
                    confirmFilters();
                    break;
                case R.id.date_choose_ly:
                    // The date chooser gets the current date, the limit days and the apply entity;
                    // its answer comes back through onActivityResult with request code 234.
                    int limitDays = ListUtils.getLimitDays(applyForEntity);
                    Intent intent = new Intent(this, ChooseBookingDateActivity.class);
                    intent.putExtra("simple_data", travelDateMillis);
                    intent.putExtra("START_TYPE", 26302212);
                    intent.putExtra("START_TYPE_LIMIT_DAYS", limitDays);
                    intent.putExtra("APPLY_DATE", applyForEntity);
                    startActivityForResult(intent, 234);
                    break;
                case R.id.tab_station:
                    showFilterPopup(R.id.tab_station);
                    break;
                case R.id.tab_time:
                    // Opens the filter popup, which is the layout copy that sortPopupView points
                    // at after onCreate.
                    PermissionUtils.showPopup(sortPopupView, tabTimeLayout, null, Gravity.BOTTOM);
                    break;
                case R.id.tab_filter:
                    onFilterTabSelected(R.id.tab_filter);
                    break;
                case R.id.reset_button:
                    cancelFilters();
                    break;
                case R.id.filter_button:
                    // Applying the filter closes the popup and filters with tab_time, so
                    // selectedBadge matches the chips. It then empties the pending lists, so the
                    // current chips become the state confirmFilters reverts to, and turns filter
                    // mode on.
                    PermissionUtils.dismissPopup();
                    onFilterTabSelected(R.id.tab_time);
                    newlySelectedItems.clear();
                    tempRemovedItems.clear();
                    isFilterMode = true;
                    break;
                case R.id.date_next_day:
                    // Acts only while the button is enabled. Moves the date forward by 86400000
                    // ms, slides the text, updates trainDate and searches. The previous-day button
                    // may then enable, and the next-day button is checked against its limit.
                    if (nextDayButton.isEnabled()) {
                        dateMovingForward = true;
                        travelDateMillis += 86400000L;
                        updateDateText(travelDateMillis, true);
                        searchParams.put("trainDate", b.a(travelDateMillis, "yyyy-MM-dd"));
                        if (trainListAdapter.getItemCount() <= 0) {
                            requestCount = 0;
                        }
                        searchTrains(searchParams);
                        updatePrevDayState(true);
                        updateNextDayState(false);
                    }
                    break;
                case R.id.date_previous_day:
                    // Mirror of the next-day case: one day back and a slide the other way. The
                    // next-day button may then enable, and the previous-day button is checked
                    // against the floor.
                    if (prevDayButton.isEnabled()) {
                        dateMovingForward = false;
                        travelDateMillis -= 86400000L;
                        updateDateText(travelDateMillis, true);
                        searchParams.put("trainDate", b.a(travelDateMillis, "yyyy-MM-dd"));
                        if (trainListAdapter.getItemCount() <= 0) {
                            requestCount = 0;
                        }
                        searchTrains(searchParams);
                        updateNextDayState(true);
                        updatePrevDayState(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qn_activity_train_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        routeTitle = findViewById(R.id.route_title);
        trainCountText = findViewById(R.id.notice_text);
        hiddenNoticeText = findViewById(R.id.hidden_notice_text);
        dateBar = findViewById(R.id.datebar);
        prevDayLayout = findViewById(R.id.date_previous_day_ly);
        prevDayButton = findViewById(R.id.date_previous_day);
        dateChooseLayout = findViewById(R.id.date_choose_ly);
        dateText = findViewById(R.id.datetext);
        nextDayLayout = findViewById(R.id.date_next_day_ly);
        nextDayButton = findViewById(R.id.date_next_day);
        TextView noticeBarText = findViewById(R.id.notice_bar_text);
        // The orderPlatformNotice preference holds JSON. Its orderSelectionPage text is shown when
        // present and non-empty; otherwise the notice bar is hidden. A stored value that is not a
        // JSON object makes this parse throw.
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        if (null != keyValue && !TextUtils.isEmpty(keyValue.getValue())) {
            JsonObject noticeJson = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            if (noticeJson.has("orderSelectionPage") && !TextUtils.isEmpty(noticeJson.get("orderSelectionPage").getAsString()) && null != noticeJson) {
                noticeBarText.setVisibility(View.VISIBLE);
                noticeBarText.setText(noticeJson.get("orderSelectionPage").getAsString());
            } else {
                noticeBarText.setVisibility(View.GONE);
            }
        } else {
            noticeBarText.setVisibility(View.GONE);
        }
        refreshLayout = findViewById(R.id.content_swipe);
        trainListView = findViewById(R.id.qn_recycler_view);
        findViewById(R.id.tab_station_arrow);
        sortLabelText = findViewById(R.id.tab_station_tv);
        highSpeedBadge = findViewById(R.id.qn_icon_remind);
        trainTypeLabel = findViewById(R.id.tab_train_type_tv);
        selectedBadge = findViewById(R.id.tab_train_type_icon_remind);
        findViewById(R.id.tab_train_type_arrow);
        filterDropdown = findViewById(R.id.light_bug_dropdown);
        findViewById(R.id.tab_time_arrow);
        tabStationLayout = findViewById(R.id.tab_station);
        tabTypeLayout = findViewById(R.id.tab_train_type);
        tabTimeLayout = findViewById(R.id.tab_time);
        sortLayout = findViewById(R.id.tab_filter);
        // One popup view serves both the sort list and the train type list, with trainTypeRecycler
        // inside it.
        filterPopupView = View.inflate(this, R.layout.qn_popup_window_bottom, null);
        filterPopupViewAlias = filterPopupView;
        trainTypeRecycler = filterPopupView.findViewById(R.id.choose_rv);
        // The filter layout is inflated twice. The views looked up next come from this first copy;
        // sortPopupView is then pointed at a second copy, whose buttons, lists and chip row the
        // filter code uses.
        sortPopupView = View.inflate(this, R.layout.qn_popup_window_filter, null);
        confirmButton = sortPopupView.findViewById(R.id.confirm_button);
        resetButton = sortPopupView.findViewById(R.id.reset_button);
        filterButton = sortPopupView.findViewById(R.id.filter_button);
        seatFilterLayout = sortPopupView.findViewById(R.id.left_column);
        seatFilterRecycler = sortPopupView.findViewById(R.id.seat_filter_recycler);
        seatFilterSection = sortPopupView.findViewById(R.id.rl_arrow);
        checkBoxSelectAll = sortPopupView.findViewById(R.id.checkbox_all);
        checkBoxSelectNone = sortPopupView.findViewById(R.id.checkbox_none);
        sortPopupView.findViewById(R.id.tv_time);
        popupCategoryRecycler = sortPopupView.findViewById(R.id.category_recycler);
        popupDetailRecycler = sortPopupView.findViewById(R.id.detail_recycler);
        bottomBar = findViewById(R.id.light_bug_rl_bottom);
        // From here on sortPopupView is the second copy. Its reset_button view is both
        // selectedCountText and a trigger for cancelFilters, and its filter_button applies the
        // filter.
        sortPopupView = LayoutInflater.from(this).inflate(R.layout.qn_popup_window_filter, null);
        popupConfirmButton = sortPopupView.findViewById(R.id.confirm_button);
        popupConfirmButton.setOnClickListener(this);
        selectedCountText = sortPopupView.findViewById(R.id.reset_button);
        selectedCountText.setOnClickListener(this);
        popupClearButton = sortPopupView.findViewById(R.id.filter_button);
        popupClearButton.setOnClickListener(this);
        filterArrowView = sortPopupView.findViewById(R.id.rl_arrow);
        filterArrowView.setVisibility(View.GONE);
        categoryRecycler = sortPopupView.findViewById(R.id.category_recycler);
        categoryRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        detailRecycler = sortPopupView.findViewById(R.id.detail_recycler);
        detailRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        selectedFilterRecycler = sortPopupView.findViewById(R.id.seat_filter_recycler);
        // The chip row scrolls horizontally.
        selectedFilterRecycler.setLayoutManager(
                new FullyLinearLayoutManager(this, FullyLinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.view_line_bg)));
        detailRecycler.addItemDecoration(dividerItemDecoration);
        dateChooseLayout.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        tabStationLayout.setOnClickListener(this);
        tabTypeLayout.setOnClickListener(this);
        tabTimeLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        hiddenNoticeText.setVisibility(View.GONE);
        trainListView.setEmptyText("");
        trainListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No new slide starts while one is running, or once the list has reached its
                // bottom.
                if (isToolbarAnimating || isBottomBarAnimating) return;
                if (!recyclerView.canScrollVertically(1)) return;

                // Scrolling toward later items (dy > 0) while not being dragged slides the date
                // bar up and the bottom bar down by their heights. Scrolling back returns them to
                // 0, but only when they are GONE.
                if (dy > 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dateBar.getVisibility() == View.VISIBLE) {
                        dateBar.animate().translationY(-dateBar.getHeight())
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(200).start();
                    }
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        bottomBar.animate().translationY(bottomBar.getHeight())
                                .setDuration(200).start();
                    }
                } else if (dy < 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (dateBar.getVisibility() == View.GONE) {
                        dateBar.animate().translationY(0)
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(200).start();
                    }
                    if (bottomBar.getVisibility() == View.GONE) {
                        bottomBar.animate().translationY(0)
                                .setDuration(200).start();
                    }
                }

                // Listeners are set again on each scroll event. The date bar's visibility flips
                // when its slide starts and the bottom bar's when its slide ends; these flips are
                // the states the checks above read. The toolbar elevation is raised to 2 during
                // the date bar slide.
                ViewPropertyAnimator date_move = dateBar.animate();
                if (null != date_move) {
                    date_move.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isToolbarAnimating = true;
                            ViewCompat.setElevation(toolbar, 2);
                            if (dateBar.getVisibility() == View.GONE) {
                                dateBar.setVisibility(View.VISIBLE);
                            } else {
                                dateBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isToolbarAnimating = false;
                            ViewCompat.setElevation(toolbar, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isToolbarAnimating = false;
                            ViewCompat.setElevation(toolbar, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                ViewPropertyAnimator animate2 = bottomBar.animate();
                if (null != animate2) {
                    animate2.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isBottomBarAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isBottomBarAnimating = false;
                            if (bottomBar.getVisibility() == View.GONE) {
                                bottomBar.setVisibility(View.VISIBLE);
                            } else {
                                bottomBar.setVisibility(View.GONE);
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

        trainListView.setLayoutManager(new LinearLayoutManager(this));
        highSpeedBadge.setVisibility(View.GONE);
        selectedBadge.setVisibility(View.GONE);
        filterDropdown.setVisibility(View.GONE);
        trainTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        seatFilterLayout.setVisibility(View.GONE);
        seatFilterRecycler.setVisibility(View.GONE);
        checkBoxSelectAll.setVisibility(View.GONE);
        checkBoxSelectNone.setVisibility(View.GONE);
        seatFilterSection.setVisibility(View.GONE);
        popupCategoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        popupDetailRecycler.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setElevation(toolbar, 0);
        trainCountText.setTextSize(12);
        trainListView.setBackgroundResource(R.color.view_line_bg);
        // Pull-to-refresh repeats the search with the current searchParams.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                searchTrains(searchParams);
            }
        });
        // initFilterAdapters must run before initIntentData. The search started there delivers its
        // result on the main thread after onCreate returns, and that result reaches filterTrains
        // and buildTrainTypeItems, which use the filter adapters and lists.
        initFilterAdapters();
        initIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same PermissionUtils.dismissPopup call used after a popup option is chosen and when
        // the filter is confirmed.
        PermissionUtils.dismissPopup();
    }
}
