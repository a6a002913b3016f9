/*
 * Shows a paged list of orders of a single type, chosen by startType from the fragment arguments,
 * and opens a detail screen for a tapped order. All loading goes through loadOrders: page 0
 * replaces the adapter items and any later page appends. The JSON "content" array is parsed as
 * plane, hotel or train orders depending on startType. The first load waits until the view exists,
 * the fragment is visible and the list is empty; pull-to-refresh and activity results reload page
 * 0, while scrolling to the end asks for the next page. The fragment is registered on the default
 * EventBus from onAttach to onDetach.
 */
package com.obdevo.yueshu.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.OrderDetailActivity;
import com.obdevo.yueshu.order.activity.OrderDetailReplaceActivity;
import com.obdevo.yueshu.order.adapter.OrderListAdapter;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.order.booking.HotelOrder;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.order.event.OrderChangeEvent;
import com.obdevo.yueshu.order.event.OrderRefreshEvent;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment {
    /**
     * Last value given to setUserVisibleHint; it can arrive before initView, so loadIfReady reads
     * it instead of loading at once.
     */
    private boolean visibleToUser;

    /**
     * Order type that selects both the server query and the Gson target type; 2 when the arguments
     * bundle lacks the key.
     */
    private byte startType;
    private int pageIndex = 0;
    private LoadMoreRecyclerView recyclerView;
    private OrderListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private boolean viewCreated = false;
    /**
     * Passed on as the first flag of orderList; the second flag sent is simpleData OR
     * notSimpleData, so with false and true the call gets false, true.
     */
    private boolean simpleData = false;
    private boolean notSimpleData = false;

    /**
     * The bundle keys here must match those read back in onCreate; arguments survive fragment
     * re-creation, unlike constructor parameters.
     */
    public static OrderListFragment newInstance(byte type, boolean simpleData, boolean notSimpleData) {
        OrderListFragment instance = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putByte("start_type", type);
        bundle.putBoolean("simple_data", simpleData);
        bundle.putBoolean("not_simple_data", notSimpleData);
        instance.setArguments(bundle);
        return instance;
    }

    private void reloadFirstPage() {
        loadOrders(0);
    }

    /**
     * Called from both initView and setUserVisibleHint, so the first load happens once both have
     * run, in either order; the empty check stops a refetch when the user returns to a tab that
     * already has items.
     */
    private void loadIfReady() {
        if (!viewCreated) {
            return;
        }
        if (visibleToUser) {//用户可见且data为空
            if (isEmpty()) {
                reloadFirstPage();
            }
        }
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_order_list, container, false);
        setHasOptionsMenu(true);
        viewCreated = true;

        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_refresh);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {//重新加载第一页
                        loadOrders(0);
                    }
                });

        recyclerView = (LoadMoreRecyclerView) contentView.findViewById(R.id.rv_result);

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setTop(getResources().getDimensionPixelOffset(R.dimen.margin_16));
        decoration.setLeft(getResources().getDimensionPixelOffset(R.dimen.margin_13));
        decoration.setRight(getResources().getDimensionPixelOffset(R.dimen.margin_13));
        decoration.setExtraBottom(getResources().getDimensionPixelOffset(R.dimen.margin_16));
        decoration.setExtraPosition(-1);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Stays on page 0 while the list is still empty, so a load-more on an empty first
                // page retries page 0; otherwise it advances first, e.g. with items shown at
                // pageIndex 0 it becomes 1 and page 1 is requested.
                if (pageIndex != 0 || adapter.getItemCount() != 0) {
                    pageIndex++;
                }
                loadOrders(pageIndex);
            }
        });

        adapter = new OrderListAdapter(getActivity(), null);
        adapter.setItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps that RepeatedlyClickUtils treats as too quick, so one tap opens one
                // detail screen.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    BaseOrder simpleOrder = adapter.getItem(position);
                    Intent intent;
                    // Platform orders of the plane or train type open OrderDetailReplaceActivity
                    // with START_TYPE and the order under COMMON_ENTITY; every other order opens
                    // OrderDetailActivity under delivery_entity. All three use request code 212,
                    // which onActivityResult checks.
                    if (simpleOrder.getOrderPlatform() && simpleOrder.getOrderType() == BaseOrder.Companion.getTypePlane()) {
                        intent = new Intent(getActivity(), OrderDetailReplaceActivity.class);
                        intent.putExtra("START_TYPE", BaseOrder.Companion.getTypePlane());
                        intent.putExtra("COMMON_ENTITY", simpleOrder);
                        startActivityForResult(intent, 212);
                    } else {
                        if (simpleOrder.getOrderPlatform() && simpleOrder.getOrderType() == BaseOrder.Companion.getTypeTrain()) {
                            intent = new Intent(getActivity(), OrderDetailReplaceActivity.class);
                            intent.putExtra("START_TYPE", BaseOrder.Companion.getTypeTrain());
                            intent.putExtra("COMMON_ENTITY", simpleOrder);
                            startActivityForResult(intent, 212);
                        } else {
                            intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("delivery_entity", simpleOrder);
                            startActivityForResult(intent, 212);
                        }
                    }


                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_f0f2f2, null));

        loadIfReady();
    }

    @Override
    protected void dismissProgressQuietly() {
        // Ends both indicators: the load-more footer is marked done and the pull-to-refresh
        // spinner stops if it is running.
        recyclerView.loadSuccess();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        // Marks the footer as having no more items instead of done, stops the spinner and shows
        // the request_fail toast; the activity check matters because getString throws on a
        // fragment not attached to an activity.
        recyclerView.loadNomore();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (getActivity() != null) {
            com.coder.zzq.smartshow.toast.SmartToast.show(getString(R.string.request_fail));
        }
    }

    @Override
    protected void showProgress(String text) {
        // The text is ignored; progress is shown only through the pull-to-refresh spinner.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for any request code reloads page 0; only request 212 with RESULT_OK and a
        // non-null Intent also removes the order read back from delivery_entity.
        reloadFirstPage();
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                BaseOrder changedOrder = (BaseOrder) data.getSerializableExtra("delivery_entity");
                adapter.removeItem(changedOrder);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach; EventBus rejects a second register of the same
        // subscriber, so the two must stay in these matched callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: startType 0 and both flags false.
        if (bundle != null) {
            startType = bundle.getByte("start_type", (byte) 2);
            simpleData = bundle.getBoolean("simple_data");
            notSimpleData = bundle.getBoolean("not_simple_data");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes loadIfReady a no-op until initView runs again, so a visibility change after the
        // view is gone does not start a load.
        viewCreated = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OrderRefreshEvent event) {
        if(event.isValid()){
            reloadFirstPage();
        }
    }

    @Subscribe
    public void onEvent(OrderChangeEvent event) {
        if(event.isValid()){
            reloadFirstPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        loadIfReady();

    }

    /**
     * Also true before initView has created the adapter.
     */
    protected boolean isEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    protected void loadOrders(final int page) {
        // Resetting here lets the next load-more continue from page 1 after any page-0 reload.
        if (page == 0)
            pageIndex = 0;

        // The request is added to requestCanceller, and the subscriber is given the fragment's
        // handler, which the overrides below also message.
        requestCanceller.add(NetUtils.getInstance(getActivity()).orderList(simpleData, (simpleData||notSimpleData), page, startType, new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onLogicError(int errorCode, String errorMessage, JsonElement data) {
                // Error code 2007 skips the default handling: on page 0 the list is cleared, then
                // message 1002 is sent; any other code goes to the superclass.
                if (errorCode == 2007) {
                    if (page == 0) {
                        adapter.clear();
                    }
                    handler.sendEmptyMessage(1002);
                } else {
                    super.onLogicError(errorCode, errorMessage, data);
                }
            }

            @Override
            protected void onSuccess(JsonElement contentData) {
                ArrayList list = null;

                // Only typePlane and typeHotel are matched; any other startType parses the
                // response as TrainOrder.
                switch (startType) {
                    case BaseOrder.typePlane:
                        list = gson.fromJson(contentData.getAsJsonObject().get("content"), new TypeToken<ArrayList<PlaneOrder>>() {
                        }.getType());
                        if (page != 0) {
                            adapter.addItems(list);
                        } else {
                            adapter.setItems(list);
                        }
                        break;
                    case BaseOrder.typeHotel:
                        list = gson.fromJson(contentData.getAsJsonObject().get("content"), new TypeToken<ArrayList<HotelOrder>>() {
                        }.getType());
                        if (page != 0) {
                            adapter.addItems(list);
                        } else {
                            adapter.setItems(list);
                        }
                        break;
                    default:
                        list = gson.fromJson(contentData.getAsJsonObject().get("content"), new TypeToken<ArrayList<TrainOrder>>() {
                        }.getType());
                        if (page != 0) {
                            adapter.addItems(list);
                        } else {
                            adapter.setItems(list);
                        }
                        break;
                }
                // Sent after the adapter has been updated, for every startType.
                handler.sendEmptyMessage(1001);
            }
        }));
    }
}
