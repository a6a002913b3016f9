/*
 * Binds a mixed list of Serializable entries into one-line city cells and reports taps through
 * OnCityClickListener2. setCities stores the list and refreshes the view. bindItemViewHolder then
 * picks the text by the runtime type of each entry. When highlight is on, some types get a suffix,
 * such as a country or a parent region, that is styled smaller and in a secondary colour. The
 * listener receives the tapped position and the entry itself, not a copy.
 */
package com.obdevo.nortavel.city;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.nortavel.dao.entity.HotelCity;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseAdapter;
import com.obdevo.nortavel.base.BaseViewHolder;
import com.obdevo.nortavel.booking.entity.AirportEntity;
import com.obdevo.nortavel.booking.entity.CityEntity;
import com.obdevo.nortavel.city.holder.CityViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {

    /* 是否显示带样式的附加内容 */
    private boolean highlight;
    /* 点击监听。列表点击后将信息回调给监听器 */
    OnCityClickListener2 clickListener;


    /**
     * bindItemViewHolder handles City, AirportEntity, CityEntity, HotelCity and String entries,
     * and any other type leaves the cell's text as it was. The field is null until setCities is
     * called.
     */
    private List<Serializable> cities;

    public CityListAdapter(Context context) {
        super(context);
    }

    @Override
    protected final BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
       return new CityViewHolder(parent, R.layout.item_city2);
    }

    @Override
    protected final void bindItemViewHolder(BaseViewHolder holder, final int position) {
        final CityViewHolder cityHolder = (CityViewHolder) holder;

        // Returning here leaves a recycled cell showing whatever text it had before.
        if (cities == null)
            return;

        final Serializable serializable = cities.get(position);

        if (!(serializable instanceof City)){// 非城市列表
            String content;
            /* 机场 */
            if (serializable instanceof AirportEntity){
                AirportEntity data = (AirportEntity) serializable;
                if (!highlight)
                    cityHolder.textView.setText(data.getCityName());
                else {
                    // Example: city name Paris and country France give Paris(France). Both spans
                    // then run from index 5 to 13, so only the bracketed country is styled.
                    content = data.getCityName() + "(" + data.getCountry() + ")";
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), data.getCityName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // The true flag makes the 12 a dp size, so the suffix scales with screen
                    // density.
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), data.getCityName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    cityHolder.textView.setText(ssb);
                }
            /* 火车站 */
            } else if (serializable instanceof CityEntity){
                CityEntity data = (CityEntity) serializable;
                if (!highlight)
                    cityHolder.textView.setText(data.getTrainName());
                else {
                    content = data.getTrainName();
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), data.getTrainName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), data.getTrainName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    cityHolder.textView.setText(ssb);
                }
            /* 酒店城市 */
            }else if (serializable instanceof HotelCity) {
                HotelCity data = (HotelCity) serializable;
                if (!highlight)
                    cityHolder.textView.setText(data.getCityName());
                else {
                    content = data.getCityName();
                    final SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                    ssb.setSpan(new ForegroundColorSpan(0x8A000000), data.getCityName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new AbsoluteSizeSpan(12, true), data.getCityName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    cityHolder.textView.setText(ssb);
                }


            } else if (serializable instanceof String){
                // Plain strings are shown as they are and are never styled, whatever highlight
                // says.
                content = (String) serializable;
                cityHolder.textView.setText(content);
            }

        } else {
            final City city = (City) serializable;
            int i;
            // i is the position of the last comma in depthName, or -1 when depthName is empty or
            // has no comma. A value of -1 falls back to the plain name even with highlight on.
            if (TextUtils.isEmpty(city.getDepthName())){
                i = -1;
            }else {
                i = city.getDepthName().lastIndexOf(",");
            }
            // 城市列表
            if (i == -1 || !highlight){
                cityHolder.textView.setText(city.getName());
            } else {
                // Everything before the last comma becomes the suffix. Name X with depthName A,B,C
                // gives X(A,B), styled from index 1 to the end.
                final SpannableStringBuilder ssb = new SpannableStringBuilder(city.getName() + "(" + city.getDepthName().substring(0, i) + ")");
                ssb.setSpan(new ForegroundColorSpan(0x8A000000), city.getName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(12, true), city.getName().length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                cityHolder.textView.setText(ssb);
            }
        }

        // A new listener is attached on every bind so it captures this bind's position and entry.
        // clickListener is read without a null check, so setClickListener must be called before
        // any tap.
        cityHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position, serializable);

            }
        });
    }


    public final void setClickListener(OnCityClickListener2 listener){
        this.clickListener = listener;
    }


    /**
     * Takes effect only on the next bind, so call it before setCities, which triggers the refresh.
     */
    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public final void setCities(List<Serializable> cities){
        // The list is kept by reference, and notifyDataSetChanged rebinds every visible cell from
        // it.
        this.cities = cities;
        notifyDataSetChanged();
    }
}
