/*
 * Shows a list of title and content pairs, one InfoItem per row, binding both texts directly with
 * no formatting.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.setting.model.InfoItem;

import java.util.ArrayList;

public class TextPairAdapter extends BaseListAdapter<InfoItem, TextPairAdapter.TextPairViewHolder> {

    public TextPairAdapter(Context context, ArrayList<InfoItem> data) {
        super(context, data);
    }

    @Override
    public TextPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextPairViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_text_pair, parent, false));
    }

    @Override
    protected void onBindItem(TextPairViewHolder holder, int position, InfoItem item) {
        // A null title or content leaves that view empty, because TextView shows no text for null.
        holder.titleView.setText(item.getTitle());
        holder.contentView.setText(item.getContent());
    }

    /**
     * Caches the title and content views found once when the row is inflated, so each bind only
     * sets text.
     */
    public static class TextPairViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;

        public TextPairViewHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.title);
            contentView = (TextView) v.findViewById(R.id.content);
        }
    }
}
