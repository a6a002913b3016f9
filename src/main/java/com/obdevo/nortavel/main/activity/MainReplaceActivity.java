/*
 * Hosts the app's main content area, showing either an order list or the main screen depending on
 * the launching intent, and starts the background services on creation. Back navigation returns to
 * the tagged main screen before leaving the activity.
 */
package com.obdevo.nortavel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.main.fragment.MainFragment;
import com.obdevo.nortavel.order.fragment.OrderListFragment;
import com.obdevo.nortavel.service.DataService;
import com.obdevo.nortavel.service.InitService;

public class MainReplaceActivity extends BaseActivity {

    public AppBarLayout appBarLayout;
    private Toolbar toolbar2;
    public TextView titleView;

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the fragment tagged "main" is present and visible;
        // otherwise, for example from the order list, it swaps in a new MainFragment tagged
        // "main", so a second back then exits.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main");
        if (fragment != null && !fragment.isHidden()) {
            super.onBackPressed();
        } else {
            MainFragment mainFragment = new MainFragment();
            // The bundle is empty; it only gives the fragment a non-null arguments object.
            Bundle bundle = new Bundle(1);
            mainFragment.setArguments(bundle);
            replaceFragmentWithTag(mainFragment, R.id.main_layout_content, "main");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        toolbar2 = (Toolbar) findViewById(R.id.main_toolbar2);
        toolbar2.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title);
        // Both calls use main_layout_content; the MainFragment replace below runs only when
        // no order list is requested.
        if (getIntent().getStringExtra("ORDERLIST") != null) {
            OrderListFragment fragmentOrderList = new OrderListFragment();
            replaceFragment(fragmentOrderList, R.id.main_layout_content);
        } else {
            replaceFragmentWithTag(new MainFragment(), R.id.main_layout_content, "main");
        }
        // InitService starts only while preferences report the app as not yet initialized, whereas
        // DataService below starts on every creation of this activity.
        if (!PreferenceUtils.getInstance(this).isInitialized()) {
            Intent initServiceIntent = new Intent(this, InitService.class);
            startService(initServiceIntent);
        }
        Intent dataServiceIntent = new Intent();
        dataServiceIntent.setClass(getApplicationContext(), DataService.class);
        startService(dataServiceIntent);
    }
}
