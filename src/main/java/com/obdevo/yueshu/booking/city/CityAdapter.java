/*
 * Binds a list of Serializable items to RecyclerView rows inflated from item_city_cell, but gives
 * text, background and a click handler only to items that are City instances. The caller passes
 * the list to the constructor and may register an OnCityClickListener. When a bound City row is
 * tapped, the listener receives that City, the position captured at bind time, and the city's
 * name.
 */
package com.obdevo.yueshu.booking.city;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortavel.dao.city.City;
import com.obdevo.yueshu.R;

import java.io.Serializable;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder>{
    private List<Serializable> cities;

    private Context context;

    public OnCityClickListener listener;

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever its place in the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data exists.
        return cities == null ? 0 : cities.size();
    }

    public interface OnCityClickListener {
        void onCityClick(City city, int id, String cityName);
    }

    public CityAdapter(Context context, List<Serializable> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemRoot = LayoutInflater.from(context).inflate(R.layout.item_city_cell, parent, false);
        return new CityViewHolder(itemRoot);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, final int position) {
        final Serializable item = cities.get(position);
        // Only City items are bound here; holders for other item types are left as they were.
        if (item instanceof City) {
            final City title = (City) item;
            holder.cityNameView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_city_middle_nobg));
            holder.cityNameView.setText(title.getCityName());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    City title = (City) item;
                    // The listener is read at click time, so a listener set after binding still
                    // receives taps on rows already shown.
                    OnCityClickListener listener = CityAdapter.this.listener;
                    if (listener != null) {
                        // position is the value captured when the row was bound, not the holder's
                        // current adapter position.
                        listener.onCityClick(title, position, title.getCityName());
                    }
                }
            });
        }
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView cityNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.tv_city_cell);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.rl_item);
        }
    }
}
