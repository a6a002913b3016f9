/*
 * Spaces the items of a linear list so that neighbours are spacing apart while the outer edges of
 * the list get left/top/right/bottom. The leading side of each item carries the gap, and only the
 * first and last items take the outer margins along the scroll axis.
 */
package com.obdevo.yueshu.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 相邻两项间隔 spacing，整列表外侧留 left/top/right/bottom
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpacingDecoration(int spacing, int left, int top, int right, int bottom) {
        this.spacing = spacing;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(first ? left : spacing, top, last ? right : 0, bottom);
        } else {
            // Vertical example with 3 items: item 0 gets top, item 1 gets spacing above, and item
            // 2 gets spacing above and bottom below. A single item is both first and last, so it
            // gets top and bottom.
            outRect.set(left, first ? top : spacing, right, last ? bottom : 0);
        }
    }
}
