/*
 * Draws one month as a grid of day numbers and turns a tap into a `CalendarDay` for a listener.
 * `setMonthParams` must run before layout and drawing: it sets the month, year, selection, week
 * start and row count, while `onMeasure` derives `rowHeight` from that row count and
 * `onSizeChanged` supplies the width used for columns. For each day, `onDraw` chooses the text
 * colour in a fixed order, each rule able to override the one before: today, selected day,
 * selection range highlight, then disabled or weekend colour from either the min/max bounds or the
 * past-day and limit-days rules. `onTouchEvent` maps the touch point back to a day with the same
 * column arithmetic and checks it against the same kinds of bounds before calling
 * `OnDayClickListener`.
 */
package com.obdevo.yueshu.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.view.adapter.SimpleMonthAdapter.CalendarDay;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 一个月份的视图的显示
 */
public class SimpleMonthView extends View {
    /**
     * This is only the starting value; the constructor replaces `rowHeight` with a value from the
     * style attributes.
     */
    private static int defaultRowHeight = 32;
    private static int minRowHeight = 10;
    private static int textBaselineOffset = 1;
    //当前布局的文字显示大小和标题头的显示高度
    private static int dayTextSize;
    private static int monthTextSize;
    private static int weekdayTextSize;
    private static int headerHeight;
    //选中的圆形背景的半径
    private static int circleRadius;
    private final Calendar calendarStart;
    private final Calendar calendarEnd;
    //选择的日期的时间进行显示控制。最终是通过这里进行控制高亮显示的
    private int selectedBeginDay = -1;
    private int selectedEndDay = -1;
    private int selectedBeginMonth = -1;
    private int selectedEndMonth = -1;
    private int selectedBeginYear = -1;
    private int selectedEndYear = -1;
    //今天的时间是否进行了显示
    private boolean isToday = false;
    //今天的日期的显示
    private int todayDay = -1;
    //当前的月份和年份
    private int month;
    private int year;

    //字体样式
    private String fontFamily;

    private String boldFontFamily;
    //今天日期的文字颜色
    private int selectedDayColor;
    //月份标题颜色设置
    private int monthTitleColor;
    //星期一到星期天的显示颜色
    private int weekdayColor;
    //普通文本的显示颜色
    private int dayColor;
    //周末的显示颜色
    private int weekendColor;
    //不可点击的日期的显示颜色
    private int disabledColor;
    //从选择的日期到最后日期之间的高亮显示颜色
    private int highlightColor;
    //选中的日期字体的颜色
    private int selectedTextColor;

    //视图的显示宽度
    private int viewWidth;
    //日期每一行的高度
    private int rowHeight;
    //选中背景是否使用圆角矩形
    private Boolean roundedSelection;

    /**
     * This holds a `Calendar` day-of-week constant, where 1 is Sunday and 7 is Saturday.
     */
    private int weekStart;
    //一周的当前天数，初始化7天
    private int daysPerWeek;
    /**
     * This is the number of week rows the month needs; `onMeasure` divides the available height by
     * it.
     */
    private int numRows;
    private final StringBuilder stringBuilder;
    //可以选择之前的日期
    private final Boolean allowPastSelection;
    private int daysInMonth;
    private int firstDayOfMonth;
    private Paint titlePaint;
    private Paint dayPaint;
    private Paint selectedTextPaint;
    private Paint selectionPaint;
    private Paint weekdayPaint;
    private DisplayMetrics displayMetrics;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    //今天的日期
    private Time today;
    private Long minDate;
    private Long maxDate;
    private DateFormatSymbols dateFormatSymbols;

    private OnDayClickListener onDayClickListener;

    //当前显示的星期几的数据
    private String[] weekdayLabels;



    /**
     * The constructor overwrites this with a dimension resource; it is also the fallback height
     * for an `UNSPECIFIED` measure.
     */
    private int defaultSize = 280;
    private int zeroOffset = 0;
    //限定可以选择的天数
    private int limitDays = 0;
    //是否可以选择下个月
    private boolean enableNextMonth;
    //限定天数之后的日期
    private Calendar limitCalendar;

    /**
     * `minDate` and `maxDate` are compared with `!= 0` through unboxing, so neither may be null; a
     * value of 0 means that bound is not given.
     */
    public SimpleMonthView(Context context, TypedArray styleAttributes,Long minDate, Long maxDate) {
        super(context);

        Resources resources = context.getResources();

        //改变获取本地的时间的初始化方式
        today=new Time("GMT+08");
        if(minDate!=0) {
            today.set(minDate);
        }else{
            today.setToNow();
        }
        //对传递过来的时间进行初始化
        this.minDate = minDate;
        this.maxDate = maxDate;

        dateFormatSymbols = new DateFormatSymbols();
        weekdayLabels = new String[] { "日","一", "二", "三", "四", "五", "六" };

        weekStart = 1;
        daysPerWeek = 7;
        daysInMonth = daysPerWeek;
        firstDayOfMonth = 0;
        rowHeight = defaultRowHeight;
        numRows = 6;

        // Bounds are built only when both dates are nonzero. Each is truncated to midnight so that
        // `isOutOfRange` compares whole days; for example, a `minDate` at 15:30 still lets that
        // day's midnight count as in range.
        if (this.minDate != 0 && this.maxDate !=0) {
            //获取当前的时间进行处理.都是采用这种方式进行获取的
            minCalendar = Calendar.getInstance();
            minCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            minCalendar.setTimeInMillis(this.minDate);

            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
            minCalendar.set(Calendar.MILLISECOND, 0);

            maxCalendar = Calendar.getInstance();
            maxCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            maxCalendar.setTimeInMillis(this.maxDate);
            maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
            maxCalendar.set(Calendar.MINUTE, 0);
            maxCalendar.set(Calendar.SECOND, 0);
            maxCalendar.set(Calendar.MILLISECOND, 0);
        }

        TimeZone timeZone= TimeZone.getTimeZone("GMT+08");
        // `TimeZone.setDefault` changes the default zone for the whole process, so every later
        // `Calendar.getInstance` anywhere uses GMT+08.
        TimeZone.setDefault(timeZone);

        calendarStart = Calendar.getInstance();
        calendarStart.setTimeZone(timeZone);
        if(this.minDate!=0){
            calendarStart.setTimeInMillis(this.minDate);
        }

        TimeZone.setDefault(timeZone);
        calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeZone(timeZone);
        if(this.maxDate!=0) {
            calendarEnd.setTimeInMillis(this.minDate);
        }

        //对设置文本字体进行赋值初始化
        fontFamily = "sans-serif";
        boldFontFamily = "bold";

        selectedDayColor = styleAttributes.getColor(R.styleable.DayPickerView_colorSelectedDayText, 0xFF000000);
        monthTitleColor = styleAttributes.getColor(R.styleable.DayPickerView_colorMonthTitle, 0xFF000000);
        weekdayColor = styleAttributes.getColor(R.styleable.DayPickerView_colorDayNames, 0xFF000000);
        dayColor = styleAttributes.getColor(R.styleable.DayPickerView_colorDayText, 0xFF000000);
        weekendColor = styleAttributes.getColor(R.styleable.DayPickerView_colorWeekend, 0xFF000000);
        disabledColor = styleAttributes.getColor(R.styleable.DayPickerView_colorDisabledDay, 0xFF888888);
        // The range-highlight colour falls back to the `cl_ffffbb` colour resource.
        highlightColor= styleAttributes.getColor(R.styleable.DayPickerView_colorHighlight,resources.getColor(R.color.cl_ffffbb));
        selectedTextColor=styleAttributes.getColor(R.styleable.DayPickerView_colorSelectedDayTextBg, 0xFFFFFFFF);
        roundedSelection= styleAttributes.getBoolean(R.styleable.DayPickerView_roundSelection,false);

        stringBuilder = new StringBuilder(50);

        dayTextSize = styleAttributes.getDimensionPixelSize(R.styleable.DayPickerView_calendarTextSize,resources.getDimensionPixelSize(R.dimen.cl_13_sp));
        monthTextSize = styleAttributes.getDimensionPixelSize(R.styleable.DayPickerView_monthTitleTextSize,resources.getDimensionPixelSize(R.dimen.cl_16_sp));
        weekdayTextSize = styleAttributes.getDimensionPixelSize( R.styleable.DayPickerView_weekTextSize,resources.getDimensionPixelSize(R.dimen.cl_13_sp));
        //头部 的高度值显示位置
        headerHeight = styleAttributes.getDimensionPixelOffset(R.styleable.DayPickerView_headerHeight,resources.getDimensionPixelSize(R.dimen.cl_14_dips));
        circleRadius = styleAttributes.getDimensionPixelSize(R.styleable.DayPickerView_circleRadius,resources.getDimensionPixelSize(R.dimen.cl_13_dips));
        defaultSize=resources.getDimensionPixelSize(R.dimen.cl_28_dips);

        //除以6  因为总共有6行的日期显示
        rowHeight= (styleAttributes.getDimensionPixelSize(R.styleable.DayPickerView_rowHeight,defaultSize)-headerHeight)/6;
        // This boolean is read from the `colorPastSelection` attribute and defaults to true, which
        // lets past days be selected.
        allowPastSelection=styleAttributes.getBoolean(R.styleable.DayPickerView_colorPastSelection,true);

        displayMetrics = getResources().getDisplayMetrics();
        titlePaint = new Paint();
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(monthTextSize);
        titlePaint.setTypeface(Typeface.create(boldFontFamily, Typeface.BOLD));
        titlePaint.setColor(monthTitleColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL);

        selectedTextPaint=new Paint();
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(selectedTextColor);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setStyle(Paint.Style.FILL);

        selectionPaint=new Paint();
        selectionPaint.setFakeBoldText(true);
        selectionPaint.setAntiAlias(true);
        selectionPaint.setColor(highlightColor);
        selectionPaint.setTextAlign(Paint.Align.CENTER);
        selectionPaint.setStyle(Paint.Style.FILL);
        // `setAlpha` after `setColor` replaces the colour's alpha, so the selection background is
        // drawn half transparent.
        selectionPaint.setAlpha(128);

        weekdayPaint = new Paint();
        weekdayPaint.setAntiAlias(true);
        weekdayPaint.setTextSize(weekdayTextSize);
        weekdayPaint.setColor(weekdayColor);
        weekdayPaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        weekdayPaint.setStyle(Paint.Style.FILL);
        weekdayPaint.setTextAlign(Paint.Align.CENTER);
        weekdayPaint.setFakeBoldText(true);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setFakeBoldText(false);
    }

    //判断当前时间是否在这个time范围之前
    private boolean isBeforeDay(int day, Time time) {
        // The checks run in order: an earlier year; the same year with an earlier month; or the
        // same month index with an earlier day.
        return year<time.year||(year == time.year && month<time.month)||(month == time.month && day < time.monthDay);
    }


    /**
     * 判断日期是否超出最小日期和最大日期的范围
     */
    private static boolean isOutOfRange(Calendar calendar,  Calendar calendarMin, Calendar calendarMax) {
        // Both bounds are inclusive, because a time equal to the min or max counts as in range.
        if (calendarMin.getTimeInMillis() > calendar.getTimeInMillis() || calendarMax.getTimeInMillis() < calendar.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    /**
     * 这里是获取当前月份第一天是星期几
     */
    private int getWeekdayOffset() {
        // This gives the column of day 1: Tuesday (3) with `weekStart` 1 gives 2; Sunday (1) with
        // `weekStart` 2 wraps to 8 - 2 = 6.
        return (firstDayOfMonth < weekStart ? (firstDayOfMonth + daysPerWeek) : firstDayOfMonth) - weekStart;
    }

    private boolean isWeekendColumn(int column) {
        // This maps a grid column back to a `Calendar` constant; with `weekStart` 2, column 5
        // gives (1 + 5) % 7 + 1 = 7, which is `SATURDAY`.
        int dayOfWeek = (weekStart - 1 + column) % daysPerWeek + 1;
        return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * 重置所有的绘制的视图的高度
     */
    public final void reuse() {
        // Going back to six rows and asking for layout lets a recycled view measure before
        // `setMonthParams` sets its real row count.
        numRows = 6;
        requestLayout();
    }

    /**
     * 选中日期的回调
     */
    public final void setOnDayClickListener(final OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }


    /**
     * 传递一个哈希表进行解析当前月份的天数显示
     */
    @SuppressLint("WrongConstant")
    public final void setMonthParams(HashMap<String, Integer> params) {
        // `month` and `year` are required; without them the view throws
        // `InvalidParameterException` before changing any state.
        if (!params.containsKey("month") || !params.containsKey("year")) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        // The whole parameter map is stored as the view tag so that code holding the view can read
        // back what it was set up with.
        setTag(params);

        //高度
        if (params.containsKey("height")) {
            rowHeight = params.get("height");
            // The height from the map is clamped to at least 10px.
            if (rowHeight < minRowHeight) {
                rowHeight = minRowHeight;
            }
        }

        if (params.containsKey("selected_begin_day")) {
            selectedBeginDay = params.get("selected_begin_day");
        }

        if (params.containsKey("selected_begin_month")) {
            selectedBeginMonth = params.get("selected_begin_month");
        }

        if (params.containsKey("selected_begin_year")) {
            selectedBeginYear = params.get("selected_begin_year");
        }
        //限定可以选择的天数
        if (params.containsKey("limit_days")) {
            limitDays = params.get("limit_days");
        }
        //下个月是否可以显示的控制的问题
        if (params.containsKey("enable_next")) {
            int isEnable = params.get("enable_next");
            // Only the value 1 enables the next month; any other value disables it.
            enableNextMonth = isEnable == 1 ? true : false;
        }

        month = params.get("month");
        year = params.get("year");

        // The today state is reset because the same view can be given a different month.
        isToday = false;
        todayDay = -1;

        // `calendarEnd` serves as scratch space to find the weekday of day 1; `month` is the
        // 0-based `Calendar` month.
        calendarEnd.set(Calendar.MONTH, month);
        calendarEnd.set(Calendar.YEAR, year);
        calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfMonth = calendarEnd.get(Calendar.DAY_OF_WEEK);

        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        } else {
            // Without `week_start`, the first day of the week comes from the calendar's locale.
            weekStart = calendarEnd.getFirstDayOfWeek();
        }
        //获取当前月份的天数
        daysInMonth=CalendarUtils.getDaysInMonth(month, year);
        // This scans the month for the date held in `today`, so `isToday` and `todayDay` are set
        // only when the shown month contains it.
        for (int i = 0; i < daysInMonth; i++) {
            final int day = i + 1;
            if (year == today.year && month == today.month && day == today.monthDay) {
                isToday = true;
                todayDay = day;
            }
            //判断当前日期是否不可点击的问题
            boolean isBefore=isBeforeDay(day,today);
        }
        int weekOffset = getWeekdayOffset();
        // Rows are the ceiling of (days + offset) / 7; 31 days with offset 5 give 36 / 7 = 5, plus
        // 1 for the remainder, which is 6 rows, and 28 days with offset 0 give 4 rows.
        numRows=(daysInMonth + weekOffset) / daysPerWeek;
        int newLine=((daysInMonth+weekOffset)%daysPerWeek>0)? 1:0;
        numRows+=newLine;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //限定可以选择的天数范围
        if(limitDays>0) {
            // `limitCalendar` is rebuilt on each draw as now plus `limitDays` days in GMT+08; the
            // limit checks below and in `onTouchEvent` read it.
            limitCalendar = Calendar.getInstance();
            limitCalendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            limitCalendar.add(Calendar.DAY_OF_MONTH, limitDays);
        }

        //针对时间的绘制操作
        if (minCalendar == null) {

            //显示标题的文本
            int letterY = headerHeight - weekdayTextSize/2;
            // This is half a column width; with `viewWidth` 700 and no padding it is 50, so column
            // i is centred at (2i + 1) * 50.
            int dayWidthHalf = (viewWidth-getPaddingLeft()-getPaddingRight()) / (daysPerWeek*2);
            for (int i = 0; i < daysPerWeek; i++) {
                int x = (2 * i + 1) * dayWidthHalf +getPaddingLeft();
                if (weekdayLabels == null || weekdayLabels.length <= 0) {
                    continue;
                }

                // Labels are stored in Sunday-first order and drawn starting from weekStart. Weekend
                // names are matched as Chinese or English substrings.
                String dayName = weekdayLabels[(i + weekStart - 1) % daysPerWeek].toLowerCase();
                if (dayName.contains("日")||dayName.contains("sun")||dayName.contains("六")||dayName.contains("sat")) {
                    weekdayPaint.setColor(weekendColor);
                } else {
                    weekdayPaint.setColor(weekdayColor);
                }
                canvas.drawText(dayName, x, letterY, weekdayPaint);
            }
        }

        // The baseline of the first row sits mid-row below the header; with rowHeight 42, text 26
        // and header 28, y = 34 - 1 + 28 = 61.
        int y = (rowHeight + dayTextSize) / 2 - textBaselineOffset + headerHeight;
        int dayWidthHalf = (viewWidth-getPaddingLeft()-getPaddingRight()) / (daysPerWeek*2);
        int weekdayOffset=getWeekdayOffset();
        int day = 1;
        //逐天绘制日期
        while (day <= daysInMonth) {
            // `weekdayOffset` doubles as the current column, so day 1 starts at the column
            // `getWeekdayOffset` returns.
            int x = (2 * weekdayOffset + 1) * dayWidthHalf +getPaddingLeft();

            int startDay=selectedBeginDay;
            int endDay=selectedEndDay;
            int startMonth=selectedBeginMonth;
            int endMonth=selectedEndMonth;

            // Only the begin day and the end day get a filled background; the days between them
            // change only their text colour.
            if ((month == startMonth&&startDay == day&&year==selectedBeginYear) || (month == endMonth&&endDay == day&&year==selectedEndYear)) {
                if(roundedSelection) {
                    // 设置矩形的边角弧度
                    RectF rectF = new RectF(x - circleRadius, y - dayTextSize/3 - circleRadius, x + circleRadius,
                            y - dayTextSize/3 + circleRadius);
                    // The rounded rectangle has a fixed 10px corner radius and the same bounds as
                    // the circle drawn in the other branch.
                    canvas.drawRoundRect(rectF, 10, 10, selectionPaint);
                }else{
                    canvas.drawCircle(x, y - dayTextSize/3, circleRadius, selectionPaint);
                }
            }
            // Each later `setColor` below overrides this one, so the disabled and weekend rules at
            // the end take precedence over today and the selection colours.
            if(isToday&&todayDay==day) {
                //今天的日期使用单独的颜色
                dayPaint.setColor(selectedDayColor);
            }else{
                dayPaint.setColor(dayColor);
            }
            dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if ((month == startMonth&&startDay == day&&year==selectedBeginYear) || (month == endMonth&&endDay==day&&year==selectedEndYear) ) {
                dayPaint.setColor(selectedTextColor);
            }

            //开始日期和结束日期为同一天时的颜色
            if(startDay!=-1&&endDay!=-1&&selectedBeginYear == selectedEndYear&&selectedBeginMonth==selectedEndMonth&&startDay == endDay&&day==startDay&&month==selectedBeginMonth&&year==selectedBeginYear){
                dayPaint.setColor(highlightColor);
            }

            //判断相同年份时选择日期和开始日期的是否为同一个月并且在同一个月内从第一天选择到最后一天全部进行高亮显示的颜色进行设置
            if(startDay!=-1&&endDay!=-1&&selectedBeginYear==selectedEndYear&&selectedBeginYear==year) {
                if ((month == startMonth && startMonth == endMonth) && ((startDay < endDay && (day > startDay && day < endDay)) || (startDay > endDay && (day<startDay && day>endDay)))) {
                    dayPaint.setColor(highlightColor);
                } else if ((startMonth<endMonth&&(month==startMonth&&day>startDay))){
                    dayPaint.setColor(highlightColor);
                }else if(startMonth<endMonth&&(month==endMonth&&day<endDay)){
                        dayPaint.setColor(highlightColor);
                }else if(startMonth>endMonth&&((month==startMonth&&day<startDay)||(month==endMonth&&day>endDay))){
                        dayPaint.setColor(highlightColor);
                }
            }

            //跨年显示的时候高亮的处理
            if(startDay!=-1&&endDay!=-1&&selectedBeginYear!=selectedEndYear&&(selectedBeginYear==year&&month==startMonth || selectedEndYear==year&&month==endMonth)) {
                if((selectedBeginYear<selectedEndYear&&((year==selectedBeginYear&&month==startMonth&&day>startDay)||(year==selectedEndYear&&month==endMonth&&day<endDay)))||(selectedBeginYear>selectedEndYear&&((year==selectedBeginYear&&month==startMonth&&day<startDay)||(year==selectedEndYear&&month==endMonth&&day>endDay)))){
                    dayPaint.setColor(highlightColor);
                }
            }

            //当前年份为同一年份的时候判断月份大小之间的范围显示的操作
            if(startDay!=-1&&endDay!=-1&&selectedBeginYear==selectedEndYear&&year==selectedBeginYear){
                //当前的月份在开始日期的月份和结束日期的月份之间时高亮显示
                if((month>startMonth&&month<endMonth&&startMonth<endMonth)||(month<startMonth&&month>endMonth&&startMonth>endMonth)){
                    dayPaint.setColor(highlightColor);
                }
            }

            //当选择日期的开始年份和选择日期的结束年份不在同一个年份的时候,正对年份进行选择高亮颜色进行设置
            if(startDay!=-1&&endDay!=-1&&selectedBeginYear!=selectedEndYear){
                if((selectedBeginYear<selectedEndYear&&((month>startMonth&&year==selectedBeginYear)||(month<endMonth&&year==selectedEndYear)))||(selectedBeginYear>selectedEndYear&&((month<startMonth&&year==selectedBeginYear)||(month>endMonth&&year==selectedEndYear)))){
                    dayPaint.setColor(highlightColor);
                }
            }

            //在不允许选择之前的日期和当前范围的操作逻辑
            if (minCalendar != null && maxCalendar != null) {
                //显示所设置的时区显示当前的日期的操作
                TimeZone timeZone= TimeZone.getTimeZone("GMT+08");
                TimeZone.setDefault(timeZone);
                Calendar calendar=Calendar.getInstance();
                calendar.setTimeZone(timeZone);

                // `set(year, month, day)` keeps the current time of day, so the time fields are
                // zeroed to match the midnight bounds.
                calendar.set(year, month,day);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                boolean isOutRange=isOutOfRange(calendar, minCalendar, maxCalendar);
                if (isOutRange) {
                    dayPaint.setColor(disabledColor);
                    dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    //周末高亮显示的操作进行了
                    if (isWeekendColumn(weekdayOffset) && !(day==startDay&&month==startMonth&&year==selectedBeginYear)) {
                        // The Saturday and Sunday columns use the weekend colour, except on the begin
                        // day, which keeps its selected text colour.
                        dayPaint.setColor(weekendColor);
                    }
                }
            } else {
                // Without bounds, a day is disabled only when past selection is off and it is
                // before today in today's own month and year.
                if (allowPastSelection||!isBeforeDay(day, today) || today.month != month || today.year != year) {

                    // With a day limit and next month not enabled, days on or after
                    // `limitCalendar` may be disabled.
                    if(limitDays>0 && !enableNextMonth) {
                        Calendar calendar = limitCalendar;
                        // This is true when the drawn day is strictly before the limit date.
                        boolean isOutRange=year<calendar.get(Calendar.YEAR) || (year==calendar.get(Calendar.YEAR) && month < calendar.get(Calendar.MONTH)) || (year==calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && day < calendar.get(Calendar.DAY_OF_MONTH));
                        if (!isOutRange) {
                            // For example, with a limit at March 10 (month 2) and a drawn day of
                            // March 12, the day is not before the limit and 2 <= 2 in the same
                            // year, so it is disabled.
                            if ((calendar.get(Calendar.MONTH) <= month && calendar.get(Calendar.YEAR) == year) || calendar.get(Calendar.YEAR) < year) {
                                dayPaint.setColor(disabledColor);
                                dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            } else {
                                //周末高亮显示的操作进行了
                                if (isWeekendColumn(weekdayOffset) && !(day==startDay&&month==startMonth&&year==selectedBeginYear)) {
                                    dayPaint.setColor(weekendColor);
                                }
                            }
                        }else{
                            //周末高亮显示
                            if (isWeekendColumn(weekdayOffset) && !(day==startDay&&month==startMonth&&year==selectedBeginYear)) {
                                dayPaint.setColor(weekendColor);
                            }
                        }
                    }else {
                        //周末高亮显示
                        if (isWeekendColumn(weekdayOffset) && !(day==startDay&&month==startMonth&&year==selectedBeginYear)) {
                            dayPaint.setColor(weekendColor);
                        }
                    }
                } else {
                    dayPaint.setColor(disabledColor);
                    dayPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            String text=null;
            if(!TextUtils.isEmpty(text)&&isToday&&todayDay==day){
                dayPaint.setFakeBoldText(true);
                canvas.drawText(text, x, y, dayPaint);
                dayPaint.setFakeBoldText(false);
            }else {
                // The day number is drawn as decimal text centred at x on baseline y.
                canvas.drawText(String.format("%d", day), x, y, dayPaint);
            }

            // This moves to the next column and, after the last column, wraps to column 0 one row
            // lower.
            weekdayOffset++;
            if (weekdayOffset == daysPerWeek) {
                weekdayOffset = 0;
                y += rowHeight;
            }
            day++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // `AT_MOST` height uses the `densityDpi` value as a pixel count, so 480 dpi gives 480px;
        // `UNSPECIFIED` uses `defaultSize`.
        if(modeHeight== MeasureSpec.AT_MOST)
            heightSize= displayMetrics.densityDpi ;
        else if(modeHeight== MeasureSpec.UNSPECIFIED)
            heightSize=defaultSize;

        if (modeWidth == MeasureSpec.AT_MOST || modeWidth == MeasureSpec.UNSPECIFIED) {
            widthSize = displayMetrics.densityDpi ;
        }

        // Padding is removed to size the content and added back in `setMeasuredDimension`.
        widthSize = widthSize - getPaddingLeft() - getPaddingRight();

        heightSize = heightSize - getPaddingTop() - getPaddingBottom();

        //获取每一行的实际高度，因为有时候月份从星期的最后一天开始所以取六行实际上只用填充五行的就能实现
        rowHeight=(heightSize-headerHeight-circleRadius)/numRows;

        setMeasuredDimension(widthSize + getPaddingLeft() + getPaddingRight(), heightSize + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // `viewWidth` is 0 until the first size change, and both drawing and touch mapping use it
        // for column widths.
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only `ACTION_UP` is handled, yet the method returns true for every event, so the view
        // consumes the whole gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalendarDay result = null;
            float x = event.getX();
            float y = event.getY();
            if (x < 0 || x > viewWidth) {
                return true;
            }
            // For example, with y = 150, header 28 and rowHeight 42, the row is 122 / 42 = 2.
            int row = (int) (y - headerHeight) / rowHeight ;
            // Column = 7 * x / content width; x = 350 of 700 gives column 3, so with offset 2 the
            // day is 1 + 14 + 3 - 2 = 16.
            int day = 1 + row*daysPerWeek + ((int) (daysPerWeek * (x - getPaddingLeft()) / (viewWidth - getPaddingLeft() - getPaddingRight())) - getWeekdayOffset());

            // With bounds, a tap counts only if the day lies within this month and inside the
            // min/max range.
            if (maxCalendar!=null && minCalendar!=null) {
                    //显示所设置的时区显示当前的日期的操作
                    TimeZone timeZone= TimeZone.getTimeZone("GMT+08");
                    TimeZone.setDefault(timeZone);
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTimeZone(timeZone);

                    calendar.set(year, month,day);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    boolean isOutRange=isOutOfRange(calendar, minCalendar, maxCalendar);
                if (!isOutRange && day > 0 && day <= daysInMonth) {
                    result = new CalendarDay(year, month, day);
                }
            }else{
                // Without bounds, this checks only that the month index is valid and the day lies
                // within that month.
                if (month <= 11 && month >=0 && CalendarUtils.getDaysInMonth(month, year) >= day && day > 0) {
                    result = new CalendarDay(year, month, day);
                }
            }

            if (result != null) {
                //如果点击到了这一天有数据
                if (onDayClickListener != null ) {
                    //选中日期的时间
                    long dateMin= DateUtils.getNidingFormat(DateUtils.getNidingFormat(result.getDate().getTime()));

                    if(minCalendar!=null && maxCalendar!=null) {
                        boolean isOutDay=minCalendar.getTimeInMillis() > dateMin || maxCalendar.getTimeInMillis() < dateMin;
                        //没有超过范围,或者允许选择之前的日期且不是本月今天之前的日期,就能进行选择操作
                        if(!isOutDay || (allowPastSelection&&!(result.month == today.month &&result.year== today.year&&result.day<today.monthDay))) {
                            onDayClickListener.onDayClick(this, result);
                        }
                    }else{
                        //判断是否满足限定的天数要求的问题
                        if(limitDays>0) {
                            // `Time.month` is 0-based, so 1 is added; month index 2 is written as
                            // 3 in this yyyy-MM-dd style string.
                            String and=today.year+"-"+(today.month+1)+"-"+today.monthDay;
                            long startTime = DateUtils.getCustomTime(and,"yyyy-MM-dd");
                            long limitTime = DateUtils.getNidingFormat(DateUtils.getNidingFormat(limitCalendar.getTimeInMillis()));
                            // When next month is not enabled, taps before today or on or after the
                            // limit date are consumed without notifying the listener.
                            if (!enableNextMonth && (dateMin < startTime || dateMin >= limitTime)) {
                                return true;
                            }
                            onDayClickListener.onDayClick(this, result);
                        }else if(!allowPastSelection&&result.month == today.month &&result.year== today.year&&result.day<today.monthDay){
                        }else{
                            //正常范围显示
                            onDayClickListener.onDayClick(this, result);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Receives the tapped view and the chosen day; it is called only from `onTouchEvent` after the
     * range checks pass.
     */
    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, CalendarDay day);
    }
}
