package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

/**
 * Positive-button listener. It closes the dialog first and then calls confirmExit.
 */
final class ApplyForActivityReplace$28 implements DialogInterface.OnClickListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$28(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.confirmExit();
    }
}
