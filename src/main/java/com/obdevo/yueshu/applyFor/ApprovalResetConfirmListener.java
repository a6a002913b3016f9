/*
 * Writes true into the activity's skipApprovalReset through the owning task, so the next warning
 * check passes true to collectFilledFields.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

/**
 * Confirm button of the ApprovalResetWarningTask dialog: skipApprovalReset becomes true.
 */
final class ApprovalResetConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The task only gives access to its activity.
     */
    private ApprovalResetWarningTask owner;

    ApprovalResetConfirmListener(final ApprovalResetWarningTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.activity.skipApprovalReset = true;
    }
}
