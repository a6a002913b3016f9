/*
 * Loads the company list from the network and lets the user pick one to move on to its projects.
 * loadCompanies builds a subscriber and adds the NetUtils request to requestCanceller. When the
 * response has more than one entry, the subscriber fills the adapter; otherwise it opens
 * ProjectListFragment for the first entry. The initial display, pull-to-refresh and load-more all
 * call the same loadCompanies with no page argument, so each one fetches the full list again.
 * Picking a row passes that CompanyDetail under "delivery_entity" into ProjectListFragment inside
 * R.id.company_container.
 */
package com.obdevo.yueshu.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.company.adapter.CompanyAdapter;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyListFragment extends BaseFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private CompanyAdapter mCompanyAdapter;

    private void loadCompanies() {
        // The shared handler and the activity go to the base subscriber, whose default error
        // handling is kept for every code except 2007.
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onLogicError(int code, String error, JsonElement data) {
                // Code 2007 sends empty message 1001 to the shared handler and shows the
                // no-company toast; every other logic error goes to the default handling.
                if (code == 2007) {
                    handler.sendEmptyMessage(1001);
                    SmartToast.show(getString(R.string.company_no_company));
                } else {
                    super.onLogicError(code, error, data);
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // The payload is parsed as a bare JSON array of CompanyDetail, unlike the project
                // response, which wraps its list in a "content" field.
                ArrayList<CompanyDetail> companyDetails = gson.fromJson(data,
                        new TypeToken<ArrayList<CompanyDetail>>() {
                        }.getType());

                // With two or more companies, the list goes into the adapter and the user picks
                // one.
                if (companyDetails.size() > 1) {
                    mCompanyAdapter.setItems(companyDetails);

                } else {
                    // A single company skips the list and opens its projects directly
                    ProjectListFragment fragment = new ProjectListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("delivery_entity", companyDetails.get(0));
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, R.id.company_container);
                }
            }
        };

        requestCanceller.add(NetUtils.getInstance(getActivity())
                .getCompanies(subscriber));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.company_fragment_list, container, false);
        // The adapter starts with null items; the data arrives later through setItems in
        // onSuccess.
        mCompanyAdapter = new CompanyAdapter(getActivity(), null);
        mCompanyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ProjectListFragment fragment = new ProjectListFragment();
                Bundle bundle = new Bundle();
                // getItem is cast to Serializable to fit the bundle; the item is one of the
                // CompanyDetail objects given to setItems.
                bundle.putSerializable("delivery_entity", (Serializable) mCompanyAdapter.getItem(position));
                fragment.setArguments(bundle);
                replaceFragment(fragment, R.id.company_container);
            }
        });

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.list_swipe_refresh);
        // New LinearLayout params are built from the current ones so that a top margin of
        // divide_value can be set on the refresh layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(refreshLayout.getLayoutParams());
        params.setMargins(params.leftMargin, getResources().getDimensionPixelSize(R.dimen.divide_value),
                params.rightMargin, params.bottomMargin);
        refreshLayout.setLayoutParams(params);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the whole company list through the same request.
                loadCompanies();
            }
        });

        mRecyclerView = (LoadMoreRecyclerView) contentView.findViewById(R.id.list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mCompanyAdapter);
        mRecyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Load-more also calls loadCompanies with no page argument, so it asks for the
                // same full list again.
                loadCompanies();
            }
        });
        // The first load starts as soon as the view is built.
        loadCompanies();
    }
}
