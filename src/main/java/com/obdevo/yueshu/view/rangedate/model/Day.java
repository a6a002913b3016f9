/*
 * Mutable model of one calendar cell. Year, month, day and type are fixed at construction, while
 * the boolean flags (active, selected, in range, highlighted, today, weekend) and the title and
 * holiday texts are set afterwards through setters. Until a setter runs, each flag reads false and
 * each text reads null, so callers see null for a title or holiday that was never set.
 */
package com.obdevo.yueshu.view.rangedate.model;

public class Day {

    private boolean active;
    private int day;
    private boolean highlighted;
    private String holiday;
    private boolean hourSelected;
    private boolean inRange;
    private int month;
    private boolean selected;
    private String title;
    private boolean today;
    /**
     * Integer category passed in by the creator; this class attaches no meaning to it.
     */
    private int type;
    private boolean weekend;
    private int year;

    /**
     * Takes month and day as given, with no range check or normalisation; whether month counts
     * from 0 or 1 is up to the caller.
     */
    public Day(int year, int month, int day, int type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getHoliday() {
        return holiday;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isInRange() {
        return inRange;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setHourSelected(boolean hourSelected) {
        this.hourSelected = hourSelected;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }
}
