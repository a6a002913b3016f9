/*
 * Supplies two pager pages built from ApplyListFragment: position 0 is the not-submitted list from
 * newInstance(false) and position 1 the submitted list from newInstance(true), each with a
 * matching tab title.
 */
package com.obdevo.yueshu.applyFor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.applyFor.list.ApplyListFragment;

public class ApplyForPagerAdapter extends FragmentStatePagerAdapter {

    public ApplyForPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem and getPageTitle.
        return          2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0://未提交
                return             ApplyListFragment.newInstance(false);
            case 1:
                return             ApplyListFragment.newInstance(true);
            default:
                // Positions past 1 are not requested while getCount returns 2.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未提交";
            case 1:
                return "已提交";
            default:
                return super.getPageTitle(position);
        }
    }
}
