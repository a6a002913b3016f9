/*
 * A vertical layout: a weekday header row sits above a seven-column RecyclerView grid of days.
 * initDate builds one grid per month from the application start and end dates. It flattens the
 * months, each with a header item, into dayList, which the adapter, title decoration and span
 * lookup all read. It then marks the incoming selection and scrolls to it. Taps reach
 * DayClickHandler, which changes flags on dayList items through the static accessors.
 * scheduleSelection posts a SelectionRunnable that writes the chosen dates into selectDateInfo and
 * notifies the listener.
 */
package com.obdevo.yueshu.view.rangedate;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.view.rangedate.adapter.DayAdapter;
import com.obdevo.yueshu.view.rangedate.listener.OnFinishSelectListener;
import com.obdevo.yueshu.view.rangedate.model.DateMode;
import com.obdevo.yueshu.view.rangedate.model.Day;
import com.obdevo.yueshu.view.rangedate.model.MonthInfo;
import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;
import com.obdevo.yueshu.view.rangedate.model.SelectDateType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class RangeDateView extends LinearLayout {
    /**
     * Receives the shared SelectDateInfo each time a selection completes. It may be null, in which
     * case nothing is reported.
     */
    private OnFinishSelectListener listener;
    /**
     * Month headers, blank padding cells and day cells in display order. The adapter holds this
     * exact list, so it is only ever changed in place.
     */
    private final ArrayList<Day> dayList = new ArrayList<>();
    /**
     * Created on the thread that builds the view, so delayed selection reports run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * True between scheduleSelection and the run of the SelectionRunnable it posted.
     */
    private boolean pending;
    private DayAdapter adapter;
    private SelectDateType type;
    private RecyclerView recyclerView;
    private SelectDateInfo selectDateInfo;
    /**
     * Its start and end dates bound both the months shown and the days that can be tapped.
     * disableDaysAfterEnd reads it, so initDate must run before any tap.
     */
    private ApplyFor applyEntity;

    public RangeDateView(Context context) {
        this(context, null, 0, 6);
    }

    public RangeDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.VERTICAL);
        this.removeAllViews();
        // The header is added before the grid so that it stays above the grid in this vertical
        // layout.
        this.addWeekHeader();
        this.recyclerView = new RecyclerView(this.getContext());
        RecyclerView recycler = this.recyclerView;
        if (recycler != null) {
            recycler.setBackgroundColor(Color.WHITE);
        }

        recycler = this.recyclerView;
        if (recycler != null) {
            recycler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        Context viewContext = this.getContext();
        // Seven spans, one per weekday column of the header.
        final GridLayoutManager manager = new GridLayoutManager(viewContext, 7);
        recycler = this.recyclerView;
        if (recycler != null) {
            recycler.setLayoutManager(manager);
        }

        recycler = this.recyclerView;
        if (recycler != null) {
            viewContext = this.getContext();
            recycler.addItemDecoration(new TitleItemDecoration(viewContext, new DayTitleAdapter(this)));
        }

        // The adapter is handed dayList itself, which is why initDate only mutates that list.
        this.adapter = new DayAdapter(this.dayList, new DayClickHandler(this));
        recycler = this.recyclerView;
        if (recycler != null) {
            recycler.setAdapter(this.adapter);
        }

        // The span lookup reads dayList by adapter position, so it shares the list given to the
        // adapter.
        manager.setSpanSizeLookup(new WeekSpanSizeLookup(this, manager));
        this.addView(this.recyclerView);
    }

    private RangeDateView(Context context, AttributeSet attrs, int defStyleAttr, int mask) {
        // The attrs passed in are dropped, and a null attribute set with default style 0 is used.
        this(context, null, 0);
    }

    /**
     * Marks the selected start/end days and returns the month index and the row
     * within that month to scroll to.
     */
    private final Pair<Integer, Integer> markSelectedDays(ArrayList<MonthInfo> months, SelectDateInfo info) {
        Day start = DateUtilsHolder.INSTANCE.toDay(this.isHourMode() ? info.getHourDate() : info.getStartDate());
        Day end = DateUtilsHolder.INSTANCE.toDay(this.isHourMode() ? info.getHourDate() : info.getEndDate());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int year = yesterday.get(Calendar.YEAR);
        int month = yesterday.get(Calendar.MONTH) + 1;
        int dayOfMonth = yesterday.get(Calendar.DAY_OF_MONTH);
        boolean earlyMorning = this.isEarlyMorning();
        int monthIndex;
        int rowIndex;
        search: {
            // The start is rejected unless it is selectable, or it is yesterday and isEarlyMorning
            // holds.
            if (!DateUtilsHolder.INSTANCE.isSelectable(start)) {
                // early in the morning yesterday is still accepted as the start day
                if (!earlyMorning) {
                    rowIndex = 0;
                    monthIndex = 0;
                    break search;
                }
                if (!DateUtilsHolder.INSTANCE.isSameDay(start,
                        new Day(year, month, dayOfMonth, 0))) {
                    rowIndex = 0;
                    monthIndex = 0;
                    break search;
                }
            }
            if (DateUtilsHolder.INSTANCE.isSelectable(end)) {
                if (!this.isHourMode()) {
                    if (!DateUtilsHolder.INSTANCE.isBefore(start, end)) {
                        rowIndex = 0;
                        monthIndex = 0;
                        break search;
                    }
                }
                // monthIndex counts months as they go by, and position counts cells within the
                // current month. A cell's row is position / 7, so position 17 is row 2.
                Iterator<MonthInfo> iterator = months.iterator();
                int startMonthIndex = 0;
                rowIndex = 0;
                monthIndex = 0;
                while (iterator.hasNext()) {
                    int position = 0;
                    for (Day day : iterator.next().getDays()) {
                        // The end is checked before the start, so in hour mode, where they are
                        // equal, this branch handles the single day and the start branch never
                        // runs.
                        if (DateUtilsHolder.INSTANCE.isSameDay(end, day)) {
                            day.setSelected(true);
                            day.setInRange(false);
                            day.setHighlighted(true);
                            if (this.isHourMode()) {
                                day.setHighlighted(false);
                                day.setHourSelected(true);
                                rowIndex = position / 7;
                                startMonthIndex = monthIndex;
                            }
                            if (this.isDelayType()) {
                                day.setHighlighted(false);
                                rowIndex = position / 7;
                                break search;
                            }
                            // For a range the scroll target is the start's month and row, both
                            // recorded earlier. Delay type instead keeps the end's month and row.
                            monthIndex = startMonthIndex;
                            break search;
                        }
                        // Delay type marks only the end day. Other types mark the start, then flag
                        // each later day as in range until the end stops the walk.
                        if (!this.isDelayType()) {
                            if (DateUtilsHolder.INSTANCE.isSameDay(start, day)) {
                                day.setSelected(true);
                                day.setInRange(false);
                                day.setHighlighted(false);
                                rowIndex = position / 7;
                                if (this.isHourMode()) {
                                    day.setHourSelected(true);
                                    break search;
                                }
                                startMonthIndex = monthIndex;
                            } else if (DateUtilsHolder.INSTANCE.isBefore(start, day)) {
                                day.setSelected(true);
                                day.setInRange(true);
                                day.setHighlighted(false);
                            }
                        }
                        position++;
                    }
                    monthIndex++;
                }
                // This is reached when the end is in none of the months. It scrolls to the start's
                // month if the start was seen, and to 0 otherwise.
                monthIndex = startMonthIndex;
            } else {
                rowIndex = 0;
                monthIndex = 0;
            }
        }
        return new Pair<>(monthIndex, rowIndex);
    }

    public static final ArrayList<Day> getDayList(RangeDateView view) {
        return view.dayList;
    }

    private final void addWeekHeader() {
        Context headerContext = this.getContext();
        LinearLayout header = new LinearLayout(headerContext);
        // The header row is 50dp tall.
        int height = (int) DateUtilsHolder.INSTANCE.dpToPx(this.getContext(), 50);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundColor(Color.WHITE);
        ArrayList<String> weekNames = CollectionsKt.arrayListOf(new String[]{"日", "一", "二", "三", "四", "五", "六"});
        // A single weight-1, zero-width params object is shared by all seven labels, which makes
        // the columns equal and lines them up with the grid's seven spans.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1.0F;

        for (String name : weekNames) {
            Context textContext = this.getContext();
            TextView textView = new TextView(textContext);
            textView.setText(name);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            // weekend names are highlighted
            textView.setTextColor(Color.parseColor(!"日".equals(name) && !"六".equals(name) ? "#333333" : "#F8C300"));
            textView.setLayoutParams(params);
            header.addView(textView);
        }

        this.addView(header);
    }

    /**
     * Builds a Day from applyEntity's end date and deactivates every day cell strictly after it,
     * then refreshes the adapter. applyEntity must already be set by initDate.
     */
    public static final void disableDaysAfterEnd(RangeDateView view, Day day) {
        Calendar cal = Calendar.getInstance();
        ApplyFor entity = view.applyEntity;
        cal.setTimeInMillis(entity.getApplyEndDate());
        int month = cal.get(Calendar.MONTH) + 1;
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        Day end = new Day(year, month, dayOfMonth, 0);
        Iterator<Day> iterator = view.dayList.iterator();

        while (true) {
            Day item;
            do {
                do {
                    if (!iterator.hasNext()) {
                        view.refreshAdapter();
                        return;
                    }

                    item = iterator.next();
                } while (!isDayType(item));
            } while (!DateUtilsHolder.INSTANCE.isBefore(end, item));

            item.setActive(false);
        }
    }

    /**
     * Only the first call while nothing is pending posts a report. Later calls are dropped until
     * the SelectionRunnable clears pending. Both days are turned into millis when the report is
     * scheduled, not when it runs.
     */
    public static final void scheduleSelection(RangeDateView view, Day start, Day end) {
        if (!view.pending) {
            view.pending = true;
            long startMillis = DateUtilsHolder.INSTANCE.toMillis(start);
            long endMillis = DateUtilsHolder.INSTANCE.toMillis(end);
            view.handler.postDelayed(new SelectionRunnable(view, startMillis, endMillis), 500L);
        }
    }

    /**
     * Clears the selection down to the clicked day and refreshes the adapter.
     */
    public static final void resetSelectionAndRefresh(RangeDateView view, Day clicked, boolean refresh) {
        view.resetSelection(clicked, true);
    }

    /**
     * Clears the selection without refreshing. DayClickHandler follows each call with
     * disableDaysAfterEnd, and that call refreshes.
     */
    static void resetSelectionNoRefresh(RangeDateView view, Day clicked, boolean refresh, int mask) {
        view.resetSelection(clicked, false);
    }

    /**
     * Called first by SelectionRunnable so that taps are accepted again.
     */
    public static final void resetPending(RangeDateView view, boolean pending) {
        view.pending = false;
    }

    /**
     * Only active day cells are reset, so inactive cells keep their flags. If the clicked day is
     * among them, it stays selected and a toast prompts for the next choice.
     */
    private final void resetSelection(Day clicked, boolean refresh) {
        Iterator<Day> iterator = this.dayList.iterator();

        while (iterator.hasNext()) {
            Day item = iterator.next();
            if (isDayType(item) && item.isActive()) {
                item.setSelected(false);
                item.setHighlighted(false);
                item.setInRange(false);
                if (DateUtilsHolder.INSTANCE.isSameDay(item, clicked)) {
                    item.setSelected(true);
                    Toast.makeText(this.getContext(), "请选择离店时间", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (refresh) {
            this.refreshAdapter();
        }

    }

    /**
     * initDate builds type 0 for blank padding, 1 for month headers and 2 for real days. Only type
     * 2 can be selected.
     */
    private static boolean isDayType(Day day) {
        return day.getType() == 2;
    }

    public static final RecyclerView getRecyclerView(RangeDateView view) {
        return view.recyclerView;
    }

    /**
     * Recolours every active day cell: the start and end are selected, days strictly between them
     * are in range, and all others are cleared.
     */
    public static final void updateRange(RangeDateView view, Day start, Day end) {
        Iterator<Day> iterator = view.dayList.iterator();

        while (true) {
            Day item;
            do {
                do {
                    if (!iterator.hasNext()) {
                        view.refreshAdapter();
                        return;
                    }

                    item = iterator.next();
                } while (!isDayType(item));
            } while (!item.isActive());

            if (DateUtilsHolder.INSTANCE.isSameDay(item, start)) {
                item.setSelected(true);
                item.setInRange(false);
            } else if (DateUtilsHolder.INSTANCE.isSameDay(item, end)) {
                item.setSelected(true);
                item.setInRange(false);
                item.setHighlighted(true);
                // continue skips the reset below, so only the end cell keeps its highlight. The
                // start is tested first, so a one-day range is not highlighted.
                continue;
            } else if (DateUtilsHolder.INSTANCE.isBetween(item, start, end)) {
                item.setSelected(true);
                item.setInRange(true);
            } else {
                item.setSelected(false);
                item.setInRange(false);
            }

            item.setHighlighted(false);
        }
    }

    private final boolean isHourMode() {
        SelectDateInfo info = this.selectDateInfo;
        // This is false until initDate has stored a SelectDateInfo.
        return info != null && info.getType() == DateMode.TYPE_ROOM_HOUR.getType();
    }

    private final boolean isDelayType() {
        return this.type == SelectDateType.TYPE_DELAY;
    }

    public static final boolean isPending(RangeDateView view) {
        return view.pending;
    }

    /**
     * Every selected active day counts, in-range days included. A range from the 3rd to the 6th
     * gives 4, which SelectionRunnable turns into a count of 3.
     */
    public static final int countSelectedDays(RangeDateView view) {
        int count = 0;
        Iterator<Day> iterator = view.dayList.iterator();

        while (iterator.hasNext()) {
            Day item = iterator.next();
            if (isDayType(item) && item.isActive() && item.isSelected()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * This is true only when the mode is neither hour nor delay and the local hour is before
     * 06:00. It lets yesterday still be shown and chosen.
     */
    private final boolean isEarlyMorning() {
        boolean early = false;
        if (!this.isHourMode()) {
            if (this.isDelayType()) {
                early = false;
            } else {
                Calendar now = Calendar.getInstance();
                if (now.get(Calendar.HOUR_OF_DAY) < 6) {
                    early = true;
                }
            }
        }

        return early;
    }

    private final void refreshAdapter() {
        DayAdapter dayAdapter = this.adapter;
        if (dayAdapter != null) {
            // Hour mode is pushed to the adapter before notifyDataSetChanged, so the rebind uses
            // the current mode.
            dayAdapter.setHourMode(this.isHourMode());
        }

        dayAdapter = this.adapter;
        if (dayAdapter != null) {
            dayAdapter.notifyDataSetChanged();
        }

    }

    public static final boolean isHourModeOf(RangeDateView view) {
        return view.isHourMode();
    }

    public static final void refresh(RangeDateView view) {
        view.refreshAdapter();
    }

    /**
     * The first selected active day in list order. Months are added in order, so this is the
     * earliest selected date. Returns null when nothing is selected.
     */
    public static final Day getSelectedDay(RangeDateView view) {
        Iterator<Day> iterator = view.dayList.iterator();

        Day item;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            item = iterator.next();
        } while (!isDayType(item) || !item.isActive() || !item.isSelected());

        return item;
    }

    public static final boolean isDelayTypeOf(RangeDateView view) {
        return view.isDelayType();
    }

    /**
     * Scans from the end of the list to find the latest selected active day. The check for index 0
     * stops the scan before the index goes negative. Returns null when nothing is selected.
     */
    public static final Day getLastSelected(RangeDateView view) {
        int i = view.dayList.size() - 1;

        if (i >= 0) {
            while (true) {
                Day item = view.dayList.get(i);
                if (isDayType(item) && view.dayList.get(i).isActive() && view.dayList.get(i).isSelected()) {
                    return view.dayList.get(i);
                }

                if (i == 0) {
                    break;
                }

                --i;
            }
        }

        return null;
    }

    public static final SelectDateInfo getSelectDateInfo(RangeDateView view) {
        return view.selectDateInfo;
    }

    public static final OnFinishSelectListener getListener(RangeDateView view) {
        return view.listener;
    }

    public final void setOnFinishSelectListener(OnFinishSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null type or dateInfo returns at once and leaves the previous state in place. This must
     * run before any tap, because the click path reads type, selectDateInfo and applyEntity.
     */
    public final void initDate(SelectDateType type, SelectDateInfo dateInfo, ApplyFor applyData) {
        if (type != null) {
            if (dateInfo == null) {
                return;
            }

            this.type = type;
            this.selectDateInfo = dateInfo;
            this.applyEntity = applyData;
            SelectDateInfo info = this.selectDateInfo;
            ArrayList<MonthInfo> months = new ArrayList<>();
            if (info != null) {
                long now = System.currentTimeMillis();
                long applyStartDate = this.applyEntity.getApplyStartDate();
                // By default the grid spans the months from the application start to the
                // application end date.
                int monthSpan = DateUtils.betweenMonths(applyStartDate, this.applyEntity.getApplyEndDate()) + 1;
                long endMills;
                if (this.isHourMode()) {
                    endMills = info.getHourDate();
                } else {
                    endMills = info.getEndDate();
                }

                long lastDateMills = endMills;
                boolean delayed = this.isDelayType();
                if (delayed) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(this.applyEntity.getApplyEndDate());
                    int month1 = cal.get(Calendar.MONTH) + 1;
                    new Day(cal.get(Calendar.YEAR), month1, cal.get(Calendar.DAY_OF_MONTH), 0);
                    int month2 = cal.get(Calendar.MONTH) + 1;
                    new Day(cal.get(Calendar.YEAR), month2, cal.get(Calendar.DAY_OF_MONTH), 0);
                    monthSpan = month2 == month1 ? 1 : 2;
                }

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(this.applyEntity.getApplyStartDate());
                // For delay type the first month shown is the month of the current end or hour
                // date, not the application start.
                if (delayed) {
                    c.setTimeInMillis(lastDateMills);
                }

                // Before 06:00, if yesterday's month is not the first month shown, that earlier
                // month is added in front and the span grows by one, so the last month still
                // appears.
                if (this.isEarlyMorning()) {
                    Calendar yesterday = Calendar.getInstance();
                    yesterday.add(Calendar.DAY_OF_MONTH, -1);
                    if (yesterday.get(Calendar.MONTH) != c.get(Calendar.MONTH)) {
                        c.add(Calendar.MONTH, -1);
                        monthSpan = monthSpan + 1;
                    }
                }

                // c now holds the first month, and each pass adds the next calendar month.
                for (int i = 0; i < monthSpan; ++i) {
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH) + 1;
                    months.add(new MonthInfo(year, month));
                    c.add(Calendar.MONTH, 1);
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.applyEntity.getApplyStartDate());
                Calendar calStart;
                // The start is the later of now and the application start, so past days are never
                // active. The end is the application end date.
                if (now > this.applyEntity.getApplyStartDate()) {
                    calStart = Calendar.getInstance();
                } else {
                    calStart = Calendar.getInstance();
                    now = this.applyEntity.getApplyStartDate();
                }

                calStart.setTimeInMillis(now);
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(this.applyEntity.getApplyEndDate());
                Day end = new Day(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.DAY_OF_MONTH), 0);
                Day start = new Day(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH) + 1, calStart.get(Calendar.DAY_OF_MONTH), 0);

                for (MonthInfo monthInfo : months) {
                    // calendar is reused for every month. Setting day 1 gives the weekday the
                    // month starts on, and moving forward one month and back one day gives its
                    // last day.
                    calendar.set(monthInfo.getYear(), monthInfo.getMonth() - 1, 1);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    // DAY_OF_WEEK runs from Sunday = 1, so this is the number of blank cells
                    // before day 1 in a grid that starts on Sunday. For example, a month that
                    // begins on a Wednesday (4) gets 3 blanks.
                    int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);

                    // blank cells before the first day of the month
                    for (int i = 0; i < startWeekday; ++i) {
                        monthInfo.getDays().add(new Day(year, month + 1, 0, 0));
                    }

                    for (int dayOfMonth = 0; dayOfMonth < daysInMonth; ++dayOfMonth) {
                        // Day cells carry their 1-based day of month, while padding cells carry
                        // day 0.
                        monthInfo.getDays().add(new Day(year, month + 1, dayOfMonth + 1, 2));
                    }

                    // blank cells after the last day of the month
                    int endWeekday = 7 - calendar.get(Calendar.DAY_OF_WEEK);
                    for (int i = 0; i < endWeekday; ++i) {
                        monthInfo.getDays().add(new Day(year, month + 1, 0, 0));
                    }
                }

                Calendar yesterday = Calendar.getInstance();
                calendar.setTimeInMillis(this.applyEntity.getApplyStartDate());
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                yesterday.get(Calendar.YEAR);
                yesterday.get(Calendar.MONTH);
                yesterday.get(Calendar.DAY_OF_MONTH);
                this.isEarlyMorning();
                Iterator<MonthInfo> iterator = months.iterator();

                while (iterator.hasNext()) {
                    for (Day day : iterator.next().getDays()) {
                        // The month is zero-padded to two digits. This title has the same format
                        // as the header titles built further down, which the title decoration
                        // reads.
                        String monthText = day.getMonth() < 10 ? "0" + day.getMonth() : String.valueOf(day.getMonth());
                        day.setTitle(day.getYear() + "年" + monthText + "月");
                        if (isDayType(day)) {
                            int holidayMonth = day.getMonth();
                            int holidayDay = day.getDay();
                            // Labels come from fixed month and day pairs only, and every other day
                            // gets an empty label.
                            day.setHoliday(holidayMonth == 1 && holidayDay == 1 ? "元旦"
                                    : holidayMonth == 2 && holidayDay == 14 ? "情人节"
                                    : holidayMonth == 4 && holidayDay == 5 ? "清明节"
                                    : holidayMonth == 5 && holidayDay == 1 ? "劳动节"
                                    : holidayMonth == 6 && holidayDay == 1 ? "儿童节"
                                    : holidayMonth == 7 && holidayDay == 1 ? "建党节"
                                    : holidayMonth == 8 && holidayDay == 1 ? "建军节"
                                    : holidayMonth == 9 && holidayDay == 10 ? "教师节"
                                    : holidayMonth == 10 && holidayDay == 1 ? "国庆"
                                    : holidayMonth == 11 && holidayDay == 11 ? "双11"
                                    : holidayMonth == 12 && holidayDay == 24 ? "平安夜"
                                    : holidayMonth == 12 && holidayDay == 25 ? "圣诞节" : "");

                            int dayYear = day.getYear();
                            int dayMonth = day.getMonth();
                            int dayOfMonth = day.getDay();
                            Calendar current = Calendar.getInstance();
                            int currentYear = current.get(Calendar.YEAR);
                            int currentMonth = current.get(Calendar.MONTH) + 1;
                            int currentDay = current.get(Calendar.DAY_OF_MONTH);
                            // Each cell reads the current clock again.
                            day.setToday(currentYear == dayYear && currentMonth == dayMonth && currentDay == dayOfMonth);

                            int weekYear = day.getYear();
                            int weekMonth = day.getMonth();
                            int weekDay = day.getDay();
                            boolean weekend;
                            // The weekend flag is worked out only for positive year, month and
                            // day. The month is moved back to 0-based for Calendar.
                            if (weekYear > 0 && weekMonth > 0 && weekDay > 0) {
                                Calendar weekCal = Calendar.getInstance();
                                weekMonth--;
                                weekCal.set(weekYear, weekMonth, weekDay);
                                int dayOfWeek = weekCal.get(Calendar.DAY_OF_WEEK);
                                if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
                                    weekend = true;
                                } else {
                                    weekend = false;
                                }
                            } else {
                                weekend = false;
                            }

                            day.setWeekend(weekend);
                            boolean active;
                            // For both type branches, a day is active when it lies in the
                            // inclusive range from start to end. The continue statements skip the
                            // shared setActive below.
                            if (!this.isDelayType()) {
                                if (DateUtilsHolder.INSTANCE.isSameDay(day, start)) {
                                    day.setActive(true);
                                    continue;
                                }

                                if (DateUtilsHolder.INSTANCE.isSameDay(day, end) || DateUtilsHolder.INSTANCE.isBetween(day, start, end)) {
                                    day.setActive(true);
                                    continue;
                                }

                                active = false;
                            } else if (!DateUtilsHolder.INSTANCE.isSameDay(day, start) && !DateUtilsHolder.INSTANCE.isSameDay(day, end)) {
                                active = DateUtilsHolder.INSTANCE.isBefore(start, day) && DateUtilsHolder.INSTANCE.isBefore(day, end);
                            } else {
                                active = true;
                            }

                            day.setActive(active);
                        }
                    }
                }
            }

            // i is reused below as the counter over the months before the target month.
            int i = 0;
            // Cleared and refilled in place, because the adapter, the decoration and the span
            // lookup all hold this same list.
            this.dayList.clear();

            for (MonthInfo monthInfo : months) {
                // One type 1 header item comes before each month's cells, and the span lookup
                // stretches it across the whole row.
                Day header = new Day(monthInfo.getYear(), monthInfo.getMonth(), 0, 1);
                String monthText = monthInfo.getMonth() < 10 ? "0" + monthInfo.getMonth() : String.valueOf(monthInfo.getMonth());
                header.setTitle(monthInfo.getYear() + "年" + monthText + "月");
                this.dayList.add(header);
                this.dayList.addAll(monthInfo.getDays());
            }

            // Marking goes through months, and that works because dayList holds the same Day
            // objects.
            Pair<Integer, Integer> position = this.markSelectedDays(months, dateInfo);
            this.refreshAdapter();
            int monthIndex = position.getFirst().intValue();
            int rowIndex = position.getSecond().intValue();
            int rows = 0;

            for (; i < monthIndex; ++i) {
                // This counts grid rows in the earlier months by rounding up. For example, 35
                // cells give 5 rows and 36 give 6.
                rows += months.get(i).getDays().size() % 7 == 0 ? months.get(i).getDays().size() / 7 : months.get(i).getDays().size() / 7 + 1;
            }

            float headerHeight;
            if (monthIndex > 0) {
                // Each earlier month's header is counted as one 55dp row.
                headerHeight = monthIndex * DateUtilsHolder.INSTANCE.dpToPx(this.getContext(), 55);
            } else {
                headerHeight = 0.0F;
            }

            float rowCount = rows;
            float rowHeight = rowCount * DateUtilsHolder.INSTANCE.dpToPx(this.getContext(), 55);
            // Example: target month 2, earlier months of 5 and 6 rows, selected row 3. The total
            // scroll is 2 + 11 + 3 = 16 rows of 55dp.
            float selectHeight = rowIndex * DateUtilsHolder.INSTANCE.dpToPx(this.getContext(), 55);
            // scroll to the row holding the selected date
            RecyclerView recycler = this.recyclerView;
            if (recycler != null) {
                // The scroll is queued on the view instead of run at once, so it happens after the
                // current work, the adapter refresh included.
                recycler.post(new ScrollRunnable(this, headerHeight, rowHeight, selectHeight));
            }
        }
    }
}
