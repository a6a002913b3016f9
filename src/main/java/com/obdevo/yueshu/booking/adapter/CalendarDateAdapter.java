/*
 * A horizontal strip of day cells covering each calendar day from startCalendar to endCalendar,
 * with one day drawn as selected. The constructor builds the list of day Calendars and a parallel
 * list of selection flags. onBindViewHolder hands each cell to bindDateView, which picks a weekday
 * or relative-day label, zero-pads the day of month and styles the cell from its flag. A tap
 * rewrites the flags, records the index, tells the OnDateSelectedListener and redraws every cell.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class CalendarDateAdapter extends RecyclerView.Adapter<CalendarDateAdapter.DateViewHolder> {

    private Context context;//上下文
    private List<Calendar> calendars;//日期数据集
    /**
     * Runs parallel to calendars: index i says whether day i is drawn as selected, and clicks keep
     * exactly one true entry.
     */
    private ArrayList<Boolean> selectedFlags;

    private Calendar startCalendar;//开始日期日历对象
    private Calendar endCalendar;//结束日期日历对象

    /**
     * Stored in the form getYearMonthDay returns, so initDates can compare it directly with each
     * generated day passed through the same call.
     */
    private long selectedDay;//已选择的日期
    /**
     * bindDateView passes every cell's time through the same getAccountDate then getAccountTime
     * chain before comparing it with this value and the next two.
     */
    private long todayMillis;//今天
    private long tomorrowMillis;//明天
    private long dayAfterMillis;//后天

    /**
     * Stays 1 when no generated day matches selectedDay in initDates.
     */
    private int selectedIndex = 1;
    private OnDateSelectedListener dateListener;

    public CalendarDateAdapter(Context context, RecyclerView recyclerView, Calendar startCalendar, Calendar endCalendar, long selectedDay) {
        this.context = context;
        //已选择的日期，默认选中状态
        this.selectedDay = DateUtils.getYearMonthDay(selectedDay);
        //开始、结束的日历
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        todayMillis = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, so tomorrow and the day after are one
        // and two such steps from today.
        tomorrowMillis = todayMillis + 24 * 60 * 60 * 1000;
        dayAfterMillis = tomorrowMillis + 24 * 60 * 60 * 1000;
        //从开始到结束，得到两个对象之间的天数
        initDates();
    }

    private void initDates() {
        //开始到结束的时间跨度，向下取整
        long start = DateUtils.getYearMonthDay(startCalendar.getTimeInMillis());
        long end = DateUtils.getYearMonthDay(endCalendar.getTimeInMillis());
        // The count includes both ends: if the two values are 2 days of milliseconds apart, days =
        // 2 + 1 = 3, and end before start gives zero or fewer days and an empty list.
        int days = (int) ((end - start) / (24 * 60 * 60 * 1000)) + 1;
        //遍历添加天
        calendars = new ArrayList<>();
        selectedFlags = new ArrayList<>();
        Calendar calendar;
        for (int i = 0; i < days; i++) {
            //初始化日期 -> 时区
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
            // Cloning keeps startCalendar unchanged, so every entry is its own object offset from
            // the same start.
            calendar = (Calendar) startCalendar.clone();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));//中国
            //逐天遍历
            calendar.add(Calendar.DATE, i);
            calendars.add(calendar);
            // The first matching day becomes the selected index and gets the only true flag this
            // loop sets for that day.
            if (selectedDay == DateUtils.getYearMonthDay(calendar.getTimeInMillis())) {
                selectedIndex = i;
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        return calendars == null ? 0 : calendars.size();
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        bindDateView(holder, position, calendars.get(position));

    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_date, parent, false));
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        private CheckedTextView weekdayView;
        private CheckedTextView dayView;

        public DateViewHolder(View itemView) {
            super(itemView);
            weekdayView = (CheckedTextView) itemView.findViewById(R.id.item_date_weekday);
            dayView = (CheckedTextView) itemView.findViewById(R.id.item_date_day);
        }
    }

    /**
     * Today, tomorrow and the day after get relative labels in place of the weekday; the day
     * number is zero-padded and the cell background and checked state follow the flag at this
     * position.
     */
    protected void bindDateView(DateViewHolder holder, final int position, final Calendar calendar) {

        if (todayMillis == DateUtils.getAccountTime(DateUtils.getAccountDate(calendar.getTimeInMillis()))) {
            holder.weekdayView.setText("今天");
        } else if (tomorrowMillis == DateUtils.getAccountTime(DateUtils.getAccountDate(calendar.getTimeInMillis()))) {
            holder.weekdayView.setText("明天");
        } else if (dayAfterMillis == DateUtils.getAccountTime(DateUtils.getAccountDate(calendar.getTimeInMillis()))) {
            holder.weekdayView.setText("后天");
        } else {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    holder.weekdayView.setText("日");
                    break;
                case Calendar.MONDAY:
                    holder.weekdayView.setText("一");
                    break;
                case Calendar.TUESDAY:
                    holder.weekdayView.setText("二");
                    break;
                case Calendar.WEDNESDAY:
                    holder.weekdayView.setText("三");
                    break;
                case Calendar.THURSDAY:
                    holder.weekdayView.setText("四");
                    break;
                case Calendar.FRIDAY:
                    holder.weekdayView.setText("五");
                    break;
                case Calendar.SATURDAY:
                    holder.weekdayView.setText("六");
                    break;
            }
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Days below 10 get a leading zero, so 5 shows "05" and 12 shows "12".
        holder.dayView.setText(String.valueOf(day > 9 ? day : "0" + day));

        if (selectedFlags.get(position)) {
            holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_solid_primary));
            holder.weekdayView.setChecked(true);
            holder.dayView.setChecked(true);
        } else {
            holder.itemView.setBackgroundDrawable(null);
            holder.weekdayView.setChecked(false);
            holder.dayView.setChecked(false);
        }

        // The click handler is only attached when a listener is already set at bind time, so cells
        // bound before setOnDateSelectedListener stay unclickable until they are bound again.
        if (dateListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag and setting the tapped one leaves a single true flag.
                    // The full refresh then redraws the cells.
                    Collections.fill(selectedFlags, false);
                    selectedFlags.set(position, true);
                    selectedIndex = position;
                    dateListener.onDateSelected(calendar);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }
}
