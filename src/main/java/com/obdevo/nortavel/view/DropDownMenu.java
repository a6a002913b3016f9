/*
 * Builds a white layout whose children are rebuilt in onFinishInflate: a tab indicator strip on
 * top, the inflated expandableList view below it, and a translucent overlay frame stacked over
 * that list. The overlay starts GONE and is this view's click target. A click while the overlay is
 * shown plays a fade-out, whose end listener sets the overlay GONE, and then notifies the tab
 * indicator. The overlay field is only set during inflation, so isContentShown throws if a click
 * arrives before that.
 */
package com.obdevo.nortavel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import anetwork.channel.f.b;
import anetwork.channel.g_2;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.booking.view.FilterTabsIndicator;
import com.obdevo.nortavel.util.AnimationEndListener;

/**
 * A simple drop down menu
 */
public class DropDownMenu extends RelativeLayout implements View.OnClickListener, g_2 {
    /**
     * Created in onFinishInflate; its filtertab id anchors the BELOW rule used by the content and
     * overlay views.
     */
    private FilterTabsIndicator tabsIndicator;
    /**
     * Stays null until onFinishInflate, which is why isContentShown checks it first.
     */
    FrameLayout contentContainer;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation resetAnimation;

    /**
     * Chains to the two-argument constructor so the white background is applied here too.
     */
    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);
    }

    /**
     * Throws IllegalStateException before inflation; otherwise View.isShown is true only when the
     * overlay and all its ancestors are visible.
     */
    private boolean isContentShown() {
        if (contentContainer == null) {
            throw new IllegalStateException("you must initiation setContentView() before");
        }

        return contentContainer.isShown();
    }

    @Override
    public void onClick(View v) {
        if (isContentShown()) {
            if (!isContentShown()) {
                return;
            }

            contentContainer.startAnimation(hideAnimation);
            tabsIndicator.a();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content view is fetched before removeAllViews detaches it, so it can be added back
        // under the tabs.
        View contentView = findViewById(R.id.expandableList);

        // Children are re-added in order tabs, content, overlay; later children draw on top, so
        // the overlay covers the content.
        removeAllViews();

        tabsIndicator = new FilterTabsIndicator(getContext());
        tabsIndicator.setId(R.id.filtertab);
        addView(tabsIndicator, LayoutParams.MATCH_PARENT, b.a(getContext(), 50));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // One params object serves both the content and the overlay, so both fill the space under
        // the tab strip.
        layoutParams.addRule(BELOW, R.id.filtertab);
        addView(contentView, layoutParams);

        contentContainer = new FrameLayout(getContext());
        contentContainer.setBackgroundColor(getResources().getColor(R.color.ch_alpha_color));
        addView(contentContainer, layoutParams);
        contentContainer.setVisibility(GONE);
        contentContainer.setOnClickListener(this);

        AnimationUtils.loadAnimation(getContext(), R.anim.in_translate_top);

        // Shared end listener: whichever animation it is attached to ends by setting the overlay
        // GONE.
        AnimationEndListener animationEndListener = new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                contentContainer.setVisibility(View.GONE);
            }
        };

        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_alpha);
        showAnimation.setAnimationListener(animationEndListener);

        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_alpha);
        // Overrides the resource's duration with 300 ms.
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(animationEndListener);

        resetAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_s_alpha);
        resetAnimation.setDuration(300);
    }
}
