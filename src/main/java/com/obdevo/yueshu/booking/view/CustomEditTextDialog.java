/*
 * A non-cancelable dialog with a title, a text input, and confirm and cancel buttons, all built
 * from one inflated layout in the constructor. Callers read the views, set the title and attach
 * click handlers; neither button dismisses the dialog by itself.
 */
package com.obdevo.yueshu.booking.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.yueshu.R;

/**
 * 带输入框的自定义Dialog
 */
public class CustomEditTextDialog extends Dialog {

    private Context context;

    private TextView titleView;
    private EditText inputView;
    private TextView confirmButton;
    private TextView cancelButton;

    public CustomEditTextDialog(@NonNull Context context) {
        super(context, 2131755232);
        this.context = context;

        initView();
    }

    public View getInputView() {
        return inputView;
    }

    public View getTitleView() {
        return titleView;
    }

    /**
     * Runs from the constructor; the setters below rely on the views it finds.
     */
    public void initView() {
        View contentView = LayoutInflater.from(context).inflate(2131427709, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        inputView = (EditText) contentView.findViewById(2131296585);
        confirmButton = (TextView) contentView.findViewById(2131296566);
        cancelButton = (TextView) contentView.findViewById(2131296565);

        // Back presses and outside touches don't close the dialog, so the click handlers must
        // dismiss it.
        setCancelable(false);

        super.setContentView(contentView);
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);

    }

    /**
     * Returns this so calls can be chained.
     */
    public CustomEditTextDialog setDialogTitle(String title) {
        titleView.setText(title);
        return this;
    }
}
