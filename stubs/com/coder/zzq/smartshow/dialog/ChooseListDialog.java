// Stand-in for SmartShow's list-choice dialog (library not served): only the members this app calls; an AlertDialog with single- or multi-choice items.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChooseListDialog extends TitleDialog<ChooseListDialog> {
    private String[] items = new String[0];
    private boolean multiChoice;
    private int messageGravity = Gravity.NO_GRAVITY;
    private int dividerWidth = -1;
    private int dividerColorRes;
    private CharSequence confirmLabel;
    private DialogBtnClickListener confirmListener;

    /** Gravity of the item texts; NO_GRAVITY (0) keeps the theme's. */
    public ChooseListDialog messageGravity(int gravity) {
        messageGravity = gravity;
        return this;
    }

    /** Height in pixels of the line between items. */
    public ChooseListDialog dividerWidth(int px) {
        dividerWidth = px;
        return this;
    }

    public ChooseListDialog dividerColor(int colorRes) {
        dividerColorRes = colorRes;
        return this;
    }

    public ChooseListDialog multiChoice(boolean multi) {
        multiChoice = multi;
        return this;
    }

    public ChooseListDialog items(String[] items) {
        this.items = items != null ? items.clone() : new String[0];
        return this;
    }

    public ChooseListDialog confirmBtn(CharSequence label, DialogBtnClickListener listener) {
        confirmLabel = label;
        confirmListener = listener;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final boolean[] checked = new boolean[items.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        applyTitle(builder, activity);
        if (multiChoice) {
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        } else {
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < checked.length; i++) {
                        checked[i] = i == which;
                    }
                }
            });
        }
        if (confirmLabel != null) {
            builder.setPositiveButton(confirmLabel, null);
        }
        final AlertDialog dialog = builder.create();
        styleList(activity, dialog.getListView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (confirm == null) {
                    return;
                }
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener == null) {
                            dismiss();
                            return;
                        }
                        List<String> chosen = new ArrayList<String>();
                        for (int i = 0; i < items.length; i++) {
                            if (checked[i]) {
                                chosen.add(items[i]);
                            }
                        }
                        confirmListener.onBtnClick(ChooseListDialog.this, DialogInterface.BUTTON_POSITIVE,
                                new ChooseResult(chosen.toArray(new String[chosen.size()])));
                    }
                });
            }
        });
        return dialog;
    }

    private void styleList(Activity activity, ListView list) {
        if (list == null) {
            return;
        }
        if (dividerColorRes != 0) {
            list.setDivider(new ColorDrawable(ContextCompat.getColor(activity, dividerColorRes)));
            list.setDividerHeight(dividerWidth >= 0 ? dividerWidth : 1);
        } else if (dividerWidth >= 0) {
            list.setDividerHeight(dividerWidth);
        }
        if (messageGravity != Gravity.NO_GRAVITY) {
            list.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof TextView) {
                        ((TextView) child).setGravity(messageGravity);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
    }
}
