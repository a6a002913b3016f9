/*
 * Contract that a filter panel uses to get each page's title, count, content view, refresh and
 * height by position.
 */
package com.obdevo.yueshu.booking.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface FilterPageProvider {
    View createView(int position, final FrameLayout container);
    String getTitle(int position);
    int getCount();
    void updateView(int position,View container);
    int getHeight2(int position);
}
