package com.obdevo.nortavel.dataMigrate;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.company.fragment.DataMigrateFragment;

public class DataMigrateActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_migrate);

        replaceFragment(new DataMigrateFragment(), R.id.data_migrate_container);
        // Elevation is cleared on API levels from LOLLIPOP up; on older devices the toolbar
        // keeps its default elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
    }
}
