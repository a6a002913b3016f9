/*
 * Returns the number of days in a month, using java.util.Calendar month constants counted from
 * zero.
 */
package com.obdevo.yueshu.view.calendar;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * @param month 月份，从 0 开始（Calendar.JANUARY）
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 2024 and 2000 give 29, 1900 gives 28.
                return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
            default:
                // Any value outside 0..11 is rejected rather than defaulted.
                throw new IllegalArgumentException("Invalid Month");
        }
    }
}
