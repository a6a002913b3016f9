/*
 * SwipeRefreshLayout whose refresh spinner cycles through five app colors. Both constructors apply
 * them through initSpinner, so the view looks the same whether it is built from XML or in code.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.obdevo.yueshu.R;

/**
 * 带颜色的下拉刷新控件
 */

public class ColoredSwipe extends SwipeRefreshLayout {
    private static final String TAG = "ColoredSwipe";

    public ColoredSwipe(Context context) {
        super(context);
        initSpinner(context);
    }

    public ColoredSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpinner(context);
    }

    private void initSpinner(Context context) {
        // The order of the resources is the order in which the spinner cycles its colors.
        setColorSchemeResources(R.color.main_blue, R.color.main_green, R.color.main_purple,
                R.color.main_orange, R.color.main_red);
    }
}
