/*
 * Shows strings with a checkbox per row and tracks checked positions in a sparse boolean array
 * keyed by position. Tapping the row or the box toggles the stored state and reports the full list
 * of checked strings to the change listener. setCheckedItems preloads states by matching strings,
 * and getCheckedItems reads them back in list order. The listener must be set before rows are
 * bound, because binding wires the row and box handlers only while it is non-null.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;

// 专门用于多选的适配器
public final class MultiSelectAdapter extends BaseListAdapter<String, MultiSelectAdapter.MultiViewHolder> {
    private final SparseBooleanArray checkedStates;
    private OnSelectionChangedListener changeListener;

    public MultiSelectAdapter(Context context, ArrayList<String> list) {
        super(context, list);
        checkedStates = new SparseBooleanArray(list.size());
    }

    /**
     * Static accessor that the checkbox callback uses to reach this adapter's state array.
     */
    public static final SparseBooleanArray getCheckedStates(MultiSelectAdapter adapter) {
        return adapter.checkedStates;
    }

    public final ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<>();
        if (checkedStates.size() > 0) {
            // The reversed descending range runs i from 0 up to size-1. Since SparseBooleanArray
            // keeps its keys sorted, strings come out in list order. For example, states {1: true,
            // 2: false, 3: true} yield item 1 then item 3.
            for (int i : kotlin.ranges.RangesKt.reversed(kotlin.ranges.RangesKt.downTo(checkedStates.size() - 1, 0))) {
                if (checkedStates.valueAt(i)) {
                    checkedItems.add(getItem(checkedStates.keyAt(i)));
                }
            }
        }
        return checkedItems;
    }

    public final OnSelectionChangedListener getChangeListener() {
        return this.changeListener;
    }

    /**
     * Only sets matches to true and never clears earlier states, so repeated calls add to the
     * selection. A string that appears twice in items marks both positions.
     */
    public final void setCheckedItems(ArrayList<String> checked) {
        int index = 0;
        for (String it : this.items) {
            if (checked.contains(it)) {
                this.checkedStates.put(index, true);
            }
            index++;
        }
    }

    @Override
    public MultiSelectAdapter.MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131427601, parent, false);
        return new MultiSelectAdapter.MultiViewHolder(view);
    }

    @Override
    protected void onBindItem(MultiSelectAdapter.MultiViewHolder holder, final int position, String item) {
        // The old checked-change listener is detached before the box is restored from the stored
        // state. Otherwise a recycled row's previous callback would flip some other position's
        // state.
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_item_custom_multi);
        textView.setText(item);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_item_custom_multi)).setOnCheckedChangeListener(null);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_item_custom_multi)).setChecked(checkedStates.get(position, false));

        if (this.changeListener != null) {
            holder.itemView.setOnClickListener(new CheckBoxClickListener(holder));
            CheckBox cb_multi = (CheckBox) holder.itemView.findViewById(R.id.cb_item_custom_multi);

            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // The stored state is flipped rather than set to isChecked. Because the
                    // listener is detached while binding sets the box, each user toggle fires this
                    // exactly once and keeps the two in step.
                    getCheckedStates(MultiSelectAdapter.this).put(position, !getCheckedStates(MultiSelectAdapter.this).get(position, false));
                    MultiSelectAdapter.OnSelectionChangedListener listener = MultiSelectAdapter.this.getChangeListener();
                    listener.onSelectionChanged(MultiSelectAdapter.this.getCheckedItems());
                }
            });
        }
    }

    public final void setChangeListener(OnSelectionChangedListener listener) {
        this.changeListener = listener;
    }

    public static final class MultiViewHolder extends RecyclerView.ViewHolder {
        public MultiViewHolder(View view) {
            super(view);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> checked);
    }
}
