/*
 * Lists map POI results with their title and snippet, and shows a check mark on the single
 * selected row. Selection is stored as a list position, where -1 means none, and getSelectedItem
 * resolves it back to the item.
 */
package com.obdevo.yueshu.toolkit.checkin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;

import java.util.ArrayList;

public class PoiAdapter extends BaseListAdapter<PoiItem, PoiAdapter.PoiViewHolder> {

    /**
     * This is a position, not an item, so it still points at the same index if the list contents
     * change.
     */
    private int selectedPosition = -1;

    public PoiAdapter(Context context, ArrayList<PoiItem> list) {
        super(context, list);
    }

    public PoiItem getSelectedItem() {
        // With no selection this returns null without touching the list.
        return selectedPosition == -1 ? null : getItem(selectedPosition);
    }

    public static class PoiViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView snippetText;
        public ImageView checkIcon;

        public PoiViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.text);
            snippetText = (TextView) v.findViewById(R.id.subtext);
            checkIcon = (ImageView) v.findViewById(R.id.check_icon);
        }
    }

    @Override public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_poi, parent, false);
        return new PoiViewHolder(v);
    }

    @Override protected void onBindItem(PoiViewHolder holder, int position, PoiItem item) {
        holder.titleText.setText(item.getTitle());
        holder.snippetText.setText(item.getSnippet());
        // Every bind sets the icon visibility both ways so that recycled holders don't keep an old
        // check mark.
        holder.checkIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Selecting the current position again does nothing.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
            // All rows are rebound so the previous row hides its check mark and the new row shows
            // one.
            notifyItemRangeChanged(0, getItemCount());
        }
    }
}
