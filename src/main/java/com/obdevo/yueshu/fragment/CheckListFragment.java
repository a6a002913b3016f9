/*
 * Shows a paged list of approval applications with pull-to-refresh, load-more and optional
 * selection check boxes. loadCheckList requests 20 summaries for a page, StaffFetcher posts those
 * summaries to the adapter and chains a staff lookup for their targets, and the staff result is
 * added to the adapter on the main thread. pageIndex is shared by refresh, load-more, error
 * rollback and the detail-screen result, and refreshing marks user-started loads so an empty
 * result shows a message. Selected rows are mirrored into checkItems for the parent screen.
 */
package com.obdevo.yueshu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.ApplyForService;
import com.obdevo.yueshu.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.yueshu.applyFor.model.ApplyForSummary;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.trip.apply.TravelApplyAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import rx.Subscription;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 审批申请列表
 */

public class CheckListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    /**
     * Package-private so StaffFetcher and ListUpdateTask can reach it; they also use the
     * fragment's package-visible gson and handler.
     */
    TravelApplyAdapter adapter;
    private int pageIndex;
    private boolean refreshing = false;        //是否为用户主动刷新或加载,此时无数据会给出提示
    private boolean simpleData;
    private ArrayList<ApplyForSummary> checkItems = new ArrayList<>();
    /**
     * Static, so these two flags are shared by all instances and hold the values from whichever
     * instance ran initView last.
     */
    private static boolean showHistory;
    private static boolean batchMode;

    /**
     * simple is forwarded to the list request and the detail screen, showHis to the detail screen,
     * and batchMode decides whether rows show selection check boxes.
     */
    public static CheckListFragment newInstance(boolean simple, boolean showHis, boolean batchMode) {
        CheckListFragment releaseFragment = new CheckListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("simple_data", simple);
        bundle.putBoolean("delivery_entity_check_batch", batchMode);
        bundle.putBoolean("delivery_entity_check_history", showHis);
        releaseFragment.setArguments(bundle);
        return releaseFragment;
    }

    /**
     * Returns the live list that the selection listener rewrites, not a copy; it holds the latest
     * selection whether or not batch mode is on.
     */
    public ArrayList<ApplyForSummary> getCheckItems() {
        if (batchMode && adapter != null) {
            return checkItems;
        }
        return checkItems;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments make all three flags false.
        simpleData = getArguments() != null && getArguments().getBoolean("simple_data", false);
        batchMode = getArguments() != null && getArguments().getBoolean("delivery_entity_check_batch", false);
        showHistory = getArguments() != null && getArguments().getBoolean("delivery_entity_check_history", false);
        contentView = inflater.inflate(R.layout.fragment_common_list, container, false);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                pageIndex = 0;
                loadCheckList(pageIndex);
            }
        });
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                refreshing = true;
                // The page stays 0 while nothing is loaded, so load-more after an empty first page
                // retries page 0; after page 0 returns items, the next call asks for page 1.
                if (pageIndex != 0 || adapter.getItemCount() != 0) {
                    pageIndex++;
                }
                loadCheckList(pageIndex);
            }
        });
        adapter = new TravelApplyAdapter(getActivity(), null);
        adapter.setShowCheckBox(batchMode);
        adapter.setSelectionListener(new TravelApplyAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(ArrayList<ApplyForSummary> selectedItems) {
                // Replaced wholesale with the adapter's current selection on each change.
                checkItems.clear();
                checkItems.addAll(selectedItems);
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    ApplyForSummary summary = (ApplyForSummary) adapter.getItem(position);
                    String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // Blocked only when both company ids are non-empty and differ; a missing id on
                    // either side lets the detail screen open.
                    if (!TextUtils.isEmpty(summary.getCompanyId()) && !TextUtils.isEmpty(companyId) && !summary.getCompanyId().equals(companyId)) {
                        com.coder.zzq.smartshow.toast.SmartToast.show(getActivity().getString(R.string.running_company));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity_check_agree", true);
                    intent.putExtra("delivery_entity_check_history", showHistory);
                    intent.putExtra("delivery_entity_check", summary);
                    intent.putExtra("simple_data", simpleData);
                    intent.putExtra("start_type", 5);
                    // Request code 213 is matched in onActivityResult to reload from page 0 on
                    // RESULT_OK.
                    startActivityForResult(intent, 213);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadCheckList(0);
    }

    /**
     * The base-class progress hooks drive the swipe spinner and the load-more footer; this one
     * marks the load as successful.
     */
    @Override
    protected void dismissProgressQuietly() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        recyclerView.loadSuccess();
    }

    /**
     * This variant marks the footer as having no more pages before stopping the spinner.
     */
    @Override
    protected void dismissProgressDialog() {
        recyclerView.loadNomore();
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    protected void showProgress(String msg) {
        refreshLayout.setRefreshing(true);
    }

    private void loadCheckList(final int page) {
        // The summary request runs on the io scheduler, StaffFetcher turns it into the staff
        // request, and only the staff response reaches onSuccess on the main thread.
        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(ApplyForService.class)
                .getApplyCheckList(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), simpleData, 20, page)
                .flatMap(new StaffFetcher(this, page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(handler, getActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from load-more so the failed page is requested
                        // again next time.
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The data here is the staff lookup, not the summaries; the summaries were
                        // already applied by ListUpdateTask.
                        ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        adapter.addStaffs(staffs);
                    }

                    @Override
                    protected void onLogicError(int errorCode, String msg, JsonElement data) {
                        // Codes other than 1001 and 2007 go to the base handling.
                        switch (errorCode) {
                            case 1001:
                                // Posts 1001 to the handler before the network-failure toast.
                                handler.sendEmptyMessage(1001);
                                com.coder.zzq.smartshow.toast.SmartToast.show(getActivity().getString(R.string.net_failed));
                                break;
                            case 2007:
                                // Code 2007 on page 0 empties the list; a user-started load then
                                // clears the flag and reports no_data through the base handler,
                                // while other loads send 1002 instead.
                                if (page == 0) {
                                    adapter.setItems(null);
                                }
                                if (refreshing) {
                                    refreshing = false;
                                    super.onLogicError(errorCode, getString(R.string.no_data), data);
                                } else {
                                    handler.sendEmptyMessage(1002);
                                }
                                break;
                            default:
                                super.onLogicError(errorCode, msg, data);
                                break;
                        }
                    }
                });
        requestCanceller.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request 213 triggers the reload; other results keep the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 213:
                    pageIndex = 0;
                    loadCheckList(pageIndex);
                    break;
            }
        }
    }
}
