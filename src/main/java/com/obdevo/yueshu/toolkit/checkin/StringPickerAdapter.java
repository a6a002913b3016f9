/*
 * Backs a scrolling single-choice list of strings, as used for the year and month columns of the
 * check-in date dialog. The adapter is its own item click listener. A tap on a new row records it
 * as selected and redraws both the old and the new row. Binding styles the selected row large and
 * dark, and all other rows small in the hint colour. Callers read the result through
 * getSelectedPosition and getItem.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;

public class StringPickerAdapter extends BaseListAdapter<String, StringPickerAdapter.TextHolder> implements BaseListAdapter.OnItemClickListener {
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public StringPickerAdapter(Context context, ArrayList<String> list) {
        super(context, list);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // Tapping the selected row does nothing. Otherwise the new row is rebound, and the old row
        // too when there was a previous selection.
        if (position != selectedPosition) {
            int lastSelectedPosition = selectedPosition;
            if (lastSelectedPosition != -1) {
                notifyItemChanged(lastSelectedPosition);
            }
            StringPickerAdapter.this.setSelectedPosition(position);
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public StringPickerAdapter.TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringPickerAdapter.TextHolder(LayoutInflater.from(context).inflate(R.layout.item_string, parent, false));
    }

    @Override
    protected void onBindItem(TextHolder holder, int position, String item) {
        // Row styling depends only on this index, so a row looks selected only after it is
        // rebound.
        if (selectedPosition == position) {
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
            holder.textView.setTextSize(18);
        } else {
            holder.textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.hintColor, null));
            holder.textView.setTextSize(14);
        }
        holder.textView.setText(item);
    }

    /**
     * This does not notify the list, so a change made after rows are drawn needs a refresh. The
     * date dialog sets it before attaching the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            // The cast requires the item layout's root view to be a TextView.
            textView = (TextView) itemView;
            textView.setGravity(Gravity.CENTER);
        }
    }
}
