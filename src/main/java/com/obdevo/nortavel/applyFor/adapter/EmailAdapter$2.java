package com.obdevo.nortavel.applyFor.adapter;

import android.text.TextUtils;

import com.obdevo.nortavel.view.OnEmailBackspaceListener;

/**
 * Handles the field's clearListener callback.
 */
final class EmailAdapter$2 implements OnEmailBackspaceListener {
    private EmailAdapter adapter;
    private EmailViewHolder holder;

    EmailAdapter$2(EmailAdapter adapter, EmailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onDelete() {
        // On the last row, while fewer than three rows exist and it is not focused with text, a
        // new row is added after it instead.
        if (this.holder.getAdapterPosition() == this.adapter.getItemCount() - 1 && this.adapter.getItemCount() < 3) {
            if (!this.holder.emailInput.isFocused() || TextUtils.isEmpty(this.holder.emailInput.getText())) {
                this.adapter.addEmail(this.holder.getAdapterPosition() + 1);
                return;
            }
        }
        // Text is cleared first, and a second call on the empty row removes it. The only remaining
        // row is never removed.
        if (!TextUtils.isEmpty(this.holder.emailInput.getText())) {
            this.holder.emailInput.setText("");
        } else if (this.adapter.getItemCount() > 1) {
            this.adapter.removeEmail(this.holder.getAdapterPosition());
        }
    }
}
