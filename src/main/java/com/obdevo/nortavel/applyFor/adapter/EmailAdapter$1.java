package com.obdevo.nortavel.applyFor.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obdevo.nortavel.R;

import java.util.ArrayList;

/**
 * Keeps emails in step with the typed text and switches the row's trailing icon.
 */
final class EmailAdapter$1 implements TextWatcher {
    private EmailAdapter adapter;
    private EmailViewHolder holder;

    EmailAdapter$1(EmailAdapter adapter, EmailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ArrayList<String> arrayList = this.adapter.emails;
        // Uses the current adapter position so the right row is written after insertions or
        // removals.
        arrayList.set(this.holder.getAdapterPosition(), s.toString());
        // the last row (while fewer than three) shows "add" unless it is being edited
        if (this.holder.getAdapterPosition() == this.adapter.getItemCount() - 1 && this.adapter.getItemCount() < 3) {
            if (!this.holder.emailInput.isFocused() || TextUtils.isEmpty(this.holder.emailInput.getText())) {
                this.holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_add, 0);
                return;
            }
        }
        // All other rows, and the last row while focused with text, show delete.
        this.holder.emailInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_delete, 0);
    }
}
