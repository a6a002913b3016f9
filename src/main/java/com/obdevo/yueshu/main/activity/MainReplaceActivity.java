/*
 * Hosts the app's main screen: on creation it fills the fl_content container with either the order
 * tabs or the main tab fragment tagged "main", then starts background services. Back handling
 * relies on that tag. Back acts normally only while the tagged main fragment is present and
 * visible. Otherwise the main tabs are put back in place of leaving.
 */
package com.obdevo.yueshu.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.main.tab.MainTabFragment;
import com.obdevo.yueshu.order.fragment.OrderTabsFragment;
import com.obdevo.yueshu.service.DataService;
import com.obdevo.yueshu.service.InitService;
import com.obdevo.yueshu.utils.PreferenceUtils;

public class MainReplaceActivity extends BaseActivity {

    private Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public TextView titleText;

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main");
        // A hidden or missing "main" fragment means another screen is showing, so back brings up a
        // fresh MainTabFragment under the same tag instead of finishing; a second back then finds
        // it visible and leaves.
        if(fragment != null && !fragment.isHidden()) {
            super.onBackPressed();
        } else {
            Fragment temp = new MainTabFragment();
            // The capacity of 1 only sizes the Bundle; the fragment receives empty arguments.
            Bundle args = new Bundle(1);
            temp.setArguments(args);
            replace(temp, R.id.fl_content, "main");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title);

        // Only the presence of the ORDERLIST extra matters; its string value is never read.
        if(null != this.getIntent().getStringExtra("ORDERLIST")) {
            replace(new OrderTabsFragment(), R.id.fl_content);
        } else {
            replace(new MainTabFragment(), R.id.fl_content, "main");
        }

        // 如果没有修改过当前 city ，则进行初始化 city 操作。
        if (!PreferenceUtils.getInstance(this).getCityFixed()) {
            this.startService(new Intent(this, InitService.class));
        }

        // DataService is started on every creation, whatever the stored city flag says.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), DataService.class);
        startService(intent);
    }
}
