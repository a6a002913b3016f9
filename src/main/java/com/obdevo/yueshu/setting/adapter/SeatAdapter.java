/*
 * Shows each policy entry as a name plus a seat text, extending RecyclerView.Adapter directly over
 * a list supplied by the caller. When the entry has a non-empty seat list, the seats are printed
 * one per line. Otherwise its value is shown, converted with String.valueOf.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.company.policy.AccountsPolicy;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {
    /**
     * The adapter keeps this reference rather than a copy, so later changes to the list appear
     * only after the adapter is notified.
     */
    private List<AccountsPolicy> items;

    public SeatAdapter(Context context, List<AccountsPolicy> items) {
        this.items = items;
        this.context = context;
    }

    private Context context;

    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {
        AccountsPolicy item = items.get(position);
        holder.nameView.setText(item.getDisplayName());
        ArrayList<String> list = item.getSeatList();
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            StringBuilder builder = new StringBuilder(list.size());
            // Each seat is followed by a newline, including the last, so ["A", "B"] becomes
            // "A\nB\n". The builder's constructor argument is only an initial capacity.
            for (String str : list) {
                builder.append(str);
                builder.append("\n");
            }
            holder.seatView.setText(builder.toString());
        } else {
            holder.seatView.setText(String.valueOf(item.getValue()));
        }
    }

    public static class SeatViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView seatView;

        public SeatViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.airways);
            seatView = itemView.findViewById(R.id.seat);
        }
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeatAdapter.SeatViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seat, parent, false));
    }

    @Override
    public int getItemCount() {
        // Gives the same result as items.size() for any list.
        return items.size() > 0 ? items.size() : 0;
    }

}
