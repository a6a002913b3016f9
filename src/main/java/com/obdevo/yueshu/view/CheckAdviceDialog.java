/*
 * Read-only dialog that shows an advice text. The ok flag picks the title, and a single positive
 * button closes it.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.obdevo.yueshu.R;

/**
 * 查看审核意见对话框
 */

public class CheckAdviceDialog extends AlertDialog {
    private static final String TAG = "CheckAdviceDialog";

    public CheckAdviceDialog(@NonNull Context context, boolean ok, String advice) {
        super(context, R.style.AlertDialogStyleForFragment);
        // true gives the approval-opinion title, false the review-opinion title.
        setTitle(ok ? "审批意见" : "审核意见");
        setMessage(advice);
        setButton(BUTTON_POSITIVE, context.getString(R.string.more_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

    }
}
