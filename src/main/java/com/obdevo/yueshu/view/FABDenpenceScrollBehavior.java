/*
 * Slides a FloatingActionMenu down as an AppBarLayout scrolls up, in proportion to the app bar
 * offset over the theme's action bar height.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.obdevo.yueshu.R;

public class FABDenpenceScrollBehavior extends CoordinatorLayout.Behavior {
    private int headerHeight;

    public FABDenpenceScrollBehavior(Context context, AttributeSet attrs)
    {
        super();
        TypedArray t = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // Action bar height in pixels read from the theme; it is the scale for the menu's
        // translation.
        headerHeight = (int) t.getDimension(0, 0);
        t.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        // The child must be a FloatingActionMenu, or the cast throws ClassCastException.
        return super.layoutDependsOn(parent, (FloatingActionMenu) child, dependency)
                || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
    {
        FloatingActionMenu fabButton = (FloatingActionMenu) child;
        boolean ret = super.onDependentViewChanged(parent, fabButton, dependency);
        if (dependency instanceof AppBarLayout)
        {
            int bottomMargin = ((CoordinatorLayout.LayoutParams) fabButton.getLayoutParams()).bottomMargin;

            // distance: the distance of fabButton need to scroll
            int distance = fabButton.getHeight() + bottomMargin;

            float y = dependency.getY();

            // A negative app bar Y gives a positive, downward shift. Y -28, header 56 and distance
            // 100 give 50; Y -56 moves the menu its full height plus margin.
            float childY = y / headerHeight * (-distance);

            fabButton.setTranslationY(childY);
        }
        return ret;
    }
}
