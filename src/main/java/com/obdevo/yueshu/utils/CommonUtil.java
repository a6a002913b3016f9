/*
 * Small helpers: a test for a null or empty list, and a double-click test that inverts
 * RepeatedlyClickUtils.isNotFastClick.
 */
package com.obdevo.yueshu.utils;

import java.util.List;

public class CommonUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 与 RepeatedlyClickUtils 共用同一个点击间隔
     */
    public static boolean isFastDoubleClick() {
        return !RepeatedlyClickUtils.isNotFastClick();
    }
}
