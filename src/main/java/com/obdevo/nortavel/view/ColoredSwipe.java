/*
 * A pull-to-refresh layout whose progress spinner cycles through five colour resources, set once
 * in its single constructor.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.obdevo.nortavel.R;

public class ColoredSwipe extends SwipeRefreshLayout {


    public ColoredSwipe(Context context) {
        super(context);
        this.setColorSchemeResources(R.color.blue_500,
                R.color.red_500,
                R.color.orange_500,
                R.color.light_green_500,
                R.color.purple_500);
    }

}
