/*
 * Builds the default date selection from the current moment and exposes it through a static
 * Companion instance.
 */
package com.obdevo.yueshu.view.rangedate;

import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;

import java.util.Calendar;

public final class RangeDateUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * 默认今天入住、明天离店
         */
        public final SelectDateInfo getDefaultSelectDate() {
            Calendar calendar = Calendar.getInstance();
            SelectDateInfo info = new SelectDateInfo();
            info.setStartDate(calendar.getTimeInMillis());
            info.setHourDate(calendar.getTimeInMillis());
            // Start and hour both hold the current instant, time of day included. The end is the
            // same time one calendar day later, and count is set to 1.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            info.setEndDate(calendar.getTimeInMillis());
            info.setCount(1);
            return info;
        }
    }
}
