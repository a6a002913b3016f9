package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.applyFor.adapter.ItemDeleteListener;

/**
 * Removes the item at the deleted row's position from itemAdapter.
 */
final class ApplyForActivityReplace$3 implements ItemDeleteListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$3(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int position) {
        this.activity.itemAdapter.removeItem(position);
    }
}
