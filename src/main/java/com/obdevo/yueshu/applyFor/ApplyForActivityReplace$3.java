package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;

/**
 * Removes the item at the deleted row's position from itemAdapter.
 */
final class ApplyForActivityReplace$3 implements TravelListAdapter.OnItemDeleteListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$3(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int position) {
        this.activity.itemAdapter.removeItem(position);
    }
}
