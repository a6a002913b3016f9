package com.obdevo.yueshu.applyFor;

import android.view.View;
import android.widget.AdapterView;

final class PurposeSelectListener implements AdapterView.OnItemClickListener {
    private ApplyForActivityReplace activity;

    PurposeSelectListener(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.activity.actionPopup.dismiss();
        // The position indexes actionTypes, so the popup list must use the same order as that
        // array.
        this.activity.actionTypeText.setText(this.activity.actionTypes[position]);
    }
}
