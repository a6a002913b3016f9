package com.obdevo.nortavel.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.setting.fragment.UseTravellersFragment;

public class UseTravellersActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_frame);
        replaceFragment(new UseTravellersFragment(), R.id.fl_container);
        setTitleText(getString(R.string.staff_reference_list), true);
    }
}
