/*
 * Feeds DictionaryEntry objects to a ListView-style widget and shows each entry's dictionary name
 * in the platform's single-line list row. Rows are reused through a holder stored in the view's
 * tag. setItems swaps the whole list and asks the widget to redraw.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.yueshu.applyFor.model.DictionaryEntry;

import java.util.List;

public class DictAdapter extends BaseAdapter {
    private Context context;
    private List<DictionaryEntry> items;

    public DictAdapter(Context context, List<DictionaryEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DictionaryEntry getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<DictionaryEntry> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems reorders or replaces the
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DictViewHolder viewHolder;
        // On first use of a row, the view is inflated and its holder is cached in the tag. A
        // recycled row reuses the cached text view and skips another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            viewHolder = new DictViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DictViewHolder) convertView.getTag();
        }
        DictionaryEntry item = getItem(position);
        viewHolder.nameText.setText(item.getDictName());
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to carry the looked-up text view for this BaseAdapter.
     */
    public static class DictViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public DictViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
