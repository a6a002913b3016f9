/*
 * Runnable that warns before an approved application is edited: when the custom-field adapter
 * exists, the entity's approval state is 1 and no filled fields are collected, it shows a dialog
 * that cannot be dismissed by tapping outside it, with cancel and confirm handled by separate
 * listeners that hold this task.
 */
package com.obdevo.yueshu.applyFor;

import android.support.v7.app.AlertDialog;

import com.obdevo.yueshu.R;

import java.util.List;

final class ApprovalResetWarningTask implements Runnable {
    final ApplyForActivityReplace activity;

    ApprovalResetWarningTask(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Nothing happens until the custom-field adapter has been created.
        if (this.activity.documentAdapter != null) {
            final List<?> changedFields = this.activity.documentAdapter.collectFilledFields(this.activity.skipApprovalReset);
            if (this.activity.applyEntity.getApprovalState() == 1 && changedFields.size() == 0) {
                new AlertDialog.Builder(this.activity).setTitle("温馨提示").setMessage("请确认是否只修改行程信息，若私自修改自定义表单信息会导致重新审批！").setCancelable(false).setNegativeButton(R.string.cancel, new ApprovalResetCancelListener(this)).setPositiveButton(R.string.ensure, new ApprovalResetConfirmListener(this)).show();
            }
        }
    }
}
