/*
 * Shows each traveller's display name and source badge, and nests a one-row IdInfoAdapter inside
 * every row for the id number and phone. The nested adapter is created anew on each bind over the
 * same list this adapter holds. The row position tells it which traveller to display. Taps on the
 * row or on the nested list both report that position through OnTravellerDetailClickListener.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

public class TravellerDetailAdapter extends BaseListAdapter<Traveller, TravellerDetailAdapter.TravellerDetailViewHolder> {

    private OnTravellerDetailClickListener listener;

    public TravellerDetailAdapter(Context context, ArrayList<Traveller> travellers, OnTravellerDetailClickListener listener) {
        super(context, travellers);
        this.listener = listener;
    }

    @Override
    public TravellerDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TravellerDetailViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_traveller_detail, parent, false));
    }

    @Override
    protected void onBindItem(TravellerDetailViewHolder holder, final int position, final Traveller item) {
        // The plain name field is used only when all three split names are null. An empty string
        // in any of them sends control to the else branch, which may end with an empty name.
        if (item.getEnFirstName() == null && item.getEnLastName() == null && item.getZhName() == null) {
            //没有分开的中英文姓名时显示name字段
            holder.nameView.setText(item.getName().replaceAll("/", " "));
        } else {
            holder.nameView.setText("");
            //先显示英文名，有中文名时以中文名为准
            if (TextUtils.isEmpty(item.getEnFirstName()) || TextUtils.isEmpty(item.getEnLastName())) {
                if (TextUtils.isEmpty(item.getEnFirstName())) {
                    if (!TextUtils.isEmpty(item.getEnLastName()))
                        holder.nameView.setText(item.getEnLastName().toUpperCase() + " ");
                } else {
                    holder.nameView.setText(" " + item.getEnFirstName().toUpperCase());
                }
            } else {
                holder.nameView.setText(item.getEnLastName().toUpperCase() + " " + item.getEnFirstName().toUpperCase());
            }

            // A non-empty Chinese name replaces any English text set above.
            if (!TextUtils.isEmpty(item.getZhName()))
                holder.nameView.setText(item.getZhName());
        }


        holder.sourceView.setText(CommonUtils.INSTANCE.getTravellerType(item.getSource()));
        holder.sourceView.setBackgroundResource(CommonUtils.INSTANCE.getTypeColor54(item.getSource()));

        // Passing the whole list plus this position lets IdInfoAdapter choose the traveller
        // itself: its single row reads the item at this position.
        final IdInfoAdapter adapter = new IdInfoAdapter(context, getItems(), position);
        holder.nestedList.setAdapter(adapter);
        holder.nestedList.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));


        // Item clicks in the nested list are forwarded as this row's position, and the nested
        // index is ignored.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                listener.onItemClick(position);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    public interface OnTravellerDetailClickListener {
        void onItemClick(int index);
    }


    public static class TravellerDetailViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView nestedList;
        public TextView nameView;
        public TextView sourceView;

        public TravellerDetailViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            sourceView = (TextView) v.findViewById(R.id.source);
            nestedList = (RecyclerView) v.findViewById(R.id.itemList);
        }
    }

}
