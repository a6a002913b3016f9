/*
 * Draws one month as seven columns of day numbers, the selected day on a filled circle and today,
 * when not selected, in the accent color. Taps map back to a day through the same column, row and
 * first-weekday offset used for drawing, then update the selection and report the date. jumpToDate
 * switches the shown month in place.
 */
package com.obdevo.yueshu.view.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.view.calendar.CalendarUtils;
import com.obdevo.yueshu.view.calendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * 一个月的日期网格，周日在第一列，月份从 0 开始
 */
public class MonthView extends View {

    /**
     * Six rows fit any month: a 31-day month starting on Saturday has offset 6, so its last day
     * sits in cell 36, row index 5.
     */
    static final int ROWS = 6;

    private int year, month, selectedDay;
    private final int rowHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor, todayColor;
    private final GestureDetector gestureDetector;
    private OnCalendarClickListener listener;

    public MonthView(Context context, int year, int month, int day) {
        super(context);
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        rowHeight = getRowHeight(context);
        float density = context.getResources().getDisplayMetrics().density;
        textColor = ContextCompat.getColor(context, R.color.color_333333);
        todayColor = ContextCompat.getColor(context, R.color.colorMain);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(todayColor);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture and
                // report single taps.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickAt(e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Shared with MonthCalendarView so the pager's height matches six of these rows.
     */
    static int getRowHeight(Context context) {
        return (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public void jumpToDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        invalidate();
    }

    public int getSelectYear() {
        return year;
    }

    public int getSelectMonth() {
        return month;
    }

    public int getSelectDay() {
        return selectedDay;
    }

    /**
     * 1 号前面空出的格数
     */
    private int getFirstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK runs from SUNDAY to SATURDAY, so this gives 0 when the first falls on a
        // Sunday and 6 on a Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), rowHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        float cellWidth = getWidth() / 7f;
        // Radius is 40% of the smaller cell side, so the circle stays inside the cell on narrow
        // widths.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        int offset = getFirstDayOffset();
        int days = CalendarUtils.getDaysInMonth(month, year);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Font metric top is negative, so this baseline centers the text's box vertically in the
        // row.
        float baseline = (rowHeight - metrics.bottom - metrics.top) / 2;
        for (int day = 1; day <= days; day++) {
            // Example: offset 3 puts day 1 in cell 3 (row 0, column 3) and day 5 in cell 7, the
            // start of row 1.
            int cell = offset + day - 1;
            float centerX = cellWidth * (cell % 7) + cellWidth / 2;
            float top = rowHeight * (cell / 7);
            // The selected day wins over the today highlight; the color is set for every day
            // because the paint is shared.
            if (day == selectedDay) {
                canvas.drawCircle(centerX, top + rowHeight / 2f, radius, selectedPaint);
                textPaint.setColor(Color.WHITE);
            } else if (thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
                textPaint.setColor(todayColor);
            } else {
                textPaint.setColor(textColor);
            }
            canvas.drawText(String.valueOf(day), centerX, top + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void clickAt(float x, float y) {
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) (y / rowHeight);
        // Inverse of the drawing layout: with offset 3, a tap in row 1, column 0 gives 7 - 3 + 1 =
        // day 5.
        int day = row * 7 + column - getFirstDayOffset() + 1;
        // Taps in the blank cells before day 1 or after the last day, or past the seventh column,
        // are ignored.
        if (column > 6 || day < 1 || day > CalendarUtils.getDaysInMonth(month, year)) {
            return;
        }
        selectedDay = day;
        invalidate();
        if (listener != null) {
            listener.onClickDate(year, month, day);
        }
    }
}
