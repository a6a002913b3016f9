/*
 * Grid layout manager that always asks RecyclerView to auto-measure, so a wrap_content list sizes
 * itself to its laid-out items. It can also turn off its own scrolling on both axes.
 */
package com.obdevo.yueshu.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 按全部子项测量高度的网格；scrollEnabled 为 false 时自身不滚动，交给外层滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final boolean scrollEnabled;

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, boolean scrollEnabled) {
        super(context, spanCount, orientation, reverseLayout);
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both the flag and an orientation the superclass allows.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
