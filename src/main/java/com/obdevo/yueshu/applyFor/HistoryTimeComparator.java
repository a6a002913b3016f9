package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.model.ApplyProcess;
import com.obdevo.yueshu.applyFor.model.DocumentChangeHistory;
import com.obdevo.yueshu.base.ApprovalRecord;

import g.c.a.g_2;
import g.c.a.n0.c_2;
import g.c.a.r0.b_2;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Pairs that are not both DocumentChangeHistory fall through and compare as -1.
 */
public final class HistoryTimeComparator implements Comparator<Serializable> {
    @Override
    public int compare(Serializable o1, Serializable o2) {
        int result = -1;

        // Times must match this pattern exactly. Etc/GMT-8 means UTC+8, since tz names under Etc
        // invert the sign.
        b_2 sdf = g.c.a.r0.a.b("yyyy-MM-dd HH:mm:ss");//定义日期格式
        sdf.x(g_2.forID("Etc/GMT-8")); // 北京时区

        // 如果是提交历史
        if (o1 instanceof DocumentChangeHistory && o2 instanceof DocumentChangeHistory) {
            c_2 dt1 = g.c.a.c_2.parse(((DocumentChangeHistory) o1).getTime(), sdf);    //将字符串转换成date类型
            g.c.a.c_2 dt2 = g.c.a.c_2.parse(((DocumentChangeHistory) o2).getTime(), sdf);
            // History entries are ordered by ascending parsed time.
            result = dt1.compareTo(dt2);
        } else if ((o1 instanceof ApplyProcess) && (o2 instanceof ApplyProcess)) {
            // every ApplyProcess pair keeps the result -1
            ApprovalRecord process1 = (ApplyProcess) o1;
            if (process1.getState() <= 1) {
                ApprovalRecord process2 = (ApplyProcess) o2;
                if (process2.getState() <= 1) {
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
        }
            return result;

    }
}
