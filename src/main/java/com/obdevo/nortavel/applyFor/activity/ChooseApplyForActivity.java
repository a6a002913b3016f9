package com.obdevo.nortavel.applyFor.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.ApplyForAdapter;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;

/**
 * Lists travel applications page by page and passes the one the user picks either to booking or
 * back to the caller.
 */
public class ChooseApplyForActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    ApplyForAdapter adapter;

    /**
     * Advanced by load-more and stepped back by the response handler when a request fails. Refresh
     * reloads page 0 without changing it.
     */
    int pageIndex;


    /**
     * Runs when a request finishes. It stops the refresh spinner and marks load-more as done.
     */
    @Override
    protected final void hideProgress() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.finishLoadMore();
    }

    @Override
    protected final void showProgress(String message) {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Runs on the failure path. It stops the spinner like hideProgress but reports load-more as
     * failed.
     */
    @Override
    protected final void closeProgress() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.failLoadMore();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_v2);
        // This is -1 when no "start_type" extra was given. Item clicks then open booking instead
        // of returning a result.
        final int startType = getIntent().getIntExtra("start_type", -1);

        adapter = new ApplyForAdapter(this, null);

        adapter.setOnItemClickListener(new ChooseApplyForActivity$1(this, startType));

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_apply_for_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.loadMoreListener = new ChooseApplyForActivity$2(this);
        recyclerView.setEmptyText(getString(R.string.no_approve_all));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_apply_for_list);
        refreshLayout.setOnRefreshListener(new ChooseApplyForActivity$3(this));

        // Pages are zero-based. Page 0 replaces the list and later pages are appended.
        loadApplyFors(0);
    }

    /**
     * Only "APPLY_TRAVEL" applications are requested. The page number is passed on so the response
     * handler knows whether to replace or append.
     */
    void loadApplyFors(int page) {
        subscriptions.a(ApiClient.getInstance().getApplyForList("1", page, "APPLY_TRAVEL", new ChooseApplyForActivity$4(this, handler, this, page)));
    }
}
