/*
 * Hosts a single ToolkitFragment: it inflates a container layout, puts the fragment into
 * R.id.toolkit_container through the base class's replaceFragment, and sets the toolkit title.
 */
package com.obdevo.nortavel.toolkit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.toolkit.ToolkitFragment;

public class ToolkitActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        replaceFragment(new ToolkitFragment(), R.id.toolkit_container);
        setTitleText(getString(R.string.toolkit_title), true);
    }

}
