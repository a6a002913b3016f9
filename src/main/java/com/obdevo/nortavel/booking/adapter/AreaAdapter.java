/*
 * Shows a fixed block of eight text cells built from a list of "name:..." strings, and reports
 * taps to the select listener. Each bound cell shows the text before the first colon. On a tap,
 * the text after it is split on a comma into start/end values or on a pipe into start/end labels,
 * and the title plus all four fields go to the listener. The four fields belong to the adapter,
 * not to a cell, so each tap passes along whatever the other kind of item last stored. setItems
 * must run before the first bind, because binding reads items directly.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List items;
    /**
     * Set only by a tap on a comma item, and kept across later taps, so a pipe item's callback
     * still carries the last comma values.
     */
    String startValue;
    String endValue;
    String startLabel;
    String endLabel;

    AreaSelectListener selectListener;


    public AreaAdapter(Context context) {
        this.context = context;
    }

    public final void setSelectListener(AreaSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always eight cells. Positions at or past items.size() are bound as hidden, so three
        // items show three cells and hide five, and any item after the eighth is never shown.
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131427458, parent, false);
        return new AreaViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position < items.size()) {
            ((AreaViewHolder) holder).textView.setVisibility(View.VISIBLE);
            String item = items.get(position).toString();
            // Items with no colon are made visible, but no text or click listener is set for them
            // here.
            if (item.contains(":")) {
                String[] split = item.split(":");
                if (split.length > 0) {
                    // For "Centre:10,20" the title is "Centre". With more colons, only the first
                    // two pieces are used.
                    final String title = split[0];
                    ((AreaViewHolder) holder).textView.setText(title);
                    AreaViewHolder viewHolder = (AreaViewHolder) holder;
                    viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (AreaAdapter.this.selectListener != null) {
                                // Reads the item again at tap time, using the position captured
                                // when the cell was bound.
                                String s = items.get(position).toString();
                                //格式: 名称:x,y 或 名称:x|y
                                String[] split = s.split(":");
                                // Example: "Centre:10,20" sets startValue "10" and endValue "20",
                                // and "Centre:north|south" sets the labels. Text with neither
                                // separator leaves all four fields as they were.
                                if (split.length > 1 && split[1].contains(",")){
                                    String[] arr = split[1].split(",");
                                    startValue = arr[0];
                                    endValue = arr[1];
                                }else if (split.length > 1 && split[1].contains("|")){
                                    String[] arr = split[1].split("\\|");
                                    startLabel = arr[0];
                                    endLabel = arr[1];
                                }
                                selectListener.onSelected(title, startValue, endValue,startLabel,endLabel);
                            }
                        }
                    });
                }
            }
        } else {
            ((AreaViewHolder) holder).textView.setVisibility(View.GONE);
        }
    }

}
