/*
 * Collects a free-text opinion after an accept or reject decision. The title reflects the ok flag.
 * The positive button dismisses and passes ok and the typed text to the listener, and the negative
 * button only dismisses, with no callback.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obdevo.yueshu.R;

/**
 * 查看并填写审核意见
 */

public class CheckDialog extends AlertDialog {
    private static final String TAG = "CheckDialog";

    public CheckDialog(Context context, final boolean ok, final OnAdviceListener onAdviceListener) {
        super(context, R.style.AlertDialogStyleForFragment);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input, null);
        // final so the positive-button handler can read the text when it is clicked.
        final EditText adviceInput = (EditText) view.findViewById(R.id.et_dialog_input);

        setTitle(ok ? "您已同意，请输入您的意见" : "您已拒绝，请输入您的意见");
        setButton(BUTTON_POSITIVE, context.getString(R.string.more_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(onAdviceListener != null) {
                    // The text is passed as typed, so it may be empty; the EditText object still
                    // holds it after dismiss.
                    onAdviceListener.onAdviceDecided(ok, adviceInput.getText().toString());
                }
            }
        });

        setButton(BUTTON_NEGATIVE, context.getString(R.string.more_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The input layout must be set before the dialog is shown to appear in it.
        setView(view);
    }

    public interface OnAdviceListener {
        void onAdviceDecided(boolean ok, String advice);
    }
}
