/*
 * Shows a fastjson JSONArray as a list. Each element is read as a JSON object, and its "title" and
 * "content" strings fill the two text views of an item_title_content_list row. The array reference
 * is kept as given, so changes to it appear once the list is refreshed.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;

public class TitleContentAdapter extends RecyclerView.Adapter<TitleContentAdapter.TitleContentHolder> {

    private Context context;

    /**
     * Each element must be a JSON object. A null array gives an empty list.
     */
    private com.alibaba.fastjson.JSONArray items;

    public TitleContentAdapter(Context context, com.alibaba.fastjson.JSONArray items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TitleContentHolder holder, int position) {
        // position indexes the JSONArray directly, so row order is the array's order.
        holder.titleView.setText(items.getJSONObject(position).getString("title"));
        holder.contentView.setText(items.getJSONObject(position).getString("content"));
    }

    @Override
    public TitleContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_title_content_list, parent, false);
        return new TitleContentHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when items are inserted or removed
        // before it.
        return position;
    }

    public static class TitleContentHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;

        public TitleContentHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
