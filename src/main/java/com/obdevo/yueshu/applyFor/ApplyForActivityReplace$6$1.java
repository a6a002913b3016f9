package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

/**
 * Confirm button of the $6 dialog: skipApprovalReset becomes true.
 */
final class ApplyForActivityReplace$6$1 implements DialogInterface.OnClickListener {
    private ApplyForActivityReplace$6 owner;

    ApplyForActivityReplace$6$1(final ApplyForActivityReplace$6 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.owner.activity.skipApprovalReset = true;
    }
}
