/*
 * Binds a flat list of mixed Serializable items into cells that each show one name, and reports
 * taps to a single listener. bindCustomViewHolder picks the text by the item's runtime type:
 * StateZone, Airport, TrainStation and City each supply their own name getter, and a String is
 * shown as is. When the extend flag is set, the four model types get a SpannableStringBuilder
 * instead of plain text. bindCustomViewHolder reads both the list and the flag, so setCityData and
 * setShowShowExtend must be called before the rows bind.
 */
package com.obdevo.yueshu.city;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.nortavel.dao.city.City;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseAdapter;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.holder.CityItemViewHolder;

import java.io.Serializable;
import java.util.List;

public class CityListAdapter extends BaseAdapter<Serializable,CityItemViewHolder>{
    /**
     * Backing list read by position in bindCustomViewHolder; while it is null, binding leaves the
     * holder untouched.
     */
    private List<Serializable> cityList;
    private OnCitySortOnItemClickListener onClickListener;
    /**
     * When true, the model types are bound as spanned text; the owning adapter sets it per
     * section. Changing it does not refresh rows that are already bound.
     */
    private boolean showShowExtend;
    public CityListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindCustomViewHolder(final CityItemViewHolder holder, final int position) {
        if (cityList != null) {
            final Serializable obj = cityList.get(position);
            // Type checks run in this order. An item of none of these types keeps whatever text
            // the recycled holder showed before.
            if (obj instanceof StateZone){
                StateZone stateZone = (StateZone) obj;
                if (!showShowExtend) {
                    holder.mCityName.setText(stateZone.getName());
                } else {
                    // The builder starts with just the name, and both spans start at the name's
                    // end. With SPAN_INCLUSIVE_INCLUSIVE, text later inserted at that point would
                    // take the semi-transparent black colour and the 12dp size.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(stateZone.getName());
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), stateZone.getName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The true flag makes 12 a dip size, so it scales with screen density.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(sizeSpan, stateZone.getName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mCityName.setText(ssb);
                }
            } else if (obj instanceof Airport) {
                Airport airport = (Airport) obj;
                if (!showShowExtend) {
                    holder.mCityName.setText(airport.getCityName());
                } else {
                    // Same spanned styling as the StateZone branch, built on the airport's city
                    // name.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(airport.getCityName());
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), airport.getCityName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(sizeSpan, airport.getCityName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mCityName.setText(ssb);
                }
            } else if (obj instanceof TrainStation) {
                TrainStation trainStation = (TrainStation) obj;
                if (!showShowExtend) {
                    holder.mCityName.setText(trainStation.getTrainName());
                } else {
                    // Same spanned styling, built on the station's train name.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(trainStation.getTrainName());
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), trainStation.getTrainName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(sizeSpan, trainStation.getTrainName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mCityName.setText(ssb);
                }
            } else if (obj instanceof City) {
                City city = (City) obj;
                if (!showShowExtend) {
                    holder.mCityName.setText(city.getCityName());
                } else {
                    // Same spanned styling, built on the city's name.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(city.getCityName());
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), city.getCityName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(sizeSpan, city.getCityName().length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.mCityName.setText(ssb);
                }
            } else if (obj instanceof String){
                // Plain strings are never styled, whatever the extend flag says.
                String EachCityName = (String) obj;
                holder.mCityName.setText(EachCityName);
            }
            // Only the name view gets the click handler. The position and item are captured at
            // bind time and passed on with that view.
            holder.mCityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onItemClick(holder.mCityName, position, obj);
                }
            });
        }
    }

    @Override
    protected CityItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CityItemViewHolder(parent, R.layout.item_list_city);
    }

    /**
     * Stores the caller's list itself rather than a copy, then asks for a full rebind.
     */
    public void setCityData(List<Serializable> cityList){
        this.cityList = cityList;
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnCitySortOnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    /**
     * Receives the tapped name view, its index in this adapter's list and the bound item.
     */
    public interface OnCitySortOnItemClickListener {
        void onItemClick(View view, int position, Serializable obj);
    }
}
