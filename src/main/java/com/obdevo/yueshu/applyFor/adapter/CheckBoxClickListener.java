/*
 * Forwards a click on a list row to that row's checkbox, so tapping anywhere on the row toggles
 * the box and fires the checkbox's own listener.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.obdevo.yueshu.R;

final class CheckBoxClickListener implements View.OnClickListener {
    final MultiSelectAdapter.MultiViewHolder holder;

    CheckBoxClickListener(MultiSelectAdapter.MultiViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        CheckBox multi_item = (CheckBox) holder.itemView.findViewById(R.id.cb_item_custom_multi);
        multi_item.performClick();
    }
}
