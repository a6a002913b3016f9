package com.obdevo.yueshu.applyFor;

import android.view.View;
import android.widget.AdapterView;

final class TravelTypeSelectListener implements AdapterView.OnItemClickListener {
    private ApplyForActivityReplace activity;

    TravelTypeSelectListener(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.activity.typePopup.dismiss();
        this.activity.travelTypeText.setText(this.activity.travelTypes[position]);
        // Index 1 means international; any other position is domestic.
        this.activity.isInternational = (position == 1);
        if (this.activity.isInternational) {
            this.activity.applyEntity.setInternational(true);
            // The international path shows internationalGroup and leaves domesticGroup untouched.
            this.activity.internationalGroup.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.applyEntity.setInternational(false);
        // The domestic path clears and hides both groups, so no stale choice remains selected.
        this.activity.internationalGroup.clearCheck();
        this.activity.internationalGroup.setVisibility(View.GONE);
        this.activity.domesticGroup.clearCheck();
        this.activity.domesticGroup.setVisibility(View.GONE);
    }
}
