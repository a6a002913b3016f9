package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

/**
 * Positive-button listener. It closes the dialog first and then calls confirmCancel.
 */
final class ApplyForActivityReplace$27 implements DialogInterface.OnClickListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$27(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.confirmCancel();
    }
}
