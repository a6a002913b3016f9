/*
 * Shows the names of HotelKeywordData items as a list of labels. A tap passes the whole list, the
 * bound position and that item to SecondaryClickListener. setData replaces the list and refreshes
 * all rows.
 */
package com.obdevo.yueshu.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.model.HotelKeywordData;

import java.util.List;

public class RetrieveSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<HotelKeywordData> items;
    private SecondaryClickListener clickListener;
    public RetrieveSecondaryAdapter(Context context) {
        this.context = context;
    }
    public  interface  SecondaryClickListener{
        void onSecondaryClick(List items,int position,HotelKeywordData data);
    }

    public void setClickListener(SecondaryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setData supplies a non-null list.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SecondaryViewHolder _holder = (SecondaryViewHolder) holder;
        _holder.label.setText(items.get(position).getName());
        _holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickListener must be called before any tap, because the listener is called
                // without a null check.
                clickListener.onSecondaryClick(items,position,items.get(position));
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.retrieve_secondary_item, parent, false);
        SecondaryViewHolder holder = new SecondaryViewHolder(inflate);
        return holder;
    }

    /**
     * The parameter is an untyped List, but its elements need to be HotelKeywordData, because
     * binding reads them through the typed field and calls getName.
     */
    public void setData(List items){
        this.items =items;
        notifyDataSetChanged();
    }
    public class SecondaryViewHolder extends RecyclerView.ViewHolder{
        private final TextView label;

        public SecondaryViewHolder(View inflate) {
            super(inflate);
            label = (TextView) inflate.findViewById(R.id.secondary_label);
        }
    }
}
