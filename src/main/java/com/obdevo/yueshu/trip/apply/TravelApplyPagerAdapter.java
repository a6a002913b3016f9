/*
 * Feeds a ViewPager a single page holding a CheckListFragment built from three flags. Each setter
 * stores its flag and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * the pager then drops the old page and getItem builds a fresh fragment with the current flags.
 */
package com.obdevo.yueshu.trip.apply;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.fragment.CheckListFragment;

import java.util.ArrayList;

/**
 * 出差申请分页适配器。
 */
public class TravelApplyPagerAdapter extends FragmentStatePagerAdapter {

    private boolean showList = false;
    private boolean editable = false;
    private boolean showSummary = false;

    public TravelApplyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Last fragment created by getItem; it stays null until the pager first requests page 0.
     */
    private CheckListFragment fragment;

    public ArrayList<ApplyForSummary> getTravelList(int position) {
        ArrayList<ApplyForSummary> travelApplyList = null;
        // Returns null unless the list is shown and the position is 0.
        if (showList && position == 0) {
            travelApplyList = fragment.getCheckItems();
        }
        return travelApplyList;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setShowList(boolean showList) {
        this.showList = showList;
        notifyDataSetChanged();
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is always exactly one page, so getItem and getPageTitle handle only position 0.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case 0:
                // The new instance is also stored in the field, so getTravelList reads from the
                // replacement after each rebuild.
                fragment = this.fragment = CheckListFragment.newInstance(editable, showSummary, showList);
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "出差申请";
        }
        // Any other position falls back to PagerAdapter's default title, which is null.
        return super.getPageTitle(position);
    }
}
