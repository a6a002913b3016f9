/*
 * Dialog button listener that closes the dialog first and then calls the activity's confirmExit.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    private ApplyForActivityReplace activity;

    ConfirmExitListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.confirmExit();
    }
}
