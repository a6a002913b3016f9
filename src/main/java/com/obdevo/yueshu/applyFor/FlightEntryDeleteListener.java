/*
 * Confirm-button handler that removes every trip item of type 10 from the travel adapter's list
 * and then refreshes the list. Removed items whose travel id is non-empty and does not start with
 * "travel_" are queued in the activity's deletedTravels list, which SpareDeleteTravelsStep later
 * sends as a "delete" batch.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obdevo.yueshu.applyFor.model.TripApply;

import java.util.Iterator;

final class FlightEntryDeleteListener implements DialogInterface.OnClickListener {
    private FlightEntryClickListener outer;

    FlightEntryDeleteListener(FlightEntryClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Iterator<TripApply> iterator = this.outer.activity.travelAdapter.getItems().iterator();
        while (iterator.hasNext()) {
            TripApply travelItem = iterator.next();
            if (travelItem.getType() == 10) {
                // Removing through the iterator lets the loop change the list it is walking
                // without a ConcurrentModificationException.
                iterator.remove();
                if (!TextUtils.isEmpty(travelItem.getTravelId()) && !travelItem.getTravelId().startsWith("travel_")) {
                    this.outer.activity.deletedTravels.add(travelItem);
                }
            }
        }
        this.outer.activity.travelAdapter.notifyDataSetChanged();
    }
}
