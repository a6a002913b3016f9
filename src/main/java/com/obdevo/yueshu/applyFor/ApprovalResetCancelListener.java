/*
 * Writes false into the activity's skipApprovalReset through the owning task, so the next warning
 * check passes false to collectFilledFields.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

/**
 * Cancel button of the ApprovalResetWarningTask dialog: skipApprovalReset becomes false.
 */
final class ApprovalResetCancelListener implements DialogInterface.OnClickListener {
    /**
     * The task only gives access to its activity.
     */
    private ApprovalResetWarningTask owner;

    ApprovalResetCancelListener(final ApprovalResetWarningTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.activity.skipApprovalReset = false;
    }
}
