/*
 * Shows HotelKeyword names one row each and passes the tapped HotelKeyword object to
 * selectListener. setItems takes a raw List and stores it in a List<HotelKeyword> field. Its
 * elements must therefore be HotelKeyword, or binding fails with a ClassCastException.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.nortavel.booking.entity.HotelKeyword;

import java.util.List;

public class RetrieveSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<HotelKeyword> items;
    private Context context;

    /**
     * Must be set before any row is tapped, since the click handler calls it without a null check.
     */
    OnKeywordSelectedListener selectListener;

    public RetrieveSecondaryAdapter(Context context) {
        this.context = context;
    }

    public final void setSelectListener(OnKeywordSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the list is empty until setItems is called.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(2131427746, parent, false);
        return new RetrieveItemViewHolder(this, inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RetrieveItemViewHolder viewHolder = (RetrieveItemViewHolder) holder;
        viewHolder.textView.setText(items.get(position).getName());
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads the item from the current list at tap time, using the position captured at
                // bind.
                selectListener.onKeywordSelected(items.get(position));
            }
        });
    }

}
