/*
 * Shows the current company's department entry and projects as a list to pick from, and passes the
 * chosen project on to the application form or back to the caller. onCreate either opens the form
 * at once, when the "not_simple_data" extra is false, or builds the list and calls loadProjects.
 * loadProjects shows the projects cached in PreferenceUtils when there are any, and otherwise
 * pages through the server with loadPage. displayItems and departmentItem are shared between the
 * first-page loads so the department section stays above the project section. The search view in
 * the options menu swaps the list for search results, and keeps the earlier items and page in
 * savedItems and savedPageIndex so that losing focus or pressing back can put them back.
 */
package com.obdevo.nortavel.companyProject.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.ApplyForActivityReplace;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener;
import com.obdevo.nortavel.applyFor.adapter.SuggestionAdapter;
import com.obdevo.nortavel.applyFor.event.ApplyForEvent;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.applyFor.model.ApplyInfo;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.companyProject.ProjectService;
import com.obdevo.nortavel.companyProject.adapter.ProjectListAdapter;
import com.obdevo.nortavel.company.model.Company;
import com.obdevo.nortavel.db.DatabaseHelper;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.RequestErrorHandler;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.OnLoadMoreListener;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.a.b.a_2;
import rx.c.g;
import rx.r;
import rx.schedulers.Schedulers;

/**
 * 项目查询页面
 */
public class ProjectSearchActivity extends BaseActivity {

    /**
     * List with load-more support. Its listener drives paging, and hideProgress and closeProgress
     * report each load to it through onLoadComplete and onLoadFailed. It is only set up when
     * onCreate builds the list.
     */
    private LoadMoreRecyclerView recyclerView;

    /**
     * Pull-to-refresh restarts paging at page 0. Its spinner also serves as this screen's progress
     * indicator through showProgress and hideProgress.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set in onCreateOptionsMenu and null until the menu has been inflated; onBackPressed and the
     * search callbacks use it.
     */
    SearchView searchView;

    /**
     * Holds a mix of section label strings and ApplyInfo rows, or only ApplyInfo rows when cached
     * projects or search results are shown.
     */
    ProjectListAdapter projectAdapter;

    /**
     * Kept so onDestroy can let go of the suggestion cursor.
     */
    private SuggestionAdapter suggestionAdapter;

    /**
     * Taken from "just_complex_data", with -1 when the extra is missing. The value 3 makes both
     * picking paths return their data with setResult instead of starting the form.
     */
    int complexDataType;

    /**
     * Copy of the adapter's items taken when the search view gains focus. It is put back on focus
     * loss when no search was submitted, or on back.
     */
    ArrayList<Serializable> savedItems;

    /**
     * Zero-based page of the listing. onLoadMore raises it, refresh and search reset it to 0, and
     * the onError handlers lower it so a failed page is asked for again on the next load-more.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_project);
        getIntent().getIntExtra("start_type", 0);
        // A missing extra gives -1, which never matches the value 3 tested later.
        complexDataType = getIntent().getIntExtra("just_complex_data", -1);
        boolean completeData = getIntent().getBooleanExtra("not_simple_data", false);
        documentType = getIntent().getStringExtra("document_type");
        // In both openApplyFor branches a null project finishes this activity, so the list below
        // is only built when "not_simple_data" is true.
        if (!completeData) {
            openApplyFor(null);
        } else {
            // Registered only in this branch, so onEvent can receive ApplyForEvent posts while the
            // list is showing.
            EventBus.getDefault().register(this);
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting before the load means the next load-more asks for page 1 after a
                    // refresh.
                    pageIndex = 0;
                    loadPage(0);
                }
            });
            recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            recyclerView.onLoadMoreListener = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The page advances unless nothing has loaded yet. With pageIndex 0 and 12
                    // rows it becomes 1 and page 1 is loaded; with pageIndex 0 and 0 rows page 0
                    // is asked for again.
                    if (!(pageIndex == 0 && projectAdapter.getItemCount() == 0))
                        pageIndex++;
                    loadPage(pageIndex);
                }
            };
            // Created without items; loadProjects or loadPage fills it later.
            projectAdapter = new ProjectListAdapter(ProjectSearchActivity.this, null);
            recyclerView.setAdapter(projectAdapter);
            // Must exist before loadProjects runs, because its response callbacks add to it.
            displayItems = new ArrayList<>(7);
            projectAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position, Serializable data, int tag) {
                    if (ClickUtils.canClick()) {
                        // The tapped row is read from the adapter and treated as an ApplyInfo.
                        ApplyInfo applyInfo = (ApplyInfo) projectAdapter.getItem(position);
                        // A project already added or one that is disabled only shows a toast.
                        // Otherwise the project is stored with saveProjects as a one-element list
                        // for the current company and then passed on.
                        if (ProjectListAdapter.isAdded(applyInfo)) {
                            Toast.makeText(ProjectSearchActivity.this, R.string.search_info_exist_hint, Toast.LENGTH_SHORT).show();
                        } else if (!applyInfo.isEnable()) {
                            Toast.makeText(ProjectSearchActivity.this, R.string.search_info_disable_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayList<ApplyInfo> list = new ArrayList<>();
                            list.add(applyInfo);
                            PreferenceUtils.getInstance(ProjectSearchActivity.this).saveProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), list);
                            // Type 3 returns the ApplyInfo itself under "delivery_entity" to the
                            // caller. Other types open the form prefilled with this project.
                            if (complexDataType == 3) {
                                Intent data_intent = new Intent();
                                data_intent.putExtra("delivery_entity", applyInfo);
                                setResult(RESULT_OK, data_intent);
                                finish();
                            } else {
                                openApplyFor(applyInfo);
                            }
                        }
                    }
                }
            });
            loadProjects();
        }
    }

    /**
     * With no stored company, this goes straight to the form. With cached projects, load-more is
     * turned off and only those projects are fetched again by id. With no cache, load-more is
     * turned on and paging starts at page 0.
     */
    private void loadProjects() {
        Company company = PreferenceUtils.getInstance(this).getCompany();
        if (company != null) {
            ArrayList<ApplyInfo> list = PreferenceUtils.getInstance(this).getProjects(PreferenceUtils.getInstance(this).getCompanyId());
            if (!ListUtils.INSTANCE.isEmpty(list)) {
                recyclerView.setLoadMoreEnabled(false);
                // Collects the cpId of each cached project in the order they are cached.
                String[] projectsIds = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    projectsIds[i] = list.get(i).getCpId();
                }
                // Arrays.toString puts brackets around the ids and separates them with ", ", and
                // the substring removes the brackets. For ids 11 and 27 this gives "[11, 27]" and
                // then "11, 27".
                String projects = Arrays.toString(projectsIds);
                projects = projects.substring(1, projects.length() - 1);
                // When the joined id text is empty, the department entry is fetched first and then
                // page 0 of the whole list, much like loadPage(0).
                if (TextUtils.isEmpty(projects)) {
                    r subscription = ApiClient.getInstance().getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(this).getCompanyId())
                            .c(new RequestErrorHandler())
                            .a(new g() {
                                @Override
                                public Object call(Object response) {
                                    // The department response's content is parsed as a single
                                    // ApplyInfo. It is added with its label only when displayItems
                                    // does not already contain it, and is also stored with
                                    // saveProjects.
                                    ApiResponse departmentProjectResponse = (ApiResponse) response;
                                    if (departmentProjectResponse.getContent() != null) {
                                        departmentItem = (Serializable) gson.fromJson(departmentProjectResponse.getContent(), new TypeToken<ApplyInfo>() {
                                        }.getType());
                                        if (departmentItem != null && !displayItems.contains(departmentItem)) {
                                            displayItems.add("部门(非项目出差)");
                                            displayItems.add(departmentItem);
                                            ArrayList<ApplyInfo> list = new ArrayList<ApplyInfo>();
                                            list.add((ApplyInfo) departmentItem);
                                            PreferenceUtils.getInstance(ProjectSearchActivity.this).saveProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), list);
                                        }
                                    }
                                    // The request returned here, for page 0 of the company's
                                    // projects, carries the chain on, and its result reaches
                                    // onSuccess below.
                                    return ApiClient.getInstance().getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), true, 0);
                                }
                            })
                            .c(new RequestErrorHandler())
                            .b(Schedulers.io())
                            .a(a_2.a())
                            .b(new ResponseSubscriber(handler, this) {
                                @Override
                                protected void onSuccess(@Nullable JsonElement result) {
                                    // Parses the "content" field as a list, then puts the project
                                    // label and these rows after any department rows already in
                                    // displayItems.
                                    ArrayList<ApplyInfo> list = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ApplyInfo>>() {
                                    }.getType());
                                    displayItems.add("项目");
                                    displayItems.addAll(list);
                                    projectAdapter.setItems(displayItems);
                                    projectAdapter.notifyDataSetChanged();
                                    if (list != null && list.size() > 0) {
                                        PreferenceUtils.getInstance(ProjectSearchActivity.this).saveProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), list);
                                    }
                                }

                                @Override
                                protected void onFailure(int errorCode, String errorMessage, @Nullable JsonElement errorContent) {
                                    // Code 2007 shows a toast and sends 1001 to the handler. Every
                                    // other code gets the base class handling.
                                    if (errorCode == 2007) {
                                        Toast.makeText(ProjectSearchActivity.this, R.string.no_project_city_partner, Toast.LENGTH_SHORT).show();
                                        handler.sendEmptyMessage(1001);
                                    } else {
                                        super.onFailure(errorCode, errorMessage, errorContent);
                                    }
                                }
                            });
                    subscriptions.a(subscription);
                } else {
                    // Re-fetches only the cached project ids. The response body is parsed as a
                    // bare array, not through a "content" field.
                    r subscription = ApiClient.getInstance().getRetrofit().create(ProjectService.class).getProjectByCompanyIdAndProjectId(PreferenceUtils.getInstance(this).getCompanyId(), projects)
                            .b(Schedulers.io()).a(a_2.a())
                            .b(new ResponseSubscriber(handler, this) {
                                @Override
                                protected void onSuccess(@Nullable JsonElement result) {
                                    ArrayList<ApplyInfo> list = gson.fromJson(result, new TypeToken<ArrayList<ApplyInfo>>() {
                                    }.getType());
                                    // Replaces the list with these projects without section
                                    // labels, so no department row is shown on this path.
                                    projectAdapter.setItems(list);
                                    projectAdapter.notifyDataSetChanged();
                                    if (list != null && list.size() > 0) {
                                        PreferenceUtils.getInstance(ProjectSearchActivity.this).saveProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), list);
                                    }
                                }

                                @Override
                                protected void onFailure(int errorCode, String errorMessage, @Nullable JsonElement errorContent) {
                                    if (errorCode == 2007) {
                                        Toast.makeText(ProjectSearchActivity.this, R.string.no_project_city_partner, Toast.LENGTH_SHORT).show();
                                        handler.sendEmptyMessage(1001);
                                    } else {
                                        super.onFailure(errorCode, errorMessage, errorContent);
                                    }
                                }
                            });
                    subscriptions.a(subscription);
                }
            } else {
                // Load-more is only turned on when paging through the server.
                recyclerView.setLoadMoreEnabled(true);
                loadPage(0);
            }
        } else {
            openApplyFor(null);
        }
    }

    /**
     * Department entry from the latest page-0 response. Page-0 success handlers reuse it to put
     * the department section back at the top after displayItems is cleared.
     */
    Serializable departmentItem;

    /**
     * Shared page-0 list of label strings and ApplyInfo rows that is given to the adapter.
     */
    ArrayList<Serializable> displayItems;

    /**
     * Page 0 chains the department request in front of getProjects(companyId, true, page), and
     * later pages go through ApiClient.getProjectPage. Page 0 rebuilds the list; later pages are
     * added to its end.
     */
    private void loadPage(final int page) {
        r subscription = null;
        if (page == 0) {
            subscription = ApiClient.getInstance().getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(this).getCompanyId())
                    .c(new RequestErrorHandler())
                    .a(new g() {
                        @Override
                        public Object call(Object response) {
                            ApiResponse departmentProjectResponse = (ApiResponse) response;
                            if (departmentProjectResponse.getContent() != null) {
                                departmentItem = (Serializable) gson.fromJson(departmentProjectResponse.getContent(), new TypeToken<ApplyInfo>() {
                                }.getType());
                                // The department is added here in the chain step, but the page-0
                                // onSuccess clears and rebuilds displayItems, so repeated
                                // refreshes leave a single department section.
                                if (departmentItem != null && !displayItems.contains(departmentItem)) {
                                    displayItems.add("部门(非项目出差)");
                                    displayItems.add(departmentItem);
                                }
                            }
                            return ApiClient.getInstance().getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), true, page);
                        }
                    })
                    .c(new RequestErrorHandler())
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .b(new ResponseSubscriber(handler, this) {
                        @Override
                        protected void onSuccess(@Nullable JsonElement result) {
                            // A response with no "content" only shows a toast and leaves the list
                            // as it was.
                            if (result.getAsJsonObject().get("content") == null) {
                                Toast.makeText(ProjectSearchActivity.this, R.string.search_project_request_empty, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ArrayList<ApplyInfo> list = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ApplyInfo>>() {
                            }.getType());
                            if (page != 0) {
                                projectAdapter.addItems(list);
                            } else {
                                // Rebuilds the list from scratch: the department label and entry
                                // if one was parsed, then the project label and this page's rows.
                                displayItems.clear();
                                if (departmentItem != null && !displayItems.contains(departmentItem)) {
                                    displayItems.add("部门(非项目出差)");
                                    displayItems.add(departmentItem);
                                }
                                displayItems.add("项目");
                                displayItems.addAll(list);
                                projectAdapter.setItems(displayItems);
                                projectAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Undoes the raise made by onLoadMore. If page 2 fails, pageIndex goes
                            // back to 1 and the next load-more asks for page 2 again.
                            super.onError(e);
                            if (pageIndex != 0) {
                                pageIndex--;
                            }
                        }


                        @Override
                        protected void onFailure(int errorCode, String errorMessage, @Nullable JsonElement errorContent) {
                            // Code 1001 sends 1001 to the handler and shows a network toast. Code
                            // 2007 empties the list when on page 0, or only shows a toast on later
                            // pages, and sends 1002 in both cases. Other codes get the base class
                            // handling.
                            if (errorCode == 1001) {
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(ProjectSearchActivity.this, R.string.search_error_network, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2007) {
                                if (page == 0) {
                                    projectAdapter.setItems(null);
                                    projectAdapter.notifyDataSetChanged();
                                    Toast.makeText(ProjectSearchActivity.this, R.string.search_project_empty, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ProjectSearchActivity.this, R.string.search_project_request_empty, Toast.LENGTH_SHORT).show();
                                }
                                handler.sendEmptyMessage(1002);
                            } else {
                                super.onFailure(errorCode, errorMessage, errorContent);
                            }
                        }
                    });
        } else {
            // Later pages are fetched for the current company id.
            String companyID = PreferenceUtils.getInstance(this).getCompanyId();
            subscription = ApiClient.getInstance().getProjectPage(page, companyID, new ResponseSubscriber(handler, this) {
                @Override
                protected void onSuccess(@Nullable JsonElement result) {
                    // Parses the "content" field and adds the rows to the end of the list already
                    // shown.
                    ArrayList<ApplyInfo> list = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<ApplyInfo>>() {
                    }.getType());
                    if (page != 0) {
                        projectAdapter.addItems(list);
                    } else {
                        displayItems.clear();
                        if (departmentItem != null && !displayItems.contains(departmentItem)) {
                            displayItems.add("部门(非项目出差)");
                            displayItems.add(departmentItem);
                        }
                        displayItems.add("项目");
                        displayItems.addAll(list);
                        projectAdapter.setItems(displayItems);
                        projectAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (pageIndex != 0) {
                        pageIndex--;
                    }
                }


                @Override
                protected void onFailure(int errorCode, String errorMessage, @Nullable JsonElement errorContent) {
                    if (errorCode == 1001) {
                        handler.sendEmptyMessage(1001);
                        Toast.makeText(ProjectSearchActivity.this, R.string.search_error_network, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 2007) {
                        if (page == 0) {
                            projectAdapter.setItems(null);
                            projectAdapter.notifyDataSetChanged();
                            Toast.makeText(ProjectSearchActivity.this, R.string.search_project_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProjectSearchActivity.this, R.string.search_project_request_empty, Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessage(1002);
                    } else {
                        super.onFailure(errorCode, errorMessage, errorContent);
                    }
                }
            });
        }
        subscriptions.a(subscription);
    }

    /**
     * Stops the pull-to-refresh spinner if it is running and marks the load as finished, so the
     * list can ask for more. It relies on the views set up when onCreate builds the list.
     */
    @Override
    protected final void hideProgress() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.onLoadComplete();
    }

    @Override
    protected final void showProgress(String msg) {
        // The text message is not shown; the refresh spinner stands in for a progress dialog.
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected final void closeProgress() {
        super.closeProgress();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Reports a failed load to the list instead of a completed one.
        recyclerView.onLoadFailed();
    }

    /**
     * pageIndex as it was when the search view gained focus; it is restored when focus is lost.
     */
    int savedPageIndex = 0;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_search_menu, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_edit_hint_project));
        // Lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The suggestion list starts from the company's saved search history.
        final SuggestionAdapter suggestAdapter = new SuggestionAdapter(this, DatabaseHelper.getInstance(this).getSearchHistory(PreferenceUtils.getInstance(this).getCompanyId()));
        suggestionAdapter = suggestAdapter;
        suggestAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Non-empty input gives a prefix match on stored keys for this company, so "ab"
                // matches "abc" but not "cab". Empty input falls back to the full history.
                if (!TextUtils.isEmpty(constraint)) {
                    DatabaseHelper helper = DatabaseHelper.getInstance(ProjectSearchActivity.this);
                    String companyId = PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId();
                    Cursor cursor = helper.getReadableDatabase().query("project", null, "companyId=?" + " and key like ?", new String[]{companyId, constraint.toString() + "%"}, null, null, null);
                    return cursor;
                } else {
                    return DatabaseHelper.getInstance(ProjectSearchActivity.this).getSearchHistory(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId());
                }
            }
        });
        searchView.setSuggestionsAdapter(suggestAdapter);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus saves the items and page and clears the list ready for results.
                // Losing focus restores the page, restores the items only when no search was
                // submitted, and resets searchKey. In both cases back is then set to restore the
                // list.
                if (b) {
                    if (projectAdapter.getItems() != null) {
                        savedItems = new ArrayList<Serializable>(projectAdapter.getItems());
                    }
                    savedPageIndex = pageIndex;
                    projectAdapter.clearItems();
                } else {
                    pageIndex = savedPageIndex;
                    if (TextUtils.isEmpty(searchKey)) {
                        projectAdapter.setItems(savedItems);
                        projectAdapter.notifyDataSetChanged();
                    }
                    searchKey = "";

                }
                restoreOnBack = true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String s) {
                // Queries shorter than two characters only show a toast.
                if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                    // Each search starts at page 0. searchKey is set so that losing focus keeps
                    // the results instead of restoring the saved list.
                    pageIndex = 0;
                    searchKey = s;
                    subscriptions.a(ApiClient.getInstance().searchProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId(), s, pageIndex, new ResponseSubscriber(handler, ProjectSearchActivity.this) {

                        @Override
                        protected void onSuccess(@Nullable JsonElement result) {
                            ArrayList<ApplyInfo> list = gson.fromJson(result, new TypeToken<ArrayList<ApplyInfo>>() {
                            }.getType());
                            // The response is a bare array, and its rows are added to the list
                            // that was cleared on focus. After results arrive, back takes the
                            // default action instead of restoring the saved list.
                            projectAdapter.addItems(list);
                            restoreOnBack = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (pageIndex != 0) {
                                pageIndex--;
                            }
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMessage, @Nullable JsonElement errorContent) {
                            if (errorCode == 1001) {
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(ProjectSearchActivity.this, R.string.search_error_network, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2007) {
                                handler.sendEmptyMessage(1002);
                                Toast.makeText(ProjectSearchActivity.this, R.string.search_request_empty, Toast.LENGTH_SHORT).show();
                            } else {
                                super.onFailure(errorCode, errorMessage, errorContent);
                            }
                        }
                    }));
                    // Collapses the search view and clears its text once the request has been
                    // sent.
                    searchView.setIconified(true);
                    searchView.setQuery("", false);
                    //保存搜索历史到本地
                    DatabaseHelper helper = DatabaseHelper.getInstance(ProjectSearchActivity.this);
                    String companyId = PreferenceUtils.getInstance(ProjectSearchActivity.this).getCompanyId();
                    SQLiteDatabase db = helper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("companyId", companyId);
                    cv.put("key", s);
                    // SQLite replace inserts the row, removing first any row it conflicts with
                    // under the table's constraints.
                    db.replace("project", null, cv);
                    // The title shows the submitted query.
                    ProjectSearchActivity.this.setTitle(s);
                } else {
                    Toast.makeText(ProjectSearchActivity.this, R.string.search_hint_too_short, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change refilters the suggestions through runQuery. Returning false leaves
                // the default handling in place.
                suggestAdapter.getFilter().filter(s);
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
                // Reads the "key" column of the clicked suggestion and submits it, which runs
                // onQueryTextSubmit.
                Cursor cursor = (Cursor) suggestAdapter.getItem(position);
                String selected = null;
                if (cursor != null) {
                    selected = cursor.getString(cursor.getColumnIndex("key"));
                }
                searchView.setQuery(selected, true);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When true, back restores savedItems and collapses the search view instead of leaving the
     * screen.
     */
    boolean restoreOnBack = false;

    /**
     * Submitted query. It starts as null, which TextUtils.isEmpty treats the same as empty.
     */
    String searchKey;

    @Override
    public void onBackPressed() {
        // Back first undoes a search view session by putting back the saved list; only a later
        // back leaves the screen.
        if (restoreOnBack) {
            restoreOnBack = false;
            projectAdapter.setItems(savedItems);
            projectAdapter.notifyDataSetChanged();
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copied from the launching intent into the form intent when present.
     */
    private String documentType;

    /**
     * Builds the ApplyForEntity for the form. When a project is given, its company id and the
     * staff id looked up for that company replace the stored company's values. Type 3 returns the
     * entity as the result. Otherwise the form is started, and this activity finishes only when no
     * project was chosen, so after a pick it stays beneath the form.
     */
    private void openApplyFor(ApplyInfo applyInfo) {
        Company company = PreferenceUtils.getInstance(this).getCompany();
        Intent intent = new Intent(this, ApplyForActivityReplace.class);
        ApplyForEntity entity = new ApplyForEntity();
        if (company != null) {
            entity.setCompanyId(company.getCompanyId());
            entity.setStaffId(company.getStaff().getStaffId());
        }
        if (applyInfo != null) {
            entity.setCompanyId(applyInfo.getCompanyId());
            entity.setProjectId(applyInfo.getCpId());
            entity.setProjectName(applyInfo.getName());
            entity.setProjectNum(applyInfo.getCode());
            Company target = PreferenceUtils.getInstance(this).getCompanyById(applyInfo.getCompanyId());
            entity.setStaffId(target.getStaff().getStaffId());
            intent.putExtra("delivery_entity_sub", applyInfo);
        }
        //默认的时间为当天
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // The default period covers today in GMT+08, from 00:00:00 to 23:59:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        entity.setApplyStartDate(calendar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);
        // The millisecond field is still 0 from the start-of-day step above.
        entity.setApplyEndDate(calendar.getTimeInMillis());
        intent.putExtra("delivery_entity", entity);
        if (documentType != null) {
            intent.putExtra("document_type", documentType);
        }
        if (complexDataType == 3) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
            if (applyInfo == null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suggestionAdapter != null) {
            // Lets go of the suggestion adapter's current cursor before the screen goes away.
            suggestionAdapter.changeCursor(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the event's entity back to the caller under "delivery_entity" and closes this screen.
     */
    @Subscribe
    public void onEvent(ApplyForEvent applyForEvent) {
        Intent data_intent = new Intent();
        data_intent.putExtra("delivery_entity", applyForEvent.getEntity());
        setResult(RESULT_OK, data_intent);
        finish();
    }
}
