/*
 * Shows a list of plain strings in a RecyclerView, one row per string. Each string is written into
 * the row's detail text view when the row is bound.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;

public final class DetailAdapter extends BaseListAdapter<String, DetailAdapter.DetailViewHolder> {

    public DetailAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public DetailAdapter.DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, because RecyclerView attaches the
        // returned view itself.
        View view = LayoutInflater.from(this.context).inflate(2131427600, parent, false);
        return new DetailAdapter.DetailViewHolder(view);
    }

    @Override
    protected void onBindItem(DetailAdapter.DetailViewHolder holder, int position, String item) {
        // The text view is looked up on every bind because the holder keeps no field for it.
        TextView detailView = (TextView) holder.itemView.findViewById(R.id.tv_item_custom_detail);
        detailView.setText(item);
    }

    public static final class DetailViewHolder extends RecyclerView.ViewHolder {
        public DetailViewHolder(View view) {
            super(view);
        }
    }
}
