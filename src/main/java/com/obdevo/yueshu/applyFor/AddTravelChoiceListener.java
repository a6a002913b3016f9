/*
 * Handles a choice in the add-travel dialog: it closes the dialog and opens TravelActivity with
 * the chosen trip kind and the activity's current apply data, then waits for a result under
 * request code 221, which the owning activity handles.
 */
package com.obdevo.yueshu.applyFor;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdevo.yueshu.travel.activity.TravelActivity;

final class AddTravelChoiceListener implements DialogInterface.OnClickListener {
    private ApplyForActivityReplace activity;

    AddTravelChoiceListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent(this.activity, TravelActivity.class);
        // Choice index 0 sends simple_data 81; any other index sends 82.
        if (which == 0) {
            intent.putExtra("simple_data", 81);
        } else {
            intent.putExtra("simple_data", 82);
        }
        // not_simple_data is true when the activity already has a private journey or when the
        // journey type cannot be selected.
        intent.putExtra("not_simple_data", this.activity.hasPrivateJourney || !this.activity.journeyTypeSelectable);
        intent.putExtra("start_type", 0);
        intent.putExtra("delivery_entity_sub", this.activity.applyFor);
        intent.putExtra("is_international", this.activity.isInternational);
        this.activity.startActivityForResult(intent, 221);
    }
}
