package com.obdevo.yueshu.view.calendar;

public interface DatePickerController {

    /**
     * 可选日期的最后一年
     */
    int getMaxYear();

    /**
     * @param month 月份，从 1 开始
     */
    void onDayOfMonthSelected(int year, int month, int day);
}
