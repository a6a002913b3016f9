package com.obdevo.yueshu.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.fragment.OrderListFragment;

/**
 * 订单分页：机票、酒店、火车票。unlinked 为 true 时只列未关联申请单的订单，filter 为 true 时按日期筛选。
 */
public class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private boolean unlinked;
    private boolean filter = false;

    public OrderPagerAdapter(FragmentManager fm, boolean unlinked) {
        super(fm);
        this.unlinked = unlinked;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OrderListFragment.newInstance((byte) BaseOrder.Companion.getTYPE_PLANE(), unlinked, filter);
            case 1:
                return OrderListFragment.newInstance((byte) BaseOrder.Companion.getTYPE_HOTEL(), unlinked, filter);
            default:
                return OrderListFragment.newInstance((byte) BaseOrder.Companion.getTYPE_TRAIN(), unlinked, filter);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "机票";
            case 1:
                return "酒店";
            default:
                return "火车票";
        }
    }
}
