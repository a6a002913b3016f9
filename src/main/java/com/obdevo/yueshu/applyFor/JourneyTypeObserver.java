/*
 * Data observer that recomputes the activity's hasPrivateJourney flag and the private/public
 * checkboxes after every change notification from the travel adapter. Each callback first calls
 * its super method and then updateCheckBoxes, so inserts, removals, moves, range changes and full
 * refreshes all lead to the same recomputation.
 */
package com.obdevo.yueshu.applyFor;

import android.support.v7.widget.RecyclerView;

import com.obdevo.yueshu.applyFor.model.TripApply;

import java.util.Iterator;

/**
 * 行程数据变化时更新勾选框的状态
 */
final class JourneyTypeObserver extends RecyclerView.AdapterDataObserver {
    private ApplyForActivityReplace activity;

    JourneyTypeObserver(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    /**
     * Scans the items for the first one with type 10. For example, types [3, 10] with
     * journeyTypeSelectable true give hasPrivateJourney true, private checked and public
     * unchecked. The same types with journeyTypeSelectable false set the flag but leave both
     * checkboxes untouched.
     */
    private void updateCheckBoxes() {
        boolean privateJourney;
        // The flag is reset first, so a list that has lost its last type-10 item clears it.
        this.activity.hasPrivateJourney = false;
        // A null adapter or an empty list leaves both the flag and privateJourney false.
        if (this.activity.travelAdapter == null || this.activity.travelAdapter.getItemCount() <= 0) {
            privateJourney = false;
        } else {
            Iterator<TripApply> iterator = this.activity.travelAdapter.getItems().iterator();
            privateJourney = false;
            while (iterator.hasNext()) {
                if (iterator.next().getType() == 10) {
                    // privateJourney copies journeyTypeSelectable, so it becomes true only when
                    // selection is allowed. The loop stops at the first match.
                    privateJourney = this.activity.journeyTypeSelectable;
                    this.activity.hasPrivateJourney = true;
                    break;
                }
            }
        }
        // Exactly one checkbox ends up checked, and only when the journey type is selectable.
        if (this.activity.journeyTypeSelectable) {
            this.activity.privateCheckBox.setChecked(privateJourney);
            this.activity.publicCheckBox.setChecked(!privateJourney);
        }
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        updateCheckBoxes();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        updateCheckBoxes();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        updateCheckBoxes();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateCheckBoxes();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        updateCheckBoxes();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateCheckBoxes();
    }
}
