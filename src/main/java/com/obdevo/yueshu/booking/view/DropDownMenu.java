/*
 * Builds a tab bar above a content frame that fills the rest of the height, with a dimming panel
 * layered inside the frame. onFinishInflate moves the XML children under that panel.
 * setMenuAdapter creates one equal-width tab per adapter page, and clicking a tab shows the
 * adapter's view for it in the panel or, if that tab is already open, closes it.
 */
package com.obdevo.yueshu.booking.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.booking.adapter.FilterPageProvider;

/**
 * 筛选下拉菜单：顶部一排标签，点开标签在下方内容之上显示该标签的筛选面板，点遮罩收起。
 * 布局文件里写在本控件内的子控件放在标签下方、面板之下。
 */
public class DropDownMenu extends LinearLayout implements View.OnClickListener {

    private LinearLayout tabsLayout;
    private FrameLayout contentLayout;
    private FrameLayout panelLayout;
    private FilterPageProvider menuAdapter;
    /**
     * -1 while closed; otherwise the index of the highlighted tab whose panel is showing.
     * closeMenu and openMenu keep the highlight and the panel's visibility in step.
     */
    private int currentTab = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(HORIZONTAL);
        tabsLayout.setBackgroundResource(android.R.color.white);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.spacing_45)));

        contentLayout = new FrameLayout(context);
        // A height of 0 with weight 1 makes the frame take whatever height the tab bar leaves.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        panelLayout = new FrameLayout(context);
        panelLayout.setBackgroundResource(R.color.alpha_40_black);
        panelLayout.setVisibility(GONE);
        // Clicks on the dimmed area outside the panel content reach this listener and close the
        // menu.
        panelLayout.setOnClickListener(this);
        contentLayout.addView(panelLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are added after init's two views, so they sit at index 2 onward. Each is
        // inserted at count - 1, just below the panel: with two children, the first goes to index
        // 0 and the second to index 1, keeping their order and leaving the panel on top.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            contentLayout.addView(child, contentLayout.getChildCount() - 1);
        }
    }

    public void setMenuAdapter(FilterPageProvider adapter) {
        // Closing first resets the old tab's color while the old tabs still exist. The adapter
        // must be non-null, since getCount is called right away.
        closeMenu();
        menuAdapter = adapter;
        tabsLayout.removeAllViews();
        panelLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            tab.setText(adapter.getTitle(i));
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabsLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTabText(int position, String text) {
        if (position < tabsLayout.getChildCount()) {
            ((TextView) tabsLayout.getChildAt(position)).setText(text);
        }
    }

    public void closeMenu() {
        if (currentTab != -1) {
            ((TextView) tabsLayout.getChildAt(currentTab)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        }
        currentTab = -1;
        panelLayout.setVisibility(GONE);
    }

    private void openMenu(int position) {
        closeMenu();
        // 每次打开都重建面板，价格星级面板由此恢复上次的选择
        View panel = menuAdapter.createView(position, panelLayout);
        panelLayout.removeAllViews();
        if (panel != null) {
            // A clickable panel consumes taps inside it, so they do not fall through to
            // panelLayout, whose listener would close the menu.
            panel.setClickable(true);
            // WRAP_CONTENT height leaves the dimmed area below the panel visible and tappable.
            panelLayout.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        currentTab = position;
        ((TextView) tabsLayout.getChildAt(position)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff6c00));
        panelLayout.setVisibility(VISIBLE);
        panelLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
    }

    @Override
    public void onClick(View v) {
        if (v == panelLayout) {
            closeMenu();
            return;
        }
        // Only the tabs and panelLayout use this listener, and each tab's tag is its Integer index
        // from setMenuAdapter.
        int position = (Integer) v.getTag();
        if (position == currentTab) {
            closeMenu();
        } else {
            openMenu(position);
        }
    }
}
