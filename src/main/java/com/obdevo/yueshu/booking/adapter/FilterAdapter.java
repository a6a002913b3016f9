/*
 * Turns a list of OptionItem entries into filter rows for a RecyclerView through BaseListAdapter.
 * onCreateViewHolder inflates one row layout, FilterViewHolder looks up its title and indicator
 * views once, and onBindItem styles the row from two flags on the item: checked picks the
 * background and selected state, sub-checked shows or hides the indicator.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;

import java.util.ArrayList;

/**
 * 重写父类关于布局文件操作的方法
 * <p/>
 * ①onCreateViewHolder(ViewGroup parent, int viewType) 中，添加布局文件
 * ②bindItem(FilterViewHolder holder, int position, OptionItem item) 中，关联视图：赋值
 * ③ViewHolder 中，关联布局文件控件
 */

public class FilterAdapter extends BaseListAdapter<OptionItem, FilterAdapter.FilterViewHolder> {

    /**
     * Hands the item list and two fixed flags to BaseListAdapter, which owns the list.
     */
    public FilterAdapter(Context context, ArrayList<OptionItem> itemList) {
        super(context, itemList, true, false);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //①添加布局文件，②返回 ViewHolder 的实例
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.item_filter;
        View item = inflater.inflate(layoutId, parent, false);
        return new FilterViewHolder(item);
    }

    @Override
    protected void onBindItem(FilterViewHolder holder, int position, OptionItem item) {
        // A checked item gets a white background and a selected title; any other item gets the
        // gray background and an unselected title, so a recycled row never keeps an earlier state.
        if (item.isChecked()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.titleView.setText(item.getTitle());
            holder.titleView.setSelected(true);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mainGrayColor));
            holder.titleView.setText(item.getTitle());
            holder.titleView.setSelected(false);
        }

        // GONE frees the indicator's space when the item is not sub-checked.
        if (item.isSubChecked()) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title and indicator views found once per inflated row so binding does no lookups.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        //①关联布局文件控件
        private TextView titleView;
        private View indicatorView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            indicatorView = itemView.findViewById(R.id.item_indicator);
        }
    }
}
