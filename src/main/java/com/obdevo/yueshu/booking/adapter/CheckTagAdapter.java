/*
 * Renders an array of labels as toggleable tags in a RecyclerView and keeps each tag's checked
 * state in a boolean array indexed by adapter position, so recycled rows redraw with the right
 * state. A click flips the state, restyles the tag's background and text color, and reports the
 * change to an optional listener as a selection or a deselection.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdevo.yueshu.R;

/**
 * Shows items as check tags. The checked state is kept per position in the adapter.
 */
public class CheckTagAdapter
        extends RecyclerView.Adapter<CheckTagAdapter.CheckViewHolder> {
    private Context context;
    private String[] items;
    private CheckTagAdapter.OnCheckChangeListener checkListener;
    /**
     * One flag per label, the same length as items; a null items array gives an empty array, which
     * matches getItemCount.
     */
    private boolean[] checked;
    public interface OnCheckChangeListener {
        void onItemSelected(int position, String label);
        void onItemDeselected(int position, String label);
    }

    public CheckTagAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        this.checked = new boolean[items == null ? 0 : items.length];
    }

    public void setOnCheckChangeListener(CheckTagAdapter.OnCheckChangeListener listener) {
        this.checkListener = listener;
    }

    public CheckTagAdapter.CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_layout, parent, false);
        return new CheckTagAdapter.CheckViewHolder(view);
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public CheckViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item);
        }
    }

    /**
     * Text, checked flag and colors are set again from the arrays on every bind, because a
     * recycled holder still shows the previous row's state.
     */
    @Override
    public void onBindViewHolder(final CheckTagAdapter.CheckViewHolder holder, final int position) {
        holder.checkBox.setText(items[position]);
        holder.checkBox.setChecked(checked[position]);
        showChecked(holder.checkBox, checked[position]);
        // A transparent drawable replaces the check mark, so the tag's state shows only through
        // the background and text color set in showChecked.
        holder.checkBox.setButtonDrawable(new ColorDrawable(0));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles itself before its click listener runs, so isChecked() already
                // holds the new state and its negation is the state before the click.
                boolean wasChecked = !holder.checkBox.isChecked();
                // Stores the new state; for example, clicking an unchecked tag gives wasChecked
                // false and stores true.
                checked[position] = !wasChecked;
                showChecked(holder.checkBox, !wasChecked);
                // A selection is reported when the tag became checked and a deselection when it
                // became unchecked; nothing is reported while no listener is set.
                if (!wasChecked) {
                    // 选中
                    if (!wasChecked)
                        if (checkListener != null) checkListener.onItemSelected(position, items[position]);
                } else {
                    if (wasChecked) {
                        if (checkListener != null) checkListener.onItemDeselected(position, items[position]);
                    }
                }
            }
        });
    }

    /**
     * Checked tags get the checked background and light orange text, and unchecked ones get the
     * plain background and white text.
     */
    private void showChecked(CheckBox checkBox, boolean isChecked) {
        Resources resources = context.getResources();
        checkBox.setBackgroundDrawable(resources.getDrawable(isChecked
                ? R.drawable.shape_rectangle_check_checked_bg : R.drawable.shape_rectangle_check_bg));
        checkBox.setTextColor(isChecked ? resources.getColor(R.color.primary_orange_light) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }
}
