/*
 * Shows text labels in a RecyclerView where at most one row, the one whose index equals
 * selectedPosition, gets the light blue background and white text, and every other row gets the
 * grey style. Labels come from the list passed to the constructor, or from the R.array.ship_label
 * string array when that list is null or empty. A click passes the row's label and adapter
 * position to OnChoiceListener. The selection changes only through setSelectedPosition.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;

import java.util.ArrayList;

/**
 * 类型标签适配器，只能单选
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    private Context context;

    private String[] items;

    /**
     * -1 means no row is selected: positions start at 0, so no row matches it and every row is
     * drawn grey.
     */
    private int selectedPosition = -1;

    private OnChoiceListener listener;

    public ChoiceAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // The list is copied into an array. A null or empty list falls back to the resource array,
        // so the adapter shows no rows only when that array is also empty.
        if (items != null && items.size() > 0) {
            this.items = items.toArray(new String[items.size()]);
        } else {
            this.items = context.getResources().getStringArray(R.array.ship_label);
        }
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. Rows show the new style when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final ChoiceViewHolder holder, final int position) {
        holder.label.setText(items[position]);
        // Both branches set the background and the text color on every bind, so a recycled row
        // never keeps the selected look of the row it showed before.
        if (selectedPosition == position) {
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_light_blue));
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_grey));
            holder.label.setTextColor(context.getResources().getColor(R.color.label_text));
        }
        holder.label.setTag(holder);
        // The listener field is read when the click happens, so a listener set after binding still
        // receives clicks.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChoose(items[position], holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
        return new ChoiceViewHolder(rootView);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    public interface OnChoiceListener {
        void onChoose(String label, int position);
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_choice_label);
        }
    }
}
