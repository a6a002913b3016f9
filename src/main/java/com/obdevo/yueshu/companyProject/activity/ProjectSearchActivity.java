/*
 * Shows a pickable list of projects for the current company, headed by an optional department
 * entry, and turns the user's pick into a draft application. On creation it either jumps straight
 * to the application screen or loads the list, from cached project ids or from the server page by
 * page. A search box with locally saved suggestions swaps the list for paged keyword results and
 * restores it when the search ends. The fields page, lastQuery, searching, savedListItems and
 * listItems are shared by the refresh, load-more, search and back handlers, so each of them must
 * keep those fields in step.
 */
package com.obdevo.yueshu.companyProject.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.ApplyForActivityReplace;
import com.obdevo.yueshu.applyFor.adapter.KeyCursorAdapter;
import com.obdevo.yueshu.applyFor.adapter.StaffAdapter;
import com.obdevo.yueshu.applyFor.event.ApplyChangeEvent;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.ProcessConfig;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.company.model.CompanyDetail;
import com.obdevo.yueshu.companyProject.ProjectService;
import com.obdevo.yueshu.companyProject.adapter.ProjectAdapter;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.RestErrorResume;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import rx.Observable;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Depending on startType, the pick is either handed back to the caller as a result or passed on to
 * ApplyForActivityReplace.
 */
public class ProjectSearchActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private ProjectAdapter projectAdapter;
    private SearchView searchView;
    /**
     * Last submitted keyword. While it is non-empty, load-more pages through search results
     * instead of the plain project list.
     */
    private String lastQuery;
    private KeyCursorAdapter suggestionAdapter;


    /**
     * Zero-based index of the server page most recently requested. Load-more raises it before a
     * request, and the error handlers lower it again so a failed page can be retried.
     */
    private int page = 0;
    /**
     * True while the search box is in use. The back handler uses it to restore the saved list
     * instead of leaving the screen.
     */
    private boolean searching = false;
    /**
     * Snapshot of the adapter's rows taken when the search box gains focus, so the list can be put
     * back when searching ends.
     */
    private ArrayList<Serializable> savedListItems;
    private int savedPage = 0;
    /**
     * Rows for the page-0 list: String section labels mixed with ProcessConfig entries, which is
     * why the element type is Serializable.
     */
    private ArrayList<Serializable> listItems;
    /**
     * Department-level entry returned by getDepartmentProjectById, kept so that each page-0
     * rebuild can put it back ahead of the projects.
     */
    private Serializable departmentProject;

    /**
     * Read from the "just_complex_data" extra, default -1. The value 3 means the pick is returned
     * with setResult instead of opening the application screen.
     */
    private int startType;
    private String documentType;

    /**
     * When an ApplyChangeEvent arrives on EventBus, returns its apply as the "delivery_entity"
     * result and closes this screen.
     */
    @Subscribe
    public void onEvent(ApplyChangeEvent event) {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", event.getApply());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * While a search is active, back puts the saved list back and collapses the search view
     * without leaving. Only a second press falls through to the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (searching) {
            searching = false;
            projectAdapter.setStaffs(savedListItems);
            projectAdapter.notifyDataSetChanged();
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * If the "not_simple_data" extra is false, the screen skips the list entirely and hands off
     * through startApply(null). Otherwise it wires up refresh, load-more and row clicks before
     * initData starts loading.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        Intent intent = getIntent();
        intent.getIntExtra("start_type", 0);
        this.startType = intent.getIntExtra("just_complex_data", -1);
        boolean complexEntity = intent.getBooleanExtra("not_simple_data", false);
        documentType = getIntent().getStringExtra("document_type");
        // This return comes before EventBus registration and view setup, so none of the list
        // fields are initialised on this path.
        if (!complexEntity) {
            startApply(null);
            return;
        }
        EventBus.getDefault().register(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh always restarts at page 0, which rebuilds listItems from scratch in
        // loadProjects.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadProjects(0);
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Page 0 with an empty adapter means the first page has not arrived yet, so it is
                // requested again rather than skipped. For example, once page 0 has filled the
                // list, the first load-more moves page to 1.
                if (page != 0 || projectAdapter.getItemCount() != 0) {
                    ++page;
                }
                // While a query's results are listed, the next page is the query's.
                if (TextUtils.isEmpty(lastQuery)) {
                    loadProjects(page);
                } else {
                    searchProjects(lastQuery);
                }
            }
        });
        projectAdapter = new ProjectAdapter(this, null);
        recyclerView.setAdapter(projectAdapter);
        listItems = new ArrayList<>(7);
        // Row taps are debounced. A project outside the allowed range or a disabled project only
        // shows a toast. An enabled project is added to the per-company cache first, so initData
        // can show it on the next visit.
        projectAdapter.setChildListener(new StaffAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int index, Serializable entity, int type) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // The adapter row is cast straight to ProcessConfig, and the click handler
                    // relies on that cast.
                    ProcessConfig process = (ProcessConfig) projectAdapter.getItem(index);
                    if (projectAdapter.isOutsideRange(process)) {
                        Toast.makeText(ProjectSearchActivity.this, R.string.epout_dept_proect_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (process.isEnable()) {
                        ArrayList<ProcessConfig> list = new ArrayList<>();
                        list.add(process);
                        PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), list);
                        // Caller asked for a result (startType 3): hand back the chosen
                        // ProcessConfig instead of building an application.
                        if (startType == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("delivery_entity", process);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                        startApply(process);
                        return;
                    } else {
                        Toast.makeText(ProjectSearchActivity.this, R.string.epout_jump_sub_project_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        initData();

    }

    /**
     * Without a current company there is nothing to list, so it falls back to startApply(null).
     * With no cached projects, load-more is enabled and server paging starts at page 0. Otherwise
     * load-more is turned off and only the cached projects are fetched by id.
     */
    private void initData() {
        if (PreferenceUtils.getInstance(this).getCurrentCompany() == null) {
            startApply(null);
            return;
        }
        ArrayList<ProcessConfig> cachedProjects = PreferenceUtils.getInstance(this).getCachedProjects(PreferenceUtils.getInstance(this).getCurrentCompanyId());
        if (CommonUtils.INSTANCE.isListEmpty(cachedProjects)) {
            recyclerView.setEnableLoad(true);
            loadProjects(0);
        } else {
            recyclerView.setEnableLoad(false);
            // Builds a comma-separated id list. For ids "a" and "b", Arrays.toString gives "[a,
            // b]", and stripping the first and last characters leaves "a, b".
            String[] ids = new String[cachedProjects.size()];
            for (int i = 0; i < cachedProjects.size(); i++) {
                ids[i] = cachedProjects.get(i).getCpId();
            }
            String prjIds = Arrays.toString(ids);
            prjIds = prjIds.substring(1, prjIds.length() - 1);
            // If the joined ids are empty, this runs the same chain as loadProjects(0): department
            // entry first, then the first project page. Unlike loadProjects, it does not clear
            // listItems first, and it also adds the department entry and the fetched projects to
            // the cache.
            if (TextUtils.isEmpty(prjIds)) {
                subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(this).getCurrentCompanyId())
                        .onErrorResumeNext(new RestErrorResume())
                        .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                            @Override
                            public Observable<CommonBean> call(CommonBean departmentBean) {
                                if (departmentBean.getData() != null) {
                                    ProjectSearchActivity.this.departmentProject = gson.fromJson(departmentBean.getData(), new TypeToken<ProcessConfig>() {
                                    }.getType());
                                    if (departmentProject != null) {
                                        // The contains check keeps the department label and entry
                                        // from being added twice if this chain runs again on the
                                        // same list.
                                        if (!ProjectSearchActivity.this.listItems.contains(ProjectSearchActivity.this.departmentProject)) {
                                            ProjectSearchActivity.this.listItems.add("部门(非项目出差)");
                                            ProjectSearchActivity.this.listItems.add(ProjectSearchActivity.this.departmentProject);
                                            ArrayList<ProcessConfig> list = new ArrayList<>();
                                            list.add((ProcessConfig) ProjectSearchActivity.this.departmentProject);
                                            PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), list);
                                        }
                                    }
                                }
                                return NetUtils.getInstance(ProjectSearchActivity.this).getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), true, 0);
                            }
                        })
                        .onErrorResumeNext(new RestErrorResume())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onLogicError(int status, String msg, JsonElement data) {
                                // Status 2007 shows the empty-cache toast and sends message 1001
                                // to actionHandler. Every other status goes to the base handling.
                                switch (status) {
                                    case 2007:
                                        Toast.makeText(ProjectSearchActivity.this, R.string.epout_cache_none, Toast.LENGTH_SHORT).show();
                                        actionHandler.sendEmptyMessage(1001);
                                        break;
                                    default:
                                        super.onLogicError(status, msg, data);
                                        break;
                                }
                            }

                            @Override
                            protected void onSuccess(@Nullable JsonElement result) {
                                // Here the projects are read from the "content" member of the
                                // response object, as in loadProjects.
                                ArrayList<ProcessConfig> content = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ProcessConfig>>() {
                                }.getType());
                                listItems.add("项目");
                                listItems.addAll(content);
                                projectAdapter.setStaffs(listItems);
                                projectAdapter.notifyDataSetChanged();
                                if (content != null && content.size() > 0) {
                                    PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), content);
                                }
                            }
                        }));
            } else {
                // The cached ids are sent as one string. The response body is the project array
                // itself, not wrapped in "content".
                subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getProjectByCompanyIdAndProjectId(PreferenceUtils.getInstance(this).getCurrentCompanyId(), prjIds)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onLogicError(int status, String msg, JsonElement data) {
                                switch (status) {
                                    case 2007:
                                        Toast.makeText(ProjectSearchActivity.this, R.string.epout_cache_none, Toast.LENGTH_SHORT).show();
                                        actionHandler.sendEmptyMessage(1001);
                                        break;
                                    default:
                                        super.onLogicError(status, msg, data);
                                        break;
                                }
                            }

                            @Override
                            protected void onSuccess(@Nullable JsonElement result) {
                                ArrayList<ProcessConfig> content = gson.fromJson(result, new TypeToken<ArrayList<ProcessConfig>>() {
                                }.getType());
                                // The adapter gets only the fetched projects, with no department
                                // entry and no section labels, unlike the page-0 lists built
                                // elsewhere.
                                projectAdapter.setStaffs((ArrayList) content);
                                projectAdapter.notifyDataSetChanged();
                                if (content != null && content.size() > 0) {
                                    PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), content);
                                }
                            }
                        }));
            }
        }
    }

    /**
     * Requests search results for the current value of the page field, not a page of its own.
     * Results are always appended, which works because the focus listener cleared the adapter when
     * searching began.
     */
    private void searchProjects(String key) {
        subscriptions.add(NetUtils.getInstance(this).searchProject(PreferenceUtils.getInstance(this).getCurrentCompanyId(), key, page, new NetHandleSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request undoes the increment made by load-more. Page 0 is never lowered
                // below zero.
                if (page != 0) {
                    --page;
                }
            }

            @Override
            protected void onLogicError(int status, String msg, JsonElement data) {
                // Status 1001 and status 2007 each send a different message to actionHandler. 2007
                // sends 1002, the same message loadProjects sends when there are no more projects.
                switch (status) {
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ProjectSearchActivity.this, 2131689944, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1002);
                        Toast.makeText(ProjectSearchActivity.this, 2131690026, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(status, msg, data);
                        break;
                }
            }

            @Override
            protected void onSuccess(@Nullable JsonElement result) {
                ArrayList<ProcessConfig> staffs = gson.fromJson(result, new TypeToken<ArrayList<ProcessConfig>>() {
                }.getType());
                projectAdapter.appendStaffs(staffs);
                // A successful result clears the searching flag, so a back press after this leaves
                // the screen instead of restoring the saved list.
                searching = false;
            }
        }));
    }

    /**
     * Builds an ApplyFor with today's default dates. The current company supplies the company and
     * staff ids. A chosen sub project overrides the company id and adds its id, name and code,
     * with the staff id looked up for that project's company.
     */
    private void startApply(ProcessConfig sub) {
        CompanyDetail company = PreferenceUtils.getInstance(this).getCurrentCompany();

        Intent intent = new Intent(this, ApplyForActivityReplace.class);
        ApplyFor apply = new ApplyFor();
        if (company != null) {
            apply.setCompanyId(company.getCompanyId());
            apply.setStaffId(company.getStaff().getStaffId());
        }
        if (sub != null) {
            apply.setCompanyId(sub.getCompanyId());
            apply.setProjectId(sub.getCpId());
            apply.setProjectName(sub.getName());
            apply.setProjectNum(sub.getCode());
            // The staff id comes from the company stored for sub's company id, which can differ
            // from the current company set just above.
            apply.setStaffId(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompany(sub.getCompanyId()).getStaff().getStaffId());
            intent.putExtra("delivery_entity_sub", sub);
        }

        //1.申请开始日期默认为当日0时
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // Start of today in GMT+08. At 15:30 on some day, this gives that day at 00:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        apply.setApplyStartDate(calendar.getTimeInMillis());
        //2.默认回程日期为当日23时59分
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);
        apply.setApplyEndDate(calendar.getTimeInMillis());
        intent.putExtra("delivery_entity", apply);

        if (null != documentType) {
            intent.putExtra("document_type", documentType);
        }
        // With startType 3, the intent is only set as the result and this screen then finishes.
        // Otherwise the application screen is started, and this screen finishes only when no
        // project was chosen, so after a pick it stays on the back stack.
        if (startType == 3) {
            setResult(RESULT_OK, intent);
        } else {
            startActivity(intent);
            if (sub != null) {
                return;
            }
        }

        finish();
    }

    /**
     * Page 0 fetches the department entry, then the first project page, and rebuilds the whole
     * list with section labels. Any later page fetches only projects and appends them to the
     * adapter. The onError handlers lower the shared page field, not spage.
     */
    private void loadProjects(final int spage) {
        if (spage == 0) {
            subscriptions.add(
                    NetUtils.getInstance(ProjectSearchActivity.this).getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId())
                            .onErrorResumeNext(new RestErrorResume())
                            .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                @Override
                                public Observable<CommonBean> call(CommonBean departmentBean) {
                                    // A null department payload simply leaves departmentProject
                                    // unchanged, and the project request still runs.
                                    if (departmentBean.getData() != null) {
                                        ProjectSearchActivity.this.departmentProject = gson.fromJson(departmentBean.getData(), new TypeToken<ProcessConfig>() {
                                        }.getType());
                                        if (departmentProject != null) {
                                            if (!ProjectSearchActivity.this.listItems.contains(ProjectSearchActivity.this.departmentProject)) {
                                                ProjectSearchActivity.this.listItems.add("部门(非项目出差)");
                                                ProjectSearchActivity.this.listItems.add(ProjectSearchActivity.this.departmentProject);
                                            }
                                        }
                                    }
                                    return NetUtils.getInstance(ProjectSearchActivity.this).getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), true, spage);
                                }
                            })
                            .onErrorResumeNext(new RestErrorResume())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetHandleSubscriber(actionHandler, this) {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    if (page != 0) {
                                        --page;
                                    }
                                }

                                @Override
                                protected void onLogicError(int status, String msg, JsonElement data) {
                                    switch (status) {
                                        case 1001:
                                            actionHandler.sendEmptyMessage(1001);
                                            Toast.makeText(ProjectSearchActivity.this, 2131689944, Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2007:
                                            // For an empty first page (status 2007), the adapter
                                            // is cleared so stale rows are not left on screen. The
                                            // toast wording depends on whether this was the first
                                            // page.
                                            if (spage == 0) {
                                                projectAdapter.setStaffs(null);
                                                projectAdapter.notifyDataSetChanged();
                                            }
                                            Toast.makeText(ProjectSearchActivity.this, spage == 0 ? R.string.epout_no_more_project : R.string.epout_no_more_project_keywords, Toast.LENGTH_SHORT).show();
                                            actionHandler.sendEmptyMessage(1002);
                                            break;
                                        default:
                                            super.onLogicError(status, msg, data);
                                            break;
                                    }
                                }

                                @Override
                                protected void onSuccess(@Nullable JsonElement result) {
                                    // A response without a "content" member only shows a toast.
                                    // The adapter and listItems keep their current rows.
                                    if (result.getAsJsonObject().get("content") == null) {
                                        Toast.makeText(ProjectSearchActivity.this, R.string.epout_no_more_project_keywords, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    ArrayList<ProcessConfig> staffs = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ProcessConfig>>() {
                                    }.getType());
                                    if (spage != 0) {
                                        projectAdapter.appendStaffs(staffs);

                                    } else {
                                        // listItems is cleared and refilled, so a refresh replaces
                                        // the list instead of growing it. The department label
                                        // comes first, then the "项目" label, then this page's
                                        // projects.
                                        listItems.clear();
                                        if (departmentProject != null) {
                                            if (!listItems.contains(departmentProject)) {
                                                listItems.add("部门(非项目出差)");
                                                listItems.add(departmentProject);
                                            }
                                        }
                                        listItems.add("项目");
                                        listItems.addAll(staffs);
                                        projectAdapter.setStaffs(listItems);
                                        projectAdapter.notifyDataSetChanged();
                                    }
                                }
                            }));

        } else {
            // Pages after the first go through NetUtils.getProjects, with no department request.
            subscriptions.add(NetUtils.getInstance(this).getProjects(spage, PreferenceUtils.getInstance(this).getCurrentCompanyId(), new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (page != 0) {
                                --page;
                            }
                        }

                        @Override
                        protected void onLogicError(int status, String msg, JsonElement data) {
                            switch (status) {
                                case 1001:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(ProjectSearchActivity.this, 2131689944, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2007:
                                    if (spage == 0) {
                                        projectAdapter.setStaffs(null);
                                        projectAdapter.notifyDataSetChanged();
                                    }
                                    Toast.makeText(ProjectSearchActivity.this, spage == 0 ? R.string.epout_no_more_project : R.string.epout_no_more_project_keywords, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1002);
                                    break;
                                default:
                                    super.onLogicError(status, msg, data);
                                    break;
                            }
                        }

                        @Override
                        protected void onSuccess(@Nullable JsonElement result) {
                            // Unlike the page-0 path, this does not check for a missing "content"
                            // member before parsing.
                            ArrayList<ProcessConfig> staffs = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ProcessConfig>>() {
                            }.getType());
                            if (spage != 0) {
                                projectAdapter.appendStaffs(staffs);

                            } else {
                                listItems.clear();
                                if (departmentProject != null) {
                                    if (!listItems.contains(departmentProject)) {
                                        listItems.add("部门(非项目出差)");
                                        listItems.add(departmentProject);
                                    }
                                }
                                listItems.add("项目");
                                listItems.addAll(staffs);
                                projectAdapter.setStaffs(listItems);
                                projectAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            ));

        }
    }

    /**
     * Sets up the search view. Suggestions come from keywords saved per company in
     * DataCacheHelper. Focus changes save and restore the list, and a submitted keyword starts a
     * fresh paged search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.epout_search_project_key));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        //搜索联想
        final KeyCursorAdapter adapter = new KeyCursorAdapter(this, DataCacheHelper.getInstance(ProjectSearchActivity.this).queryProjectsByCompany(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId()));
        suggestionAdapter = adapter;
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Empty input falls back to the full keyword list instead of an empty cursor.
                if (!TextUtils.isEmpty(constraint)) {
                    return DataCacheHelper.getInstance(ProjectSearchActivity.this).queryProjectsByKeyPrefix(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), constraint.toString());
                }
                return DataCacheHelper.getInstance(ProjectSearchActivity.this).queryProjectsByCompany(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId());
            }
        });
        searchView.setSuggestionsAdapter(adapter);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus takes a copy of the rows and the page number and then empties the
                // list, so search results fill a blank list. Losing focus restores the page number
                // and, only when no keyword was submitted, the old rows, then clears lastQuery.
                // The searching flag is set to true in both cases.
                if (hasFocus) {
                    if (ProjectSearchActivity.this.projectAdapter.getStaffs() != null) {
                        ProjectSearchActivity.this.savedListItems = new ArrayList<>(ProjectSearchActivity.this.projectAdapter.getStaffs());
                    }
                    ProjectSearchActivity.this.savedPage = ProjectSearchActivity.this.page;
                    ProjectSearchActivity.this.projectAdapter.clearStaffs();
                } else {
                    ProjectSearchActivity.this.page = ProjectSearchActivity.this.savedPage;
                    if (TextUtils.isEmpty(ProjectSearchActivity.this.lastQuery)) {
                        ProjectSearchActivity.this.projectAdapter.setStaffs(savedListItems);
                        ProjectSearchActivity.this.projectAdapter.notifyDataSetChanged();
                    }
                    ProjectSearchActivity.this.lastQuery = "";
                }
                ProjectSearchActivity.this.searching = true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keywords shorter than two characters are rejected with a hint, and no request is
                // made.
                if (TextUtils.isEmpty(query) || query.length() < 2) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.epout_search_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The page is reset and lastQuery is set before the view is collapsed. That
                    // way, if the focus listener runs on collapse, it sees a non-empty query and
                    // leaves the results on screen.
                    ProjectSearchActivity.this.page = 0;
                    ProjectSearchActivity.this.lastQuery = query;
                    searchProjects(query);
                    searchView.setIconified(true);
                    searchView.setQuery("", false);
                    // The submitted keyword is saved so it shows up in later suggestions for this
                    // company.
                    DataCacheHelper.getInstance(ProjectSearchActivity.this).saveProject(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), query);
                    setTitle(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs the FilterQueryProvider above on each keystroke to refresh the suggestion
                // cursor.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Passing true submits the query, so a tapped suggestion goes through the same
                // length check and search as a typed keyword.
                searchView.setQuery(adapter.getKeyAt(position), true);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * changeCursor(null) closes the suggestion adapter's current cursor.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suggestionAdapter != null) {
            suggestionAdapter.changeCursor(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the refresh spinner if it is showing and tells the list that the current load
     * finished.
     */
    @Override
    protected void onEndRequest() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    /**
     * Same as onEndRequest, but the list is told there is nothing more to load.
     */
    @Override
    protected void onNoMore() {
        super.onNoMore();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadNomore();
    }

    /**
     * Shows the refresh spinner for any request, whatever message is passed in.
     */
    @Override
    protected void onStartRequest(String msg) {
        refreshLayout.setRefreshing(true);
    }
}
