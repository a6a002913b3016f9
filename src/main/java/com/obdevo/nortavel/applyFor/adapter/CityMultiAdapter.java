/*
 * Holds the cities chosen for an application and shows them as rows with an optional delete
 * button. addCities converts City picks into ApplyForCity entries and appends them, setCities
 * swaps in a whole list and removeCity drops one row. The delete button is visible only while
 * setDeleteVisible(true) is in effect. Taps are forwarded to the registered ItemDeleteListener
 * with the row's current position, and the caller decides whether to call removeCity.
 */
package com.obdevo.nortavel.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForCity;
import com.obdevo.nortavel.city.City;

import java.util.ArrayList;

public class CityMultiAdapter extends RecyclerView.Adapter{

    /**
     * Set in the constructor; setCities swaps it only for a non-empty list.
     */
    private ArrayList<ApplyForCity> cities;
    private boolean showDelete = false;
    private Context context;
    ItemDeleteListener listener;


    public CityMultiAdapter(Context context){
        cities = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy; a caller's changes appear on the next refresh.
     */
    public ArrayList<ApplyForCity> getCities() {
        return cities;
    }

    /**
     * position must be inside the list; notifyItemRemoved refreshes only that row, not the whole
     * list.
     */
    public void removeCity(int position) {
        if(cities == null){
            cities = new ArrayList<>();
        }
        cities.remove(position);
        notifyItemRemoved(position);
    }

    public void setListener(ItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Only the name and depth path are copied; an empty input adds nothing but still refreshes the
     * list.
     */
    public void addCities(ArrayList<City> cities){
        if(cities.size()>0) {
            for (City city : cities) {
                ApplyForCity city1 = new ApplyForCity();
                city1.setName(city.getName());
                city1.setPath(city.getDepthPath());
                this.cities.add(city1);
            }
        }
        notifyDataSetChanged();
    }

    public void setDeleteVisible(boolean visible){
        this.showDelete = visible;
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument keeps the current list instead of clearing it; e.g. setCities(new
     * ArrayList<>()) leaves three existing cities in place.
     */
    public void setCities(ArrayList<ApplyForCity> cities) {
        if(cities!=null&&cities.size()>0){
            this.cities = cities;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder holder1 = (CityViewHolder) holder;
        if(cities!=null){
            ApplyForCity city = cities.get(position);
            if(city!=null&&!TextUtils.isEmpty(city.getName()))
                holder1.nameText.setText(city.getName());
        }

        holder1.deleteButton.setVisibility(showDelete?View.VISIBLE:View.GONE);
        if(listener!=null)
            holder1.deleteButton.setOnClickListener(new DeleteButtonClickListener(this, holder1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_city_multi_item, parent, false));
    }

    static final class DeleteButtonClickListener implements View.OnClickListener {
        private CityMultiAdapter adapter;
        private CityViewHolder holder;

        DeleteButtonClickListener(CityMultiAdapter adapter, CityViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public final void onClick(View view) {
            // The position is read at tap time rather than bind time, so it stays correct after
            // earlier rows are removed.
            adapter.listener.onItemDelete(holder.getAdapterPosition());
        }
    }
}
