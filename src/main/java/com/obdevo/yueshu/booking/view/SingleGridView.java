/*
 * Shows a single column of DATA items from a ListBaseAdapter and reports taps to an
 * ItemSelectedListener. setDataAdapter must be called before setDataAndSelect or any tap, because
 * both read dataAdapter. A tap passes the double-tap check, then looks up the item at its position
 * and hands the item and position to the callback if one is set. Both setters return this, so they
 * can be chained.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdevo.yueshu.booking.adapter.ListBaseAdapter;
import com.obdevo.yueshu.utils.CommonUtil;

import java.util.List;

/**
 * 单列列表
 */
public class SingleGridView<DATA> extends ListView implements AdapterView.OnItemClickListener {
    private ListBaseAdapter<DATA> dataAdapter;
    private ItemSelectedListener<DATA> itemClickCallback;

    public SingleGridView(Context context) {
        this(context, null);
    }

    public SingleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A white selector on a white background hides the pressed and selected highlight.
        setSelector(new ColorDrawable(Color.WHITE));//取消选中高亮
        setBackgroundColor(Color.WHITE);
        setSmoothScrollbarEnabled(false);
        // The padding is in raw pixels, not dp, so it looks different across screen densities.
        setPadding(20, 20, 20, 20);
        setOnItemClickListener(this);
    }

    public SingleGridView<DATA> setDataAdapter(ListBaseAdapter<DATA> dataAdapter) {
        this.dataAdapter = dataAdapter;
        setAdapter(dataAdapter);
        return this;
    }

    public SingleGridView<DATA> setOnItemClickCallback(ItemSelectedListener<DATA> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
        return this;
    }

    /**
     * Replaces the adapter's items first, then checks the given row; -1 means no row is checked.
     */
    public void setDataAndSelect(List<DATA> datas, int defaultSelectIndex) {
        dataAdapter.setItems(datas);
        if (defaultSelectIndex != -1) {
            this.setItemChecked(defaultSelectIndex, true);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that CommonUtil counts as a fast double click is dropped before the item is looked
        // up.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        DATA data = dataAdapter.getItem(position);
        if (itemClickCallback != null) {
            itemClickCallback.onItemSelected(data, position);
        }
    }

    /**
     * Gets the tapped item and its adapter position.
     */
    public interface ItemSelectedListener<DATA> {
        void onItemSelected(DATA data, int position);
    }


}
