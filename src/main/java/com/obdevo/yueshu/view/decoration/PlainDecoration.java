/*
 * Applies fixed offsets on all four sides of every item and widens the outer ends of a row. Item 0
 * gets extra left space and the last item gets extra right space, which suits a horizontal list.
 */
package com.obdevo.yueshu.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每项四周留 left/top/right/bottom；首项前再留 first，末项后再留 last
 */
public class PlainDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int first;
    private final int last;

    public PlainDecoration(int left, int top, int right, int bottom, int first, int last) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.first = first;
        this.last = last;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
        int position = parent.getChildAdapterPosition(view);
        // No NO_POSITION check is needed here, because that value is -1 and never equals 0.
        if (position == 0) {
            outRect.left += first;
        }
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.right += last;
        }
    }
}
