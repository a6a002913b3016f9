/*
 * Groups the Day cells of one year and month. getDays returns the live list, so callers fill it in
 * place rather than through a setter.
 */
package com.obdevo.yueshu.view.rangedate.model;

import java.util.ArrayList;

public class MonthInfo {

    private ArrayList<Day> days = new ArrayList<>();
    private int month;
    private int year;

    public MonthInfo(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public ArrayList<Day> getDays() {
        return days;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
