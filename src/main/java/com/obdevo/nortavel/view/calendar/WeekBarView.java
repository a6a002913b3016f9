/*
 * Draws one row of weekday names, each centred in one seventh of the view's width and vertically
 * in its height. The constructor reads colours and text sizes from the `WeekBarView` styled
 * attributes, with defaults, and loads the names from a string array. `onDraw` gives the first and
 * last names the weekend colour and size, and `onMeasure` picks fixed dp sizes when the parent
 * allows wrap content.
 */
package com.obdevo.nortavel.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.obdevo.nortavel.R;

public class WeekBarView extends View {


    private DisplayMetrics displayMetrics;

    private int weekendColor;
    private int weekdayColor;

    private float textSize;
    private float weekendTextSize;

    //星期数组定义
    private String [] dayNames;
    private Paint textPaint;

    public WeekBarView(Context context) {
        this(context,null);
    }

    public WeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        displayMetrics = getResources().getDisplayMetrics();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekBarView);

        // The defaults chain together: the weekday colour falls back to a fixed blue, and the
        // weekend colour falls back to whatever the weekday colour became.
        weekdayColor =  typedArray.getColor(R.styleable.WeekBarView_weekdayTextColor,Color.parseColor("#4588E3"));
        // The default is 13dp in pixels; for example, at density 2.0 the text is 26px. The weekend
        // size falls back to this value.
        textSize=typedArray.getDimension(R.styleable.WeekBarView_weekdayTextSize,13 * displayMetrics.density);
        weekendColor=typedArray.getColor(R.styleable.WeekBarView_weekendTextColor,weekdayColor);
        weekendTextSize=typedArray.getDimension(R.styleable.WeekBarView_weekendTextSize, textSize);

        // `onDraw` splits the width into 7 columns, so this array is expected to hold 7 names in
        // display order.
        dayNames = context.getResources().getStringArray(R.array.weekdays);

        // The `TypedArray` is recycled only after every attribute has been read; reading it after
        // `recycle` is not allowed.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Integer division: a width of 700px gives 100px per column, and any remainder is left
        // unused at the right edge.
        int dayWidth=width/7;

        
        String dayName;
        for (int i=0;i<dayNames.length;i++){
            dayName=dayNames[i];
            // The first and last positions are styled as the weekend by index, whatever names the
            // array holds there.
            if(i==0||i==(dayNames.length-1)){
                textPaint.setColor(weekendColor);
                textPaint.setTextSize(weekendTextSize);
            }else{
                textPaint.setColor(weekdayColor);
                textPaint.setTextSize(textSize);
            }
            int textWidth=(int)textPaint.measureText(dayName);
            // This centres the text in its column; with `dayWidth` 100 and `textWidth` 30, the
            // offset is 35 and column 2 starts at x = 235.
            int bitmapOffset = (dayWidth -textWidth)/2;
            int startX=dayWidth *i+bitmapOffset;
            // `ascent` is negative and `descent` positive, so subtracting half their sum centres
            // the glyphs: with height 60, ascent -20 and descent 6, the baseline is 30 + 7 = 37.
            int startY=(int)(height / 2 - (textPaint.ascent() + textPaint.descent()) / 2);
            canvas.drawText(dayName,startX,startY,textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int densityDpi = displayMetrics.densityDpi;
        // `AT_MOST` (wrap content) gets a fixed 30dp height, which is 60px at density 2.0; every
        // other mode takes the given size.
        if(heightMode == MeasureSpec.AT_MOST){
            height = (int) (30 * displayMetrics.density);
        }else{
            height = heightSize;
        }
        // For `AT_MOST`, the width is a fixed 300dp instead of the size the parent offered.
        if(widthMode == MeasureSpec.AT_MOST){
            width = (int) (300 * displayMetrics.density);
        }else{
            width = widthSize;
        }

        setMeasuredDimension(width,height);
    }
}
