/*
 * Gives every item the same four-side offsets taken from the setters, and adds extraTop and
 * extraBottom to one chosen item so that a single row can stand apart from the rest. All values
 * start at zero until they are set.
 */
package com.obdevo.yueshu.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每项四周留白；extraPosition 一项再加 extraTop/extraBottom，负数从末尾数起（-1 为最后一项）
 */
public class CustomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int extraTop;
    private int extraBottom;
    private int extraPosition;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setExtraTop(int extraTop) {
        this.extraTop = extraTop;
    }

    public void setExtraBottom(int extraBottom) {
        this.extraBottom = extraBottom;
    }

    public void setExtraPosition(int extraPosition) {
        this.extraPosition = extraPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
        int position = parent.getChildAdapterPosition(view);
        // A negative index counts back from the item count: with 10 items, -1 gives 9 and -2 gives
        // 8. With the default 0, the first item receives the extras.
        int target = extraPosition < 0 ? state.getItemCount() + extraPosition : extraPosition;
        // Views with no adapter position keep only the base offsets.
        if (position != RecyclerView.NO_POSITION && position == target) {
            outRect.top += extraTop;
            outRect.bottom += extraBottom;
        }
    }
}
