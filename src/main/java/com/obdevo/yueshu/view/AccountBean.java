/*
 * Pairs an amount with a creation time in epoch milliseconds and orders instances by that time
 * alone, so a sorted list is chronological. The amount plays no part in the ordering.
 */
package com.obdevo.yueshu.view;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountBean implements Comparable<AccountBean> {
    private long createDate;
    private double money;

    public AccountBean(long createDate, double money) {
        this.createDate = createDate;
        this.money = money;
    }

    public AccountBean() {
    }

    public AccountBean(String createDateString, double money) {
        this.money = money;
        try {
            // Parses in the default locale and time zone, giving local midnight of that day; on a
            // ParseException the trace is printed and createDate stays 0.
            createDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(createDateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(@NonNull AccountBean o) {
        // Explicit comparisons rather than subtracting the longs avoid an overflowing difference
        // being cast to int; equal dates give 0 whatever the amounts are.
        if(this.createDate > o.createDate) {
            return 1;
        }else if(this.createDate < o.createDate) {
            return -1;
        }else {
            return 0;
        }
    }

    public long getCreateDate() {
        return createDate;
    }

    public double getMoney() {
        return money;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
