/*
 * Shows option items as title rows with an arrow. A tap on the arrow is reported to the listener
 * given to setItemClickListener, along with the row position and its item. Taps elsewhere on the
 * row are not handled here.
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
import com.obdevo.yueshu.booking.model.OptionItem;

import java.util.ArrayList;

public class ItemListAdapter extends BaseListAdapter<OptionItem, ItemListAdapter.ItemViewHolder> {

    private ItemClickListener itemClickListener;

    public ItemListAdapter(Context context, ArrayList<OptionItem> items) {
        super(context, items, true, false);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.term_item, parent, false));
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, final int position, final OptionItem item) {

        holder.titleView.setText(item.getTitle());

        // A new handler is attached on every bind and captures that bind's position and item. With
        // no listener set, the tap is ignored.
        holder.arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, item);
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time, because the handler reads the field when the tap
     * happens.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView arrowView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.term_item_title);
            arrowView = (ImageView) itemView.findViewById(R.id.term_item_arrow);
        }
    }

    /**
     * Arrow-tap callback; the position is the one the row had when it was last bound.
     */
    public interface ItemClickListener {

        void onItemClick(int position, OptionItem item);
    }
}
