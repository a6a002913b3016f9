/*
 * Confirm-button handler from FlightOptionTouchListener's dialog that removes every type-10 item
 * from the travel adapter. Each removed item with a non-empty id that does not start with
 * "travel_" is queued in deletedTravels for a later delete batch. When the list is already empty,
 * it only checks noFlightCheck and changes nothing else.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obdevo.yueshu.applyFor.model.TripApply;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.Iterator;

final class FlightOptionDeleteListener implements DialogInterface.OnClickListener {
    private FlightOptionTouchListener outer;

    FlightOptionDeleteListener(FlightOptionTouchListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With no items there is nothing to remove or refresh, so the step returns right after
        // setting the checkbox.
        if (CommonUtils.INSTANCE.isListEmpty(this.outer.activity.travelAdapter.getItems())) {
            this.outer.activity.noFlightCheck.setChecked(true);
            return;
        }
        Iterator<TripApply> iterator = this.outer.activity.travelAdapter.getItems().iterator();
        while (iterator.hasNext()) {
            TripApply travelItem = iterator.next();
            if (travelItem.getType() == 10) {
                iterator.remove();
                // Items with an empty id or a "travel_" id are dropped from the list but never
                // queued for deletion.
                if (!TextUtils.isEmpty(travelItem.getTravelId()) && !travelItem.getTravelId().startsWith("travel_")) {
                    this.outer.activity.deletedTravels.add(travelItem);
                }
            }
        }
        this.outer.activity.travelAdapter.notifyDataSetChanged();
    }
}
