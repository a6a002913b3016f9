/*
 * Lists entries of the form "label:code" as text labels. On a tap it splits the code part into a
 * region pair (separated by ",") or a district pair (separated by "|") and reports the label with
 * the latest region and district values to DetailsClickListener. The four selection fields are
 * shared by all rows and kept between taps, so each report carries the last region and the last
 * district picked, whichever rows they came from. The row count follows the list size, and any
 * code part without "," is treated as a district pair.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;

import java.util.List;

public class RetrieveDetailsAdapte extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List items;
    private String selectedRegionCode;
    private String selectedRegionName;
    private String selectedDistrictCode;
    private String selectedDistrictName;
    /**
     * Taps are ignored while this is null.
     */
    public DetailsClickListener clickListener;

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no row is bound before setItems supplies data.
        return items == null ? 0 : items.size();
    }

    public interface DetailsClickListener{
        void onDetailsClick(String tips, String cities, String subAreaNames, String typeParent, String id);
    }
    public RetrieveDetailsAdapte(Context context) {
        this.context = context;
    }
    public void setItems(List items){
        this.items=items;
        notifyDataSetChanged();
    }

    public void setClickListener(DetailsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final String order = items.get(position).toString();
        // An entry without ":" is skipped, leaving a recycled view with its previous text and
        // click listener.
        if(!order.contains(":"))return;
        String[] split = order.split(":");
        if(split.length>0){
            final String label = split[0];
            DetailsViewHolder _holder = (DetailsViewHolder) holder;
            _holder.label.setText(label);
            _holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null){
                        // For example, "A:12,East" stores region code 12 and name East, and
                        // "A:34|West" stores district code 34 and name West. The code part needs a
                        // separator followed by a name, since index 1 of the split is read.
                        String code = items.get(position).toString().split(":")[1];
                        if(code.contains(",")){
                            String[] split1 = code.split(",");
                            selectedRegionCode = split1[0];
                            selectedRegionName = split1[1];
                        }else {
                            String[] split1 = code.split("\\|");
                            selectedDistrictCode = split1[0];
                            selectedDistrictName = split1[1];
                        }
                        clickListener.onDetailsClick(label, selectedRegionCode, selectedRegionName, selectedDistrictCode, selectedDistrictName);

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.retrieve_details_item, parent, false);
        DetailsViewHolder holder = new DetailsViewHolder(inflate);
        return holder;
    }

    public class DetailsViewHolder extends RecyclerView.ViewHolder{
        private final TextView label;

        public DetailsViewHolder(View inflate) {
            super(inflate);
            label = (TextView) inflate.findViewById(R.id.details_label);
        }
    }
}
