/*
 * Singleton helpers that compare Day values field by field and convert between Day and epoch
 * milliseconds in the default time zone. isSelectable combines the two to reject days before
 * today.
 */
package com.obdevo.yueshu.view.rangedate;

import android.content.Context;

import com.obdevo.yueshu.view.rangedate.model.Day;

import java.util.Calendar;

/**
 * 日历格子的日期比较与换算，Day 的月份从 1 开始
 */
public final class DateUtilsHolder {
    public static final DateUtilsHolder INSTANCE = new DateUtilsHolder();

    private DateUtilsHolder() {
    }

    public final float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Orders by year, then month, then day, and returns -1, 0 or 1; other Day fields such as type
     * are ignored.
     */
    private int compare(Day first, Day second) {
        if (first.getYear() != second.getYear()) {
            return first.getYear() < second.getYear() ? -1 : 1;
        }
        if (first.getMonth() != second.getMonth()) {
            return first.getMonth() < second.getMonth() ? -1 : 1;
        }
        if (first.getDay() != second.getDay()) {
            return first.getDay() < second.getDay() ? -1 : 1;
        }
        return 0;
    }

    public final boolean isBefore(Day first, Day second) {
        return compare(first, second) < 0;
    }

    public final boolean isBetween(Day day, Day start, Day end) {
        // Both ends are exclusive, so the start and end days themselves are not between.
        return compare(start, day) < 0 && compare(day, end) < 0;
    }

    public final boolean isSameDay(Day first, Day second) {
        return compare(first, second) == 0;
    }

    /**
     * 今天及以后的日期可选
     */
    public final boolean isSelectable(Day day) {
        return !isBefore(day, toDay(System.currentTimeMillis()));
    }

    public final Day toDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar months start at 0 while Day months start at 1, hence the +1. The result is a
        // type 2 cell, the date type in DayAdapter.
        return new Day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 2);
    }

    public final long toMillis(Day day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so the result is local midnight at the start of
        // that day.
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar.getTimeInMillis();
    }
}
