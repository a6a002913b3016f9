/*
 * RecyclerView adapter that shows each CompanyDetail's company name in an item_company row. The
 * shared list handling comes from BaseListAdapter, and this class only creates and binds rows.
 */
package com.obdevo.yueshu.company.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.model.CompanyDetail;

import java.util.ArrayList;

public class CompanyAdapter extends BaseListAdapter<CompanyDetail, CompanyAdapter.CompanyViewHolder> {

    public CompanyAdapter(Context context, ArrayList<CompanyDetail> data) {
        super(context, data);
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself. Passing
     * the parent still applies its layout params.
     */
    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_company, parent, false));
    }

    @Override
    protected void onBindItem(CompanyViewHolder holder, int position, CompanyDetail item) {
        holder.nameView.setText(item.getCompanyName());
    }

    /**
     * Looks up the name TextView once when the holder is created, so binding a recycled row only
     * sets text.
     */
    public static class CompanyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CompanyViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_company);
        }
    }
}
