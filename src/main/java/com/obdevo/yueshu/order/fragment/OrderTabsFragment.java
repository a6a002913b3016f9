/*
 * Builds the orders screen: a title, a ViewPager backed by OrderPagerAdapter and a white TabLayout
 * linked to it. Which title view and app bar are used depends on whether the host is
 * MainReplaceActivity. Reflection into TabLayout's private fields makes the selected tab's label
 * bold and the others normal. After layout, setTabPadding gives every tab an equal share of the
 * width with side margins. The fragment is registered on the default EventBus from onAttach to
 * onDetach.
 */
package com.obdevo.yueshu.order.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.helper.DensityUtils;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.order.adapter.OrderPagerAdapter;
import com.obdevo.yueshu.order.event.OrderRefreshEvent;
import com.obdevo.yueshu.utils.PreferenceUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTabsFragment extends BaseFragment {
    private TabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    private boolean showMainTabs = false;
    private TextView titleView;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_orders, container, false);
        AppBarLayout appBarLayout = (AppBarLayout) contentView.findViewById(R.id.app_bar);

        Toolbar toolbar = (Toolbar)contentView.findViewById(R.id.toolbar);
        // Inside MainReplaceActivity the fragment keeps its own app bar and tv_title and hides the
        // activity toolbar, and the activity's app bar gets a top padding of 45 raw pixels, not
        // dip. Elsewhere the fragment's app bar is hidden and the activity's customTitle is
        // reused, so this branch requires the host to be a BaseActivity or the cast throws.
        if(getActivity() instanceof MainReplaceActivity){
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
            ((MainReplaceActivity)getActivity()).appBarLayout.setPadding(0,45,0,0);
        }else {
            appBarLayout.setVisibility(View.GONE);

            titleView = ((BaseActivity) getActivity()).customTitle;
            titleView.setText("");
        }

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp_view);

        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager(), showMainTabs);

        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity());
        boolean isCorporation = preferenceUtils.isOrderFilerSource();
        pagerAdapter.setFilter(false);

        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tl_tabs);
        tabLayout.setBackgroundResource(android.R.color.white);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.color_ff6c00));
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.color_333333), ContextCompat.getColor(getActivity(), R.color.color_ff6c00));

        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_all));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_unprocessed));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_audited));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_rejected));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Reads the tab's private mView and then its mTextView by name; if the
                    // library's field names or types differ, the exception is caught and printed,
                    // and the tab keeps its style.
                    Field field = tab.getClass().getDeclaredField("mView");
                    field.setAccessible(true);
                    View view = (View) field.get(tab);
                    Field textView = view.getClass().getDeclaredField("mTextView");
                    textView.setAccessible(true);
                    TextView mtextView = (TextView) textView.get(view);
                    mtextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mtextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Mirror of onTabSelected, restoring the normal typeface on the tab being left.
                try {
                    Field field = tab.getClass().getDeclaredField("mView");
                    field.setAccessible(true);
                    View view = (View) field.get(tab);
                    Field textView = view.getClass().getDeclaredField("mTextView");
                    textView.setAccessible(true);
                    TextView mtextView = (TextView) textView.get(view);
                    mtextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mtextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Posted so it runs after initView returns, on the tab views present by then, including
        // those set up by setupWithViewPager below; the activity check skips it if the fragment
        // was detached meanwhile, since the dip conversion uses getActivity.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    setTabPadding(tabLayout, 20, 20);
                }
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        titleView.setText(R.string.title_order);
        titleView.setVisibility(View.VISIBLE);
        // Clears all four compound drawables, which in the second branch removes them from the
        // activity's customTitle view as well.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(boolean dissmiss) {
    }

    /**
     * Reflects into TabLayout's private mTabStrip and, for each tab view in it, clears padding and
     * applies left and right margins converted from dip by DensityUtils. A missing field or denied
     * access is caught and printed, leaving the tabs unchanged.
     */
    public void setTabPadding(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");

            tabStrip.setAccessible(true);
            LinearLayout llTab = null;
            try {
                llTab = (LinearLayout) tabStrip.get(tabs);

                for (int i = 0; i < llTab.getChildCount(); i++) {
                    View child = llTab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = DensityUtils.dip2px(getActivity(), leftDip);
                    params.rightMargin = DensityUtils.dip2px(getActivity(), rightDip);
                    child.setLayoutParams(params);
                    child.invalidate();
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach; registering again while still registered makes
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEvent(OrderRefreshEvent event) {
        if(event.isValid()){

        }
    }
}
