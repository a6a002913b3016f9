/*
 * Lists room-rate entries, one row per entry. Each row shows the rate's day with a breakfast label
 * and its price multiplied by a room count that the caller sets. The label comes from passing the
 * rate's breakfast number through breakfastLabel.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.RoomRate;

import java.util.List;

public class BreakfastAdapter extends RecyclerView.Adapter<BreakfastAdapter.BreakfastViewHolder> {
    private List<RoomRate> items;
    private int roomCount;
    private Context context;

    public BreakfastAdapter(Context context, List<RoomRate> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Several numbers share each label. For example 2 and 21 both give "双早". 5 matches no listed
     * value but is above 4, so it gives "多早". Only values below zero fall through to "含早".
     */
    private String breakfastLabel(int i) {
        if (i == 0) {
            return "无早";
        } else if (i == 1 || i == 11 || i == 12 || i == 13 || i == 39 || i == 40) {
            return "单早";
        } else if (i == 2 || i == 21 || i == 22 || i == 23) {
            return "双早";

        } else if (i == 3 || i == 31 || i == 32 || i == 33) {
            return "三早";

        } else if (i == 4 || i == 35 || i == 44 || i == 45) {
            return "四早";

        } else if (i > 4) {
            return "多早";

        }
        return "含早";
    }

    /**
     * Does not notify the adapter, so the new count shows only when rows are next bound.
     */
    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public int getRoomCount() {
        return roomCount;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(BreakfastViewHolder holder, int position) {
        int num = items.get(position).getBreakfastNum();

        holder.titleView.setText(items.get(position).getPriceDay() + "  " + breakfastLabel(num));
        // The count is 0 until setRoomCount is called. With price 300 and count 2 the row reads "￥
        // 300 x  2间", with two spaces before the count.
        holder.priceView.setText("￥ " + items.get(position).getPrice() + " x " + " " + roomCount + "间");
    }

    public void onItemSelected(int position) {

    }


    @Override
    public BreakfastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BreakfastViewHolder(LayoutInflater.from(context).inflate(R.layout.breakfast_item, parent, false));
    }

    public static class BreakfastViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;

        public BreakfastViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.breakfast_date);
            priceView = (TextView) itemView.findViewById(R.id.breakfast_price);
        }
    }
}
