/*
 * Supplies the booking screen's pages. In single mode there is one page, the channel fragment.
 * Otherwise position 0 is a list fragment that receives the stored ApplyFor entity and position 1
 * is the channel fragment. Both setters store a value and call notifyDataSetChanged. Because
 * getItemPosition reports every page as gone, the pager then rebuilds its fragments, so the new
 * arguments reach them.
 */
package com.obdevo.yueshu.booking.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.booking.fragment.BookingChannelFragment;
import com.obdevo.yueshu.booking.fragment.BookingListFragment;

public class BookingPagerAdapter extends FragmentStatePagerAdapter {
    private ApplyFor entity;
    /**
     * Set once in the constructor; it decides both the page count and which fragment sits at each
     * position.
     */
    private boolean singleMode = false;
    private int bookType;

    public BookingPagerAdapter(FragmentManager fm, ApplyFor entity, boolean singleMode) {
        super(fm);
        this.entity = entity;
        this.singleMode = singleMode;
    }

    public ApplyFor getEntity() {
        return entity;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setEntity(ApplyFor entity) {
        this.entity = entity;
        notifyDataSetChanged();
    }

    public void setBookType(int mBookType) {
        this.bookType = mBookType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return singleMode ? 1 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle;
        if (!singleMode && position == 0) {
            fragment = new BookingListFragment();

            bundle = new Bundle();
            bundle.putSerializable("delivery_entity", entity);
        } else {
            fragment = new BookingChannelFragment();

            bundle = new Bundle();
        }
        // Every page gets the book type. A later setBookType only reaches the fragments created in
        // the rebuild that it triggers.
        bundle.putSerializable("BOOK_TYPE", bookType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        //notifyDataChange需要
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!singleMode) {
            switch (position) {
                case 0:
                    return "通过出差申请预订";
                case 1:
                    return "自由预订";
            }
        } else {
            return "自由预订";
        }
        // Only reached in two-page mode for a position other than 0 or 1; the base PagerAdapter
        // returns null there.
        return super.getPageTitle(position);
    }

}
