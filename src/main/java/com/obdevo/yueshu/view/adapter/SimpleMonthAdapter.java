/*
 * Feeds a RecyclerView of month grids, one SimpleMonthView per row, and tracks a single selected
 * day. The row count comes from the apply start and end dates, or from a month limit set by
 * setLimitMonths, or from the controller's max year trimmed by the first and last month
 * attributes, tried in that order. Each bind derives a year and month from the row position and
 * packs them, with the selection and limit values, into a parameter map for the month view. A
 * tapped day is passed to the controller, and every row is then redrawn. All calendars here use
 * GMT+08, which is also set as the process default time zone.
 */
package com.obdevo.yueshu.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.calendar.DatePickerController;
import com.obdevo.yueshu.view.calendar.SimpleMonthView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> implements
        SimpleMonthView.OnDayClickListener {

    protected static final int MONTHS_IN_YEAR = 12;

    private final TypedArray typedArray;
    private final Context mContext;
    private final DatePickerController mController;
    private final Calendar calendar;
    private CalendarDay selectedDay;
    private final int firstMonth;
    private final int lastMonth;
    /**
     * Epoch millis of the selection; it starts at construction time and init turns it into
     * selectedDay.
     */
    private long mSelectedDay = System.currentTimeMillis();
    /**
     * Both apply dates are compared with 0 after unboxing, so they must be non-null; 0 means
     * unset.
     */
    private Long mApplyStartDate;
    private Long mApplyyEndtDate;
    private boolean enableNext;

    /**
     * When positive, months caps the row count, and days and enableNext are passed on to each
     * month view.
     */
    private int months;
    private int days;

    public SimpleMonthAdapter(Context context, DatePickerController datePickerController,
                              TypedArray typedArray, Long applyStartDate, Long applyyEndtDate) {
        this.typedArray = typedArray;
        // TimeZone.setDefault changes the time zone for the whole process, not just for this
        // calendar.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // With both dates set, the first row's year and month come from the start date; otherwise
        // they come from the current time.
        if (applyyEndtDate != 0 && applyStartDate != 0) {
            calendar.setTimeInMillis(applyStartDate);
        }
        mApplyStartDate = applyStartDate;
        mApplyyEndtDate = applyyEndtDate;
        firstMonth = typedArray.getInt(R.styleable.DayPickerView_firstDayOfWeek, calendar.get(Calendar.MONTH));
        // Java's % keeps the sign, so in January (month 0) the default is -1, which getItemCount
        // reads as no trailing trim.
        lastMonth = typedArray.getInt(R.styleable.DayPickerView_lastDayOfWeek, (calendar.get(Calendar.MONTH) - 1) % 12);
        mContext = context;
        mController = datePickerController;
        init();
    }

    @Override
    public int getItemCount() {
        // A date range that yields zero or fewer months falls through to the year-based count and
        // skips the months limit.
        if (mApplyStartDate != 0 && mApplyyEndtDate != 0) {
            int ret = DateUtils.betweenMonths(mApplyStartDate, mApplyyEndtDate) + 1;
            if (ret > 0) {
                return ret;
            }
        } else if (months > 0) {
            return months;
        }
        // Counts full years up to the max year, minus the months before firstMonth and after
        // lastMonth; for example, one year ahead with firstMonth 3 and lastMonth 2 gives 24 - 3 -
        // 9 = 12 rows.
        int ret = (mController.getMaxYear() - calendar.get(Calendar.YEAR) + 1) * MONTHS_IN_YEAR;
        if (firstMonth != -1) {
            ret -= firstMonth;
        }
        if (lastMonth != -1) {
            ret -= MONTHS_IN_YEAR - lastMonth - 1;
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public long getSelectedDay() {
        return mSelectedDay;
    }

    protected void init() {
        // Builds selectedDay from mSelectedDay, so a selection exists before the first bind reads
        // it.
        selectedDay = typedArray.getBoolean(R.styleable.DayPickerView_currentDay, false) ?
                new CalendarDay(mSelectedDay) : new CalendarDay(mSelectedDay);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SimpleMonthView v = holder.simpleMonthView;
        HashMap<String, Integer> drawingParams = new HashMap<>();
        // Rows count forward from firstMonth: with firstMonth 10 and position 3, month is (3 + 10)
        // % 12 = 1 and the year adds 13 / 12 = 1, giving February of the next year.
        int month = (position % MONTHS_IN_YEAR + this.firstMonth) % MONTHS_IN_YEAR;
        int year = position / MONTHS_IN_YEAR + this.calendar.get(Calendar.YEAR)
                + ((position % MONTHS_IN_YEAR) + firstMonth) / MONTHS_IN_YEAR;
        // Calendar months are zero-based, so the title adds 1.
        holder.monthTitle.setText(year + "年" + (month + 1) + "月");
        int selectedBeginYear = -1, selectedBeginMonth = -1;
        int selectedBeginDay = -1;

        if (selectedDay != null) {
            selectedBeginDay = selectedDay.day;
            selectedBeginMonth = selectedDay.month;
            selectedBeginYear = selectedDay.year;
        }

        // Resets the recycled view before the new parameters are applied.
        v.reuse();
        if (months > 0) {
            drawingParams.put("limit_days", days);
            if (mApplyStartDate != 0) {
                // With a start date set, next-navigation is 0 when the start date is earlier than
                // the selected day, and 1 otherwise.
                drawingParams.put("enable_next", mApplyStartDate < selectedDay.getDate().getTime() ? 0 : 1);
            } else {
                drawingParams.put("enable_next", enableNext ? 1 : 0);
            }
        }

        drawingParams.put("selected_begin_year", selectedBeginYear);
        drawingParams.put("selected_begin_month", selectedBeginMonth);
        drawingParams.put("selected_begin_day", selectedBeginDay);

        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", calendar.getFirstDayOfWeek());
        v.setMonthParams(drawingParams);
        v.invalidate();
    }

    @Override
    public SimpleMonthAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_view, parent, false);
        LinearLayout frameLayout = (LinearLayout) view.findViewById(R.id.content_container);
        SimpleMonthView v = new SimpleMonthView(mContext, typedArray, mApplyStartDate, mApplyyEndtDate);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.padding_normal), 0,
                mContext.getResources().getDimensionPixelOffset(R.dimen.padding_normal), 0);
        v.setClickable(true);
        v.setOnDayClickListener(this);
        // ViewHolder finds this view by its tag, so the tag must be set before the holder is
        // built.
        v.setTag(SimpleMonthView.class);
        frameLayout.addView(v);

        return new SimpleMonthAdapter.ViewHolder(view);
    }

    @Override
    public void onDayClick(SimpleMonthView view, CalendarDay day) {
        if (day != null) {
            // Rapid repeat taps are dropped before they reach the controller.
            if (RepeatedlyClickUtils.isNotFastClick()) {
                onDayTapped(day);
            }
        }
    }

    protected void onDayTapped(CalendarDay day) {
        // The controller receives a 1-based month, while CalendarDay keeps Calendar's 0-based
        // month.
        mController.onDayOfMonthSelected(day.year, day.month + 1, day.day);
        selectedDay = day;
        // Rebinds all rows so every month view redraws with the new selection.
        notifyDataSetChanged();
    }

    public void setLimitMonths(int months, int days, boolean enableNext) {
        this.months = months;
        this.days = days;
        this.enableNext = enableNext;
        notifyDataSetChanged();
    }

    public void setSelectedDay(long selectedDay) {
        this.mSelectedDay = selectedDay;
        this.selectedDay = new CalendarDay(mSelectedDay);
        notifyDataSetChanged();
    }

    /**
     * Holds a year, a zero-based month and a day of month; the internal Calendar is only a helper,
     * created lazily when needed.
     */
    public static class CalendarDay implements Serializable {
        private static final long serialVersionUID = -5456695978688356202L;
        public int year;
        public int month;
        public int day;
        private Calendar calendar;

        public CalendarDay() {
            setTime(System.currentTimeMillis());
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public CalendarDay(long timeInMillis) {
            setTime(timeInMillis);
        }

        /**
         * Leaves the internal calendar null; getDate creates it when it is first needed.
         */
        public CalendarDay(Calendar calendar) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        private void setTime(long timeInMillis) {
            if (calendar == null) {
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public Date getDate() {
            if (calendar == null) {
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            }
            // Only the date fields are set, so the time of day is whatever the calendar last held,
            // such as the current time for a newly created calendar.
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        public void set(CalendarDay date) {
            year = date.year;
            month = date.month;
            day = date.day;
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public String toString() {
            return "{ year: " + year + ", month: " + month + ", day: " + day + " }";
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView monthTitle;
        private SimpleMonthView simpleMonthView;

        public ViewHolder(View itemView) {
            super(itemView);
            monthTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // Matches the class tag set in onCreateViewHolder.
            simpleMonthView = (SimpleMonthView) itemView.findViewWithTag(SimpleMonthView.class);
        }
    }
}
