/*
 * Copies the display's width, height and density into static fields. Until init runs they hold 0,
 * so it must be called before anything reads them.
 */
package com.obdevo.yueshu.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 扫码模块初始化：记下屏幕尺寸与密度，扫码界面按此计算取景框
 */
public class ZxingBootstrap {

    public static int screenWidthPx;
    public static int screenHeightPx;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidthPx = metrics.widthPixels;
        screenHeightPx = metrics.heightPixels;
        density = metrics.density;
    }
}
