/*
 * Renders exactly one row of identity details for one traveller, chosen from a shared list by a
 * position fixed at construction. The index and item passed in by the base adapter are ignored,
 * and the stored position decides which traveller is read. A null id number or phone hides its
 * row, while the extra row is always hidden.
 */
package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Used to show id number and phone number
 */
public class IdInfoAdapter extends BaseListAdapter<Traveller, IdInfoAdapter.IdInfoViewHolder> {

    /**
     * Index into the data list of the traveller to show. It must be valid for that list, because
     * onBindItem reads it directly.
     */
    private int position;

    public IdInfoAdapter(Context context, ArrayList<Traveller> data, int position) {
        super(context, data);
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // Always one row whatever the list size, since the adapter shows a single traveller.
        return 1;
    }


    @Override
    public IdInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdInfoViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_id_info, parent, false));
    }

    @Override
    protected void onBindItem(IdInfoViewHolder holder, int index,
                              Traveller item) {
        Traveller traveller = getItem(position);
        CommonUtils.INSTANCE.getIdTypeNameByTrain(traveller.getIdType());

        // A null id number hides the id-number row. An empty string keeps the row shown but leaves
        // its text unchanged.
        if(traveller.getIdNumber()!=null) {
            if(!TextUtils.isEmpty(traveller.getIdNumber())) {
                holder.idNumberView.setText(traveller.getIdNumber());
            }
        }
        else{
            holder.idNumberRow.setVisibility(View.GONE);
        }

        holder.extraRow.setVisibility(View.GONE);

        // The phone follows the same rule: null hides its row, and an empty string leaves the text
        // unchanged.
        if(traveller.getPhone()!=null) {
            if(!TextUtils.isEmpty(traveller.getPhone())) {
                holder.phoneView.setText(traveller.getPhone());
            }
        }
        else{
            holder.phoneRow.setVisibility(View.GONE);
        }
    }


    public static class IdInfoViewHolder extends RecyclerView.ViewHolder {

        public TextView idNumberView;
        public TextView phoneView;
        public LinearLayout idNumberRow;
        public LinearLayout extraRow;
        public LinearLayout phoneRow;

        public IdInfoViewHolder(View v) {
            super(v);
            idNumberView = (TextView) v.findViewById(R.id.id_number);
            TextView extraLabel = (TextView) v.findViewById(R.id.extra_label);
            phoneView = (TextView) v.findViewById(R.id.phone);
            idNumberRow = (LinearLayout) v.findViewById(R.id.id_number_row);
            extraRow = (LinearLayout) v.findViewById(R.id.extra_row);
            phoneRow = (LinearLayout) v.findViewById(R.id.phone_row);
        }
    }
}
