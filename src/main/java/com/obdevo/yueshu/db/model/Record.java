/*
 * Holds a label and a count; setTime accepts a time but discards it, so a Record never keeps one.
 */
package com.obdevo.yueshu.db.model;

public class Record{
    private String label;
    private int number;


    public String getLabel() {
        return label;
    }

    public void setTime(long time) {
        // 时间不予保存
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
