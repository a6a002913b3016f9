/*
 * Lets the user pick one travel application from a paged, pull-to-refresh list fetched from the
 * server, then either opens booking with it or returns it to the caller. onCreate wires the
 * adapter, the load-more listener and the refresh listener, and each of these calls loadApplyFors
 * with a page number. The response subscriber drops applications whose end date has passed and
 * either replaces the adapter content (page 0) or appends to it. pageIndex is the shared paging
 * state: load-more advances it, refresh resets it and a failed later page steps it back.
 */
package com.obdevo.nortavel.applyFor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.ApplyForAdapter;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.activity.BookingActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.utils.ClickUtils;
import com.obdevo.nortavel.utils.ListUtils;
import com.obdevo.nortavel.utils.PreferenceUtils;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.OnLoadMoreListener;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;

public class ChooseApplyForActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    ApplyForAdapter adapter;

    /**
     * Advanced by load-more and stepped back by the response handler when a request fails. Refresh
     * sets it back to 0.
     */
    int pageIndex;


    /**
     * Stops the refresh spinner and puts the load-more footer into its finished state.
     */
    @Override
    protected final void hideProgress() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.finishLoadMore();
    }

    /**
     * The message is ignored; progress shows only as the refresh spinner.
     */
    @Override
    protected final void showProgress(String message) {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Same as hideProgress, except the load-more footer is put into its failed state instead.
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
        // -1 when the extra is absent; ApplyForClickListener starts booking for -1 and returns a
        // result for any other value.
        final int startType = getIntent().getIntExtra("start_type", -1);

        // Holds no items until the first page response arrives.
        adapter = new ApplyForAdapter(this, null);

        adapter.setOnItemClickListener(new ApplyForClickListener(this, startType));

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_apply_for_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.loadMoreListener = new NextPageLoader(this);
        recyclerView.setEmptyText(getString(R.string.no_approve_all));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_apply_for_list);
        refreshLayout.setOnRefreshListener(new FirstPageRefresher(this));

        // First page on creation; pageIndex is already 0.
        loadApplyFors(0);
    }

    /**
     * Each request gets its own subscriber that remembers the requested page, so the response
     * knows whether to replace or append; "1" and "APPLY_TRAVEL" are passed unchanged on every
     * call.
     */
    void loadApplyFors(int page) {
        subscriptions.a(ApiClient.getInstance().getApplyForList("1", page, "APPLY_TRAVEL", new ApplyForPageSubscriber(this, handler, this, page)));
    }

    /**
     * Handles a row tap: checks the company, then hands the chosen entity to booking or back to
     * the caller depending on startType.
     */
    static final class ApplyForClickListener implements OnItemClickListener2 {
        private ChooseApplyForActivity activity;
        private int startType;

        ApplyForClickListener(ChooseApplyForActivity activity, int startType) {
            this.activity = activity;
            this.startType = startType;
        }

        @Override
        public final void onClick(int position) {
            // A click rejected by ClickUtils does nothing at all.
            if (ClickUtils.isClickAllowed()) {
                ApplyForEntity item = (ApplyForEntity) this.activity.adapter.getItem(position);
                String compId = PreferenceUtils.getInstance(this.activity).getCompanyId();
                // the application must belong to the current company
                if (!(TextUtils.isEmpty(item.getCompanyId()) || TextUtils.isEmpty(compId) || item.getCompanyId().equals(compId))) {
                    Toast.makeText(this.activity, R.string.hint_booking_input_errorcp, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (this.startType == -1) {
                    Intent intent = new Intent(this.activity, BookingActivity.class);
                    intent.putExtra("delivery_entity", item);
                    this.activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", item);
                    // -1 is Activity.RESULT_OK; the entity goes back under the same
                    // delivery_entity key that booking receives.
                    this.activity.setResult(-1, intent);
                }
                // Both branches close the picker.
                this.activity.finish();
            }
        }
    }

    /**
     * Installed as the list's load-more callback.
     */
    static final class NextPageLoader implements OnLoadMoreListener {
        private ChooseApplyForActivity activity;

        NextPageLoader(ChooseApplyForActivity chooseApplyForActivity) {
            this.activity = chooseApplyForActivity;
        }

        @Override
        public final void onLoadMore() {
            // stay on the first page while nothing has been loaded yet
            if (!(this.activity.pageIndex == 0 && this.activity.adapter.getItemCount() == 0)) {
                this.activity.pageIndex = this.activity.pageIndex + 1;
            }
            // Example: pageIndex 0 with five items shown requests page 1; pageIndex 0 with an
            // empty adapter asks for page 0 again, which then replaces the list.
            this.activity.loadApplyFors(this.activity.pageIndex);
        }
    }

    static final class FirstPageRefresher implements OnRefreshListener {
        private ChooseApplyForActivity activity;

        FirstPageRefresher(ChooseApplyForActivity chooseApplyForActivity) {
            this.activity = chooseApplyForActivity;
        }

        @Override
        public final void onRefresh() {
            // Page 0 replaces the adapter content, so load-more starts again after it.
            this.activity.loadApplyFors(this.activity.pageIndex = 0);
        }
    }

    /**
     * Subscriber for one request; page is the page it asked for, which may differ from the
     * activity's pageIndex by the time the response arrives.
     */
    static final class ApplyForPageSubscriber extends ResponseSubscriber {
        private ChooseApplyForActivity activity;
        private int page;

        ApplyForPageSubscriber(ChooseApplyForActivity chooseApplyForActivity, Handler handler, Context context, int page) {
            super (handler, context);
            this.activity = chooseApplyForActivity;
            this.page = page;
        }

        @Override
        protected final void onSuccess(JsonElement response) {
            JsonObject data = response.getAsJsonObject();
            ArrayList<ApplyForEntity> applyForEntities = (ArrayList) new Gson().fromJson(data.get("content"), new ApplyForListType(this).getType());
            if (applyForEntities != null) {
                // An item is kept when its getApplyEndDate is greater than or equal to today, so
                // an end date equal to today still shows.
                long today = b.n(b.a(System.currentTimeMillis()));
                // keep only applications that have not ended yet
                ArrayList<ApplyForEntity> items = new ArrayList();
                Iterator it = applyForEntities.iterator();
                while (it.hasNext()) {
                    ApplyForEntity item = (ApplyForEntity) it.next();
                    if (today <= item.getApplyEndDate()) {
                        items.add(item);
                    }
                }
                // Later pages are appended even when filtering left nothing; an empty first page,
                // or a null list on any page, shows a toast and closes the screen.
                if (this.page != 0) {
                    this.activity.adapter.addApplyFors(items);
                } else if (ListUtils.isEmpty(items)) {
                    Toast.makeText(this.activity, R.string.apply_for_list_empty, 0).show();
                    this.activity.finish();
                } else {
                    this.activity.adapter.setApplyFors(items);
                }
            } else {
                Toast.makeText(this.activity, R.string.apply_for_list_empty, 0).show();
                this.activity.finish();
            }
        }

        @Override
        public final void onError(Throwable e) {
            super.onError(e);
            // After the base handling, a failed later page rolls pageIndex back so the next
            // load-more retries it; e.g. pageIndex 3 fails, becomes 2, and the next load-more asks
            // for 3 again. The pageIndex check keeps it from going below 0 after a refresh.
            if (this.page != 0 && this.activity.pageIndex != 0) {
                this.activity.pageIndex = this.activity.pageIndex - 1;
            }
        }

        /**
         * A TypeToken subclass keeps the generic ArrayList<ApplyForEntity> type at runtime so Gson
         * can build the list.
         */
        static final class ApplyForListType extends TypeToken<ArrayList<ApplyForEntity>> {
            ApplyForListType(ApplyForPageSubscriber pageSubscriber) {
            }
        }
    }
}
