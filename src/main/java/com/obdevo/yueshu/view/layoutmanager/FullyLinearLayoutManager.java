/*
 * Linear layout manager whose only change is to force auto-measure on. RecyclerView then measures
 * by laying out its children, and a wrap_content list takes the size of those items.
 */
package com.obdevo.yueshu.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部子项测量高度，放进 ScrollView 中时完整展开
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
