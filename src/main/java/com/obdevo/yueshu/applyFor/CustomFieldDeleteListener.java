/*
 * Forwards a row-delete callback to the activity's custom-field document adapter, passing the
 * position through unchanged.
 */
package com.obdevo.yueshu.applyFor;

import com.obdevo.yueshu.applyFor.adapter.TravelListAdapter;

/**
 * Removes the item at the deleted row's position from documentAdapter.
 */
final class CustomFieldDeleteListener implements TravelListAdapter.OnItemDeleteListener {
    private ApplyForActivityReplace activity;

    CustomFieldDeleteListener(ApplyForActivityReplace activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemDelete(int position) {
        // documentAdapter is read when the callback fires, so it uses whichever adapter
        // CustomFieldsSubscriber last assigned.
        this.activity.documentAdapter.removeItemAt(position);
    }
}
