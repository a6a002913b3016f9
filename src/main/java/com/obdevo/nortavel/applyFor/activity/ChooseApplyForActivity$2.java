package com.obdevo.nortavel.applyFor.activity;

import com.obdevo.nortavel.view.OnLoadMoreListener;

final class ChooseApplyForActivity$2 implements OnLoadMoreListener {
    private ChooseApplyForActivity activity;

    ChooseApplyForActivity$2(ChooseApplyForActivity chooseApplyForActivity) {
        this.activity = chooseApplyForActivity;
    }

    @Override
    public final void onLoadMore() {
        // stay on the first page while nothing has been loaded yet
        if (!(this.activity.pageIndex == 0 && this.activity.adapter.getItemCount() == 0)) {
            // Advances to the next page unless the list is still empty at page 0. A failed request
            // steps the index back again.
            this.activity.pageIndex = this.activity.pageIndex + 1;
        }
        this.activity.loadApplyFors(this.activity.pageIndex);
    }
}
