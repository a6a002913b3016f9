/*
 * Draws a straight dashed line, horizontal or vertical, with consecutive dashes cycling through
 * dashColors. onMeasure sizes the cross axis from the layout params and measure spec. It also sets
 * strokeWidth to that thickness minus padding, so the dashes fill it. onDraw counts the
 * dash-plus-gap periods that cover the content length and centres the dashes across the line. Each
 * dash is drawn from its period start, and the final one is cut off at the content end.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdevo.nortavel.R;

/**
 * 虚线View
 */

public class DashLine extends View {
    /** 线宽 */
    private int strokeWidth = 10;
    /** 虚线的长度 */
    private int dashLength = 30;
    /** 虚线之间的空隙的长度 */
    private int gapLength = 10;
    /** 虚线的颜色值 */
    private int[] dashColors = {
            0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00
    };

    /** 虚线段数 */
    private int dashCount;
    /** 颜色个数 */
    private int colorCount;

    /** 虚线的画笔 */
    private Paint dashPaint;
    /** 虚线是水平方向还是垂直方向 */
    private int orientation;

    public DashLine(Context context) {
        super(context);
        readAttributes(null);
    }

    public DashLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public DashLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Dimensions are read by index from R.styleable.dashLine and truncated to int. Without
     * attributes the line stays horizontal with 30 px dashes and 10 px gaps. The paint is created
     * in both cases.
     */
    private void readAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.dashLine);
            dashLength = (int) ta.getDimension(1, 30);
            gapLength = (int) ta.getDimension(0, 10);
            orientation = ta.getInt(2, 0);
            ta.recycle();
        }

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // strokeWidth holds the value last computed by onMeasure.
        dashPaint.setStrokeWidth(strokeWidth);
        // The count is computed whenever it is zero and reused after that; a zero content length
        // leaves it at zero, so no dashes are drawn.
        if (dashCount == 0) {
            int length;
            if (orientation == LinearLayout.VERTICAL) {
                length = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                // Rounds up. A length of 100 with period 30 + 10 = 40 gives 100 / 40 = 2, and
                // since 80 < 100 the count becomes 3.
                dashCount = length / (dashLength + gapLength);
                if (dashCount * (dashLength + gapLength) < length) {
                    dashCount++;
                }
            } else {
                length = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                dashCount = length / (dashLength + gapLength);
                if (dashCount * (dashLength + gapLength) < length) {
                    dashCount++;
                }
            }
            colorCount = dashColors.length;
        }

        int space;
        int height;
        if (orientation == LinearLayout.VERTICAL) {
            space = dashLength + gapLength;
            // Equals paddingLeft plus half the content width, which centres the line horizontally
            // within the padding.
            int x = (getMeasuredWidth() - getPaddingRight() + getPaddingLeft()) / 2;
            height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < dashCount; ++i) {
                dashPaint.setColor(dashColors[i % colorCount]);
                if (i == dashCount - 1) {
                    // Continuing the example, the last dash would end at 2 × 40 + 30 = 110 > 100,
                    // so it is drawn only up to 100.
                    if ((dashCount - 1) * space + dashLength > height) {
                        canvas.drawLine(x, i * space + getPaddingTop(), x, height + getPaddingTop(), dashPaint);
                    } else {
                        canvas.drawLine(x, i * space + getPaddingTop(), x, i * space + getPaddingTop() + dashLength, dashPaint);
                    }
                } else {
                    canvas.drawLine(x, i * space + getPaddingTop(), x, i * space + getPaddingTop() + dashLength, dashPaint);
                }

            }

        } else {
            space = dashLength + gapLength;
            int y = (getMeasuredHeight() - getPaddingBottom() + getPaddingTop()) / 2;
            height = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            for (int i = 0; i < dashCount; ++i) {
                dashPaint.setColor(dashColors[i % colorCount]);
                if (i == dashCount - 1) {
                    if ((dashCount - 1) * space + dashLength > height) {
                        canvas.drawLine(i * space + getPaddingLeft(), y, height + getPaddingLeft(), y, dashPaint);
                    } else {
                        canvas.drawLine(i * space + getPaddingLeft(), y, i * space + dashLength + getPaddingLeft(), y, dashPaint);
                    }
                } else {
                    canvas.drawLine(i * space + getPaddingLeft(), y, i * space + dashLength + getPaddingLeft(), y, dashPaint);
                }

            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measurement runs first; the values computed below then override it
        // through setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = widthMeasureSpec;
        int measuredHeight = heightMeasureSpec;

        int width = 0;
        int height = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (orientation == LinearLayout.VERTICAL) {
            // The cross-axis size comes from the layout params. MATCH_PARENT takes the spec size,
            // WRAP_CONTENT takes the current strokeWidth, and an explicit pixel size is used as
            // given.
            if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = widthSize;
            } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = strokeWidth;
            } else if (getLayoutParams().width == -2) {
                width = strokeWidth;
            } else {
                width = getLayoutParams().width;
            }
        } else {
            if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = heightSize;
            } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = strokeWidth;
            } else if (getLayoutParams().height == -2) {
                height = strokeWidth;
            } else {
                height = getLayoutParams().height;
            }
        }
        if (orientation == LinearLayout.VERTICAL) {
            // AT_MOST caps the wanted size at the spec size, UNSPECIFIED takes it as is, and
            // EXACTLY takes the spec size.
            switch (MeasureSpec.getMode(widthMeasureSpec)) {
                case MeasureSpec.AT_MOST:
                    measuredWidth = Math.min(width, widthSize);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    measuredWidth = width;
                    break;
                case MeasureSpec.EXACTLY:
                    measuredWidth = widthSize;
                    break;
            }
        }
        if (orientation == LinearLayout.HORIZONTAL) {
            switch (MeasureSpec.getMode(heightMeasureSpec)) {
                case MeasureSpec.AT_MOST:
                    measuredHeight = Math.min(height, heightSize);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    measuredHeight = height;
                    break;
                case MeasureSpec.EXACTLY:
                    measuredHeight = heightSize;
                    break;
            }
        }

        if (orientation == LinearLayout.VERTICAL) {
            // The stroke becomes the content thickness. For example, an exact height of 20 with 4
            // px padding top and bottom gives a 12 px stroke. Later WRAP_CONTENT passes reuse this
            // value.
            strokeWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
            setMeasuredDimension(measuredWidth, heightMeasureSpec);
        } else {
            strokeWidth = measuredHeight - getPaddingTop() - getPaddingBottom();
            setMeasuredDimension(widthMeasureSpec, measuredHeight);
        }
    }
}
