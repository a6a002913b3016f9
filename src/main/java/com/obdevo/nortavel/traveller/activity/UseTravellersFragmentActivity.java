/*
 * Shows the activity_use_travellers_fragment layout under the base activity; onCreate only sets
 * that content view.
 */
package com.obdevo.nortavel.traveller.activity;

import android.os.Bundle;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;

public class UseTravellersFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_travellers_fragment);
    }
}
