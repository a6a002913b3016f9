/*
 * Hosts the apply-for list fragment under a fixed title and passes on a hotel name that arrives as
 * a sticky EventBus string, re-posting it as sticky once the fragment is placed.
 */
package com.obdevo.nortavel.applyFor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.fragment.ApplyForListFragment;
import com.obdevo.nortavel.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyForListActivity extends BaseActivity {

    private String hotelName;

    /**
     * Runs on the main thread; sticky delivery means a string posted before registration still
     * arrives, and a null is ignored so an earlier name is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(String s){
        if(s!=null)
        hotelName = s;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_list);

        ApplyForListFragment applyForListC = new ApplyForListFragment();
        replaceFragment(applyForListC, R.id.fl_content_frag);

        setTitleText(getText(R.string.title_apply_for_list), false);

        // hotelName is non-null here only if the sticky string arrived before this point;
        // re-posting keeps it current for subscribers registering later.
        if(hotelName!=null)
            EventBus.getDefault().postSticky(hotelName);
    }
}
