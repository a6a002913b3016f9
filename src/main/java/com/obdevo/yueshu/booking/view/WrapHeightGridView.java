/*
 * GridView that asks for its full content height, so every row shows when it sits inside a
 * scrolling parent.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context) {
        this(context, null);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度设置成最大数，否则只显示一个
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits within MeasureSpec's 30 size bits, and AT_MOST lets the grid
        // grow to hold all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
