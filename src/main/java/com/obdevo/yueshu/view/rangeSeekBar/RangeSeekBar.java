/*
 * Custom view with two thumbs on one horizontal track that pick a low value and a high value.
 * valueToX maps values to x positions between the padded ends of the track, and xToValue maps them
 * back. onDraw renders the track, the selected segment, both thumbs and, while dragging, a text
 * indicator above the active thumb. A touch-down chooses which thumb to move and sets tracking;
 * move events then feed moveThumb until up or cancel ends the drag, and each step notifies the
 * listener.
 */
package com.obdevo.yueshu.view.rangeSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * 价格区间选择条，取值 0 ~ 1000。拖动中以 isFromUser 为 true 回调，松手和 setProgress 以 false 回调
 */
public class RangeSeekBar extends View {
    private static final float MIN_VALUE = 0;
    private static final float MAX_VALUE = 1000;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftValue = MIN_VALUE;
    private float rightValue = MAX_VALUE;
    private int progressColor = Color.parseColor("#1E88E5");
    private DecimalFormat indicatorFormat;
    private OnRangeChangedListener listener;
    private float thumbRadius;
    private float lineHeight;
    private float indicatorHeight;
    /**
     * Which thumb the current drag moves; chosen on ACTION_DOWN and kept until the drag ends.
     */
    private boolean touchLeft;
    /**
     * True from ACTION_DOWN until up or cancel; it gates move handling and the value indicator.
     */
    private boolean tracking;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(12);
        lineHeight = dp(3);
        indicatorHeight = dp(24);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
        thumbPaint.setStrokeWidth(dp(1));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        // The two arguments are ordered and then clamped into 0..1000: setProgress(800, 200) gives
        // 200 and 800, and setProgress(-50, 1200) gives 0 and 1000.
        this.leftValue = Math.max(MIN_VALUE, Math.min(leftValue, rightValue));
        this.rightValue = Math.min(MAX_VALUE, Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the 24dp indicator, the thumb diameter and 4dp of slack, which is 52dp
        // plus padding; resolveSize still lets an exact spec win.
        int height = (int) (indicatorHeight + thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + dp(4));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float lineStart() {
        // The track is inset by one thumb radius on each side so that a thumb at either end stays
        // fully inside the view.
        return getPaddingLeft() + thumbRadius;
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        // Linear map: with lineStart 30 and lineEnd 530, value 250 gives 30 + 500 * 250 / 1000 =
        // 155.
        return lineStart() + (lineEnd() - lineStart()) * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
    }

    private float xToValue(float x) {
        float width = lineEnd() - lineStart();
        // Before layout the width is zero or negative, and dividing by it would give a non-finite
        // value.
        if (width <= 0) {
            return MIN_VALUE;
        }
        float percent = Math.max(0, Math.min(1, (x - lineStart()) / width));
        // Positions outside the track clamp to 0 or 1000, and the result is rounded to a whole
        // number, so x = 155 on the track above gives 250.
        return Math.round(MIN_VALUE + percent * (MAX_VALUE - MIN_VALUE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + indicatorHeight + thumbRadius;
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);
        linePaint.setColor(Color.parseColor("#D7D7D7"));
        canvas.drawRect(lineStart(), centerY - lineHeight / 2, lineEnd(), centerY + lineHeight / 2, linePaint);
        linePaint.setColor(progressColor);
        canvas.drawRect(leftX, centerY - lineHeight / 2, rightX, centerY + lineHeight / 2, linePaint);
        drawThumb(canvas, leftX, centerY);
        drawThumb(canvas, rightX, centerY);
        if (tracking) {
            float value = touchLeft ? leftValue : rightValue;
            // Without a set pattern, the value is shown as a truncated integer.
            String text = indicatorFormat != null ? indicatorFormat.format(value) : String.valueOf((int) value);
            canvas.drawText(text, touchLeft ? leftX : rightX, getPaddingTop() + indicatorHeight - dp(6), textPaint);
        }
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        // The radius is reduced by 1dp, the stroke width, so the outline drawn over the white fill
        // stays inside thumbRadius.
        canvas.drawCircle(x, y, thumbRadius - dp(1), thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.parseColor("#D7D7D7"));
        canvas.drawCircle(x, y, thumbRadius - dp(1), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float leftDistance = Math.abs(x - valueToX(leftValue));
                float rightDistance = Math.abs(x - valueToX(rightValue));
                // 两个滑块重叠时，按在左侧或右滑块已到最大值则拖动左滑块
                if (leftDistance == rightDistance) {
                    // When both thumbs sit at 1000, the right thumb cannot move in either
                    // direction, so the left thumb is picked.
                    touchLeft = x < valueToX(leftValue) || rightValue >= MAX_VALUE;
                } else {
                    touchLeft = leftDistance < rightDistance;
                }
                tracking = true;
                if (getParent() != null) {
                    // Stops scrolling parents from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                // The chosen thumb jumps to the touch point at once, which fires onRangeChanged
                // with isFromUser true.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Redraw so that the indicator, shown only while tracking, disappears.
                    invalidate();
                    if (listener != null) {
                        // A final change with isFromUser false reports the settled range before
                        // the stop callback.
                        listener.onRangeChanged(this, leftValue, rightValue, false);
                        listener.onStopTrackingTouch(this, touchLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (touchLeft) {
            // Each thumb stops at the other: with rightValue 600, dragging the left thumb to a
            // point worth 700 leaves leftValue at 600.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }
}
