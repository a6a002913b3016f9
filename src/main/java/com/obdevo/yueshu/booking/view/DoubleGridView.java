/*
 * Links a first-level ListView to a second-level GridView: tapping a first item asks
 * secondItemProvider for its children and loads them into the grid. firstPosition tracks the first
 * item being browsed, while checkedFirstPosition and secondPosition record where a grid item was
 * last picked, so that pick shows as checked only while its own first item is shown. Both adapters
 * must be non-null before clicks do anything, and fast repeated clicks are ignored.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.adapter.ListBaseAdapter;
import com.obdevo.yueshu.utils.CommonUtil;

import java.util.List;

/**
 * 一级ListView与二级GridView联动选择的View
 */

public class DoubleGridView<FIRSTD, SECONDD> extends LinearLayout implements AdapterView.OnItemClickListener {
    private ListView firstListView;
    private GridView secondGridView;

    private int firstPosition, secondPosition;
    /**
     * -1 means no grid item is picked yet, or the picked first item turned out to have no
     * children.
     */
    private int checkedFirstPosition = -1;

    private SecondItemProvider<FIRSTD, SECONDD> secondItemProvider;
    private ListBaseAdapter<FIRSTD> firstAdapter;
    private ListBaseAdapter<SECONDD> secondAdapter;

    private SelectionCallback<FIRSTD, SECONDD> selectionCallback;

    public DoubleGridView(Context context) {
        this(context, null);
    }

    public DoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public DoubleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);

        LinearLayout.inflate(context, R.layout.layout_linearlayout_reuse, this);

        firstListView = (ListView) findViewById(R.id.forgive_list_view);
        secondGridView = (GridView) findViewById(R.id.allow_list_view);

        firstListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        secondGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        firstListView.setOnItemClickListener(this);
        secondGridView.setOnItemClickListener(this);
    }

    public ListView getFirstListView() {
        return firstListView;
    }

    public GridView getSecondListView() {
        return secondGridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        if (null == firstAdapter || null == secondAdapter) {
            return;
        }

        if (adapterView == firstListView) {
            firstPosition = i;
            if (null != secondItemProvider) {
                FIRSTD firstData = firstAdapter.getItem(i);

                List<SECONDD> secondItems = secondItemProvider.getSecondItems(firstData, i);

                secondAdapter.setItems(secondItems);

                if (CommonUtil.isEmpty(secondItems)) {
                    // An empty child list drops the remembered pick.
                    checkedFirstPosition = -1;
                }
            }
            // Pick grid item 2 under first item 1, browse first item 3 and item 2 is unchecked; go
            // back to item 1 and item 2 is checked again.
            boolean checkFirst = checkedFirstPosition == i;
            secondGridView.setItemChecked(secondPosition, checkFirst);
        } else if (adapterView == secondGridView) {
            secondPosition = i;
            // Records which first item the picked grid item belongs to.
            checkedFirstPosition = firstPosition;

            if (null != selectionCallback) {
                secondAdapter.getItem(i);
                firstAdapter.getItem(checkedFirstPosition);
            }
        }
    }

    public interface SelectionCallback<FIRSTD, SECONDD> {
    }

    public interface SecondItemProvider<FIRSTD, SECONDD> {
        List<SECONDD> getSecondItems(FIRSTD data, int position);
    }


}
