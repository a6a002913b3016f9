/*
 * Lists the projects of one company, page by page, and leads to CompanyDetailFragment for the
 * chosen project. The company comes in through the "delivery_entity" argument, and every request
 * made by loadProjects carries its id. The page field tracks the last page requested: the first
 * load uses 0, each load-more pre-increments it, and a failed request steps it back. If page 0
 * returns exactly one project, the list is skipped and that project's detail opens; otherwise
 * results are added to the adapter. The progress hooks drive the swipe-refresh spinner and the
 * recycler view's loading state.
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
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseFragment;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.companyProject.adapter.ProjectAdapter;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectListFragment extends BaseFragment {
    private LoadMoreRecyclerView recyclerView;
    private ProjectAdapter projectAdapter;
    private CompanyDetail companyEntity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Index of the most recently requested page. Only the load-more listener and the error path in
     * loadProjects change it.
     */
    private int page = 0;

    /**
     * pageNumber is final so that the subscriber reads the page this request was made for, even
     * after the page field has moved on.
     */
    private void loadProjects(final int pageNumber) {
        NetHandleSubscriber subscriber = new NetHandleSubscriber(handler, getActivity()) {
            @Override
            protected void onLogicError(int code, String error, JsonElement data) {
                // Two codes send their own empty message to the shared handler and show their own
                // toast: 1001 sends 1001, and 2007 sends 1002. Any other code uses the default
                // handling.
                switch (code) {
                    case 1001:
                        handler.sendEmptyMessage(1001);
                        SmartToast.show(getString(R.string.company_no_grouping_project));
                        break;

                    case 2007:
                        handler.sendEmptyMessage(1002);
                        SmartToast.show(getString(R.string.company_no_project));
                        break;

                    default:
                        super.onLogicError(code, error, data);
                        break;
                }
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // The response is an object whose "content" field holds the ProcessConfig array
                // for this page.
                ArrayList<ProcessConfig> processConfigs = gson.fromJson(data.getAsJsonObject()
                        .get("content"), new TypeToken<ArrayList<ProcessConfig>>() {
                }.getType());

                // A single project on the first page opens its detail directly
                if (pageNumber == 0 && processConfigs.size() == 1) {
                    CompanyDetailFragment fragment = new CompanyDetailFragment();
                    Bundle bundle = new Bundle();
                    // The company and the single project go under the two keys that
                    // CompanyDetailFragment reads.
                    bundle.putSerializable("delivery_entity", companyEntity);
                    bundle.putSerializable("delivery_entity_sub", processConfigs.get(0));
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, R.id.company_container);

                } else {
                    // Later pages, and a first page with any count other than one, are added
                    // through addUniqueItems.
                    projectAdapter.addUniqueItems(processConfigs);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

                // Roll back the page that failed to load
                if (page != 0) {
                    // For example, load-more raises page from 1 to 2; if that request fails, page
                    // returns to 1, so the next load-more asks for 2 again. A failed first load
                    // leaves page at 0.
                    page--;
                }
            }
        };

        requestCanceller.add(NetUtils.getInstance(getActivity())
                .getProjects(pageNumber, companyEntity.getCompanyId(), subscriber));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.company_fragment_project_list, container, false);
        // This must be set before loadProjects(0) below, which reads companyEntity.getCompanyId().
        companyEntity = (CompanyDetail) getArguments().getSerializable("delivery_entity");

        projectAdapter = new ProjectAdapter(getActivity(), null);
        projectAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CompanyDetailFragment fragment = new CompanyDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("delivery_entity", companyEntity);
                bundle.putSerializable("delivery_entity_sub",
                        (Serializable) projectAdapter.getItem(position));
                fragment.setArguments(bundle);
                replaceFragment(fragment, R.id.company_container);
            }
        });

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.list_swipe_refresh);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(refreshLayout.getLayoutParams());
        // The top margin is divide_value, and the left, right and bottom margins are zero.
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.divide_value), 0, 0);
        refreshLayout.setLayoutParams(params);

        recyclerView = (LoadMoreRecyclerView) contentView.findViewById(R.id.list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(projectAdapter);
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Because of the pre-increment, the first load-more requests page 1, after the
                // initial page 0.
                loadProjects(++page);
            }
        });

        loadProjects(0);
    }

    @Override
    protected void showProgress(String msg) {
        // msg is ignored; progress is shown with the pull-to-refresh spinner in place of the base
        // implementation.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void dismissProgressQuietly() {
        // Stops the spinner only if it is running, then calls loadSuccess on the recycler view for
        // both refresh and load-more requests.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }
}
