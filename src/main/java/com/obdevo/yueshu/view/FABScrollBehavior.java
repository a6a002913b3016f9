/*
 * Moves a FloatingActionMenu in a CoordinatorLayout in two ways. It lifts the menu above a visible
 * Snackbar, and it slides the menu off the bottom when content scrolls forward, bringing it back
 * when content scrolls back. Hiding is a translation animation that ends by setting the menu
 * INVISIBLE. Showing first makes the menu visible, then animates it back to zero. The isAnimating
 * flag blocks a second hide from starting while one is running. Every callback casts the child to
 * FloatingActionMenu.
 */
package com.obdevo.yueshu.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.github.clans.fab.FloatingActionMenu;

public class FABScrollBehavior extends CoordinatorLayout.Behavior {
    /**
     * One shared static interpolator serves both the hide and show animations.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Set by the hide animation's start callback and cleared on its end or cancel.
     */
    boolean isAnimating = false;

    public FABScrollBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only a Snackbar layout makes onDependentViewChanged run.
        return dependency instanceof Snackbar.SnackbarLayout;

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        FloatingActionMenu fabButton = (FloatingActionMenu) child;
        if (dependency.getVisibility() == View.VISIBLE) {
            Rect rect = new Rect();
            // rect.bottom is how far down the Snackbar's visible part reaches in its own
            // coordinates; when it is within the Snackbar's height, the menu is raised by that
            // many pixels.
            dependency.getLocalVisibleRect(rect);

            if (rect.bottom <= dependency.getHeight()) {
                fabButton.setTranslationY(-rect.bottom);
            }
        }
        return super.onDependentViewChanged(parent, fabButton, dependency);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        FloatingActionMenu fabButton = (FloatingActionMenu) child;
        // Returning true for vertical scrolls makes the coordinator deliver the onNestedScroll
        // calls below.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, fabButton, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        final FloatingActionMenu fabButton = (FloatingActionMenu) child;
        super.onNestedScroll(coordinatorLayout, fabButton, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Hides by translating down by the height plus the bottom margin, or 0 margin without
        // margin params; height 56 and margin 16 give 72.
        if (dyConsumed > 0 && !isAnimating && fabButton.getVisibility() == View.VISIBLE) {//hide
            ViewCompat.animate(fabButton).translationY(fabButton.getHeight() + (fabButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) fabButton.getLayoutParams()).bottomMargin : 0))
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {

                        @Override
                        public void onAnimationStart(View view) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            isAnimating = false;
                            view.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            isAnimating = false;
                        }
                    })
                    .start();
        } else if (dyConsumed < 0 && fabButton.getVisibility() != View.VISIBLE) {//show
            fabButton.setVisibility(View.VISIBLE);
            ViewCompat.animate(fabButton).translationY(0).setInterpolator(interpolator).withLayer().setListener(null).start();
        }

    }
}
