/*
 * Lists travel applications the user can pick, one page per request, and hands the chosen one on.
 * Each response drops applications whose end date is earlier than the current day value from
 * DateUtils, then fills or extends the adapter; a first page with nothing left closes the screen
 * with a notice. The shared pageIndex field moves forward on load-more, back on a failed non-first
 * page, and to zero on refresh. A tap either opens booking with the application or returns it as
 * the result, depending on how the screen was started.
 */
package com.obdevo.yueshu.applyFor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.ApplyForAdapter;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.activity.BookingActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class ChooseApplyForActivity extends BaseActivity {

    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ApplyForAdapter adapter;

    /**
     * Page last requested; zero means the first page.
     */
    private int pageIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_apply);

        // -1 when the starter passed no start_type; that value sends the picked item to booking
        // instead of returning it.
        final int startType = getIntent().getIntExtra("start_type", -1);

        adapter = new ApplyForAdapter(this, null);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    ApplyFor apply = adapter.getItem(position);
                    String curCompanyId = PreferenceUtils.getInstance(ChooseApplyForActivity.this).getCurrentCompanyId();
                    // An application tied to a company other than the current one is refused; the
                    // check is skipped when either id is empty.
                    if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(curCompanyId) && !apply.getCompanyId().equals(curCompanyId)) {
                        Toast.makeText(ChooseApplyForActivity.this, R.string.apply_illegality, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (startType == -1) {
                        Intent intent = new Intent(ChooseApplyForActivity.this, BookingActivity.class);
                        intent.putExtra("delivery_entity", apply);
                        startActivity(intent);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("delivery_entity", apply);
                        // Result mode: the caller gets the application under delivery_entity with
                        // RESULT_OK.
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
            }
        });

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Advance only once something has loaded: with pageIndex 0 and an empty list, page
                // 0 is requested again; with pageIndex 0 and rows shown, page 1 is requested.
                if (pageIndex != 0 || adapter.getItemCount() != 0) {
                    pageIndex++;
                }
                loadApplyList(pageIndex);
            }
        });
        recyclerView.setEmpty(getString(R.string.hint_apply_list_empty));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadApplyList(pageIndex = 0);
            }
        });

        loadApplyList(pageIndex = 0);
    }

    /**
     * The parameter hides the field of the same name, so onSuccess sees the page this call asked
     * for while onError adjusts the field.
     */
    private void loadApplyList(final int pageIndex) {
        subscriptions.add(NetUtils.getInstance(this).applyList("1", pageIndex, "APPLY_TRAVEL", new NetHandleSubscriber(actionHandler, this) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Step the field back so the next load-more asks for the failed page again; page 0
                // stays at 0.
                if (ChooseApplyForActivity.this.pageIndex != 0) {
                    ChooseApplyForActivity.this.pageIndex--;
                }
            }

            @Override
            protected void onSuccess(JsonElement jsonElement) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ArrayList<ApplyFor> applies = new Gson().fromJson(jsonObject.get("content"), new TypeToken<ArrayList<ApplyFor>>() {
                }.getType());
                if (applies != null) {
                    // Day value computed by DateUtils from the current time; an application is
                    // kept only when its end date is not earlier than it.
                    long time = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
                    ArrayList<ApplyFor> filteredApplies = new ArrayList<>();
                    for (ApplyFor apply : applies) {
                        if (time <= apply.getApplyEndDate()) {
                            filteredApplies.add(apply);
                        }
                    }
                    // Later pages are merged through addUniqueItems even when filtering left none;
                    // page 0 replaces the list only when something is left.
                    if (pageIndex != 0) {
                        adapter.addUniqueItems(filteredApplies);
                        return;
                    } else if (!CommonUtils.INSTANCE.isListEmpty(filteredApplies)) {
                        adapter.setItems(filteredApplies);
                        return;
                    }
                }

                // Reached for a null content list or an empty first page, and both end the screen.
                showNoDataAndFinish();
            }
        }));
    }

    private void showNoDataAndFinish() {
        //无可用申请单
        Toast.makeText(ChooseApplyForActivity.this, R.string.no_travel_apply, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onStartRequest(String action) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Stops the spinner and reports the load as done to the list.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Same spinner handling, but tells the list that no more pages exist.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadNomore();
    }
}
