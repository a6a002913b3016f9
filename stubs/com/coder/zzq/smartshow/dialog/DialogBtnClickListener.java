// Stand-in for SmartShow's dialog button listener (library not served): only the members this app calls.
package com.coder.zzq.smartshow.dialog;

public interface DialogBtnClickListener {
    /** data is the dialog's result, for ChooseListDialog a ChooseResult; the dialog stays up until dismissed. */
    void onBtnClick(SmartDialog dialog, int which, Object data);
}
