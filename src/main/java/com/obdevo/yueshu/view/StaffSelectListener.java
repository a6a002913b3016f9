/*
 * Declares two callbacks, one taking no data and one receiving a list of Staff.
 */
package com.obdevo.yueshu.view;

import com.obdevo.yueshu.staff.model.Staff;

import java.util.ArrayList;

/**
 * 选人时查询员工的回调
 */
public interface StaffSelectListener {
    void onStart();

    void onStaffsLoaded(ArrayList<Staff> staffs);
}
