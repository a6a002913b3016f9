package com.obdevo.yueshu.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.setting.bean.License;

import java.util.ArrayList;
import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder> {

    private Context context;
    private List<License> licenses;

    public LicenseAdapter(Context context, List<License> licenses) {
        this.context = context;
        this.licenses = licenses;
    }

    public void setData(ArrayList<License> licenses) {
        this.licenses = licenses;
        notifyDataSetChanged();
    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LicenseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_license, parent, false));
    }

    @Override
    public void onBindViewHolder(LicenseViewHolder holder, int position) {
        License license = licenses.get(position);
        holder.titleText.setText(license.getTitle());
        holder.contentText.setText(license.getContent());
    }

    @Override
    public int getItemCount() {
        return licenses == null ? 0 : licenses.size();
    }

    public static class LicenseViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView contentText;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_license_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_item_license_content);
        }
    }
}
