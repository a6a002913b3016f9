/*
 * Lists "name:..." strings one row each and shows the text before the first colon. A tap sends the
 * title and the parsed values to DetailsSelectListener. The text after the colon is split on a
 * comma into startValue and endValue, and otherwise on a pipe into startLabel and endLabel. The
 * four fields belong to the adapter, so each callback also carries whatever the other kind of item
 * last stored. A null items list counts as zero rows.
 */
package com.obdevo.nortavel.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RetrieveDetailsAdapte extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List items;
    private Context context;

    String startValue;
    String endValue;
    String startLabel;
    String endLabel;

    public DetailsSelectListener selectListener;


    public RetrieveDetailsAdapte(Context context) {
        this.context = context;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2131427698, parent, false);
        return new DetailsViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String item = items.get(position).toString();
        // An item with no colon gets no text or listener set here, so the row keeps what its
        // recycled holder had.
        if (item.contains(":")){
            String[] split = item.split(":");
            if (split.length > 0) {
                final String title = split[0];
                DetailsViewHolder viewHolder = (DetailsViewHolder) holder;
                viewHolder.textView.setText(title);
                viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (selectListener != null) {
                            String s = items.get(position).toString();
                            //格式: 名称:x,y 或 名称:x|y
                            String[] s1 = s.split(":");
                            // Any item tapped here needs text after the colon containing either a
                            // comma or a pipe, because every non-comma value goes to the pipe
                            // branch. Example: "Park:a|b" sets labels "a" and "b" and leaves the
                            // start and end values from earlier taps.
                            if (s1[1].contains(",")){
                                String[] arr = s1[1].split(",");
                                startValue = arr[0];
                                endValue = arr[1];
                            }else {
                                String[] arr = s1[1].split("\\|");
                                startLabel = arr[0];
                                endLabel = arr[1];
                            }
                            selectListener.onSelected(title, startValue, endValue,startLabel,endLabel);
                        }
                    }
                });
            }
        }
    }
}
