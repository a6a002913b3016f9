/*
 * Shows area choices as a grid of tappable labels, one per entry of the form "label:code", and
 * reports a tap through AreaSelectListener. setData supplies the list and refreshes.
 * onBindViewHolder parses each entry and hides cells past the end of the list. On a tap it splits
 * the code part by "," into a region code and name, or by "|" into a district code and name. The
 * region and district values stay in fields between taps, so a district tap also reports the last
 * region chosen in this adapter.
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

public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private AreaSelectListener listener;
    public  interface AreaSelectListener{
        void onAreaSelected(String label,String code,String rname,String city,String cname);
    }
    private List items;
    /**
     * Each tap overwrites only the pair that matches its separator; the other pair keeps its value
     * from an earlier tap, or stays null.
     */
    private String selectedRegionCode;
    private String selectedRegionName;
    private String selectedDistrictCode;
    private String selectedDistrictName;

    public AreaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at eight whatever the list holds, so a longer list shows only its
        // first eight entries.
        return 8;
    }

    public void setAreaSelectListener(AreaSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cells past the end of the list stay in the grid but are gone, e.g. with three items
        // positions 3 to 7 are hidden.
        if (position >= items.size()) {
            AreaViewHolder _holder = (AreaViewHolder) holder;
            _holder.label.setVisibility(View.GONE);
            return;
        }
        // An entry without ":" is left as is, so a recycled cell keeps its previous text and click
        // listener.
        String order = items.get(position).toString();
        if(!order.contains(":"))return;
        String[] split = order.split(":");
        if(split.length>0){
            String label = split[0];
            AreaViewHolder _holder = (AreaViewHolder) holder;
            _holder.label.setVisibility(View.VISIBLE);
            _holder.label.setText(label);
            _holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The entry is read again at tap time. For example, "A:10,North" stores
                        // region code 10 and name North, and "B:7|East" stores district code 7 and
                        // name East. A code part with neither separator changes nothing, and the
                        // listener gets the stored values.
                        String code = items.get(position).toString().split(":")[1];
                        if(code.contains(",")){
                            String[] split1 = code.split(",");
                            selectedRegionCode = split1[0];
                            selectedRegionName = split1[1];
                        }else if(code.contains("|")){
                            String[] split1 = code.split("\\|");
                            selectedDistrictCode = split1[0];
                            selectedDistrictName = split1[1];
                        }
                        listener.onAreaSelected(label,selectedRegionCode,selectedRegionName,selectedDistrictCode,selectedDistrictName);

                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.list_keyword_item, parent, false);
        AreaViewHolder holder = new AreaViewHolder(inflate);
        return holder;
    }
    /**
     * Elements are read through toString, so any object whose text follows the "label:code" form
     * works; all cells are redrawn.
     */
    public void setData(List orders) {
        this.items = orders;
        notifyDataSetChanged();
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder{

        private TextView label;

        public AreaViewHolder(View inflate) {
            super(inflate);
            label = (TextView) inflate.findViewById(R.id.label);
            // Each label gets the bordered background once, when the holder is created, not on
            // every bind.
            label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_btn_border));
        }
    }
}
