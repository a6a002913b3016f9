/*
 * Non-cancelable dialog listing staff in a RecyclerView through StaffSelectAdapter. With fewer
 * than three entries, scrolling is disabled and the two hint labels are hidden. After
 * setSelectApprover(true), checkboxData gives each staff member an unchecked OptionItem, and the
 * checkbox listener numbers the checked items 1, 2, 3 in click order through their type field,
 * renumbering when one is unchecked. Confirm hands the adapter's selected staff to onSubmit, and
 * cancel calls onCancel and then dismisses.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.StaffSelectAdapter;
import com.obdevo.yueshu.booking.model.OptionItem;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 选择审批人对话框
 */

public class CheckerDialog extends AlertDialog {

    private OnSubmitListener listener;
    private StaffSelectAdapter adapter;
    private ArrayList<Staff> staffsList;
    /**
     * Gates the checkbox listener: outside approver mode, clicks change no numbering here.
     */
    private boolean selectApproverModel;

    public CheckerDialog(@NonNull Context context, final ArrayList<Staff> list , OnSubmitListener listener) {
        super(context);
        // Back and outside taps do not close the dialog, so it only ends through its buttons.
        setCancelable(false);

        adapter = new StaffSelectAdapter(context, list);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_check_person, null);

        boolean canScroll = true; //是否可上下滚动

        // For example, two staff members give a fixed list with no labels and extra bottom padding
        // instead.
        if (CommonUtils.INSTANCE.isListEmpty(list) || list.size() < 3) {  // 如果列表没有数据或者数量小于3 则不可上下滚动
            canScroll = false;
        }

        final View twoLabels = view.findViewById(R.id.two_labels);
        final View labelNotice = view.findViewById(R.id.label_notice);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.booking_checklist_recyclerview);
        // A final copy is needed for the anonymous layout manager to capture it.
        final boolean finalCanScroll = canScroll;
        rv.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return finalCanScroll;
            }
        });
        if (!canScroll) {
            twoLabels.setVisibility(View.GONE);
            labelNotice.setVisibility(View.GONE);
            rv.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dialog_short_bulletin));
        }

        if (list != null) {
            // Stays null for a null list, so setSelectApprover(true) needs the dialog to have been
            // built with a non-null list.
            staffsList = list;
        }

        adapter.setOnCheckBoxChangedListener(new StaffSelectAdapter.OnCheckBoxChangedListener() {
            @Override
            public void onCheckBoxChanged(int position) {
                if (selectApproverModel) {
                    // 点击后设置选中选项
                    SparseArray<OptionItem> array = adapter.getBookingSelections();
                    if (array.get(position).isChecked()) {
                        array.get(position).setChecked(false);
                        int oldType = array.get(position).getType();
                        // Reading keys 0 to size-1 relies on checkboxData keying items by list
                        // index. Unchecking number 2 out of 1, 2 and 3 turns 3 into 2, which keeps
                        // the numbers contiguous.
                        for (int i=0; i<array.size(); i++) {
                            if ((array.get(i).isChecked()) && (array.get(i).getType() > oldType)) {
                                int newType = array.get(i).getType() - 1;
                                array.get(i).setType(newType);
                            }
                        }
                    } else {
                        int checkedCount = 0;
                        for (int i=0; i<array.size(); i++) {
                            if (array.get(i).isChecked()) {
                                checkedCount ++;
                            }
                        }
                        if (checkedCount < adapter.getBookingSelections().size()) {
                            array.get(position).setChecked(true);
                            // The newly checked item gets the next number: with two already
                            // checked it becomes 3.
                            array.get(position).setType(checkedCount + 1);
                        }
                    }
                    // Redraws all rows, because renumbering can change items other than the
                    // clicked one.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        rv.setAdapter(adapter);

        setView(view);
        setTitle("选择审批人");
        setButton(BUTTON_NEGATIVE, context.getString(R.string.more_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(CheckerDialog.this.listener != null) {
                    CheckerDialog.this.listener.onCancel();
                }
                CheckerDialog.this.dismiss();
            }
        });

        setButton(BUTTON_POSITIVE, context.getString(R.string.more_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(CheckerDialog.this.listener != null) {
                    CheckerDialog.this.listener.onSubmit(adapter.getSelectedStaff());
                }
            }
        });

    }

    /**
     * Type 0 marks an item that is not numbered yet. Calling this again replaces the earlier
     * selections, clearing any checks.
     */
    private void checkboxData(ArrayList<Staff> staffsList) {
        SparseArray<OptionItem> booking = new SparseArray<>();
        for (int i=0; i<staffsList.size(); i++) {
            OptionItem optionItem = new OptionItem(0,  staffsList.get(i).getStaffUserName(), false);
            booking.put(i, optionItem);
        }
        adapter.setBookingSelections(booking);
    }

    public void setSelectApprover(boolean modelSelectApprover) {
        selectApproverModel = modelSelectApprover;
        // The adapter's edit mode mirrors the flag, and selections are rebuilt only when switching
        // it on.
        adapter.setEditMode(selectApproverModel);
        if (modelSelectApprover) {
            checkboxData(staffsList);
        }
    }

    public interface OnSubmitListener {
        void onSubmit(ArrayList<Staff> staff);
        void onCancel();
    }

}
