package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.applyFor.adapter.ItemDeleteListener;

/**
 * Removes the item at the deleted row's position from documentAdapter.
 */
final class ApplyForActivityReplace$34 implements ItemDeleteListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$34(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int position) {
        this.activity.documentAdapter.removeItem(position);
    }
}
