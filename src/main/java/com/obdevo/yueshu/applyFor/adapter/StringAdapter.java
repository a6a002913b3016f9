/*
 * Shows a list of strings in a ListView-style widget using the platform's single-line list row.
 * Rows are reused through a holder stored in the view's tag. The list is fixed at construction,
 * since there is no setter.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StringAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public StringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringViewHolder viewHolder;
        // On first use of a row, the view is inflated and its holder is cached in the tag. A
        // recycled row reuses the cached text view and skips another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            viewHolder = new StringViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StringViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        viewHolder.textView.setText(item);
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to carry the looked-up text view for this BaseAdapter.
     */
    public static class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public StringViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
