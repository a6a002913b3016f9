package com.obdevo.nortavel.applyFor.activity;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class ChooseApplyForActivity$3 implements OnRefreshListener {
    private ChooseApplyForActivity activity;

    ChooseApplyForActivity$3(ChooseApplyForActivity chooseApplyForActivity) {
        this.activity = chooseApplyForActivity;
    }

    @Override
    public final void onRefresh() {
        // Page 0 replaces the adapter content. pageIndex keeps its current value.
        this.activity.loadApplyFors(0);
    }
}
