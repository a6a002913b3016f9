/*
 * Binds travel applications into list rows and keeps only those that fit the current company.
 * After every change notification an observer prunes the backing list in place, keeping rows that
 * either name no company while a current company is set, or name exactly the current company;
 * binding applies the same test again and hides any row that fails it. Each kept row shows the
 * date range, action type, txm value and an approval-state icon.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ApplyForAdapter extends BaseListAdapter<ApplyFor, ApplyForAdapter.ApplyForViewHolder> {

    public ApplyForAdapter(Context context, ArrayList<ApplyFor> applies) {
        super(context, applies);
        // Registered once in the constructor, so each notify of any kind is followed by the
        // company filter.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                filterByCompany();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                filterByCompany();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                filterByCompany();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                filterByCompany();
            }
        });
    }

    /**
     * Removes entries through the iterator, so the list can shrink while it is walked. The current
     * company id is read from preferences once per pass.
     */
    private void filterByCompany() {
        if (!CommonUtils.INSTANCE.isListEmpty(items)) {
            Iterator<ApplyFor> iterator = items.iterator();

            String curCompanyId = PreferenceUtils.getInstance(context).getCurrentCompanyId();
            while (iterator.hasNext()) {
                ApplyFor apply = iterator.next();
                // Keep when the entry has no company but a current company exists (item "" with
                // current "c1"), or when the ids match ("c1" and "c1"); anything else, such as
                // "c2" against "c1", is removed.
                if ((TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(curCompanyId)) || curCompanyId.equals(apply.getCompanyId())) {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    @Override
    public ApplyForViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplyForViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_applyfor, parent, false));
    }

    @Override
    protected void onBindItem(ApplyForViewHolder holder, int position, ApplyFor item) {
        String curCompanyId = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // Hide a row the filter would drop: one that has a company id, or where no current company
        // exists, and whose id differs from the current one.
        if ((!TextUtils.isEmpty(item.getCompanyId()) || TextUtils.isEmpty(curCompanyId)) && !curCompanyId.equals(item.getCompanyId())) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        int textColorId = R.color.grey;
        // The selector background and grey text are set again on each bind because the holder may
        // have been styled for another item.
        if ((TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(curCompanyId)) || curCompanyId.equals(item.getCompanyId())) {
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.selector_item_common, null));
            textColorId = R.color.grey;
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.orange_yellow, null));
            textColorId = R.color.grey_light;
        }
        holder.dateText.setTextColor(ResourcesCompat.getColor(context.getResources(), textColorId, null));
        holder.typeText.setTextColor(ResourcesCompat.getColor(context.getResources(), textColorId, null));

        String applyDate = DateUtils.getApplyDate(item.getApplyStartDate(), item.getApplyEndDate());
        holder.dateText.setText(applyDate);
        holder.typeText.setText(item.getActionType());
        holder.txmText.setText(item.getTxm());

        int applyStatus = item.getApprovalState();

        // Made visible first because a recycled holder may have been hidden by the default case.
        holder.stateIcon.setVisibility(View.VISIBLE);
        // States 0 and 3 both show the pass icon, 1 shows applying, 2 shows rejected; any other
        // value hides the icon.
        switch (applyStatus) {
            case 1:
                holder.stateIcon.setImageResource(R.drawable.ic_adapter_applying);
                break;
            case 2:
                holder.stateIcon.setImageResource(R.drawable.ic_adapter_reject);
                break;
            case 3:
                holder.stateIcon.setImageResource(R.drawable.ic_adapter_pass);
                break;
            case 0:
                holder.stateIcon.setImageResource(R.drawable.ic_adapter_pass);
                break;
            default:
                holder.stateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the four views looked up from the adapter_applyfor row.
     */
    public static class ApplyForViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView typeText;
        public TextView txmText;
        public ImageView stateIcon;

        public ApplyForViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            txmText = (TextView) itemView.findViewById(R.id.tv_txm);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
        }
    }
}
