/*
 * Shows the travel-apply list fragment in a single container and passes a sticky string event on:
 * the subscriber keeps each non-null sticky string it receives, and onCreate posts any kept string
 * again as sticky once the fragment has been placed.
 */
package com.obdevo.yueshu.applyFor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.list.TravelApplyFragment;
import com.obdevo.yueshu.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyForListActivity extends BaseActivity {

    private String stickyMessage;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(String message) {
        if (message != null) {
            stickyMessage = message;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_framelayout);
        replace(new TravelApplyFragment(), R.id.container);
        setTitle(R.string.traveling_apply, false);

        // Only a string already received by this point is posted again; null is never posted.
        if (stickyMessage != null) {
            EventBus.getDefault().postSticky(stickyMessage);
        }
    }
}
