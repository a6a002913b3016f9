/*
 * Callbacks for a tapped date and for a page change.
 */
package com.obdevo.yueshu.view.calendar;

/**
 * 月份从 0 开始，与 Calendar 一致
 */
public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
