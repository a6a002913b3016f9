/*
 * Builds the tabs of a settings pager whose layout depends on whether a Staff is given. With no
 * staff there are two pages: account settings, then travel policy. With a staff, a staff-profile
 * page comes first and moves those two to positions 1 and 2. getCount, getPageTitle and getItem
 * each branch on the same null check, so they must be changed together to keep titles matching
 * fragments.
 */
package com.obdevo.yueshu.setting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.yueshu.setting.traveller.AccountBindFragment;
import com.obdevo.yueshu.setting.traveller.StaffDetailFragment;
import com.obdevo.yueshu.setting.traveller.StaffEditFragment;
import com.obdevo.yueshu.staff.model.Staff;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {
    private Staff staff;

    public SettingsPagerAdapter(FragmentManager fm, Staff staff) {
        super(fm);
        this.staff = staff;
    }

    @Override
    public int getCount() {
        return staff == null ? 2 : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (staff == null) {
            switch (position) {
                case 1://差旅政策
                    return "差旅政策";
                default:
                    return "账号设置";
            }

        } else {
            switch (position) {
                case 1:
                    return "账号设置";
                case 2:
                    return "差旅政策";
                default:
                    return "员工资料";
            }

        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (staff == null) {
            // Any position other than 1 gives the account fragment. Position 1 builds the policy
            // fragment, whose setStaff receives null in this branch.
            if (position != 1) {//position = 0为账号设置
                fragment = new AccountBindFragment();
            } else {//position = 1是差旅政策
                StaffDetailFragment itemFragment = new StaffDetailFragment();
                itemFragment.setStaff(staff);
                fragment = itemFragment;
            }
        } else {
            switch (position) {
                case 1:
                    fragment = new AccountBindFragment();
                    break;

                case 2:
                    StaffDetailFragment itemFragment = new StaffDetailFragment();
                    itemFragment.setStaff(staff);
                    fragment = itemFragment;
                    break;

                // Position 0, and any position not listed above, gives the profile editor bound to
                // the staff.
                default:
                    StaffEditFragment editFragment = new StaffEditFragment();
                    editFragment.setStaff(staff);
                    fragment = editFragment;
                    break;
            }

        }


        return fragment;
    }
}
