/*
 * Reserves and paints solid dividers between RecyclerView items. getItemOffsets leaves a gap of
 * size pixels after each item but the last, optionally before the first and after the last; onDraw
 * fills exactly those gaps, inset along their length by padding, start, end and their offsets. Any
 * orientation other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.obdevo.yueshu.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纯色分割线：粗细、两端缩进可调，首项之前、末项之后可选
 */
public class CustomDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Divider thickness in pixels; the same value sizes the reserved gap and the painted bar, so
     * they coincide.
     */
    private int size = 1;
    /**
     * start and startOffset add up, as do end and endOffset; they shorten the bar along its
     * length, not its thickness.
     */
    private int start;
    private int end;
    private int startOffset;
    private int endOffset;
    private boolean enableFirst;
    private boolean enableLast;

    public CustomDividerDecoration(int orientation) {
        this(orientation, 0xffe0e0e0);
    }

    public CustomDividerDecoration(int orientation, int color) {
        this.orientation = orientation;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setEnableFirst(boolean enableFirst) {
        this.enableFirst = enableFirst;
    }

    public void setEnableLast(boolean enableLast) {
        this.enableLast = enableLast;
    }

    private boolean vertical() {
        return orientation == LinearLayoutManager.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so a view with no adapter position gets no gap.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Only position 0 can get a leading gap, and only with enableFirst.
        int before = position == 0 && enableFirst ? size : 0;
        // Example: with 5 items, positions 0-3 always get a trailing gap and position 4 only with
        // enableLast.
        int after = position < state.getItemCount() - 1 || enableLast ? size : 0;
        if (vertical()) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (vertical()) {
                // Example: width 400, no padding, start 16 and startOffset 8 give a bar from 24 to
                // 400.
                int left = parent.getPaddingLeft() + start + startOffset;
                int right = parent.getWidth() - parent.getPaddingRight() - end - endOffset;
                if (position == 0 && enableFirst) {
                    // Drawn in the gap reserved above the first item, ending at its top edge.
                    int top = child.getTop() - size;
                    c.drawRect(left, top, right, top + size, paint);
                }
                if (position < state.getItemCount() - 1 || enableLast) {
                    int top = child.getBottom();
                    c.drawRect(left, top, right, top + size, paint);
                }
            } else {
                // Horizontal lists mirror the vertical case, the bar running top to bottom inside
                // the vertical padding and insets.
                int top = parent.getPaddingTop() + start + startOffset;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - end - endOffset;
                if (position == 0 && enableFirst) {
                    int left = child.getLeft() - size;
                    c.drawRect(left, top, left + size, bottom, paint);
                }
                if (position < state.getItemCount() - 1 || enableLast) {
                    int left = child.getRight();
                    c.drawRect(left, top, left + size, bottom, paint);
                }
            }
        }
    }
}
