/*
 * Abstract base for single-line filter lists built on ListBaseAdapter. Each row is one
 * FilterCheckedTextView inflated from item_filter_checker. Subclasses supply an item's text
 * through getLabel and the setup of each newly inflated row through bindCheckedView. Rows are
 * reused through the view-holder tag, so anything that differs per item has to come through
 * getLabel.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.view.FilterCheckedTextView;

import java.util.List;

/**
 * 筛选列表Adapter
 */
public abstract class FilterListAdapter<T> extends ListBaseAdapter<T> {

    private final LayoutInflater inflater;

    public FilterListAdapter(List<T> items, Context context) {
        super(items, context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedHolder holder;
        // bindCheckedView runs only when a new row is inflated, not on reuse, so it should hold
        // setup that is the same for every item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_checker, parent, false);
            holder = new CheckedHolder();
            holder.checkedView = (FilterCheckedTextView) convertView;
            // setPadding takes pixels, so this is 15 px above and below the text and none at the
            // sides.
            holder.checkedView.setPadding(0, 15, 0, 15);
            bindCheckedView(holder.checkedView);
            convertView.setTag(holder);
        } else {
            holder = (CheckedHolder) convertView.getTag();
        }
        // items is the list held by ListBaseAdapter, and position must be within its size.
        T item = items.get(position);
        holder.checkedView.setText(getLabel(item));
        return convertView;
    }

    public abstract String getLabel(T item);

    protected abstract void bindCheckedView(FilterCheckedTextView checkedTextView);

    public static class CheckedHolder {
        FilterCheckedTextView checkedView;
    }
}
