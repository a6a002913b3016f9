/*
 * Debounces clicks with one static timestamp shared by all callers. For example, clicks at 1000 ms
 * and then 1300 ms give true, then false.
 */
package com.obdevo.yueshu.utils;

public class RepeatedlyClickUtils {
    public static final int DELAY = 450;
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long nowTime = System.currentTimeMillis();
        //每次点击时间间隔必须超过DELAY毫秒
        if (nowTime - lastClickTime > DELAY) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }
}
