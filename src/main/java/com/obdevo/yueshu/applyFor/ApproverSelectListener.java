/*
 * Receives the staff list loaded for approver selection. A non-empty list closes the staff dialog
 * and hands the staff to the activity's approval sending; an empty one shows a toast and may roll
 * back the change history.
 */
package com.obdevo.yueshu.applyFor;

import android.widget.Toast;

import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.view.StaffSelectListener;

import java.util.ArrayList;

final class ApproverSelectListener implements StaffSelectListener {
    private ApplyForActivityReplace activity;

    ApproverSelectListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStaffsLoaded(ArrayList<Staff> staffs) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            this.activity.staffDialog.dismiss();
            ApplyForActivityReplace.relaySendApproval(this.activity, staffs);
            return;
        }
        // Change histories are rolled back when the working apply has entries and the original has
        // none, or when both have entries and the working list is longer, meaning entries were
        // added since the original was taken.
        if (!CommonUtils.INSTANCE.isListEmpty(this.activity.applyFor.getDocumentChangeHistories()) && CommonUtils.INSTANCE.isListEmpty(this.activity.originalApplyFor.getDocumentChangeHistories())
                || (!CommonUtils.INSTANCE.isListEmpty(this.activity.applyFor.getDocumentChangeHistories()) && !CommonUtils.INSTANCE.isListEmpty(this.activity.originalApplyFor.getDocumentChangeHistories())
                && this.activity.applyFor.getDocumentChangeHistories().size() > this.activity.originalApplyFor.getDocumentChangeHistories().size())) {
            // A copy of the original list is stored, so later edits to applyFor's list do not
            // touch originalApplyFor's list; a null original stays null.
            this.activity.applyFor.setDocumentChangeHistories(this.activity.originalApplyFor.getDocumentChangeHistories() == null ? null : new ArrayList(this.activity.originalApplyFor.getDocumentChangeHistories()));
            Toast.makeText(this.activity, 2131689599, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, 2131689599, Toast.LENGTH_SHORT).show();
    }
}
