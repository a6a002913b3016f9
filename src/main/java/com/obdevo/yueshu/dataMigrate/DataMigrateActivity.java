/*
 * Hosts CompanyHomeFragment in the shared base layout and removes the toolbar shadow on devices
 * that support elevation.
 */
package com.obdevo.yueshu.dataMigrate;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.fragment.CompanyHomeFragment;

public class DataMigrateActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // R.id.layout_content belongs to activity_base, so the content view must be set before the
        // fragment is put into that container.
        replace(new CompanyHomeFragment(), R.id.layout_content);

        // Runs only on API levels from LOLLIPOP up. setElevation itself exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 去除toolbar阴影
            toolbar.setElevation(0);
        }
    }
}
