package com.obdevo.nortavel.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.setting.SettingFragment;

/**
 * Plain host for SettingFragment in content_view, titled with the setting string.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        replaceFragment(new SettingFragment(), R.id.content_view);
        setTitleText(getString(R.string.setting), true);
    }
}
