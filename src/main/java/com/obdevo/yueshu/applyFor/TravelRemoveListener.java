package com.obdevo.yueshu.applyFor;

import android.text.TextUtils;

import com.obdevo.yueshu.applyFor.adapter.OnItemClickListener2;
import com.obdevo.yueshu.applyFor.model.TripApply;

final class TravelRemoveListener implements OnItemClickListener2 {
    private ApplyForActivityReplace activity;

    TravelRemoveListener(final ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final int position) {
        // Read the item before removing it, because after removeItemAt the position refers to
        // another row.
        final TripApply travelItem = this.activity.travelAdapter.getItem(position);
        this.activity.travelAdapter.removeItemAt(position);
        // Only items with a non-empty id that lacks the "travel_" prefix are queued in
        // removedTravels.
        if (!TextUtils.isEmpty(travelItem.getTravelId()) && !travelItem.getTravelId().startsWith("travel_")) {
            this.activity.removedTravels.add(travelItem);
        }
    }
}
