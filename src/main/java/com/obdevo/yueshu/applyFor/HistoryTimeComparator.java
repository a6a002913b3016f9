/*
 * Orders a mixed history list of submission records and approval steps. Two DocumentChangeHistory
 * items compare by their time strings parsed to instants, earliest first. Two ApplyProcess items
 * compare by state, highest first. Any other pair is ordered by type rank, so submission records
 * come before approval steps and anything else goes last.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.model.ApplyProcess;
import com.obdevo.yueshu.applyFor.model.DocumentChangeHistory;
import com.obdevo.yueshu.base.ApprovalRecord;

import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormatter;

import java.io.Serializable;
import java.util.Comparator;

/**
 * ApplyProcess pairs compare by descending state; pairs of different types compare by type rank.
 */
public final class HistoryTimeComparator implements Comparator<Serializable> {
    @Override
    public int compare(Serializable o1, Serializable o2) {
        int result = -1;

        // Times are parsed with this pattern in the fixed UTC+8 zone, so a time string in any
        // other format makes parse throw.
        DateTimeFormatter sdf = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");//定义日期格式
        sdf = sdf.withZone(DateTimeZone.forID("Etc/GMT-8")); // 北京时区

        // 如果是提交历史
        if (o1 instanceof DocumentChangeHistory && o2 instanceof DocumentChangeHistory) {
            AbstractInstant dt1 = org.joda.time.DateTime.parse(((DocumentChangeHistory) o1).getTime(), sdf);    //将字符串转换成date类型
            org.joda.time.DateTime dt2 = org.joda.time.DateTime.parse(((DocumentChangeHistory) o2).getTime(), sdf);
            result = dt1.compareTo(dt2);
        } else if ((o1 instanceof ApplyProcess) && (o2 instanceof ApplyProcess)) {
            // ApplyProcess pairs are ordered by descending state
            ApprovalRecord process1 = (ApplyProcess) o1;
            // The arguments are swapped so the higher state sorts first; e.g. states 2 and 0 give
            // compare(0, 2) = -1, which places the first item earlier.
            result = Integer.compare(((ApplyProcess) o2).getState(), process1.getState());
            if (process1.getState() <= 1) {
                ApprovalRecord process2 = (ApplyProcess) o2;
                if (process2.getState() <= 1) {
                    // When both states are 1 or below and the first is greater, -1 is returned
                    // directly, which matches the descending order above.
                    if (process1.getState() > process2.getState())
                        return -1;
                    if (process1.getEndTime() != null && process2.getEndTime() != null) {
                        String endTime1 = process1.getEndTime();
                        String endTime2 = process2.getEndTime();
                        if (endTime1.compareTo(endTime2) > 0) {
                        }
                    }
                }
            }
        } else {
            result = Integer.compare(rank(o1), rank(o2));
        }
            return result;

    }

    /**
     * Ranks items 0, 1 or 2 by type; e.g. a DocumentChangeHistory against an ApplyProcess compares
     * 0 with 1 and sorts first.
     */
    private static int rank(Serializable o) {
        if (o instanceof DocumentChangeHistory) return 0;
        if (o instanceof ApplyProcess) return 1;
        return 2;
    }
}
