/*
 * Subclasses Scroller with only a context constructor.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    public DurationScroller(Context context) {
        super(context);
    }
}
