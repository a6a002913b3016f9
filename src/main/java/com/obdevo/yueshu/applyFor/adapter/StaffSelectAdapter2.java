/*
 * Adapts a list of Staff to rows that show the staff user name and, unless hideCheckBox was passed
 * as true, a check box whose state is looked up in checkedStates by row position. Because that map
 * is keyed by position, a stored flag belongs to whichever staff sits at that position, and it
 * only lines up with the rows while the list order stays the same.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.staff.model.Staff;

import java.util.ArrayList;
import java.util.HashMap;

public class StaffSelectAdapter2 extends BaseListAdapter<Staff, StaffSelectAdapter2.StaffSelectViewHolder> {

    /**
     * Maps row position to its checked flag; a position with no entry counts as unchecked.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Fixed at construction; when true, onBindItem hides the check box on every row.
     */
    private boolean hideCheckBox;

    public StaffSelectAdapter2(Context context, ArrayList<Staff> items, boolean hideCheckBox) {
        super(context, items);
        this.hideCheckBox = hideCheckBox;
    }

    public boolean isChecked(int position) {
        // A position absent from the map yields false rather than unboxing a null from get.
        return checkedStates.containsKey(position) ? checkedStates.get(position) : false;
    }

    @Override
    public StaffSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_applyfor_staff_select_item, parent, false);
        return new StaffSelectViewHolder(view);
    }

    @Override
    protected void onBindItem(StaffSelectViewHolder holder, int position, Staff item) {
        holder.nameText.setText(item.getStaffUserName());

        // Both branches set visibility explicitly because a recycled holder keeps whatever
        // visibility the previous row left on it.
        if (hideCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isChecked(position));
        }
    }

    public static class StaffSelectViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        CheckBox checkBox;

        public StaffSelectViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.staff_select_name);
            checkBox = itemView.findViewById(R.id.staff_select_checkbox);
        }
    }
}
