/*
 * Confirm handler for the flight-delete dialog from FlightCheckTouchListener: it drops every
 * type-10 travel from the shared adapter list and queues the ones with server ids in
 * deletedTravels, which DeleteTravelsStep later sends.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.Iterator;

final class FlightCheckDeleteListener implements DialogInterface.OnClickListener {
    private FlightCheckTouchListener outer;

    FlightCheckDeleteListener(FlightCheckTouchListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no items there is nothing to delete, so noFlightCheck is checked and the adapter is
        // not notified.
        if (CommonUtils.INSTANCE.isListEmpty(this.outer.activity.travelAdapter.getItems())) {
            this.outer.activity.noFlightCheck.setChecked(true);
            return;
        }
        Iterator<TripApply> iterator = this.outer.activity.travelAdapter.getItems().iterator();
        while (iterator.hasNext()) {
            TripApply travelItem = iterator.next();
            if (travelItem.getType() == 10) {
                iterator.remove();
                // Items with an empty or "travel_"-prefixed id are only removed, never queued.
                if (!TextUtils.isEmpty(travelItem.getTravelId()) && !travelItem.getTravelId().startsWith("travel_")) {
                    this.outer.activity.deletedTravels.add(travelItem);
                }
            }
        }
        this.outer.activity.travelAdapter.notifyDataSetChanged();
    }
}
