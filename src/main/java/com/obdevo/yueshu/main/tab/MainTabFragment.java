/*
 * Shows a bar of four radio button tabs and swaps the matching screen into the fl_content_tab
 * container on each tap. The home screen is loaded first, when the view is built.
 */
package com.obdevo.yueshu.main.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.list.TravelApplyFragment;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.order.fragment.OrderTabsFragment;
import com.obdevo.yueshu.user.account.MineFragment;

public class MainTabFragment extends BaseFragment implements View.OnClickListener {

    private RadioButton mainTab;
    private RadioButton orderTab;
    private RadioButton applyForTab;
    private RadioButton userTab;

    public MainTabFragment() {}

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_tab_main, container, false);
        mainTab = (RadioButton) contentView.findViewById(R.id.tab_main);
        orderTab = (RadioButton) contentView.findViewById(R.id.tab_order);
        applyForTab = (RadioButton) contentView.findViewById(R.id.tab_apply);
        userTab = (RadioButton) contentView.findViewById(R.id.tab_user);

        mainTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
        applyForTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        // The home screen is shown at start without a tap.
        replaceFragment(new HomeFragment(), R.id.fl_content_tab);
    }

    @Override
    public void onClick(View v) {
        BaseFragment fragment;
        // Every tap builds a new fragment instance, so returning to a tab starts it fresh. Tapping
        // the current tab replaces it as well.
        switch (v.getId()) {
            case R.id.tab_main:
                fragment = new HomeFragment();
                break;
            case R.id.tab_order:
                fragment = new OrderTabsFragment();
                break;
            case R.id.tab_apply:
                fragment = new TravelApplyFragment();
                break;
            case R.id.tab_user:
                fragment = new MineFragment();
                break;
            default:
                // Ids other than the four tabs change nothing.
                return;
        }

        replaceFragment(fragment, R.id.fl_content_tab);
    }
}
