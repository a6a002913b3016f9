/*
 * Shows booking entry tiles whose titles and icons are chosen in code. An orderType of 0 gives a
 * menu of five tiles chosen by position, while 1 to 4 give a single tile for train, flight, hotel
 * or car. The item strings go to BaseListAdapter, but the row count comes from orderType alone.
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

import java.util.ArrayList;

public class OrderTypeAdapter extends BaseListAdapter<String,OrderTypeAdapter.OrderTypeViewHolder> {
    /**
     * Selects single-tile or five-tile mode; it is set once in the constructor.
     */
    private int orderType;


    public OrderTypeAdapter(Context context, ArrayList<String> items,int orderType) {
        super(context,items);
        this.orderType = orderType;
    }

        /**
         * Ignores the size of items: orderType 0 gives five rows, and any other value gives one
         * row.
         */
        @Override
    public int getItemCount() {
            if (orderType != 0) {
                return  1;
            } else {
                return 5;
            }

    }

    @Override
    public void onBindViewHolder(OrderTypeViewHolder holder, int position) {
            // Binding defers to BaseListAdapter.
            super.onBindViewHolder(holder, position);
    }

    @Override
    public OrderTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_type, parent, false);
        return new OrderTypeViewHolder(itemView);
    }

    /**
     * Position matters only when orderType is 0, where positions 0 to 4 give car, flight, train,
     * hotel and coach. Types 1, 2, 3 and 4 give train, flight, hotel and car at any position and
     * reuse the icons of the matching menu tiles. Any other type leaves the row's title and icon
     * as they were.
     */
    @Override
    protected void onBindItem(OrderTypeViewHolder holder, int position, String item) {
            // 设置标题
        switch (orderType) {
            case 1:
                holder.titleView.setText("订火车票");
                holder.iconView.setImageResource(2131231674);
                break;
            case 2:
                holder.titleView.setText("订机票");
                holder.iconView.setImageResource(2131230821);
                break;
            case 3:
                holder.titleView.setText("订酒店");
                holder.iconView.setImageResource(2131231036);
                break;
            case 0:
                switch (position) {
                    case 0:
                        holder.titleView.setText("预订专车");
                        holder.iconView.setImageResource(2131231643);
                        break;
                    case 1:
                        holder.titleView.setText("订机票");
                        holder.iconView.setImageResource(2131230821);
                        break;
                    case 2:
                        holder.titleView.setText("订火车票");
                        holder.iconView.setImageResource(2131231674);
                        break;
                    case 3:
                        holder.titleView.setText("订酒店");
                        holder.iconView.setImageResource(2131231036);
                        break;
                    case 4:
                        holder.titleView.setText("长途客车");
                        holder.iconView.setImageResource(2131230865);
                        break;
                }
            break;
            case 4:
                holder.titleView.setText("预订专车");
                holder.iconView.setImageResource(2131231643);
                break;
        }
    }

    public static class OrderTypeViewHolder extends  RecyclerView.ViewHolder{
        public TextView titleView;
        public ImageView iconView;
        public OrderTypeViewHolder(View itemView) {
            super(itemView);
            titleView=(TextView) itemView.findViewById(R.id.tv_type_title);
            iconView=(ImageView) itemView.findViewById(R.id.iv_type_icon);
        }
    }
}
