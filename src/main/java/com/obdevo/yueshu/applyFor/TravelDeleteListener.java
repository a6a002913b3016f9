package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;

final class TravelDeleteListener implements TravelListAdapter.OnItemDeleteListener {
    private ApplyForActivityReplace activity;

    TravelDeleteListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int index) {
        // This removes from itemAdapter, not from the image or travel adapters.
        this.activity.itemAdapter.removeItem(index);
    }
}
