/*
 * Shows a list of titled sections, one per key of the LinkedHashMap given to setData. Each section
 * shows that key's entries in a nested four-column grid driven by its own CityListAdapter. Taps in
 * a grid reach OnCityClickListener with both the section row and the cell position inside that
 * section. setData must be called before binding, because sortKeys and citiesByLetter are read
 * without null checks.
 */
package com.obdevo.nortavel.city;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseAdapter;
import com.obdevo.nortavel.base.BaseViewHolder;
import com.obdevo.nortavel.city.holder.CityViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 不仅已排序，而且分好类的城市列表
 */
public class CitySortAdapter extends BaseAdapter {

    private LinkedHashMap<String, List<Serializable>> citiesByLetter;
    /**
     * Section keys in the map's insertion order, so index n is the section shown at adapter
     * position n.
     */
    private ArrayList<Serializable> sortKeys;
    /* 是否显示带样式的附加内容 */
    private boolean highlight;
    /* 点击监听。列表点击后将信息回调给监听器 */
    OnCityClickListener listener;

    private Context context;

    public CitySortAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 根据字符获取它在adapter所在的位置。
     *
     * @param letter 字符
     * @return adapter所在的位置
     */
    public final int getPositionForSection(int letter) {
        // Returns the first index in items whose upper-cased first character equals letter,
        // compared as a char code, for example 'B' is 66. Returns -1 when nothing matches.
        for (int i = 0; i < getItemCount(); i++) {
            final String sortStr = ((String) items.get(i)).toUpperCase();
            final char firstChar = sortStr.charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(parent, R.layout.item_city);
    }

    @Override
    protected final void bindItemViewHolder(BaseViewHolder holder, final int position) {
        final CityViewHolder cityHolder = (CityViewHolder) holder;
        // A fresh nested adapter is built on every bind, so each grid reflects the current
        // highlight flag and data.
        final CityListAdapter adapter = new CityListAdapter(context);
        adapter.setHighlight(highlight);
        if (sortKeys.get(position) != null){
            String star = (String) sortKeys.get(position);
            // These three section titles always show plain names, even when highlight is on.
            if (star.equals("热门") || star.equals("历史") || star.equals("字母检索")){
                adapter.setHighlight(false);
            }
        }

        citiesByLetter.values().size();

        // The same list goes to both setItems and setCities; CityListAdapter takes each cell's
        // text from the list passed to setCities.
        adapter.setItems(citiesByLetter.get(sortKeys.get(position)));
        adapter.setCities(citiesByLetter.get(sortKeys.get(position)));
        cityHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        cityHolder.recyclerView.setAdapter(adapter);
        cityHolder.titleText.setText((String) sortKeys.get(position));

        // position is the outer section row captured from this bind, and position2 is the cell
        // inside the grid.
        adapter.setClickListener(new OnCityClickListener2() {
            @Override
            public void onItemClick(int position2, Serializable data) {
                if (CitySortAdapter.this.listener != null)
                    listener.onClick(position, position2, data);
            }
        });
    }

    public final void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public final void setData(LinkedHashMap<String, List<Serializable>> citiesByLetter) {
        this.citiesByLetter = citiesByLetter;
        sortKeys = new ArrayList<>(this.citiesByLetter.keySet());
    }

    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

}
