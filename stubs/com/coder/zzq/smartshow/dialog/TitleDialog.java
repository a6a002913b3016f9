// Stand-in for SmartShow's titled dialog base (library not served): only the members this app calls.
package com.coder.zzq.smartshow.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public abstract class TitleDialog<D extends TitleDialog<D>> extends SmartDialog {
    private CharSequence title;
    private int titleGravity = Gravity.NO_GRAVITY;

    @SuppressWarnings("unchecked")
    private D self() {
        return (D) this;
    }

    public D title(CharSequence title) {
        this.title = title;
        return self();
    }

    /** A android.view.Gravity value; NO_GRAVITY (0) keeps the theme's title. */
    public D titleGravity(int gravity) {
        titleGravity = gravity;
        return self();
    }

    protected void applyTitle(AlertDialog.Builder builder, Context context) {
        if (title == null) {
            return;
        }
        if (titleGravity == Gravity.NO_GRAVITY) {
            builder.setTitle(title);
            return;
        }
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(titleGravity);
        view.setText(title);
        builder.setCustomTitle(view);
    }
}
