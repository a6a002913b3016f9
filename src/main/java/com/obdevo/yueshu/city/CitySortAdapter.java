/*
 * Renders one section row per key of an ordered map, each row holding a title and a nested
 * four-column grid driven by a fresh CityListAdapter. setCityName must run before any bind,
 * because it fills both the map and the key list that bindCustomViewHolder indexes by row
 * position. Taps in a nested grid are lifted to this adapter's listener with both the section
 * index and the item index. The section helpers scan the base adapter's items as strings and match
 * on their first character.
 */
package com.obdevo.yueshu.city;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseAdapter;
import com.obdevo.yueshu.city.holder.CityItemViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CitySortAdapter extends BaseAdapter<Serializable,CityItemViewHolder> {
    private Context mContext;
    /**
     * Key insertion order sets the order of the section rows.
     */
    private LinkedHashMap<String, List<Serializable>> map;
    /**
     * Snapshot of the map keys taken in setCityName. Row positions index into it, so later changes
     * to the map's keys are not seen until setCityName runs again.
     */
    private ArrayList<Serializable> keySet;
    private MultiTypeCityOnItemClickListener multiTypeOnItemClickListener;
    private boolean showShowExtend;
    public CitySortAdapter(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    protected void bindCustomViewHolder(final CityItemViewHolder holder, final int parentPos) {
        // A new child adapter is created on every bind, so no nested state carries over when rows
        // are recycled.
        final CityListAdapter adapter=new CityListAdapter(mContext);
        adapter.setShowShowExtend(showShowExtend);
        if (keySet.get(parentPos)!=null){
            String key = (String) keySet.get(parentPos);
            // These three fixed section keys always show plain names, overriding the extend flag.
            if (key.equals("热门") || key.equals("历史") || key.equals("字母检索")) {
                adapter.setShowShowExtend(false);
            }
        }
        Serializable[] serializables = new Serializable[map.values().size()];
        // The same section list goes to both the base items and the child's own list field, which
        // the child's binding reads.
        adapter.setItems(map.get(keySet.get(parentPos)));
        adapter.setCityData(map.get(keySet.get(parentPos)));
        holder.rvData.setLayoutManager(new GridLayoutManager(mContext,4));
        holder.rvData.setAdapter(adapter);
        holder.tvTitle.setText((String) keySet.get(parentPos));
        adapter.setItemOnClickListener(new CityListAdapter.OnCitySortOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,Serializable obj) {
                // Taps are dropped while no listener is set.
                if (multiTypeOnItemClickListener!=null){
                    multiTypeOnItemClickListener.onClick(parentPos,position,obj);
                }
            }
        });
    }
    @Override
    protected CityItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CityItemViewHolder(parent, R.layout.item_city);
    }

    /**
     * Stores the map reference and copies its keys in iteration order. This does not refresh the
     * list itself.
     */
    public void setCityName(LinkedHashMap<String, List<Serializable>> cityData){
        this.map =cityData;
        keySet=new ArrayList<>(map.keySet());
    }

    /**
     * Returns the first index whose item, upper-cased, starts with the character whose code is
     * section, or -1 when none does. For example, section 66 ('B') matches an item "beijing",
     * since 'b' upper-cases to 'B'. Every item must be a String, or the cast fails.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = (String) items.get(i);
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the code of the item's first character without upper-casing it, e.g. "Beijing" gives
     * 66.
     */
    public int getSectionForPosition(int position) {
        String item = (String) items.get(position);
        return item.charAt(0);
    }

    public MultiTypeCityOnItemClickListener getMultiTypeOnItemClickListener() {
        return multiTypeOnItemClickListener;
    }

    public void setMultiTypeOnItemClickListener(MultiTypeCityOnItemClickListener multiTypeOnItemClickListener) {
        this.multiTypeOnItemClickListener = multiTypeOnItemClickListener;
    }

    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    interface MultiTypeCityOnItemClickListener {
        void onClick(int parentPosition, int childPosition, Serializable obj);
    }
}
