/*
 * Hooks a fragment calls after creation and on view teardown.
 */
package com.obdevo.yueshu.booking.fragment;

public interface FragmentCallback {
    void onFragmentCreated();
    void onViewDestroyed();
}
