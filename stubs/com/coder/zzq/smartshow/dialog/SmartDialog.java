// Stand-in for SmartShow's base dialog (library not served): only the members this app calls.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;

public abstract class SmartDialog {
    private Dialog dialog;

    protected abstract Dialog createDialog(Activity activity);

    /** Builds the dialog afresh and shows it; false when the activity is gone or finishing. */
    public boolean showInActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        dismiss();
        dialog = createDialog(activity);
        dialog.show();
        return true;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
