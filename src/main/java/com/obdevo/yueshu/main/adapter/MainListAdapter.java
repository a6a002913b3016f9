/*
 * Feeds a RecyclerView list whose first row is a header: the base list is shifted by one, row 0
 * shows a label with the entry count, and later rows render ApplyFor entries. The approvalMode
 * flag switches both the header label and the row content. In approval mode a row names the
 * submitter through the staffMap lookup; otherwise it shows the approval state and a full
 * timestamp. Because holders are recycled between header and item rows, binding an item row first
 * undoes what the header changed.
 */
package com.obdevo.yueshu.main.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MainListAdapter extends BaseListAdapter<Serializable, MainListAdapter.MainViewHolder> {
    /**
     * Read on every bind. Changing it only affects rows bound afterwards, because the setter does
     * not request a redraw.
     */
    private boolean approvalMode;

    /**
     * Maps a staff uuid to its Staff for getStaff; it may be null, which getStaff treats as no
     * match.
     */
    private HashMap<String, Staff> staffMap;

    public MainListAdapter(Context context, ArrayList<Serializable> items) {
        super(context, items, true, false);
    }

    public void setApprovalMode(boolean approvalMode) {
        this.approvalMode = approvalMode;
    }

    // One extra row for the header at position 0, unless the list is empty
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count == 0 ? count : count + 1;
    }

    /**
     * Row 0 is the header and has no backing item, so it maps to null; row n maps to base item n -
     * 1, e.g. row 3 reads item 2.
     */
    @Override
    public Serializable getItem(int position) {
        return getItemCount() == 0 || position == 0 ? null : super.getItem(position - 1);
    }

    /**
     * Returns null for an empty uuid, a null map or an unknown uuid, so callers must handle null.
     */
    public Staff getStaff(String staffUuid) {
        Staff staff = null;
        if (!(TextUtils.isEmpty(staffUuid))) {
            Map<String, Staff> map = staffMap;
            if (map != null && map.containsKey(staffUuid)) {
                staff = map.get(staffUuid);
            }
        }
        return staff;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout params resolve while
        // RecyclerView does the attaching itself.
        return new MainViewHolder(LayoutInflater.from(context).inflate(2131427615, parent, false));
    }

    @Override
    protected void onBindItem(MainViewHolder holder, int position, Serializable item) {
        // The header hides every item view and shows only the sub text, labelled with
        // getItemCount() - 1, which equals the base item count. Disabling itemView keeps the
        // header from acting like a normal row.
        if (position == 0) {
            holder.itemView.findViewById(R.id.iv_item_main_type).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_item_main_title).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_item_main_date).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_item_main_money).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.iv_item_main_rejected).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.iv_item_type).setVisibility(View.GONE);
            if (approvalMode == true) {
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setText("待办审批(" + (getItemCount() - 1) + ')');
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setText("我的单据(" + (getItemCount() - 1) + ')');
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setTextColor(ResourcesCompat.getColor(context.getResources(), 2131099863, null));
            ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setTextSize(15.0f);
            holder.itemView.setEnabled(false);
            return;
        }
        // Re-enabled because this holder may last have been bound as the disabled header.
        if (holder != null && holder.itemView != null) {
            holder.itemView.setEnabled(true);
        }
        // Restores what a header bind hid or resized. The sub text size returns to the pixel size
        // captured in MainViewHolder, since the header set it to 15 in the default unit.
        holder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.tv_item_main_title).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.tv_item_main_date).setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.iv_item_type).setVisibility(View.VISIBLE);
        ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.subTextSize);

        // Only ApplyFor items fill title, date and type; any other item keeps whatever those views
        // last held and only gets the sub text color below.
        if (item instanceof ApplyFor) {
            ((ImageView) holder.itemView.findViewById(R.id.iv_item_type)).setImageResource(2131231089);
            ((TextView) holder.itemView.findViewById(R.id.tv_item_main_type)).setText("\u7533");
            // The type label gets its text but stays hidden, so only its color is updated below.
            holder.itemView.findViewById(R.id.tv_item_main_type).setVisibility(View.GONE);
            // Approval mode titles the row with the submitter's name, or a fixed fallback text
            // when the staff id has no entry, and shows a relative day from calculateDay.
            // Otherwise the title is the approval-state string and the date is absolute.
            if (approvalMode) {
                if (getStaff(((ApplyFor) item).getStaffId()) == null) {
                    ((TextView) holder.itemView.findViewById(R.id.tv_item_main_title)).setText("\u5ba1\u6279\u4e2d");
                } else {
                    Staff staff = getStaff(((ApplyFor) item).getStaffId());
                    ((TextView) holder.itemView.findViewById(R.id.tv_item_main_title)).setText(staff != null ? staff.getStaffUserName() : null);
                }
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_date)).setText(DateUtils.calculateDay(DateUtils.getLongTime(((ApplyFor) item).getUpdatedAt())));
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_type)).setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100012, null));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_title)).setText(CommonUtils.INSTANCE.getApprovalStateString(context, ((ApplyFor) item).getApprovalState()));
                ((TextView) holder.itemView.findViewById(R.id.tv_item_main_date)).setText(DateUtils.getCustomDate(DateUtils.getLongTime(((ApplyFor) item).getUpdatedAt()), "yyyy-MM-dd HH:mm:ss"));
                // States 2 and -1 replace the icon set above and use a different type color; every
                // other state keeps the default icon.
                if (((ApplyFor) item).getApprovalState() == 2 || ((ApplyFor) item).getApprovalState() == -1) {
                    ((TextView) holder.itemView.findViewById(R.id.tv_item_main_type)).setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100018, null));
                    ((ImageView) holder.itemView.findViewById(R.id.iv_item_type)).setImageResource(2131231090);
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.tv_item_main_type)).setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100012, null));
                }
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setText(((ApplyFor) item).getActionType());
            // INVISIBLE keeps the money view's space in the layout, unlike GONE.
            holder.itemView.findViewById(R.id.tv_item_main_money).setVisibility(View.INVISIBLE);
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_item_main_sub)).setTextColor(ResourcesCompat.getColor(context.getResources(), 2131100045, null));
    }

    public static final class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Pixel text size of the sub text as inflated, used to undo the header's 15-unit size.
         */
        final float subTextSize;

        public MainViewHolder(View view) {
            super(view);
            // Captured once at creation, before any bind changes the size; getTextSize reports
            // pixels.
            subTextSize = ((TextView) view.findViewById(R.id.tv_item_main_sub)).getTextSize();
        }
    }
}
