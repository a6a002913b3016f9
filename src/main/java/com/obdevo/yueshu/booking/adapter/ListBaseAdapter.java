/*
 * Base for ListView adapters over a typed list. setItems stores the list, or an empty ArrayList if
 * it is null, so getCount returns 0 rather than failing, and then refreshes. getItem reads the
 * list directly, and each item's id equals its position; subclasses draw the views.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    public List<T> items;

    public ListBaseAdapter(List<T> initItems, Context context) {
        setItems(initItems);
    }

    public void setItems(List<T> list) {
        items = list == null ? new ArrayList<T>(0) : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
