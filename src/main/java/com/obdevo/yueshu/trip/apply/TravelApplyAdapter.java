/*
 * Shows travel application summaries as rows with a title, a date-and-headcount line and an
 * optional check box for multi-select. Checked state is kept by position in checkedPositions.
 * setItems clears it, and getCheckedItems maps it back to the current items. Each check-box tap
 * reports the full checked list to selectionListener.
 */
package com.obdevo.yueshu.trip.apply;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 出差申请列表适配器。
 */
public class TravelApplyAdapter extends BaseListAdapter<ApplyForSummary, TravelApplyAdapter.TravelApplyViewHolder> {

    /**
     * Staff keyed by staff id. cacheStaffs keeps the first Staff seen for an id and ignores later
     * ones with the same id.
     */
    private HashMap<String, Staff> staffMap = new HashMap<>();
    /**
     * Told the whole checked list after each check-box tap; when null, taps only update
     * checkedPositions.
     */
    public OnSelectionChangedListener selectionListener;
    /**
     * Maps adapter position to checked flag. Keys are positions, not item ids, so an entry refers
     * to whatever item sits at that position. setItems clears the entries; addUniqueItems leaves
     * them in place.
     */
    SparseBooleanArray checkedPositions = new SparseBooleanArray();
    /**
     * When false, check boxes are hidden and binding sets no click listener on them.
     */
    private boolean showCheckBox = false;

    public TravelApplyAdapter(Context context, ArrayList<ApplyForSummary> travelapplys) {
        super(context, travelapplys);
    }

    private void setItemChecked(int position, boolean check) {
        checkedPositions.put(position, check);
    }

    /**
     * A null staffs list adds nothing. Passing update as true triggers a full rebind; addStaffs
     * always passes true.
     */
    private void cacheStaffs(ArrayList<Staff> staffs, boolean update) {
        if (staffs != null) {
            for (Staff staff : staffs) {
                if (!staffMap.containsKey(staff.getStaffId())) {
                    staffMap.put(staff.getStaffId(), staff);
                }
            }
        }
        if (update) {
            notifyDataSetChanged();
        }
    }

    /**
     * Joins sender name and action type with "--", skipping either part when it is empty. Sender A
     * with type B gives "A--B", sender A with no type gives "A--", and type B with no sender gives
     * "B".
     */
    private String buildTitle(ApplyForSummary applyForSummary) {

        StringBuilder builder = new StringBuilder();
        // 发起人信息
        if (!TextUtils.isEmpty(applyForSummary.getSenderName())) {
            builder.append(applyForSummary.getSenderName())
                    .append("--");
        }
        // 申请类型
        if (!TextUtils.isEmpty(applyForSummary.getActionType())) {
            builder.append(applyForSummary.getActionType());
        }

        return builder.toString();
    }

    /**
     * Adds "start ～ end" plus a tab only when both dates are non-null, then the traveller text
     * only when the count is above zero. With one date null and a count of 0 the result is an
     * empty string.
     */
    private String buildSubtitle(ApplyForSummary applyForSummary) {
        // 时间信息
        StringBuilder builder = new StringBuilder();
        if (applyForSummary.getApplyStartDate() != null && applyForSummary.getApplyEndDate() != null) {
            builder.append(String.format("%s ～ %s", applyForSummary.getApplyStartDate(), applyForSummary.getApplyEndDate()))
                    .append("\t");
        }

        // 出差人数
        if (applyForSummary.getTravellerCount() > 0) {
            builder.append(context.getString(R.string.departments_traveller_detail, applyForSummary.getTravellerCount()));
        }
        return builder.toString();
    }

    /**
     * SparseBooleanArray.get returns false for a position never stored, so such rows read as
     * unchecked.
     */
    private boolean isChecked(int position) {
        return checkedPositions.get(position);
    }

    @Override
    public TravelApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply, parent, false);
        return new TravelApplyViewHolder(view);
    }

    @Override
    protected void onBindItem(TravelApplyViewHolder holder, final int position, ApplyForSummary travelApply) {
        if (showCheckBox) {
            // The listener captures the bound position and is replaced on each bind, since holders
            // are reused across positions.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the stored state rather than reading the CheckBox, then reports the
                    // recomputed checked list.
                    setItemChecked(position, !isChecked(position));
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(getCheckedItems());
                    }
                }
            });
        }

        // 如果不是当前公司申请的，颜色不一样
        String currentCompanyId = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // A row whose company id differs from the stored current company id gets the
        // textColor_white_95 background. The exception is a row with no company id while a current
        // id is set, which keeps the selector drawable.
        if (!(TextUtils.isEmpty(travelApply.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId)) &&
                !currentCompanyId.equals(travelApply.getCompanyId())) {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.textColor_white_95, null));
        } else {
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.abc_list_selector_holo_analysis, null));
        }

        holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // Checked state is restored from checkedPositions on every bind, because a reused holder
        // may still show another row's state.
        holder.checkBox.setChecked(isChecked(position));
        holder.titleView.setText(buildTitle(travelApply));
        holder.detailView.setText(buildSubtitle(travelApply));
    }

    /**
     * Rebinds every row so the check boxes appear or disappear together; checked positions are
     * kept.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<ApplyForSummary> checkedItems);
    }

    @Override
    public void addUniqueItems(final ArrayList<ApplyForSummary> itemsList) {
        ArrayList<Staff> staffs = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(itemsList)) {
            cacheStaffs(staffs, false);
        }
        super.addUniqueItems(itemsList);
    }

    @Override
    public void setItems(ArrayList<ApplyForSummary> itemsList) {
        ArrayList<Staff> cacheStaffs = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(itemsList)) {
            for (ApplyForSummary applyForSummary : itemsList) {
                if (!TextUtils.isEmpty(applyForSummary.getDocumentNum())) {
                    applyForSummary.getDocumentNum();
                }
            }
        }
        // Stored positions describe the old list, so they are cleared before the new items replace
        // it. The selection listener is not told of this reset.
        checkedPositions.clear();
        super.setItems(itemsList);
    }

    public void addStaffs(ArrayList<Staff> staffs) {
        // Merges the staff into the map and rebinds every row.
        cacheStaffs(staffs, true);
    }

    public static class TravelApplyViewHolder extends RecyclerView.ViewHolder {


        public TextView titleView;
        public TextView detailView;
        public CheckBox checkBox;

        public TravelApplyViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_apply_title);
            detailView = (TextView) itemView.findViewById(R.id.tv_apply_detail);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    /**
     * Walks the sparse array by index, turns each key back into a position and keeps only
     * positions stored as true, so entries toggled back off are skipped. Keys are in ascending
     * order, so with positions 0 and 3 checked and 1 toggled off, it returns items 0 then 3.
     */
    public ArrayList<ApplyForSummary> getCheckedItems() {
        ArrayList<ApplyForSummary> checkedItems = new ArrayList<>();
        if (checkedPositions != null && checkedPositions.size() > 0) {
            for (int i = 0; i < checkedPositions.size(); i++) {
                int key = checkedPositions.keyAt(i);
                if (checkedPositions.get(key, false)) {
                    checkedItems.add(items.get(key));
                }
            }
        }
        return checkedItems;
    }
}
