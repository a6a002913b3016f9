/*
 * Shows one row per booking channel package. The upper-cased access type picks the icon and the
 * call-to-action text, and the package name fills a "provided by" line. A check mark appears only
 * for the two package ids read from BaseOrder's companion. onBindViewHolder hands off to the base
 * class, and onBindItem fills in each row.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.AccessPackage;
import com.obdevo.yueshu.order.booking.BaseOrder;

import java.util.ArrayList;

public class TransportAdapter extends BaseListAdapter<AccessPackage, TransportAdapter.TransportViewHolder> {

    public TransportAdapter(Context context, ArrayList<AccessPackage> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(TransportViewHolder holder, int position) {
        // Nothing is added here; binding is left to the base class.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public TransportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_booking_channel_item, parent, false);
        return new TransportViewHolder(view);
    }

    @Override
    protected void onBindItem(TransportViewHolder holder, int position, AccessPackage accessPackage) {
        // Matching ignores case through toUpperCase, and a null access value throws. A value
        // outside the four cases leaves the icon and title as the layout or an earlier bind left
        // them.
        switch (accessPackage.getAccess().toUpperCase()) {
            case "TRAIN":
                holder.iconView.setImageResource(R.mipmap.fragment_booking_channel_item_train);
                holder.titleView.setText("去订火车票");
                break;
            case "PLANE":
                holder.iconView.setImageResource(R.mipmap.fragment_booking_channel_item_plane);
                holder.titleView.setText("去订机票");
                break;
            case "HOTEL":
                holder.iconView.setImageResource(R.mipmap.fragment_booking_channel_item_hotel);
                holder.titleView.setText("去订酒店");
                break;
            case "TAXI":
                holder.iconView.setImageResource(R.mipmap.taxi_icon);
                holder.titleView.setText("去预约专车");
                break;
        }

        if ("HOTEL".equals(accessPackage.getAccess().toUpperCase()) && BaseOrder.Companion.getPACKAGE_HZ().equals(accessPackage.getPackageId())) {
            holder.serviceView.setText(String.format("由%s提供服务", accessPackage.getName()));
        } else {
            holder.serviceView.setText(String.format("由%s提供服务", accessPackage.getName()));
        }

        // Either of the two package ids shows the check icon. Any other id hides it, so a recycled
        // row does not keep the mark.
        if (BaseOrder.Companion.getPACKAGE_SSCL().equals(accessPackage.getPackageId()) || BaseOrder.Companion.getPACKAGE_HZ().equals(accessPackage.getPackageId())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

    }


    /**
     * Fields are public so the adapter can set them directly during binding.
     */
    public static class TransportViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView serviceView;
        public ImageView iconView;
        public ImageView checkView;

        public TransportViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fragment_booking_channel_item_title);
            serviceView = (TextView) itemView.findViewById(R.id.fragment_booking_channel_item_service);
            iconView = (ImageView) itemView.findViewById(R.id.fragment_booking_channel_item_icon);
            checkView = (ImageView) itemView.findViewById(R.id.fragment_booking_channel_item_check);
        }
    }

}
