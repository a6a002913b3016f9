/*
 * Lists the flights for one route and date, sorts them by takeoff time or price, and narrows them
 * through a popup of filters by takeoff slot, airport, plane size and airline, plus two
 * checkboxes. onCreate runs initView, which binds views, then initData, which reads intent extras,
 * builds the date strip and request map and calls requestFlights, then setupFilterViews, which
 * builds the popup adapters. Each successful response replaces allFlights, resets the filters and
 * marks the cheapest fares. Popup clicks update option lists, applied chips and session change
 * lists; sortFlights with the filter button id then rebuilds the shown list from allFlights.
 */
package com.obdevo.yueshu.booking.activity.sscl.plane;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.adapter.CalendarDateAdapter;
import com.obdevo.yueshu.booking.adapter.CheckableAdapter;
import com.obdevo.yueshu.booking.adapter.FilterAdapter;
import com.obdevo.yueshu.booking.adapter.FlightListAdapter;
import com.obdevo.yueshu.booking.adapter.ItemListAdapter;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.OptionItem;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;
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

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The activity is itself the click, date and checkbox listener, so one onClick switch dispatches
 * on view id for both the screen's sort buttons and the popup's buttons, and one onCheckedChanged
 * serves both checkboxes.
 */
public class ChoosePlaneListActivity extends BaseActivity implements View.OnClickListener, CalendarDateAdapter.OnDateSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "SING_TYPE" extra with 231 as default; when it equals 538446105 the code uses
     * zteParams and searchZteSingChanges, and for any other value it uses searchParams and
     * searchZteFlights.
     */
    private int singType;

    /**
     * Index i of filterTitles pairs with filterTypes[i], and the type value doubles as the
     * category's row position, since code such as categoryAdapter.getItems().get(type) and
     * notifyItemChanged(type) look rows up by type. Reordering either array breaks that lookup.
     */
    private static final String[] filterTitles;

    private static final int[] filterTypes;

    static {
        filterTitles = new String[]{"起飞时间", "机场", "机型", "航空公司"};
        filterTypes = new int[]{0, 1, 2, 3};
    }

    private TextView routeView;
    private TextView dateView;
    private TextView emptyHintView;
    private RecyclerView dateList;
    private LoadMoreRecyclerView planeList;

    /**
     * Holds the whole parsed result of the last request; it is sorted by price in sortFlights(0)
     * but not filtered in place, and it is the source for the derived option lists and for every
     * filter pass.
     */
    private ArrayList<Flight> allFlights = new ArrayList<>();
    /**
     * Created on the first filter pass and reused after that; each pass appends the surviving
     * flights and hands the list to planeAdapter.setItems.
     */
    private ArrayList<Flight> filteredFlights;
    /**
     * Each category has a live option list and a backup; lists built by loadOptions start with a
     * checked "不限" entry, and backupFilters copies them into the backup fields that confirmFilter
     * may restore from.
     */
    private ArrayList<OptionItem> timeOptions;
    private ArrayList<OptionItem> timeOptionsBackup;
    private ArrayList<OptionItem> portOptions;
    private ArrayList<OptionItem> portOptionsBackup;
    private ArrayList<OptionItem> planeSizeOptions;
    private ArrayList<OptionItem> planeSizeBackup;
    private ArrayList<OptionItem> airlineOptions;
    private ArrayList<OptionItem> airlineBackup;
    /**
     * Applied filter options shown as chips in selectedList; the click handlers check membership
     * here before calling selectedAdapter.addItem or removeItem.
     */
    private ArrayList<OptionItem> appliedFilters;
    private ArrayList<OptionItem> appliedFiltersBackup;
    /**
     * Options checked and unchecked since the filter tab button was pressed; entries are only
     * added while filterSession is true, and commitSelections drains both lists.
     */
    private ArrayList<OptionItem> newlySelected;
    private ArrayList<OptionItem> newlyDeselected;
    private ArrayList<OptionItem> selectedBackup;
    /**
     * Rebuilt by commitSelections as the options found in both newlySelected and newlyDeselected;
     * confirmFilter reads it to drop those options from the backups it restores.
     */
    private Set<OptionItem> changedSet;

    private CalendarDateAdapter dateAdapter;
    private FlightListAdapter planeAdapter;
    private FilterAdapter categoryAdapter;
    private CheckableAdapter filterItemAdapter;
    private ItemListAdapter selectedAdapter;

    private ColoredSwipe refreshLayout;
    private CustomerProgressDialog progressDialog;

    private ArrayList<OptionItem> categories;

    private View filterPopupView;

    private View timeSortButton;
    private TextView timeSortLabel;
    private ImageView timeSortArrow;
    /**
     * Starts true, so the first tap on the time sort button flips it to false and the list runs
     * from early to late.
     */
    private boolean timeDescending = true;
    private View priceSortButton;
    private TextView priceSortLabel;
    private ImageView priceSortArrow;
    private boolean priceDescending = true;
    private View filterButton;
    private View filterBar;
    private TextView applyButton;
    private TextView clearButton;
    private TextView filterTabButton;
    private CheckBox sharedFlightCheck;
    private CheckBox directFlightCheck;

    /**
     * Set to 0 only by the swipe refresh; requestFlights uses pageIndex == 0 as one of the
     * conditions for stopping after the first load.
     */
    private int pageIndex;

    private PlaneOrder orderDetail;
    private ApplyFor deliveryEntity;
    private Dict orderMessage;
    private String flightDate;
    /**
     * Only one of the two maps is created, chosen by singType in initData; date changes and
     * refreshes overwrite its "flightDate" entry before each request.
     */
    private Map<String, String> searchParams;
    private Map<String, String> zteParams;

    // category of the option that was changed last
    private OptionItem lastCategory;
    /**
     * Row position of the checked category; starts at 0 and is compared in the category click
     * handler so a tap on the current row does nothing.
     */
    private int selectedCategoryIndex;

    // set once the filter tab button has been pressed
    private boolean filterSession;

    private RecyclerView categoryList;
    private RecyclerView filterItemList;
    private RecyclerView selectedList;

    /**
     * Mirrors whether selectedList is visible; the selectedAdapter data observer sets it, and
     * confirmFilter reads it before commitSelections changes the chips.
     */
    private boolean listVisible;
    private boolean hideShared;
    private boolean directOnly;
    /**
     * Snapshots of hideShared and directOnly taken by startFilterSession; confirmFilter puts both
     * checkboxes and flags back to these values.
     */
    private boolean savedHideShared;
    private boolean savedDirectOnly;
    private TextView noticeView;

    /**
     * Fills filterItemAdapter with the options of the category whose title matches. A non-empty
     * cached list is shown as it is; otherwise the list is built, time slots from fixed text and
     * the other three from allFlights. For the derived categories nothing is shown when allFlights
     * is empty, so the list stays empty until data arrives.
     */
    private void loadOptions(OptionItem category) {
        if (filterTitles[0].equals(category.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(timeOptions)) {
                filterItemAdapter.clearItems();
                filterItemAdapter.addItems(timeOptions);
                return;
            }
            // created on first use
            if (timeOptions == null) {
                timeOptions = new ArrayList<>(7);
            }
            // The "不限" entry is created checked, so a freshly built category shows no concrete
            // choice.
            timeOptions.add(new OptionItem(filterTypes[0], "不限", true));
            timeOptions.add(new OptionItem(filterTypes[0], "00:00-06:00"));
            timeOptions.add(new OptionItem(filterTypes[0], "06:00-12:00"));
            timeOptions.add(new OptionItem(filterTypes[0], "12:00-18:00"));
            timeOptions.add(new OptionItem(filterTypes[0], "18:00-24:00"));

            filterItemAdapter.clearItems();
            filterItemAdapter.addItems(timeOptions);
        } else if (filterTitles[1].equals(category.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(portOptions)) {
                filterItemAdapter.clearItems();
                filterItemAdapter.addItems(portOptions);
                return;
            }
            // With no flights there is nothing to derive, and the method returns before creating
            // the list or touching the adapter.
            if (CommonUtils.INSTANCE.isListEmpty(allFlights)) {
                return;
            }
            if (portOptions == null) {
                portOptions = new ArrayList<>(7);
            }
            // Duplicates are dropped as far as OptionItem equality allows, and the order of names
            // after "不限" follows HashSet iteration, so it can differ between builds.
            Set<OptionItem> portSet = new HashSet<>(7);

            portOptions.add(new OptionItem(filterTypes[1], "不限", true));
            for (Flight flight : allFlights) {
                // Takeoff and landing ports go into the same set, so an airport that is the
                // departure of one flight and the arrival of another appears once.
                portSet.add(new OptionItem(filterTypes[1], flight.getTakeOffPortname()));
                portSet.add(new OptionItem(filterTypes[1], flight.getLandingPortName()));
            }
            portOptions.addAll(portSet);

            filterItemAdapter.clearItems();
            filterItemAdapter.addItems(portOptions);
        } else if (filterTitles[2].equals(category.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(planeSizeOptions)) {
                filterItemAdapter.clearItems();
                filterItemAdapter.addItems(planeSizeOptions);
                return;
            }
            if (CommonUtils.INSTANCE.isListEmpty(allFlights)) {
                return;
            }
            if (planeSizeOptions == null) {
                planeSizeOptions = new ArrayList<>(7);
            }
            Set<OptionItem> planeTypeSet = new HashSet<>(7);
            planeSizeOptions.add(new OptionItem(filterTypes[2], "不限", true));
            for (Flight flight : allFlights) {
                // Flights without a plane size add no option; the title gets the "型机" suffix, so
                // size X becomes "X型机", and the filter pass matches it with startsWith on the
                // size.
                if (TextUtils.isEmpty(flight.getPlaneSize())) {
                    continue;
                }
                planeTypeSet.add(new OptionItem(filterTypes[2], flight.getPlaneSize() + "型机"));
            }
            planeSizeOptions.addAll(planeTypeSet);

            filterItemAdapter.clearItems();
            filterItemAdapter.addItems(planeSizeOptions);
        } else if (filterTitles[3].equals(category.getTitle())) {
            if (!CommonUtils.INSTANCE.isListEmpty(airlineOptions)) {
                filterItemAdapter.clearItems();
                filterItemAdapter.addItems(airlineOptions);
                return;
            }
            if (CommonUtils.INSTANCE.isListEmpty(allFlights)) {
                return;
            }
            if (airlineOptions == null) {
                airlineOptions = new ArrayList<>(7);
            }
            Set<OptionItem> airlineSet = new HashSet<>(7);
            airlineOptions.add(new OptionItem(filterTypes[3], "不限", true));
            for (Flight flight : allFlights) {
                // Flights with an empty airline name add no option, so an airline option always
                // has a name to compare in the filter pass.
                if (TextUtils.isEmpty(flight.getAirlineName())) {
                    continue;
                }
                airlineSet.add(new OptionItem(filterTypes[3], flight.getAirlineName()));
            }
            airlineOptions.addAll(airlineSet);

            filterItemAdapter.clearItems();
            filterItemAdapter.addItems(airlineOptions);
        }
    }

    /**
     * Copies the chips and each loaded option list into the backup fields; with reset true it also
     * empties the live lists, the chips and the shown selection so loadOptions rebuilds fresh
     * lists. The copies are new ArrayLists holding the same OptionItem objects, so later
     * setChecked calls are seen through the backups too.
     */
    private void backupFilters(boolean reset) {
        if (!CommonUtils.INSTANCE.isListEmpty(appliedFilters)) {
            // Pending session changes are applied to the chips before they are copied, so the
            // backup reflects commitSelections' result.
            commitSelections();
            appliedFiltersBackup = new ArrayList<>(appliedFilters);
            if (reset) {
                selectedAdapter.clearItems();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(timeOptions)) {
            timeOptionsBackup = new ArrayList<>(timeOptions);
            if (reset) {
                timeOptions.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(portOptions)) {
            portOptionsBackup = new ArrayList<>(portOptions);
            if (reset) {
                portOptions.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(planeSizeOptions)) {
            planeSizeBackup = new ArrayList<>(planeSizeOptions);
            if (reset) {
                planeSizeOptions.clear();
            }
        }
        if (!CommonUtils.INSTANCE.isListEmpty(airlineOptions)) {
            airlineBackup = new ArrayList<>(airlineOptions);
            if (reset) {
                airlineOptions.clear();
            }
        }
        // Taken unconditionally, so selectedBackup always exists after this call and confirmFilter
        // can read it.
        selectedBackup = new ArrayList<>(filterItemAdapter.getSelectedItems());
        if (reset) {
            filterItemAdapter.getSelectedItems().clear();
            filterItemAdapter.notifyDataSetChanged();
            // Clearing both change lists on reset means a later commitSelections has nothing from
            // before the reset to replay.
            if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
                newlySelected.clear();
            }
            if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
                newlyDeselected.clear();
            }
        }
    }

    // updates "不限" and the category marks of all categories other than the shown one
    private void syncCategoryChecks() {
        // The first shown option identifies the category currently on screen; that category is
        // skipped here because refreshSelectionState handles it. Each other loaded category counts
        // its checked options after index 0: zero means "不限" is checked and the category mark
        // cleared, one or more means "不限" unchecked, the mark set and the filter bar shown.
        // Example: portOptions [不限, A checked, B] gives count 1, so "不限" is unchecked and the
        // airport row is marked.
        int keepItem00Index = 0;
        OptionItem item00 = filterItemAdapter.getItem(keepItem00Index);
        if(!CommonUtils.INSTANCE.isListEmpty(portOptions)) {
            OptionItem item10 = portOptions.get(0);

            if (item00.getType() != item10.getType()) {
                int count10 = 0;

                for (int index = 1; index < portOptions.size(); index++) {
                    if (portOptions.get(index).isChecked()) {
                        ++count10;
                    }
                }

                if (count10 < 1) {
                    if (!item10.isChecked()) {
                        item10.setChecked(true);
                    }

                    // The category row is fetched by type, relying on categories being built in
                    // filterTypes order.
                    OptionItem item11 = categoryAdapter.getItems().get(item10.getType());
                    item11.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(item10.getType());
                } else {
                    if (item10.isChecked()) {
                        item10.setChecked(false);
                    }

                    OptionItem item12 = categoryAdapter.getItems().get(item10.getType());
                    item12.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(item10.getType());

                    // The filter bar is shown here when another category holds a choice, but this
                    // method does not hide it.
                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if(!CommonUtils.INSTANCE.isListEmpty(timeOptions)) {
            OptionItem item20 = timeOptions.get(0);

            if (item00.getType() != item20.getType()) {
                int count20 = 0;

                for (int index = 1; index < timeOptions.size(); index++) {
                    if (timeOptions.get(index).isChecked()) {
                        ++count20;
                    }
                }

                if (count20 < 1) {
                    if (!item20.isChecked()) {
                        item20.setChecked(true);
                    }

                    OptionItem item21 = categoryAdapter.getItems().get(item20.getType());
                    item21.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(item20.getType());
                } else {
                    if (item20.isChecked()) {
                        item20.setChecked(false);
                    }

                    OptionItem item22 = categoryAdapter.getItems().get(item20.getType());
                    item22.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(item20.getType());

                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if(!CommonUtils.INSTANCE.isListEmpty(planeSizeOptions)) {
            OptionItem item30 = planeSizeOptions.get(0);

            if (item00.getType() != item30.getType()) {
                int count30 = 0;

                for (int index = 1; index < planeSizeOptions.size(); index++) {
                    if (planeSizeOptions.get(index).isChecked()) {
                        ++count30;
                    }
                }

                if (count30 < 1) {
                    if (!item30.isChecked()) {
                        item30.setChecked(true);
                    }

                    OptionItem item31 = categoryAdapter.getItems().get(item30.getType());
                    item31.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(item30.getType());
                } else {
                    if (item30.isChecked()) {
                        item30.setChecked(false);
                    }

                    OptionItem item32 = categoryAdapter.getItems().get(item30.getType());
                    item32.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(item30.getType());

                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if(!CommonUtils.INSTANCE.isListEmpty(airlineOptions)) {
            OptionItem item40 = airlineOptions.get(0);

            if (item00.getType() != item40.getType()) {
                int count40 = 0;

                for (int index = 1; index < airlineOptions.size(); index++) {
                    if (airlineOptions.get(index).isChecked()) {
                        ++count40;
                    }
                }

                if (count40 < 1) {
                    if (!item40.isChecked()) {
                        item40.setChecked(true);
                    }

                    OptionItem item41 = categoryAdapter.getItems().get(item40.getType());
                    item41.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(item40.getType());
                } else {
                    if (item40.isChecked()) {
                        item40.setChecked(false);
                    }

                    OptionItem item42 = categoryAdapter.getItems().get(item40.getType());
                    item42.setSubChecked(true);
                    categoryAdapter.notifyItemChanged(item40.getType());

                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Handles the apply button. Outside a filter session it behaves like the reset button. Inside
     * one it puts the checkboxes back to their session snapshots, applies the pending changes,
     * and, when no chips were visible beforehand, rebuilds chips and option lists from the
     * backups. It then reloads the shown category and re-marks its selected options.
     */
    private void confirmFilter() {
        PopMenuUtil.dismissPopMenu();

        if (filterSession) {
            sharedFlightCheck.setChecked(savedHideShared);
            hideShared = savedHideShared;
            directFlightCheck.setChecked(savedDirectOnly);
            directOnly = savedDirectOnly;

            // Read before commitSelections because that call changes selectedAdapter, whose
            // observer rewrites listVisible.
            boolean lastListVisible = listVisible;

            commitSelections();

            // Runs when the chip row was hidden before the commit: chips are rebuilt from the
            // backup minus the options in changedSet.
            if (!lastListVisible) {
                appliedFilters = new ArrayList<>(7);

                if (!CommonUtils.INSTANCE.isListEmpty(appliedFiltersBackup)) {

                    for (OptionItem changed : changedSet) {
                        if (appliedFiltersBackup.contains(changed)) {
                            appliedFiltersBackup.remove(changed);
                        }
                    }

                    for (OptionItem restore : appliedFiltersBackup) {
                        // Only backed-up options of the category now on screen are added to
                        // selectedBackup, since that list feeds the shown adapter's selection.
                        if (restore.getType() == filterItemAdapter.getItem(0).getType()) {
                            if (!selectedBackup.contains(restore)) {
                                selectedBackup.add(restore);
                            }
                        }
                    }

                    appliedFilters.addAll(appliedFiltersBackup);
                }

                if (!CommonUtils.INSTANCE.isListEmpty(selectedBackup)) {
                    for (OptionItem changed : changedSet) {
                        if (filterItemAdapter.getSelectedItems().contains(changed)) {
                            filterItemAdapter.getSelectedItems().remove(changed);
                        }
                    }

                    filterItemAdapter.getSelectedItems().clear();
                    filterItemAdapter.getSelectedItems().addAll(selectedBackup);

                    filterItemAdapter.notifyDataSetChanged();
                }

                selectedAdapter.setItems(appliedFilters);

                // Each option list is replaced by a new list holding the backed-up items, or left
                // empty when no backup exists so loadOptions rebuilds it on demand.
                airlineOptions = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(airlineBackup)) {
                    airlineOptions.addAll(airlineBackup);
                }
                planeSizeOptions = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(planeSizeBackup)) {
                    planeSizeOptions.addAll(planeSizeBackup);
                }
                timeOptions = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(timeOptionsBackup)) {
                    timeOptions.addAll(timeOptionsBackup);
                }
                portOptions = new ArrayList<>(7);
                if (!CommonUtils.INSTANCE.isListEmpty(portOptionsBackup)) {
                    portOptions.addAll(portOptionsBackup);
                }

                // Backups are cleared so the next backupFilters starts from the current state.
                appliedFiltersBackup = null;
                airlineBackup = null;
                planeSizeBackup = null;
                timeOptionsBackup = null;
                portOptionsBackup = null;
                selectedBackup = null;
            }

            // Reloads the options of the checked category into filterItemAdapter.
            applyFirstChecked(categories);

            // For each selected item, the first unchecked option with the same type and title is
            // checked; the break ends only the inner loop, so every selected item is matched once.
            for (OptionItem selected : filterItemAdapter.getSelectedItems()) {
                for (OptionItem item : filterItemAdapter.getItems()) {
                    if (selected.getType() == item.getType() && selected.getTitle().equals(item.getTitle())) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            break;
                        }
                    }
                }
            }

            filterItemAdapter.notifyDataSetChanged();

            // Category marks and "不限" are resynced after the adapter has redrawn, through the
            // posted runnable.
            refreshSelectionState();
        } else {
            resetFilter();
        }
    }

    /**
     * Rows are notified by type because row position equals type in the category list.
     */
    private void clearSubChecks() {
        for (OptionItem category : categoryAdapter.getItems()) {
            if (category.isSubChecked()) {
                category.setSubChecked(false);
                categoryAdapter.notifyItemChanged(category.getType());
            }
        }
    }

    /**
     * Handles the reset button and is also called on date change, on confirm outside a session and
     * after each successful response. It clears both checkboxes and their flags, backs up and
     * clears all option lists and chips, reloads the checked category with fresh options, clears
     * every category mark and hides the filter bar.
     */
    private void resetFilter() {
        // clear the shared and direct flight checks
        if (sharedFlightCheck.isChecked()) {
            sharedFlightCheck.setChecked(false);
            hideShared = false;
        }
        if (directFlightCheck.isChecked()) {
            directFlightCheck.setChecked(false);
            directOnly = false;
        }

        // reset to top-level categories and clear selections
        backupFilters(true);
        // The category rows are replaced with the items from categories before the checked one is
        // reloaded.
        categoryAdapter.clearItems();
        categoryAdapter.addItems(categories);
        filterItemAdapter.clearItems();
        // Option lists were emptied by backupFilters(true), so this rebuilds the checked
        // category's options, derived ones from the current allFlights.
        applyFirstChecked(categories);

        // clear selected list and checkmarks
        selectedAdapter.clearItems();
        clearSubChecks();

        if (filterBar.getVisibility() == View.VISIBLE) {
            filterBar.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the option list of the given category and the shown selection, then reloads, so the
     * category comes back with fresh options and only "不限" checked. The list for the given type
     * must already exist, since clear is called on it directly.
     */
    private void clearCategory(OptionItem category) {
        int type = category.getType();

        // remove loaded options for this category and clear selections
        filterItemAdapter.clearItems();
        filterItemAdapter.getSelectedItems().clear();
        if (type == 0) {
            timeOptions.clear();
        } else if (1 == type) {
            portOptions.clear();
        } else if (2 == type) {
            planeSizeOptions.clear();
        } else if (3 == type) {
            airlineOptions.clear();
        }
        applyFirstChecked(categories);
    }

    /**
     * Inflates the popup once and keeps it; the category, option and chip adapters and the
     * categories list are rebuilt on each call. initView calls it after initData.
     */
    private void setupFilterViews() {
        if (filterPopupView == null) {
            filterPopupView = LayoutInflater.from(this).inflate(R.layout.air_popup_filter, null);

            applyButton = (TextView) filterPopupView.findViewById(R.id.tv_filter_confirm);
            applyButton.setOnClickListener(this);
            clearButton = (TextView) filterPopupView.findViewById(R.id.tv_filter_reset);
            clearButton.setOnClickListener(this);
            filterTabButton = (TextView) filterPopupView.findViewById(R.id.btn_filter);
            filterTabButton.setOnClickListener(this);

            sharedFlightCheck = (CheckBox) filterPopupView.findViewById(R.id.rb_shared_flight);
            sharedFlightCheck.setOnCheckedChangeListener(this);
            directFlightCheck = (CheckBox) filterPopupView.findViewById(R.id.rb_direct_flight);
            directFlightCheck.setOnCheckedChangeListener(this);

            categoryList = (RecyclerView) filterPopupView.findViewById(R.id.rv_category);
            categoryList.setLayoutManager(new FullyLinearLayoutManager(this));
            filterItemList = (RecyclerView) filterPopupView.findViewById(R.id.rv_content);
            filterItemList.setLayoutManager(new FullyLinearLayoutManager(this));
            selectedList = (RecyclerView) filterPopupView.findViewById(R.id.rv_selected);
            selectedList.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            DividerDecoration divider = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
            divider.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.white_F9)));
            filterItemList.addItemDecoration(divider);
        }

        int count = filterTitles.length;
        categories = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Only the first category starts checked and selectedCategoryIndex starts at 0, so the
            // first loadOptions shows the time slots.
            if (i == 0) {
                selectedCategoryIndex = i;
                categories.add(new OptionItem(filterTypes[i], filterTitles[i], true));
            } else {
                categories.add(new OptionItem(filterTypes[i], filterTitles[i]));
            }
        }

        categoryAdapter = new FilterAdapter(this, new ArrayList<>(categories));
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switching category swaps the checked marks, redraws both rows, empties the
                // option list and its selection, then loads the newly checked category through
                // applyFirstChecked.
                if (selectedCategoryIndex != position) {
                    OptionItem selected = categoryAdapter.getItem(position);
                    selected.setChecked(true);

                    OptionItem previous = categoryAdapter.getItem(selectedCategoryIndex);
                    previous.setChecked(false);

                    categoryAdapter.notifyItemChanged(selectedCategoryIndex);
                    categoryAdapter.notifyItemChanged(position);

                    selectedCategoryIndex = position;

                    filterItemAdapter.clearItems();
                    filterItemAdapter.getSelectedItems().clear();
                    applyFirstChecked(categoryAdapter.getItems());

                }
            }
        });

        // Starts with no data; loadOptions fills it once a category is loaded.
        filterItemAdapter = new CheckableAdapter(this, null);
        filterItemList.setAdapter(filterItemAdapter);
        filterItemAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OptionItem option = filterItemAdapter.getItem(position);
                onFilterItemClicked(position, option);
            }
        });

        // The chip and change lists are created here, so onFilterItemClicked, commitSelections and
        // sortFlights need this method to have run first.
        appliedFilters = new ArrayList<>(7);
        newlySelected = new ArrayList<>(7);
        newlyDeselected = new ArrayList<>(7);

        selectedAdapter = new ItemListAdapter(this, appliedFilters);
        selectedList.setAdapter(selectedAdapter);
        // Keeps selectedList visibility, the reset button colour and listVisible in step with
        // whether any chips exist. On insertion it also marks the category row of the chip at the
        // first inserted position; removals leave marks to the click handlers.
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedList.setVisibility(View.GONE);
                    clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.alpha_40_black));
                    listVisible = false;
                } else {
                    if (selectedList.getVisibility() == View.GONE) {
                        selectedList.setVisibility(View.VISIBLE);
                        clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.btn_color_normal));
                        listVisible = true;
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onItemRangeInserted(int i, int i1) {
                super.onItemRangeInserted(i, i1);
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedList.setVisibility(View.GONE);
                    clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.alpha_40_black));
                    listVisible = false;
                } else if (selectedList.getVisibility() == View.GONE) {
                    selectedList.setVisibility(View.VISIBLE);
                    clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.btn_color_normal));
                    listVisible = true;
                }
                // The chip at the first inserted index is used to find its category row, again by
                // type.
                OptionItem selected = selectedAdapter.getItem(i);
                OptionItem category = categoryAdapter.getItem(selected.getType());
                if (!category.isSubChecked()) {
                    category.setSubChecked(true);
                }
                categoryAdapter.notifyItemChanged(selected.getType());
            }

            @Override
            public void onItemRangeRemoved(int i, int i1) {
                super.onItemRangeRemoved(i, i1);
                if (CommonUtils.INSTANCE.isListEmpty(selectedAdapter.getItems())) {
                    selectedList.setVisibility(View.GONE);
                    clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.alpha_40_black));
                    listVisible = false;
                } else {
                    if (selectedList.getVisibility() == View.GONE) {
                        selectedList.setVisibility(View.VISIBLE);
                        clearButton.setTextColor(ContextCompat.getColor(ChoosePlaneListActivity.this, R.color.btn_color_normal));
                        listVisible = true;
                    } else {
                        return;
                    }
                }
            }
        });
        // Tapping a chip removes it through onSelectedItemRemoved.
        selectedAdapter.setItemClickListener(new ItemListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, OptionItem selectedItem) {
                onSelectedItemRemoved(position, selectedItem);
            }
        });
        // Hidden until the observer sees a chip.
        selectedList.setVisibility(View.GONE);
    }

    /**
     * Loads the first checked option's category and stops; when none is checked nothing is loaded.
     */
    private void applyFirstChecked(ArrayList<OptionItem> options) {
        for (int i = 0; i < options.size(); i++) {
            OptionItem option = options.get(i);
            if (option.isChecked()) {
                loadOptions(option);
                break;
            }
        }
    }

    private void onFilterItemClicked(int position, OptionItem clicked) {
        // the first item "不限" (no limit) clears the category's selections
        if (position == 0) {
            if (!clicked.isChecked()) {
                // Reached only when "不限" was unchecked. A non-resetting backup is taken, every
                // chip of this type is removed and recorded as deselected during a session, the
                // category mark is cleared, and clearCategory reloads fresh options.
                backupFilters(false);
                lastCategory = categoryAdapter.getItem(clicked.getType());

                // The explicit iterator allows removal during the loop; removing through a
                // for-each loop would throw ConcurrentModificationException.
                for (Iterator<OptionItem> iterator = appliedFilters.iterator(); iterator.hasNext(); ) {
                    OptionItem applied = iterator.next();
                    if (applied.getType() == clicked.getType()) {
                        if (filterSession) {
                            if (!newlyDeselected.contains(applied)) {
                                newlyDeselected.add(applied);
                            }
                        }
                        if (filterSession) {
                            if (newlySelected.contains(applied)) {
                                newlySelected.remove(applied);
                            }
                        }
                        iterator.remove();
                        if (lastCategory.isSubChecked()) {
                            lastCategory.setSubChecked(false);
                            categoryAdapter.notifyItemChanged(applied.getType());
                        }
                    }
                }

                // The chips are refreshed as a whole because entries were removed from
                // appliedFilters directly rather than through selectedAdapter.removeItem.
                selectedAdapter.notifyDataSetChanged();
                lastCategory = categoryAdapter.getItem(clicked.getType());
                clearCategory(clicked);

                refreshSelectionState();
            }
        } else {
            // uncheck "不限" when selecting a concrete item
            OptionItem first = filterItemAdapter.getItem(0);
            first.setChecked(false);
            filterItemAdapter.notifyItemChanged(0);

            // Tapping a concrete option toggles it. Example: tapping unchecked "06:00-12:00"
            // checks it, records it in newlySelected during a session and adds a chip unless one
            // exists; tapping it again records it in newlyDeselected if it had a chip, removes the
            // chip and unchecks it.
            int type = clicked.getType();

            if (type == 0) {
                if (!clicked.isChecked()) {
                    clicked.setChecked(true);
                    if (filterSession) {
                        if (!newlySelected.contains(clicked)) {
                            newlySelected.add(clicked);
                        }
                    }

                    // An option that already has a chip is not added a second time.
                    if (appliedFilters.contains(clicked)) {

                    } else {
                        selectedAdapter.addItem(clicked);
                    }
                } else {
                    if (appliedFilters.contains(clicked)) {
                        if (filterSession) {
                            if (!newlyDeselected.contains(clicked)) {
                                newlyDeselected.add(clicked);
                            }
                        }
                        selectedAdapter.removeItem(clicked);
                    }
                    clicked.setChecked(false);
                }
            } else if (1 == type) {
                if (!clicked.isChecked()) {
                    clicked.setChecked(true);
                    if (filterSession) {
                        if (!newlySelected.contains(clicked)) {
                            newlySelected.add(clicked);
                        }
                    }

                    if (appliedFilters.contains(clicked)) {

                    } else {
                        selectedAdapter.addItem(clicked);
                    }
                } else {
                    if (appliedFilters.contains(clicked)) {
                        if (filterSession) {
                            if (!newlyDeselected.contains(clicked)) {
                                newlyDeselected.add(clicked);
                            }
                        }
                        selectedAdapter.removeItem(clicked);
                    }
                    clicked.setChecked(false);
                }
            } else if (2 == type) {
                if (!clicked.isChecked()) {
                    clicked.setChecked(true);
                    if (filterSession) {
                        if (!newlySelected.contains(clicked)) {
                            newlySelected.add(clicked);
                        }
                    }

                    if (appliedFilters.contains(clicked)) {

                    } else {
                        selectedAdapter.addItem(clicked);
                    }
                } else {
                    if (appliedFilters.contains(clicked)) {
                        if (filterSession) {
                            if (!newlyDeselected.contains(clicked)) {
                                newlyDeselected.add(clicked);
                            }
                        }
                        selectedAdapter.removeItem(clicked);
                    }
                    clicked.setChecked(false);
                }
            } else if (3 == type) {
                // The airline branch also cancels the opposite record, removing the option from
                // newlyDeselected on select and from newlySelected on deselect; the other three
                // branches do not.
                if (!clicked.isChecked()) {
                    clicked.setChecked(true);
                    if (filterSession) {
                        if (!newlySelected.contains(clicked)) {
                            newlySelected.add(clicked);
                        }
                    }
                    if (filterSession) {
                        if (newlyDeselected.contains(clicked)) {
                            newlyDeselected.remove(clicked);
                        }
                    }

                    if (appliedFilters.contains(clicked)) {

                    } else {
                        selectedAdapter.addItem(clicked);
                    }
                } else {
                    if (appliedFilters.contains(clicked)) {
                        if (filterSession) {
                            if (!newlyDeselected.contains(clicked)) {
                                newlyDeselected.add(clicked);
                            }
                        }
                        if (filterSession) {
                            if (newlySelected.contains(clicked)) {
                                newlySelected.remove(clicked);
                            }
                        }
                        selectedAdapter.removeItem(clicked);

                    }
                    clicked.setChecked(false);
                }
            }
            filterItemAdapter.notifyItemChanged(position);
            // When the shown category has no selected items left, lastCategory is set so
            // refreshSelectionState can clear its mark as well.
            if (CommonUtils.INSTANCE.isListEmpty(filterItemAdapter.getSelectedItems())) {
                lastCategory = categoryAdapter.getItem(clicked.getType());
            }
            refreshSelectionState();
        }
    }

    /**
     * Applies the session's change lists to the chips and option checks. Options both selected and
     * deselected are dropped first; remaining selections are unchecked, removed from the shown
     * selection and removed as chips; remaining deselections are rechecked, added back to the
     * shown selection unless they are "不限", and added back as chips. Both lists end empty.
     */
    private void commitSelections() {
        changedSet = new HashSet<>(7);

        if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
            changedSet.addAll(newlySelected);
        }
        if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
            changedSet.addAll(newlyDeselected);
        }

        // Both lists were added and then retained, leaving only their intersection. Example:
        // newlySelected [A, B] and newlyDeselected [B, C] give {A, B, C}, then {A, B}, then {B}.
        changedSet.retainAll(newlySelected);
        changedSet.retainAll(newlyDeselected);

        // Options that went both ways lose their chip and are removed from both lists so the loops
        // below do not touch them.
        for (OptionItem changed : changedSet) {
            if (appliedFilters.contains(changed)) {
                appliedFilters.remove(changed);
            }
        }

        newlySelected.removeAll(changedSet);
        newlyDeselected.removeAll(changedSet);

        if (!CommonUtils.INSTANCE.isListEmpty(newlySelected)) {
            for (OptionItem selected : newlySelected) {
                if (selected.getType() == 0) {
                    if (timeOptions.contains(selected)) {
                        int index = timeOptions.indexOf(selected);
                        OptionItem current = timeOptions.get(index);
                        current.setChecked(false);
                    }
                } else if (1 == selected.getType()) {
                    if (portOptions.contains(selected)) {
                        int index = portOptions.indexOf(selected);
                        OptionItem current = portOptions.get(index);
                        current.setChecked(false);
                    }
                } else if (2 == selected.getType()) {
                    if (planeSizeOptions.contains(selected)) {
                        int index = planeSizeOptions.indexOf(selected);
                        OptionItem current = planeSizeOptions.get(index);
                        current.setChecked(false);
                    }
                } else if (3 == selected.getType()) {
                    if (airlineOptions.contains(selected)) {
                        int index = airlineOptions.indexOf(selected);
                        OptionItem current = airlineOptions.get(index);
                        current.setChecked(false);
                    }
                }
                // The shown selection is only adjusted when the option belongs to the category
                // currently on screen.
                OptionItem first = filterItemAdapter.getItem(0);
                if (selected.getType() == first.getType()) {
                    if (filterItemAdapter.getSelectedItems().contains(selected)) {
                        filterItemAdapter.getSelectedItems().remove(selected);
                        filterItemAdapter.notifyDataSetChanged();
                    }
                }
            }
            selectedAdapter.removeItems(newlySelected);
            newlySelected.clear();
        }

        if (!CommonUtils.INSTANCE.isListEmpty(newlyDeselected)) {
            for (OptionItem deselected : newlyDeselected) {
                // Options that still have a chip are skipped, so they are neither rechecked nor
                // added to the shown selection.
                if (appliedFilters.contains(deselected)) {
                    continue;
                }
                if (deselected.getType() == 0) {
                    if (timeOptions.contains(deselected)) {
                        int index = timeOptions.indexOf(deselected);
                        OptionItem current = timeOptions.get(index);
                        current.setChecked(true);
                    }
                } else if (1 == deselected.getType()) {
                    if (portOptions.contains(deselected)) {
                        int index = portOptions.indexOf(deselected);
                        OptionItem current = portOptions.get(index);
                        current.setChecked(true);
                    }
                } else if (2 == deselected.getType()) {
                    if (planeSizeOptions.contains(deselected)) {
                        int index = planeSizeOptions.indexOf(deselected);
                        OptionItem current = planeSizeOptions.get(index);
                        current.setChecked(true);
                    }
                } else if (3 == deselected.getType()) {
                    if (airlineOptions.contains(deselected)) {
                        int index = airlineOptions.indexOf(deselected);
                        OptionItem current = airlineOptions.get(index);
                        current.setChecked(true);
                    }
                }
                if (!"不限".equals(deselected.getTitle())) {
                    if (deselected.getType() == filterItemAdapter.getItem(0).getType()) {
                        if (!filterItemAdapter.getSelectedItems().contains(deselected)) {
                            filterItemAdapter.getSelectedItems().add(deselected);
                            filterItemAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // All remaining deselected options are handed back to the chip adapter in one call,
            // which fires the observer's insertion callback.
            selectedAdapter.addItems(newlyDeselected);
            newlyDeselected.clear();
        }
    }

    private void onSelectedItemRemoved(int position, OptionItem removed) {
        // index of the matching option; 0 when missing or when it is "不限"
        int foundIndex = 0;
        // Looks the chip up by title in its category's list and unchecks it. A foundIndex of 0,
        // from a missing match or a "不限" chip, skips all the work below, so that chip stays.
        int type = removed.getType();
        if (type == 0) {
            for (int index = 0; index < timeOptions.size(); index++) {
                OptionItem option = timeOptions.get(index);
                if (option.getTitle().equals(removed.getTitle())) {
                    option.setChecked(false);
                    foundIndex = index;
                    break;
                }
            }
        } else if (1 == type) {
            for (int index = 0; index < portOptions.size(); index++) {
                OptionItem option = portOptions.get(index);
                if (option.getTitle().equals(removed.getTitle())) {
                    option.setChecked(false);
                    foundIndex = index;
                    break;
                }
            }
        } else if (2 == type) {
            for (int index = 0; index < planeSizeOptions.size(); index++) {
                OptionItem option = planeSizeOptions.get(index);
                if (option.getTitle().equals(removed.getTitle())) {
                    option.setChecked(false);
                    foundIndex = index;
                    break;
                }
            }
        } else if (3 == type) {
            for (int index = 0; index < airlineOptions.size(); index++) {
                OptionItem option = airlineOptions.get(index);
                if (option.getTitle().equals(removed.getTitle())) {
                    option.setChecked(false);
                    foundIndex = index;
                    break;
                }
            }
        }

        if (foundIndex != 0) {
            // Counts chips of the same type before removal; a count below 2 means this is the
            // category's last chip. Example: two airport chips give 2 and the airport mark stays;
            // one gives 1 and the mark is cleared.
            int sameCount = 0;
            for (int index = 0; index < appliedFilters.size(); index++) {
                if (removed.getType() == appliedFilters.get(index).getType()) {
                    ++sameCount;
                }
            }

            if (sameCount < 2) {
                lastCategory = categoryAdapter.getItem(removed.getType());
                if (lastCategory.isSubChecked()) {
                    lastCategory.setSubChecked(false);
                    categoryAdapter.notifyItemChanged(lastCategory.getType());
                }
            }

            if (filterSession) {
                if (!newlyDeselected.contains(removed)) {
                    newlyDeselected.add(removed);
                }
            }
            if (filterSession) {
                if (newlySelected.contains(removed)) {
                    newlySelected.remove(removed);
                }
            }

            // Removing the chip fires the observer, which hides the chip row and sets listVisible
            // false when this was the last chip.
            selectedAdapter.removeItem(removed);

            filterItemAdapter.notifyItemChanged(foundIndex);

            refreshSelectionState();
        }

    }

    /**
     * Handles the popup's filter tab button: closes the popup, rebuilds the shown list from the
     * current chips and checkboxes, starts a change-tracking session and snapshots both checkbox
     * flags. filterSession is only ever set to true here.
     */
    private void startFilterSession() {
        PopMenuUtil.dismissPopMenu();
        // The popup is dismissed before the list is filtered.
        sortFlights(R.id.btn_filter);
        newlySelected.clear();
        newlyDeselected.clear();

        filterSession = true;
        savedHideShared = hideShared;
        savedDirectOnly = directOnly;
    }

    /**
     * Resyncs "不限" and category marks for the shown category, then for the others through
     * syncCategoryChecks. The work is posted to filterItemList so it runs after the current click
     * and adapter updates have been handled.
     */
    public void refreshSelectionState() {
        filterItemList.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<OptionItem> selectedItems = filterItemAdapter.getSelectedItems();
                OptionItem optionItem = filterItemAdapter.getItem(0);
                // The shown category's row is found by the type of its first option.
                OptionItem category = categoryAdapter.getItems().get(optionItem.getType());
                if (CommonUtils.INSTANCE.isListEmpty(selectedItems)) {
                    optionItem.setChecked(true);
                    filterItemAdapter.notifyItemChanged(0);

                    if (category.isSubChecked()) {
                        category.setSubChecked(false);
                        categoryAdapter.notifyItemChanged(category.getType());
                    }

                    // lastCategory is cleared separately because it can differ from the shown
                    // category, for example after a chip of another category was removed.
                    if (lastCategory != null && lastCategory.getType() != category.getType()) {
                        if (lastCategory.isSubChecked()) {
                            lastCategory.setSubChecked(false);
                            categoryAdapter.notifyItemChanged(lastCategory.getType());
                        }
                    }
                } else {
                    if (optionItem.isChecked()) {
                        optionItem.setChecked(false);
                        filterItemAdapter.notifyItemChanged(0);
                    }

                    if (!category.isSubChecked()) {
                        category.setSubChecked(true);
                        categoryAdapter.notifyItemChanged(category.getType());
                    }
                }
                syncCategoryChecks();

            }
        });
    }

    /**
     * Handles a tap in the date strip: scrolls it to the selected index, writes the header date,
     * stores flightDate as year-month-day, resets all filters and requests the new date's flights.
     */
    @Override
    public void onDateSelected(Calendar date) {
        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; month 3 and day 5 are then padded to "03"
        // and "05".
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        dateList.scrollToPosition(dateAdapter.getSelectedIndex());
        String m = month < 10 ? "0" + month : month + "";
        String d = day < 10 ? "0" + day : day + "";
        dateView.setText(m + "月" + d + "日 " + DateUtils.getDateToChinese2(date.getTimeInMillis()));
        flightDate = year + "-" + (m + "-" + d);

        // Filters of the old date are cleared before the request; the response resets them again
        // once allFlights holds the new flights.
        resetFilter();
        Map<String, String> data;
        if (538446105 == singType) {
            zteParams.put("flightDate", flightDate);
            data = zteParams;
        } else {
            searchParams.put("flightDate", flightDate);
            data = searchParams;
        }
        requestFlights(data);
    }

    /**
     * Sets the shared or direct flag and shows the filter bar when checked; unchecking hides the
     * bar only when there are no chips. The flags only take effect in the next sortFlights filter
     * pass.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        switch (compoundButton.getId()) {
            case R.id.rb_shared_flight:
                if (isSelected) {
                    hideShared = true;
                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideShared = false;
                    if (CommonUtils.INSTANCE.isListEmpty(appliedFilters)
                            && filterBar.getVisibility() == View.VISIBLE) {
                        filterBar.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rb_direct_flight:
                if (isSelected) {
                    directOnly = true;
                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    directOnly = false;
                    if (CommonUtils.INSTANCE.isListEmpty(appliedFilters)
                            && filterBar.getVisibility() == View.VISIBLE) {
                        filterBar.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_sort_time:
                if (timeSortArrow.getVisibility() == View.GONE) {
                    timeSortArrow.setVisibility(View.VISIBLE);
                }
                if (priceSortArrow.getVisibility() == View.VISIBLE) {
                    priceSortArrow.setVisibility(View.GONE);
                }
                // Each tap reverses the time order: false shows early-to-late with the arrow at 0
                // degrees, true late-to-early at 180. Example: the first tap after load turns the
                // default true into false.
                if (timeDescending) {
                    timeDescending = false;
                    timeSortArrow.animate().rotation(0);
                    timeSortLabel.setText("时间早到晚");
                } else {
                    timeDescending = true;
                    timeSortArrow.animate().rotation(180);
                    timeSortLabel.setText("时间晚到早");
                }
                // Resetting the price label to "价格排序" matters to requestFlights, which treats any
                // label other than the two defaults as an active sort.
                priceDescending = true;
                priceSortLabel.setText("价格排序");
                break;
            case R.id.btn_sort_price:
                if (priceSortArrow.getVisibility() == View.GONE) {
                    priceSortArrow.setVisibility(View.VISIBLE);
                }
                if (timeSortArrow.getVisibility() == View.VISIBLE) {
                    timeSortArrow.setVisibility(View.GONE);
                }
                if (priceDescending) {
                    priceDescending = false;
                    priceSortArrow.animate().rotation(0);
                    priceSortLabel.setText("价格低到高");
                } else {
                    priceDescending = true;
                    priceSortArrow.animate().rotation(180);
                    priceSortLabel.setText("价格高到低");
                }
                // Likewise the time label returns to "时间排序", so only one sort label differs from
                // its default at a time.
                timeDescending = true;
                timeSortLabel.setText("时间排序");
                break;
            // Popup buttons return here so they do not fall through to sortFlights(id); only the
            // two sort buttons reach it.
            case R.id.btn_filter:
                startFilterSession();
                return;
            case R.id.iv_filter:
                showFilterPopup();
                return;
            case R.id.tv_filter_confirm:
                confirmFilter();
                return;
            case R.id.tv_filter_reset:
                resetFilter();
                return;
            default:
                return;
        }
        // Sorts with the new direction flags just set above.
        sortFlights(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plane_list_lib);
        initView();
    }

    /**
     * Closes the popup if it is still showing when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PopMenuUtil.dismissPopMenu();
    }

    /**
     * Base request hooks are forwarded to the load-more list footer and, on start, to the swipe
     * spinner.
     */
    @Override
    protected void onEndRequest() {
        super.onEndRequest();
        planeList.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        super.onNoMore();
        planeList.loadNomore();
    }

    @Override
    protected void onStartRequest(String requestId) {
        super.onStartRequest(requestId);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Loads flights for the given parameters, choosing the endpoint by singType; both subscribers
     * show the progress dialog on start and dismiss it on completion or error, with a toast on
     * error. A successful response replaces allFlights, resets the filters, feeds planeAdapter and
     * marks the cheapest fares, then reapplies filters and sort unless it is the first page with
     * no chips and no sort.
     */
    private void requestFlights(Map data) {
        // True unless both sort labels show their default text. Example: after one tap on the time
        // sort button the label reads "时间早到晚", so sortChanged is true.
        final boolean sortChanged = !("时间排序".equals(timeSortLabel.getText()) && "价格排序".equals(priceSortLabel.getText()));
        if (538446105 == singType) {
            subscriptions.add(NetUtils.getInstance(this).searchZteSingChanges(data, new Subscriber<JsonObject>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onCompleted() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SmartToast.show("获取数据失败");
                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    // "rc" of "0" marks success; any other value shows the response's "msg" as a
                    // toast and leaves the list as it was.
                    String rc = jsonObject.get("rc").getAsString();
                    if ("0".equals(rc)) {
                        if (!CommonUtils.INSTANCE.isListEmpty(planeAdapter.getItems())) {
                            planeAdapter.clearItems();
                        }

                        JsonArray data = jsonObject.getAsJsonArray("data");
                        // The TypeToken keeps the List<Flight> element type, which Gson needs
                        // because generics are erased at run time.
                        Type type = new TypeToken<List<Flight>>() {
                        }.getType();
                        ArrayList<Flight> flights = gson.fromJson(data, type);

                        // The filters are cleared after allFlights changes, so the option lists
                        // are rebuilt from the new flights.
                        allFlights.clear();
                        allFlights.addAll(flights);
                        // Resetting after allFlights is replaced means the derived option lists
                        // are rebuilt from the new flights.
                        resetFilter();
                        planeAdapter.addUniqueItems(flights);
                        // Marks the lowest fares on the Flight objects in allFlights, which are
                        // the same objects as in the parsed list handed to planeAdapter.
                        sortFlights(0);

                        // Returning here also skips the empty-list hint below.
                        if (pageIndex == 0 && CommonUtils.INSTANCE.isListEmpty(appliedFilters) && !sortChanged) {
                            return;
                        }
                        // When filters or a sort apply, the flights are passed again and the
                        // filter pass rebuilds the shown list from allFlights using the chips,
                        // checkboxes and sort arrows.
                        planeAdapter.addUniqueItems(flights);
                        sortFlights(0);
                        sortFlights(R.id.btn_filter);

                    } else {
                        String msg = jsonObject.get("msg").getAsString();
                        SmartToast.show(msg);
                    }
                    // The hint is set whenever the adapter holds no flights after the response is
                    // handled.
                    if (CommonUtils.INSTANCE.isListEmpty(planeAdapter.getItems())) {
                        planeList.setEmpty("暂无更多数据");
                    }
                }
            }));
        } else {
            subscriptions.add(NetUtils.getInstance(this).searchZteFlights(data, new Subscriber<CommonBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onCompleted() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    SmartToast.show("获取数据失败");
                }

                @Override
                public void onNext(CommonBean bean) {
                    // A null data element leaves the shown list untouched and only the empty check
                    // below runs.
                    JsonElement element = bean.getData();
                    if (element != null) {
                        if (!CommonUtils.INSTANCE.isListEmpty(planeAdapter.getItems())) {
                            planeAdapter.clearItems();
                        }

                        Type type = new TypeToken<List<Flight>>() {
                        }.getType();
                        ArrayList<Flight> flights = gson.fromJson(element, type);

                        allFlights.clear();
                        allFlights.addAll(flights);
                        resetFilter();
                        planeAdapter.addUniqueItems(flights);
                        sortFlights(0);

                        if (pageIndex == 0 && CommonUtils.INSTANCE.isListEmpty(appliedFilters) && !sortChanged) {
                            return;
                        }
                        planeAdapter.addUniqueItems(flights);
                        sortFlights(0);
                        sortFlights(R.id.btn_filter);
                    }
                    if (CommonUtils.INSTANCE.isListEmpty(planeAdapter.getItems())) {
                        planeList.setEmpty("暂无更多数据");
                    }
                }
            }));

        }
    }

    /**
     * Shows the filter popup anchored below the filter icon.
     */
    private void showFilterPopup() {
        PopMenuUtil.showPopMenu(filterPopupView, filterButton, null, Gravity.BOTTOM);
    }

    /**
     * Reads the intent extras, fills the title and date header, builds the date strip and the
     * flight list, builds the request parameters for the route and sends the first request. When
     * either city has no cached airport it shows a toast and finishes before any of that; initView
     * still calls setupFilterViews afterwards.
     */
    private void initData() {
        setTitle("", false);
        singType = getIntent().getIntExtra("SING_TYPE", 231);
        // The delivery_entity_sub extra holds a PlaneOrder here, while delivery_entity holds an
        // ApplyFor.
        orderDetail = (PlaneOrder) getIntent().getSerializableExtra("delivery_entity_sub");
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        String simpleData = getIntent().getStringExtra("simple_data");
        String notSimpleData = getIntent().getStringExtra("not_simple_data");
        orderMessage = (Dict) getIntent().getSerializableExtra("msg");
        routeView.setText(simpleData + " - " + notSimpleData);

        CommonUtils commonUtils = CommonUtils.INSTANCE;

        // Airports are looked up by the city text from the extras; their city codes become
        // fromCity and toCity.
        Airport startCity = commonUtils.getAirportCached(simpleData);
        Airport endCity = commonUtils.getAirportCached(notSimpleData);

        if (startCity == null) {
            SmartToast.show("起始地数据功能不全，暂时无法使用，请重新选择城市");
            finish();
            return;
        }

        if (endCity == null) {
            SmartToast.show("目的地数据功能不全，暂时无法使用，请重新选择城市");
            finish();
            return;
        }

        // Without a date extra the default is DateUtils.getYearMonthDay of now plus 24 * 60 * 60 *
        // 1000 = 86,400,000 ms, one day ahead.
        long timeMillis = getIntent().getLongExtra("just_complex_data", DateUtils.getYearMonthDay(System.currentTimeMillis() + 24 * 60 * 60 * 1000));

        String day;
        // TimeZone.setDefault changes the default zone for the whole process, not just this
        // Calendar, which is also given GMT+08 explicitly.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(timeMillis);
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // Single-digit values get a leading zero, so month 3 becomes "03".
        month = month.length() <= 1 ? "0" + month : month;
        day = dayOfMonth.length() <= 1 ? "0" + dayOfMonth : dayOfMonth;
        dateView.setText(month + "月" + day + "日 " + DateUtils.getDateToChinese2(timeMillis));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // The strip runs from now to the apply end date when an ApplyFor extra is present, and
        // otherwise six months ahead.
        if (deliveryEntity != null) {
            endCalendar.setTimeInMillis(deliveryEntity.getApplyEndDate());
        } else {
            endCalendar.add(Calendar.MONTH, 6);
        }
        dateAdapter = new CalendarDateAdapter(this, dateList, startCalendar, endCalendar, timeMillis);
        dateAdapter.setOnDateSelectedListener(this);
        dateList.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dateList.setAdapter(dateAdapter);
        // The strip scrolls to the preselected date only when its index is above 7.
        int selected = dateAdapter.getSelectedIndex();
        if (selected > 7) {
            dateList.scrollToPosition(selected);
        }

        planeList.setLayoutManager(new FullyLinearLayoutManager(this));
        planeAdapter = new FlightListAdapter(this, null);
        planeList.setAdapter(planeAdapter);
        planeAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap opens the supplier list only when RepeatedlyClickUtils.isNotFastClick()
                // returns true.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Flight item = planeAdapter.getItem(position);
                    Intent intent = new Intent(ChoosePlaneListActivity.this, ChooseSupplierPlaneListActivity.class);
                    intent.putExtra("start_type", singType);
                    // The next screen receives the Flight under delivery_entity, the ApplyFor
                    // under delivery_entity_sub, the date under simple_data and the PlaneOrder
                    // under not_simple_data.
                    intent.putExtra("delivery_entity", item);
                    intent.putExtra("delivery_entity_sub", deliveryEntity);
                    intent.putExtra("simple_data", flightDate);
                    intent.putExtra("not_simple_data", orderDetail);
                    intent.putExtra("msg", orderMessage);
                    startActivity(intent);
                }
            }
        });

        // This flightDate is later overwritten by onDateSelected in its year-month-day form.
        flightDate = DateUtils.getAccountDate(timeMillis);
        Map data;
        if (538446105 == singType) {
            zteParams = new HashMap<>(8);
            // applyForId is added only when the matching source object is present; the other
            // entries are always set.
            if (orderDetail != null) {
                zteParams.put("applyForId", orderDetail.getApplyId());
            }
            zteParams.put("fromCity", startCity.getCityCode());
            zteParams.put("toCity", endCity.getCityCode());
            zteParams.put("flightDate", flightDate);
            zteParams.put("orderNumber", orderDetail.getCustomId());
            zteParams.put("ticketNum", orderDetail.getTicketNum());
            zteParams.put("supplierId", orderDetail.getCabin().getSupplierId());
            data = zteParams;
        } else {
            searchParams = new HashMap<>(8);
            if (deliveryEntity != null) {
                searchParams.put("applyForId", deliveryEntity.getApplyId());
            }
            searchParams.put("fromCity", startCity.getCityCode());
            searchParams.put("toCity", endCity.getCityCode());
            searchParams.put("flightDate", flightDate);
            data = searchParams;
        }

        requestFlights(data);

        // A pull to refresh resets pageIndex and repeats the request with the current flightDate.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once because the progress dialog shows
                // loading instead.
                refreshLayout.setRefreshing(false);
                pageIndex = 0;
                Map data;
                if (538446105 == singType) {
                    zteParams.put("flightDate", flightDate);
                    data = zteParams;
                } else {
                    searchParams.put("flightDate", flightDate);
                    data = searchParams;
                }
                requestFlights(data);
            }
        });
    }

    /**
     * Binds the screen's views and sort buttons, shows a cached platform notice, creates the
     * progress dialog, then runs initData and setupFilterViews in that order.
     */
    private void initView() {
        routeView = (TextView) findViewById(R.id.tv_title);
        routeView.setTextSize(18);
        dateView = (TextView) findViewById(R.id.tv_subtitle);
        dateView.setTextSize(12);
        emptyHintView = (TextView) findViewById(R.id.tv_flight_state);
        emptyHintView.setVisibility(View.GONE);

        dateList = (RecyclerView) findViewById(R.id.rv_calendar_date);
        refreshLayout = (ColoredSwipe) findViewById(R.id.srl_swipe_wrapper);
        planeList = (LoadMoreRecyclerView) findViewById(R.id.rv_choose_plane_content);
        planeList.setBackgroundColor(getResources().getColor(R.color.white_F9));
        planeList.setPadding(0, getResources().getDimensionPixelSize(R.dimen.paddingDefault), 0, 0);

        planeList.setEmpty("");
        noticeView = (TextView) findViewById(R.id.msgTV);
        // The notice comes from the cached "orderPlatformNotice" value, parsed as JSON; its
        // "orderSelectionPage" text is shown when present and non-empty, and the view is hidden
        // otherwise.
        KeyValue modelCacheValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
        if (modelCacheValue != null && !TextUtils.isEmpty(modelCacheValue.getValue())) {
            JsonObject data = new Gson().fromJson(modelCacheValue.getValue(), JsonObject.class);
            if (data.has("orderSelectionPage") && !TextUtils.isEmpty(data.get("orderSelectionPage").getAsString())) {
                if (data != null) {
                    noticeView.setVisibility(View.VISIBLE);
                    noticeView.setText(data.get("orderSelectionPage").getAsString());
                } else {
                    noticeView.setVisibility(View.GONE);
                }
            } else {
                noticeView.setVisibility(View.GONE);
            }
        } else {
            noticeView.setVisibility(View.GONE);
        }

        filterButton = findViewById(R.id.iv_filter);
        filterBar = findViewById(R.id.row_filter_result);

        timeSortButton = findViewById(R.id.btn_sort_time);
        timeSortLabel = (TextView) findViewById(R.id.tv_sort_time);
        timeSortArrow = (ImageView) findViewById(R.id.iv_time_order);
        // The time arrow starts hidden, so the filter pass's comparator does not sort by time
        // until the time button is tapped.
        timeSortArrow.setVisibility(View.GONE);
        priceSortButton = findViewById(R.id.btn_sort_price);
        priceSortLabel = (TextView) findViewById(R.id.tv_sort_price);
        priceSortArrow = (ImageView) findViewById(R.id.iv_price_order);

        filterButton.setOnClickListener(this);
        timeSortButton.setOnClickListener(this);
        priceSortButton.setOnClickListener(this);

        refreshLayout.setProgressViewEndTarget(false, 0);
        progressDialog = new CustomerProgressDialog(this, 2131231061);
        initData();
        setupFilterViews();
    }

    // type 0 marks the lowest prices; otherwise it is the id of the sort or filter button
    private void sortFlights(int type) {
        // Type 0 sorts allFlights by ascending price and flags every flight whose fare string
        // equals the cheapest one. The two sort ids sort the shown list by the current direction.
        // The filter id rebuilds the shown list from allFlights, the chips and both checkboxes,
        // then sorts it by whichever sort arrow is visible. Any other type sorts the shown list by
        // ascending price.
        ArrayList<Flight> flights = planeAdapter.getItems();
        // Type 0 only runs when the adapter holds flights, although it sorts allFlights.
        if (type == 0 && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            if (!CommonUtils.INSTANCE.isListEmpty(allFlights)) {
                // Fares are parsed with Double.parseDouble, so a fare string that is not a number
                // throws NumberFormatException.
                Collections.sort(allFlights, new Comparator<Flight>() {
                    @Override
                    public int compare(Flight flight, Flight other) {
                        double priceSelf = Double.parseDouble(flight.getPriceFare());
                        double priceAnother = Double.parseDouble(other.getPriceFare());
                        if (priceSelf == priceAnother) {
                            return 0;
                        } else if (priceSelf < priceAnother) {
                            return -1;
                        }
                        return 1;
                    }
                });
                Flight lowestFlight = allFlights.get(0);
                for (Flight flight : allFlights) {
                    // Fares are compared as strings, so "480" and "480.0" are equal in value but
                    // only exact text matches get the flag; flags are set to true here and never
                    // cleared.
                    if (lowestFlight.getPriceFare().equals(flight.getPriceFare())) {
                        flight.setLowestPrice(true);
                    }
                }
            }
        } else if (R.id.btn_sort_time == type && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            Comparator<Flight> comparator = new Comparator<Flight>() {
                @Override
                public int compare(Flight flight, Flight other) {
                    long flight0 = DateUtils.getLongTime(flight.getTakeOffTime());
                    long flight1 = DateUtils.getLongTime(other.getTakeOffTime());
                    if (flight0 == flight1) {
                        return 0;
                    } else if (flight0 < flight1) {
                        // Under descending order an earlier flight compares as greater. Example:
                        // takeoffs 08:00 and 10:00 with timeDescending true return 1, so 10:00
                        // sorts first.
                        return timeDescending ? 1 : -1;
                    }
                    return timeDescending ? -1 : 1;
                }
            };
            Collections.sort(flights, comparator);
        } else if (R.id.btn_sort_price == type && !CommonUtils.INSTANCE.isListEmpty(flights)) {
            Comparator<Flight> comparator = new Comparator<Flight>() {
                @Override
                public int compare(Flight flight, Flight other) {
                    double priceSelf = Double.parseDouble(flight.getPriceFare());
                    double priceAnother = Double.parseDouble(other.getPriceFare());
                    if (priceSelf == priceAnother) {
                        return 0;
                    } else if (priceSelf < priceAnother) {
                        return priceDescending ? 1 : -1;
                    }
                    return priceDescending ? -1 : 1;
                }
            };
            Collections.sort(flights, comparator);
        } else if (R.id.btn_filter == type) {
            // When the list already holds items from an earlier pass, planeAdapter.clearItems() is
            // called before new ones are added.
            if (filteredFlights == null) {
                filteredFlights = new ArrayList<>(7);
            } else if (filteredFlights.size() > 0) {
                planeAdapter.clearItems();
            }
            // With no chips only the checkboxes apply: a copy of allFlights drops flights with
            // share flag "Y" when hideShared, and flights with a non-empty stops value other than
            // "0" when directOnly.
            if (CommonUtils.INSTANCE.isListEmpty(appliedFilters)) {
                ArrayList<Flight> newAllFlights = new ArrayList<>(allFlights);
                Iterator<Flight> iterator = newAllFlights.iterator();
                while (iterator.hasNext()) {
                    Flight flight = iterator.next();
                    if (hideShared && "Y".equals(flight.getShareFlag()) && newAllFlights.contains(flight)) {
                        iterator.remove();
                    }
                    if (directOnly && !TextUtils.isEmpty(flight.getStops())
                            && !"0".equals(flight.getStops()) && newAllFlights.contains(flight)) {
                        iterator.remove();
                    }
                }

                filteredFlights.addAll(newAllFlights);
                // The filter bar is hidden when neither checkbox flag is on.
                if ((!hideShared && !directOnly) && filterBar.getVisibility() == View.VISIBLE) {
                    filterBar.setVisibility(View.GONE);
                }
            } else {
                // Each chip collects matching flights into its category's list; the union is then
                // intersected with each non-empty list, so choices combine with OR within a
                // category and AND across categories. Example: time slot gives {f1, f2} and
                // airline gives {f2, f3}; the union {f1, f2, f3} becomes {f1, f2}, then {f2}. A
                // category whose chips match no flight is skipped and does not narrow the result.
                Set<Flight> tempFlights = new HashSet<>(7);
                ArrayList<Flight> timeFlights = new ArrayList<>(7);
                ArrayList<Flight> planeFlights = new ArrayList<>(7);
                ArrayList<Flight> portFlights = new ArrayList<>(7);
                ArrayList<Flight> airlineFlights = new ArrayList<>(7);
                for (OptionItem option : appliedFilters) {

                    for (Flight flight : allFlights) {
                        if (option.getType() == 0) {
                            // Slot bounds are built on the flight's own takeoff day in GMT+08; the
                            // "18:00-24:00" slot ends at 23:59:59 and not at the next midnight.
                            long timeMillis = DateUtils.getLongTime(flight.getTakeOffTime());
                            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                            Calendar takeoffTime = Calendar.getInstance();
                            takeoffTime.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                            takeoffTime.setTimeInMillis(timeMillis);
                            if ("00:00-06:00".equals(option.getTitle())) {
                                takeoffTime.set(Calendar.HOUR_OF_DAY, 0);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds = takeoffTime.getTimeInMillis();

                                takeoffTime.set(Calendar.HOUR_OF_DAY, 6);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds2 = takeoffTime.getTimeInMillis();

                                if (!DateUtils.inRange(milliSeconds, milliSeconds2, timeMillis)) {
                                    continue;
                                }
                            } else if ("06:00-12:00".equals(option.getTitle())) {
                                takeoffTime.set(Calendar.HOUR_OF_DAY, 6);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds = takeoffTime.getTimeInMillis();

                                takeoffTime.set(Calendar.HOUR_OF_DAY, 12);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds2 = takeoffTime.getTimeInMillis();

                                if (!DateUtils.inRange(milliSeconds, milliSeconds2, timeMillis)) {
                                    continue;
                                }
                            } else if ("12:00-18:00".equals(option.getTitle())) {
                                takeoffTime.set(Calendar.HOUR_OF_DAY, 12);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds = takeoffTime.getTimeInMillis();

                                takeoffTime.set(Calendar.HOUR_OF_DAY, 18);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds2 = takeoffTime.getTimeInMillis();

                                if (!DateUtils.inRange(milliSeconds, milliSeconds2, timeMillis)) {
                                    continue;
                                }
                            } else if ("18:00-24:00".equals(option.getTitle())) {
                                takeoffTime.set(Calendar.HOUR_OF_DAY, 18);
                                takeoffTime.set(Calendar.MINUTE, 0);
                                takeoffTime.set(Calendar.SECOND, 0);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds = takeoffTime.getTimeInMillis();

                                takeoffTime.set(Calendar.HOUR_OF_DAY, 23);
                                takeoffTime.set(Calendar.MINUTE, 59);
                                takeoffTime.set(Calendar.SECOND, 59);
                                takeoffTime.set(Calendar.MILLISECOND, 0);
                                long milliSeconds2 = takeoffTime.getTimeInMillis();

                                if (!DateUtils.inRange(milliSeconds, milliSeconds2, timeMillis)) {
                                    continue;
                                }
                            } else {
                                // A time option with any other title, such as "不限", matches no
                                // flight.
                                continue;
                            }
                            timeFlights.add(flight);
                        } else if (1 == option.getType()) {
                            // An airport chip matches a flight that departs from or lands at that
                            // airport.
                            if (option.getTitle().equals(flight.getTakeOffPortname())
                                    || option.getTitle().equals(flight.getLandingPortName())) {
                                portFlights.add(flight);
                            }
                        } else if (2 == option.getType()) {
                            // Plane-size titles are the size plus "型机", so a title starting with
                            // the flight's size is a match.
                            if (!TextUtils.isEmpty(flight.getPlaneSize())
                                    && option.getTitle().startsWith(flight.getPlaneSize())) {
                                planeFlights.add(flight);
                            }
                        } else if (3 == option.getType()) {
                            if (!TextUtils.isEmpty(flight.getAirlineName())) {
                                if (option.getTitle().equals(flight.getAirlineName())) {
                                    airlineFlights.add(flight);
                                }
                            }
                        }
                    }
                }

                tempFlights.addAll(timeFlights);
                tempFlights.addAll(portFlights);
                tempFlights.addAll(airlineFlights);
                tempFlights.addAll(planeFlights);
                CommonUtils commonUtils = CommonUtils.INSTANCE;
                if (!commonUtils.isListEmpty(timeFlights)) {
                    tempFlights.retainAll(timeFlights);
                }
                if (!commonUtils.isListEmpty(portFlights)) {
                    tempFlights.retainAll(portFlights);
                }
                if (!commonUtils.isListEmpty(airlineFlights)) {
                    tempFlights.retainAll(airlineFlights);
                }
                if (!commonUtils.isListEmpty(planeFlights)) {
                    tempFlights.retainAll(planeFlights);
                }
                // The set feeding filteredFlights has no defined order; the comparator below
                // supplies the order when a sort arrow is visible.
                filteredFlights.addAll(tempFlights);
                Iterator<Flight> iterator = filteredFlights.iterator();
                while (iterator.hasNext()) {
                    Flight flight = iterator.next();
                    // The checkbox flags narrow the chip result in the same way as in the no-chip
                    // branch.
                    if (hideShared && "Y".equals(flight.getShareFlag()) && filteredFlights.contains(flight)) {
                        iterator.remove();
                    }
                    if (directOnly && !TextUtils.isEmpty(flight.getStops())
                            && !"0".equals(flight.getStops()) && filteredFlights.contains(flight)) {
                        iterator.remove();
                    }
                }

                if (filterBar.getVisibility() == View.GONE) {
                    filterBar.setVisibility(View.VISIBLE);
                }
            }
            // The filtered list is passed to the adapter before it is sorted.
            planeAdapter.setItems(filteredFlights);

            Collections.sort(filteredFlights, new Comparator<Flight>() {
                @Override
                public int compare(Flight flight1, Flight flight2) {
                    // The price arrow takes precedence over the time arrow; when neither is
                    // visible every pair compares equal and Collections.sort, being stable, keeps
                    // the order as it is.
                    if (priceSortArrow.getVisibility() == View.VISIBLE) {
                        double price1 = Double.parseDouble(flight1.getPriceFare());
                        double price2 = Double.parseDouble(flight2.getPriceFare());
                        if (price1 == price2) {
                            return 0;
                        } else if (price1 < price2) {
                            return priceDescending ? 1 : -1;
                        }
                        return priceDescending ? -1 : 1;
                    } else {
                        if (timeSortArrow.getVisibility() == View.VISIBLE) {

                            long time1 = DateUtils.getLongTime(flight1.getTakeOffTime());
                            long time2 = DateUtils.getLongTime(flight2.getTakeOffTime());

                            if (time1 == time2) {
                                return 0;
                            } else if (time1 < time2) {
                                return timeDescending ? 1 : -1;
                            }
                            return timeDescending ? -1 : 1;
                        } else {
                            return 0;
                        }
                    }
                }
            });
        } else if (!CommonUtils.INSTANCE.isListEmpty(flights)) {
            // No calls in this screen pass an id outside the cases above; this branch orders the
            // shown flights from cheapest to dearest.
            Comparator<Flight> comparator = new Comparator<Flight>() {
                @Override
                public int compare(Flight flight, Flight other) {
                    double priceSelf = Double.parseDouble(flight.getPriceFare());
                    double priceAnother = Double.parseDouble(other.getPriceFare());
                    if (priceSelf == priceAnother) {
                        return 0;
                    } else if (priceSelf < priceAnother) {
                        return -1;
                    }
                    return 1;
                }
            };
            Collections.sort(flights, comparator);
        }
        // Every row is redrawn because sorting and lowest-price flags change rows in place.
        planeAdapter.notifyItemRangeChanged(0, planeAdapter.getItemCount());
    }

}
