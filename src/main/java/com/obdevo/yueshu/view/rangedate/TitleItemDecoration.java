/*
 * Draws a pinned section header over the top of the list, using the title of the first visible
 * child. When the next child with a different title comes within one header height of the top, the
 * header shifts up by the overlap, so the new section appears to push it out. Drawing in
 * onDrawOver places the header above the item views.
 */
package com.obdevo.yueshu.view.rangedate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * 列表顶部悬停当前月份的标题，下一个月的标题到达时把它顶上去
 */
public final class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private final DayTitleProvider provider;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;

    public TitleItemDecoration(Context context, DayTitleProvider provider) {
        this.provider = provider;
        // 55dp, the same height DayAdapter gives its cells.
        this.titleHeight = (int) DateUtilsHolder.INSTANCE.dpToPx(context, 55);
        backgroundPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String title = provider.getDayTitle(position);
        // Positions without a title get no header.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && !title.equals(provider.getDayTitle(childPosition))) {
                if (child.getTop() < titleHeight) {
                    // With a 165 px header and the next section's first child at top 100, top
                    // becomes -65, so the header ends exactly where that child begins.
                    top = child.getTop() - titleHeight;
                }
                break;
            }
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.drawRect(left, top, right, top + titleHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // FontMetrics top is negative, so this centres the text's full extent vertically inside
        // the header band.
        float baseline = top + (titleHeight - metrics.bottom - metrics.top) / 2;
        c.drawText(title, (left + right) / 2f, baseline, textPaint);
    }
}
