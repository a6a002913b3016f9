/*
 * Draws a divider after every item except the last in a linear list, vertical or horizontal, and
 * reserves matching room in each item's offsets so the line does not overlap content.
 * getItemOffsets and onDraw both use dividerSize(), so the space left and the line drawn have the
 * same thickness. The drawable comes from the theme's listDivider attribute unless setDivider
 * replaces it.
 */
package com.obdevo.yueshu.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分割线，默认取主题的 listDivider
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private final int orientation;
    /**
     * -1 means no fixed thickness, so dividerSize() falls back to the drawable's own size.
     */
    private int size = -1;
    private int inset;

    public DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        // If the theme defines no listDivider, getDrawable returns null and a solid ColorDrawable
        // is used instead, so divider is set once construction finishes.
        if (divider == null) {
            divider = new ColorDrawable(0xffe0e0e0);
        }
    }

    /**
     * @param size  分割线粗细（像素）
     * @param inset 分割线两端缩进（像素）
     */
    public DividerDecoration(Context context, int orientation, int size, int inset) {
        this(context, orientation);
        this.size = size;
        this.inset = inset;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    private int dividerSize() {
        if (size >= 0) {
            return size;
        }
        // A ColorDrawable reports -1 as its intrinsic size, so without an explicit size the
        // fallback line is 1 px thick.
        int intrinsic = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return intrinsic > 0 ? intrinsic : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerSize = dividerSize();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // The last adapter item gets no line, matching the zero offset it receives in
            // getItemOffsets.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the child's bottom margin and follows its
                // translation, so it moves with the item during animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft() + inset, top,
                        parent.getWidth() - parent.getPaddingRight() - inset, top + dividerSize);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop() + inset,
                        left + dividerSize, parent.getHeight() - parent.getPaddingBottom() - inset);
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }
}
