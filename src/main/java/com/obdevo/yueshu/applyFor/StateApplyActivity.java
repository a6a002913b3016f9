/*
 * Shows a paged list of the user's travel applications and returns the one tapped to the calling
 * activity. Pages are fetched by loadApplyList: page 0 replaces the adapter contents and later
 * pages are appended. Pull-to-refresh restarts at page 0, and scrolling to the end asks for the
 * next page. A tap is accepted only for a form of the current company. The form's project
 * configuration is then fetched, and the form is returned with RESULT_OK only if that project is
 * enabled and the current time lies inside its window.
 */
package com.obdevo.yueshu.applyFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.ApplyForAdapter;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class StateApplyActivity extends BaseActivity {
    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private ApplyForAdapter applyAdapter;

    /**
     * Zero-based page last requested; it is reset to 0 on refresh and advanced by the load-more
     * listener.
     */
    private int pageIndex;
    /**
     * False before any refresh or load-more and again after a code 2007 response; while it is
     * false, a code 2007 error sends message 1002 instead of showing an error.
     */
    private boolean refreshing = false;
    private String simpleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_apply);
        simpleData = getIntent().getStringExtra("simple_data");
        applyAdapter = new ApplyForAdapter(this, null);
        applyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApplyFor applyFor = (ApplyFor) applyAdapter.getItem(position);
                // Forms belonging to a company other than the one currently selected are rejected
                // here, before any network call.
                if (!PreferenceUtils.getInstance(StateApplyActivity.this).getCurrentCompanyId()
                        .equals(applyFor.getCompanyId())) {
                    Toast.makeText(StateApplyActivity.this, R.string.not_belong_to_this_approver, Toast.LENGTH_SHORT).show();
                    return;
                }
                checkProjectAndReturn(applyFor);
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        recyclerView.setAdapter(applyAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                pageIndex = 0;
                loadApplyList(0);
            }
        });
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                refreshing = true;
                // The page number advances unless nothing has loaded yet; e.g. if the first
                // request returned no rows, pageIndex stays 0 and page 0 is requested again
                // instead of skipping to page 1.
                if (pageIndex != 0 || applyAdapter.getItemCount() != 0) {
                    pageIndex++;
                }
                loadApplyList(pageIndex);
            }
        });
        loadApplyList(0);
    }

    /**
     * Runs when a request ends: it stops the refresh spinner and tells the list that loading
     * succeeded.
     */
    protected void onEndRequest() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    protected void onNoMore() {
        recyclerView.loadNomore();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    protected void onStartRequest(String title) {
        refreshLayout.setRefreshing(true);
    }

    private void checkProjectAndReturn(final ApplyFor applyFor) {
        this.subscriptions.add(NetUtils.getInstance(this).getProjectsById(new NetHandleSubscriber(actionHandler, this) {

            @Override
            protected void onSuccess(@Nullable JsonElement element) {
                ArrayList<ProcessConfig> projectList = gson.fromJson((element), new TypeToken<ArrayList<ProcessConfig>>() {
                }.getType());
                if (projectList == null || projectList.isEmpty()) {
                    Toast.makeText(StateApplyActivity.this, "出差申请项目不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first configuration returned is consulted.
                ProcessConfig process = projectList.get(0);
                long currentTime = System.currentTimeMillis();
                // Both bounds are inclusive; e.g. an end time equal to the current millisecond
                // still counts as available.
                boolean result = process.isEnable() &&
                        currentTime >= DateUtils.getLongTime(process.getStartTime())
                        && currentTime <= DateUtils.getLongTime(process.getEndTime());
                if (result)
                {
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", applyFor);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {

                    // The message tells apart a disabled project and an enabled one whose time
                    // window has passed or not yet started.
                    Toast.makeText(StateApplyActivity.this, process.isEnable() ? "出差申请项目已不在可用时间" : "出差申请项目不可用", Toast.LENGTH_SHORT).show();
                }
            }
        } , applyFor.getCompanyId() , applyFor.getProjectId()));
    }

    private void loadApplyList(final int page) {
        // Requests only APPLY_TRAVEL documents and passes simple_data through unchanged.
        this.subscriptions.add(NetUtils.getInstance(this).applyList(simpleData,page, "APPLY_TRAVEL", new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                switch (code) {
                    case 2007:
                        // An empty first page clears the list, so rows left from before a refresh
                        // disappear.
                        if (page == 0)
                            applyAdapter.setItems(null);
                        if (!refreshing) {
                            actionHandler.sendEmptyMessage(1002);
                            return;
                        }
                        refreshing = false;
                        // For user-triggered loads, the server message is replaced by the
                        // no-available string before the default handling shows it.
                        msg = getString(R.string.no_available_approve);
                        break;
                }
                super.onLogicError(code, msg, data);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                JsonObject jsonObject = data.getAsJsonObject();
                // The response is a page object; only its content array is parsed into ApplyFor
                // items.
                data = jsonObject.get("content");
                ArrayList<ApplyFor> applies = new Gson().fromJson(data, new TypeToken<ArrayList<ApplyFor>>() {}.getType());
                if (page != 0)
                    applyAdapter.addItems(applies);
                else
                    applyAdapter.setItems(applies);
            }

        }));
    }
}
