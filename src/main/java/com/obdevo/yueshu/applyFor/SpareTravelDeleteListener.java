/*
 * Delete callback from a TravelListAdapter row that removes the item at the given position from
 * the activity's itemAdapter.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;

final class SpareTravelDeleteListener implements TravelListAdapter.OnItemDeleteListener {
    private ApplyForActivityReplace activity;

    SpareTravelDeleteListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int position) {
        this.activity.itemAdapter.removeItem(position);
    }
}
