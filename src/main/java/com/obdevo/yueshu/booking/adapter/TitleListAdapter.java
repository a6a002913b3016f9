/*
 * Lists OptionItem titles as left-aligned rows on a white background, with a check icon on each
 * item whose isChecked is true. While binding, it records the position of the last checked row
 * bound in selectedPosition, which getSelectedPosition returns.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;
import com.obdevo.yueshu.order.adapter.ItemViewHolder;

import java.util.ArrayList;

public class TitleListAdapter extends BaseListAdapter<OptionItem, ItemViewHolder>{
    /**
     * Stays -1 until a checked item is bound. Nothing here resets it, so it keeps an old position
     * after that item is unchecked.
     */
    private int selectedPosition = -1;

    public TitleListAdapter(Context context, ArrayList<OptionItem> titles) {
        super(context, titles, true, false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_simple_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(inflate);
        return holder;
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, final int position, OptionItem item) {
        holder.itemView.setBackgroundResource(R.color.white_FFFFFF);
        holder.title.setPadding(context.getResources().getDimensionPixelSize(R.dimen.spacing_45), 0, 0, 0);
        holder.title.setText(item.getTitle());
        holder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // 选中position
        if (item.isChecked()) {
            // Only bound rows update this, so a checked item that has not yet been drawn is not
            // reflected.
            if (selectedPosition != position) selectedPosition = position;
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }
}
