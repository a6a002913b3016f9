/*
 * View holder that passes the given layout to BaseViewHolder and looks up a title, a nested list
 * and a city name view, so one class can serve several layouts.
 */
package com.obdevo.yueshu.city.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseViewHolder;

/**
 * 不同布局 不同holder
 */

public class CityItemViewHolder extends BaseViewHolder {

    public TextView tvTitle;
    public RecyclerView rvData;
    public TextView mCityName;

    public CityItemViewHolder(ViewGroup parent, int layoutId) {
        // The base constructor runs first because the getView lookups below need its view.
        super(parent, layoutId);
        tvTitle = (TextView) getView(R.id.tv_title);
        rvData = (RecyclerView) getView(R.id.recycler_view);
        mCityName = (TextView) getView(R.id.tv_city_name);
    }
}
