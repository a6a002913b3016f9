/*
 * Shows a list of chosen cities by name, each with a check icon that is shown only in selectable
 * mode and reports its current position to a listener when tapped. Cities come in either as ready
 * CityItem lists or as StateZone selections converted one by one, and callers read the live list
 * back through getCities.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.CityItem;
import com.obdevo.yueshu.city.StateZone;

import java.util.ArrayList;

public class CityMultiAdapter extends RecyclerView.Adapter<CityMultiAdapter.CityViewHolder> {

    private Context context;
    /**
     * Starts empty so getItemCount works before any city is added.
     */
    private ArrayList<CityItem> cities = new ArrayList<>();
    private OnCityClickListener clickListener;
    private boolean selectable = false;

    public CityMultiAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, so changes made through it by the caller act on this
     * adapter's data without a notify.
     */
    public ArrayList<CityItem> getCities() {
        return cities;
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        if (cities != null) {
            CityItem cityItem = cities.get(position);
            if (cityItem != null && !TextUtils.isEmpty(cityItem.getName())) {
                holder.nameText.setText(cityItem.getName());
            }
        }
        holder.checkIcon.setVisibility(selectable ? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            // Attached only when a listener exists at bind time, so setOnCityClickListener must
            // come before binding or be followed by a refresh; the position is read on click so it
            // stays right after removals shift rows.
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCityClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_select_hotel, parent, false));
    }

    /**
     * Uses notifyItemRemoved so later rows shift and their clicks report their new positions.
     */
    public void removeCity(int position) {
        if (cities == null) {
            cities = new ArrayList<>();
        }
        cities.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }


    /**
     * Appends one CityItem per zone, copying its name and depth path, and keeps the cities already
     * there. The list is refreshed even when nothing was added.
     */
    public void addStateZones(ArrayList<StateZone> checkedItems) {
        if (checkedItems != null && checkedItems.size() > 0) {
            for (StateZone item1 : checkedItems) {
                CityItem item = new CityItem();
                item.setName(item1.getName());
                item.setPath(item1.getDepthPath());
                cities.add(item);
            }

            cities = cities;
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored and the current cities stay; otherwise the passed list
     * itself becomes the backing list.
     */
    public void setCities(ArrayList<CityItem> cities) {
        if (cities != null && cities.size() > 0) {
            this.cities = cities;
        }
        notifyDataSetChanged();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView checkIcon;

        public CityViewHolder(View itemView) {
            super(itemView);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClick(int position);
    }
}
