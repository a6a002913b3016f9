package com.obdevo.nortavel.applyFor;

import com.obdevo.nortavel.applyFor.adapter.ItemDeleteListener;

final class ApplyForActivityReplace$13 implements ItemDeleteListener {
    private ApplyForActivityReplace activity;

    ApplyForActivityReplace$13(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onRemove(int index) {
        // This removes from itemAdapter, not from the image or travel adapters.
        this.activity.itemAdapter.removeItem(index);
    }
}
