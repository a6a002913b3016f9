package com.obdevo.yueshu.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.view.adapter.SimpleMonthAdapter;

/**
 * 建立了一个线性的布局.显示所有的月份,这里不添加子视图,所有的月份是通过adpater进行填充的.主要控制的就是将所有的adapter统一成为一个视图
 */
public class DayPickerView extends RecyclerView {
    /**
     * Kept as a field so that SimpleMonthAdapter can read the same DayPickerView style values when it
     * builds each month.
     */
    private TypedArray styleAttributes;
    private SimpleMonthAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;
    protected long scrollDelta;
    private DatePickerController controller;
    private Long minDate;
    private Long maxDate;
    protected int scrollPosition = 0;
    protected int previousScrollPosition;


    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);

        // In the layout editor preview nothing below runs, so styleAttributes and the layout
        // manager stay unset.
        if(isInEditMode()){
            return;
        }
        //获取我们设置属性的值，在 attrs.xml R.styleable.DayPickerView下面
        styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.DayPickerView);
        //设置布局参数
        setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
        //设置线性布局
        setLayoutManager(new LinearLayoutManager(context));

        setVerticalScrollBarEnabled(false);
        setOnScrollListener(scrollListener);
        setFadingEdgeLength(0);
        //实例化滚动监听
        scrollListener = new RecyclerView.OnScrollListener(){

            @Override
            public final void onScrolled(final RecyclerView rv, final int dx, final int dy) {
                super.onScrolled(rv, dx, dy);
                // This cast assumes every child the adapter creates is a SimpleMonthView. Any
                // other child type throws ClassCastException.
                SimpleMonthView child = (SimpleMonthView) rv.getChildAt(0);

                if (child == null) {
                    return;
                }
                // dy is positive when the list scrolls toward later months.
                scrollDelta = (long) dy;
                previousScrollPosition = scrollPosition;
            }

        };
    }

    /**
     * 设置选择回调、最小日期和最大日期,并创建显示所有月份的adapter
     * @param controller
     * @param minDate
     * @param maxDate
     */
    public final void setController(final DatePickerController controller, final long minDate, final long maxDate) {
        this.controller = controller;
        this.minDate = minDate;
        this.maxDate = maxDate;

        // Only the first call builds the adapter. Later calls update the fields here but do not
        // pass the new controller or dates to the adapter that already exists.
        if (adapter == null) {
            adapter = new SimpleMonthAdapter(getContext(), this.controller, styleAttributes,this.minDate,this.maxDate);
        }

        adapter.notifyDataSetChanged();
        //设置适配器
        setAdapter(adapter);
    }
}
