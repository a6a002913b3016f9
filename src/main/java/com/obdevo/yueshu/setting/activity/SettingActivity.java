/*
 * Builds the settings screen by inflating its layout and placing a new SettingFragment into it
 * each time the activity is created.
 */
package com.obdevo.yueshu.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.setting.SettingFragment;

/**
 * Plain host for SettingFragment in content_view, titled with the setting string.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // setContentView must run first so that the content_view container exists when the
        // fragment is placed.
        replace(new SettingFragment(), R.id.content_view);
        setTitle(getString(R.string.setting), true);
    }
}
