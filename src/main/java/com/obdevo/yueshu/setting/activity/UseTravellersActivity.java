/*
 * Hosts UseTravellerListFragment in the container of the frame layout and sets the screen title
 * from the staff_reference_list string, passing true to BaseActivity's setTitle.
 */
package com.obdevo.yueshu.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.setting.traveller.UseTravellerListFragment;

public class UseTravellersActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame);
        replace(new UseTravellerListFragment(), R.id.fl_container);
        setTitle(getString(R.string.staff_reference_list), true);
    }
}
