/*
 * Lists staff names with a checkbox each, in two modes. In normal mode the checkbox is shown and
 * its state is kept per position in checkedStates. In edit mode the checkbox icon is hidden, and a
 * status badge shows the order number taken from bookingSelections, a caller-supplied array of
 * OptionItem keyed by position. Clicks on the box or the badge are reported by position to
 * OnCheckBoxChangedListener. getSelectedStaff reads whichever source the current mode uses.
 * onBindViewHolder does all binding itself, and onBindItem stays empty.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;
import com.obdevo.yueshu.staff.model.Staff;

import java.util.ArrayList;

public class StaffSelectAdapter extends BaseListAdapter<Staff, StaffSelectAdapter.StaffViewHolder> {
    /**
     * Per-position checked flags, written from the checkbox in normal mode and copied from
     * bookingSelections during binding in edit mode.
     */
    private SparseArray<Boolean> checkedStates = new SparseArray<>();
    /**
     * Keyed by adapter position. isChecked marks a chosen row, and getType() holds the order
     * number shown in its badge.
     */
    private SparseArray<OptionItem> bookingSelections = new SparseArray<>();
    private boolean editMode;
    private OnCheckBoxChangedListener onCheckBoxChangedListener;

    public StaffSelectAdapter(Context context, ArrayList<Staff> list) {
        super(context, list);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // 改变了编辑模式，改变数据
        notifyDataSetChanged();
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChangedListener onCheckBoxChangedListener) {
        this.onCheckBoxChangedListener = onCheckBoxChangedListener;
    }

    /**
     * No notify is issued here, so rows show the new selections only after their next rebind.
     */
    public void setBookingSelections(SparseArray<OptionItem> bookingSelections) {
        this.bookingSelections = bookingSelections;
    }

    public SparseArray<OptionItem> getBookingSelections() {
        return bookingSelections;
    }

    public ArrayList<Staff> getSelectedStaff() {
        SparseArray<Integer> selections = new SparseArray<>();
        ArrayList<Staff> staffs = new ArrayList<>();
        if (editMode) { // 在编辑模式下获取 booking的数据
            // The loop reads bookingSelections.get(i) for i from 0 to size-1, so it expects one
            // entry at every position key.
            if (bookingSelections != null && bookingSelections.size() > 0) {
                for (int i = 0; i < bookingSelections.size(); i++) {
                    if (bookingSelections.get(i).isChecked()) {
                        // getType() holds the 1-based order number, so it becomes a 0-based slot
                        // here. The position is stored in that slot; the shared entries keep
                        // their order numbers. Example: position 0
                        // with type 2 and position 2 with type 1 give slots {0: position 2, 1:
                        // position 0}, so the result is [items[2], items[0]].
                        int newIndex = bookingSelections.get(i).getType() - 1;
                        selections.put(newIndex, i);
                    }
                }
            }
            if (selections.size() > 0) {
                // Slots are read with get(i) for i from 0 to size-1, so the order numbers are
                // expected to run 1..n with no gaps.
                for (int i = 0; i < selections.size(); i++) {
                    int index = selections.get(i);
                    staffs.add(items.get(index));
                }
            }
        } else {
            // Outside edit mode, keyAt walks keys in ascending order, so staff come back in list
            // order and positions stored as false are skipped.
            if (checkedStates != null && checkedStates.size() > 0) {
                for (int i = 0; i < checkedStates.size(); i++) {
                    int index = checkedStates.keyAt(i);
                    if (checkedStates.get(index, false)) {
                        staffs.add(items.get(index));
                    }
                }
            }
        }
        return staffs;
    }

    public interface OnCheckBoxChangedListener {
        void onCheckBoxChanged(int position);
    }

    @Override
    public void onBindViewHolder(final StaffViewHolder holder, int position) {
        holder.checkBox.setText(items.get(position).getStaffUserName());
        if (editMode) {
            holder.checkBox.setButtonDrawable(null); // 移除勾选框图标
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(2131230906);
            // The badge gets the default background first. It is only repainted when booking data
            // exists, and bookingSelections is then expected to hold an entry for this position.
            if (bookingSelections.size() > 0) {
                // A checked entry shows its order number in the badge, for example type 2 renders
                // "2". Unchecked rows get the default background and empty text.
                if (bookingSelections.get(position).isChecked()) {
                    holder.statusView.setBackgroundResource(2131231496);
                    holder.statusView.setText(bookingSelections.get(position).getType() + "");
                } else {
                    holder.statusView.setBackgroundResource(2131230906);
                    holder.statusView.setText("");

                }
                // Mirrors the booking flag into checkedStates, so the same rows show as checked
                // after switching back to normal mode.
                checkedStates.put(holder.getAdapterPosition(), bookingSelections.get(holder.getAdapterPosition()).isChecked());
            }
        } else {
            // Restores the drawable captured in the holder constructor, because edit mode may have
            // removed it on this recycled view.
            holder.checkBox.setButtonDrawable(holder.buttonDrawable);
            // The listener is detached before setChecked, so the previous binding's callback
            // cannot write this state to an old position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedStates.get(position, false));
            holder.statusView.setVisibility(View.GONE);
        }
        // getAdapterPosition is read at click time, so the reported position stays correct after
        // items move.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckBoxChangedListener != null) {
                    onCheckBoxChangedListener.onCheckBoxChanged(holder.getAdapterPosition());
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckBoxChangedListener != null) {
                    onCheckBoxChangedListener.onCheckBoxChanged(holder.getAdapterPosition());
                }
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In edit mode the state comes from bookingSelections, so box toggles there leave
                // checkedStates alone.
                if (!editMode) {
                    checkedStates.put(holder.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StaffViewHolder(LayoutInflater.from(context).inflate(2131427607, parent, false));
    }

    public class StaffViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView statusView;
        private Drawable buttonDrawable;

        public StaffViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            // Captured at creation, before any edit-mode binding can clear the button drawable.
            this.buttonDrawable = CompoundButtonCompat.getButtonDrawable(checkBox);
            this.statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    @Override
    protected void onBindItem(StaffViewHolder holder, int position, Staff item) {

    }
}
