/*
 * Shows option items as check rows and keeps a running list of the checked ones. That list is
 * updated as each row is bound, not when the user taps. A checked item joins the list once, unless
 * its title is "不限". An unchecked item is removed.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;

import java.util.ArrayList;

public class CheckableAdapter extends BaseListAdapter<OptionItem, CheckableAdapter.CheckViewHolder> {

    private ArrayList<OptionItem> selectedItems;

    public CheckableAdapter(Context context, ArrayList<OptionItem> items) {
        super(context, items, true, false);

        // The size here is only a capacity hint; the list starts empty and fills during binding.
        selectedItems = new ArrayList<>(getItemCount());
    }

    /**
     * Returns the live list, so it reflects only the rows bound so far and changes with later
     * binds.
     */
    public ArrayList<OptionItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckViewHolder(LayoutInflater.from(context).inflate(R.layout.term_item_checkable, parent, false));
    }

    @Override
    protected void onBindItem(CheckViewHolder holder, int position, OptionItem item) {
        if (item.isChecked()) {
            holder.checkedView.setText(item.getTitle());
            holder.checkedView.setChecked(true);
            holder.checkedView.setCheckMarkDrawable(context.getResources().getDrawable(R.mipmap.check_green));
            // The contains check stops a row that is bound several times from being added more
            // than once.
            if (!"不限".equals(item.getTitle()) && !selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            holder.checkedView.setText(item.getTitle());
            holder.checkedView.setChecked(false);
            holder.checkedView.setCheckMarkDrawable(null);
            selectedItems.remove(item);
        }
    }

    public static class CheckViewHolder extends RecyclerView.ViewHolder {

        private CheckedTextView checkedView;

        public CheckViewHolder(View itemView) {
            super(itemView);

            checkedView = (CheckedTextView) itemView.findViewById(R.id.term_item_checked_text);
        }
    }
}
