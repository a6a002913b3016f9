/*
 * View contract with two calls: set up the toolbar, and show progress.
 */
package com.obdevo.yueshu.booking.fragment;

public interface BookingView {
    void initToolbar();

    void showProgress();
}
