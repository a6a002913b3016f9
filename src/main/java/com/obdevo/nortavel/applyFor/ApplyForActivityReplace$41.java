package com.obdevo.nortavel.applyFor;

import android.text.TextUtils;

import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.model.TravelItem;

final class ApplyForActivityReplace$41 implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$41(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final int n) {
        // Read the item before removing it, because after removeItem position n refers to another
        // row.
        final TravelItem travelItem = (TravelItem)this.activity.travelAdapter.getItem(n);
        this.activity.travelAdapter.removeItem(n);
        // Only items with a non-empty id that lacks the "travel_" prefix are queued in
        // removedTravels.
        if (!TextUtils.isEmpty(travelItem.getTravelId()) && !travelItem.getTravelId().startsWith("travel_")) {
            this.activity.removedTravels.add(travelItem);
        }
    }
}
