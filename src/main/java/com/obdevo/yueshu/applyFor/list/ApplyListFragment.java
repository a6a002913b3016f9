/*
 * Shows a paged list of ApplyFor items fetched from the server and keeps it in step with
 * ApplyChangeEvent and ApplyEvent posts on the EventBus. loadApplyList is the single fetch path:
 * page 0 (initial view, pull-to-refresh, resume) replaces the adapter's items, and higher pages
 * from the load-more listener append only new ones. The simpleData argument picks the first
 * request argument sent to the server and decides how posted events add or drop items. Scroll
 * states are relayed as ScrollEvents, gated by the visibility reported through VisibleEvent.
 */
package com.obdevo.yueshu.applyFor.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.yueshu.applyFor.adapter.ApplyForAdapter;
import com.obdevo.yueshu.applyFor.event.ApplyChangeEvent;
import com.obdevo.yueshu.applyFor.event.ApplyEvent;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;
import com.obdevo.yueshu.view.event.ScrollEvent;
import com.obdevo.yueshu.view.event.VisibleEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyListFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView listView;
    private ApplyForAdapter adapter;
    /**
     * Last page requested; reset to 0 by any page-0 load and advanced by the load-more listener.
     */
    private int page;
    /**
     * Read from the arguments in initView; true sends "0,1,2" instead of "-1" to the server and
     * changes the event handling below.
     */
    private boolean simpleData;

    /**
     * Stores simpleData in the fragment arguments so it survives re-creation and is read back in
     * initView.
     */
    public static ApplyListFragment newInstance(boolean simpleData) {

        ApplyListFragment fragment = new ApplyListFragment();
        Bundle args = new Bundle();
        args.putBoolean("simple_data", simpleData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments or a missing key fall back to false.
        simpleData = getArguments() != null && getArguments().getBoolean("simple_data", false);

        contentView = inflater.inflate(R.layout.fragment_apply_list, container, false);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        listView = (LoadMoreRecyclerView) contentView.findViewById(R.id.list_view);
        listView.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the load as user-driven so a code-2007 reply shows the no-data message
                // instead of sending handler message 1002.
                pendingReload = true;
                loadApplyList(0);
            }
        });
        listView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                pendingReload = true;
                // An empty list still on page 0 retries page 0 instead of skipping ahead;
                // otherwise the next page is requested, so after pages 0 and 1 have loaded, page
                // becomes 2.
                if (page == 0 && adapter.getItemCount() == 0)
                    page = 0;
                else
                    page++;
                loadApplyList(page);
            }
        });

        adapter = new ApplyForAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Clicks rejected by RepeatedlyClickUtils.isNotFastClick are dropped without any
                // feedback.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    final ApplyFor apply = adapter.getItem(position);
                    String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // The detail screen opens when the item's company matches the current one or
                    // when either company id is empty; only a real mismatch shows the toast
                    // instead.
                    if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(cid) && !apply.getCompanyId().equals(cid)) {

                        Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();

                    } else {
                        final Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                        // The detail activity receives the whole ApplyFor under "delivery_entity"
                        // together with start_type 2.
                        intent.putExtra("delivery_entity", apply);
                        intent.putExtra("start_type", 2);
                        startActivity(intent);
                    }
                }
            }
        });

        listView.setAdapter(adapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
                // Dragging and settling count as scrolling; the first such state while visible
                // posts ScrollEvent(false, false) once and sets scrollEventSent until the next
                // VisibleEvent.
                if (scrolling) {
                    if (!scrollEventSent && !hidden) {
                        scrollEventSent = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    } else {
                        // Posted for every later scrolling state, and for any scrolling while
                        // hidden.
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    }
                } else if (hidden && !scrollEventSent) {
                    EventBus.getDefault().post(new ScrollEvent(true, false));
                }
            }
        });

        // First fetch of page 0 as soon as the view is built.
        loadApplyList(0);
    }

    /**
     * Ends the pull-to-refresh spinner and reports loadSuccess to the list, whereas
     * dismissProgressDialog reports loadNomore instead.
     */
    @Override
    protected void dismissProgressQuietly() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        listView.loadSuccess();
    }

    @Override
    protected void dismissProgressDialog() {
        listView.loadNomore();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The hint text is ignored; progress appears only as the refresh spinner.
     */
    @Override
    protected void showProgress(String hint) {
        refreshLayout.setRefreshing(true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so events posted while the fragment is detached never
        // reach the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(final ApplyChangeEvent event) {
        // Events without an ApplyFor are ignored.
        if (event.getApply() != null) {

            switch (event.getType()) {
                case 1:
                    // Type 1 updates are deferred to the handler, so they run after the current
                    // event delivery returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateItem(event.getApply());
                        }
                    });
                    break;
                // Type 4 removes the item; any other code inserts it at the top only when
                // simpleData is false, followed by a full notifyDataSetChanged.
                case 4:
                    adapter.removeItem(event.getApply());
                    break;
                default:
                    if (!simpleData) {
                        adapter.addItemToFront(event.getApply());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }


    @Subscribe
    public void onEvent(ApplyEvent event) {
        // Every branch here acts on the adapter directly, without going through the handler.
        switch (event.getType()) {
            case 1:
                adapter.updateItem(event.getApply());
                break;
            case 4:
                adapter.removeItem(event.getApply());
                break;
            // Code 6: without simpleData the item leaves the list; with simpleData it is inserted
            // at the top when indexOfItem returns -1, or updated in place otherwise.
            case 6:
                if (!simpleData) {
                    adapter.removeItem(event.getApply());
                } else if (adapter.indexOfItem(event.getApply()) == -1) {
                    adapter.addItemToFront(event.getApply());
                } else {
                    adapter.updateItem(event.getApply());
                }
                break;
            // Code 7 is the mirror case: removed when simpleData is set, inserted at the top
            // otherwise.
            case 7:
                if (simpleData) {
                    adapter.removeItem(event.getApply());
                } else {
                    adapter.addItemToFront(event.getApply());
                }
                break;
            default:
                if (!simpleData) {
                    adapter.addItemToFront(event.getApply());
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        // Each visibility change re-arms the one-time ScrollEvent(false, false) and records
        // whether the list is hidden.
        scrollEventSent = false;
        hidden = !event.isVisible();
    }

    /**
     * Flags shared by the scroll listener and the VisibleEvent subscriber; pendingReload is set by
     * refresh and load-more and consumed by the code-2007 branch.
     */
    private boolean scrolling = false;
    private boolean scrollEventSent = false;
    private boolean hidden = false;
    private boolean pendingReload = false;

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches page 0, replacing the current items and resetting page.
        loadApplyList(0);
    }

    private void loadApplyList(final int pageNum) {
        // Resetting here means the next load-more on a non-empty list asks for page 1.
        if (pageNum == 0)
            page = 0;
        // The request handle is kept in requestCanceller; the empty string is passed as the third
        // argument unchanged.
        requestCanceller.add(NetUtils.getInstance(getActivity()).applyList(simpleData ? "0,1,2" : "-1", pageNum, "", new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement result) {
                JsonObject jsonObject = result.getAsJsonObject();
                final Gson gson = new Gson();
                // The list sits under the "content" key and is parsed by Gson into ApplyFor
                // objects.
                ArrayList<ApplyFor> applyForArrayList = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<ApplyFor>>() {
                }.getType());
                // Later pages merge through addUniqueItems so items already shown are not
                // duplicated; page 0 replaces the whole list.
                if (pageNum != 0) {
                    adapter.addUniqueItems(applyForArrayList);
                } else {
                    adapter.setItems(applyForArrayList);
                }
            }

            @Override
            protected void onLogicError(int code, String serverMsg, JsonElement data) {
                // For code 2007, page 0 clears the list; a load with pendingReload false sends
                // handler message 1002 and skips the default handling, while a user-driven one
                // clears pendingReload and passes the load_no_data string to the default handling
                // in place of the server text.
                if (code == 2007) {
                    if (pageNum == 0) {
                        adapter.setItems(null);
                    }
                    if (!pendingReload) {
                        handler.sendEmptyMessage(1002);
                        return;
                    } else {
                        pendingReload = false;
                        serverMsg = getString(R.string.load_no_data);
                    }
                }
                super.onLogicError(code, serverMsg, data);
            }
        }));
    }

}
