/*
 * Single-choice list of Dict items. It shows each item's name and a check icon on the row at
 * selectedPosition.
 */
package com.obdevo.yueshu.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.order.booking.Dict;

import java.util.ArrayList;

/**
 * 字典选项单选列表，选中项显示勾
 */
public class DictAdapter extends BaseListAdapter<Dict, ItemViewHolder> {
    /**
     * -1 表示未选中
     */
    private int selectedPosition = -1;

    public DictAdapter(Context context, ArrayList<Dict> items) {
        super(context, items, true, false);
    }

    /**
     * Refreshes only the old and new rows instead of the whole list. -1 on either side means no
     * selection, and no refresh is sent for it.
     */
    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        if (lastPosition != -1) {
            notifyItemChanged(lastPosition);
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_simple_item, parent, false));
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, int position, Dict item) {
        // Padding is set on every bind because holders are recycled between rows.
        holder.title.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_padding_normal), 0, 0, 0);
        holder.title.setText(item.getDictName());
        // Visibility is set both ways, so a recycled row never keeps a stale check.
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }
}
