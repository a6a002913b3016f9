/*
 * A ViewPager over a fixed range of months centered on the current month, one MonthView per page.
 * The adapter derives each page's year and month from its offset to the middle page and keeps live
 * pages in a sparse array by position, so the listener can be pushed to existing pages and the
 * current page looked up. Selecting a page reports that page's selected date.
 */
package com.obdevo.yueshu.view.calendar.month;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.view.calendar.OnCalendarClickListener;

import java.util.Calendar;

/**
 * 左右滑动切换月份的日历，初始页为本月
 */
public class MonthCalendarView extends ViewPager {

    /**
     * Page 600 is the current month, so the pager reaches 600 months back and 599 forward.
     */
    private static final int MONTH_COUNT = 1200;

    /**
     * Holds only instantiated pages; destroyItem removes them, so lookups for dropped positions
     * return null.
     */
    private final SparseArray<MonthView> monthViews = new SparseArray<>();
    private final Calendar today = Calendar.getInstance();
    private OnCalendarClickListener listener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new MonthAdapter());
        setCurrentItem(MONTH_COUNT / 2, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page not yet instantiated yields null and no callback.
                MonthView monthView = monthViews.get(position);
                if (monthView != null && listener != null) {
                    listener.onPageChange(monthView.getSelectYear(), monthView.getSelectMonth(), monthView.getSelectDay());
                }
            }
        });
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
        // Pages already created get the new listener here; later pages receive it in
        // instantiateItem.
        for (int i = 0; i < monthViews.size(); i++) {
            monthViews.valueAt(i).setOnCalendarClickListener(listener);
        }
    }

    public MonthView getCurrentMonthView() {
        return monthViews.get(getCurrentItem());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes the height, the pager is given exactly six rows of MonthView
        // cells.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MonthView.getRowHeight(getContext()) * MonthView.ROWS, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar calendar = (Calendar) today.clone();
            // Day 1 is set first so each page's calendar points at the first of its month; e.g.
            // position 601 is the month after today's.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, position - MONTH_COUNT / 2);
            // 本月默认选中今天，其他月份选中 1 号
            int day = position == MONTH_COUNT / 2 ? today.get(Calendar.DAY_OF_MONTH) : 1;
            MonthView monthView = new MonthView(getContext(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
            monthView.setOnCalendarClickListener(listener);
            monthViews.put(position, monthView);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry keeps the array limited to pages the pager still holds.
            monthViews.remove(position);
        }
    }
}
