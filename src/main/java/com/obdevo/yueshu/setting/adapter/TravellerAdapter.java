/*
 * Lists travellers with their name, a type label and a source label. The source label's text and
 * the colours all come from CommonUtils lookups keyed on the traveller's source. Only the select
 * button reacts to taps, passing the bound position to OnTravellerClickListener.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

public class TravellerAdapter extends BaseListAdapter<Traveller, TravellerAdapter.TravellerViewHolder> {

    /**
     * Called from the select button on every bound row, so it must be set before rows can be
     * tapped.
     */
    private OnTravellerClickListener listener;

    public TravellerAdapter(Context context, ArrayList<Traveller> data, OnTravellerClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    public interface OnTravellerClickListener {
        void onItemClick(int position);
    }


    @Override
    public TravellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TravellerViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_traveller, parent, false));
    }

    @Override
    protected void onBindItem(TravellerViewHolder holder, final int position, Traveller item) {
        // Slashes in the stored name become spaces, so "ZHANG/SAN" displays as "ZHANG SAN".
        holder.nameView.setText(item.getName().replaceAll("/", " "));

        holder.typeLabel.setText(CommonUtils.INSTANCE.createTypeString(item));
        // The source value drives three things: the colour bar's background, the label text, and a
        // second colour resource for the label background.
        holder.colorBar.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor(item.getSource()));
        holder.sourceLabel.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        holder.sourceLabel.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(item.getSource()));

        // The position is captured when the row is bound, so the callback reports the index as it
        // was at that bind.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }


    public static class TravellerViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView typeLabel;
        public TextView selectButton;
        public TextView sourceLabel;
        public View colorBar;

        public TravellerViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            typeLabel = (TextView) v.findViewById(R.id.type_label);
            selectButton = (TextView) v.findViewById(R.id.select_button);
            sourceLabel = (TextView) v.findViewById(R.id.source_label);
            colorBar = v.findViewById(R.id.color_bar);

        }
    }
}
