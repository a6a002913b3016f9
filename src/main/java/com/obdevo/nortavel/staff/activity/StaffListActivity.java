/*
 * Shows a list of staff entries for the user to pick one, and hands the picked entry back to the
 * caller as the "delivery_entity" result extra. The "start_type" and "simple_data" extras choose
 * the mode: a fixed traveller list from the intent, a fixed payee list, or the company staff list
 * fetched page by page, headed by recently picked staff kept in preferences. In the fetched mode,
 * loadPage requests 30 records per page, swipe-to-refresh goes back to page 0 and scrolling to the
 * end moves to the next page. Searching swaps the adapter contents for query results, keeping the
 * earlier list and page in savedList and savedPage so that back or close can put them back.
 */
package com.obdevo.nortavel.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener;
import com.obdevo.nortavel.applyFor.adapter.StaffSelectAdapter;
import com.obdevo.nortavel.applyFor.model.Traveller;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.company.entity.Company;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.staff.StaffService;
import com.obdevo.nortavel.staff.model.StaffInfo;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.MoneyUtils;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Needed for the casts of the serializable intent extras to typed lists and entries.
 */
@SuppressWarnings("unchecked")
public class StaffListActivity extends BaseActivity {

    StaffSelectAdapter adapter;
    SearchView searchView;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    /**
     * Zero-based index of the last page requested; the refresh, load-more and search handlers all
     * read and write it.
     */
    int page = 0;
    /**
     * Header strings, plus any history entries, that sit above the server results; a copy is put
     * back at the top each time page 0 is loaded.
     */
    ArrayList<Serializable> titleItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_staff_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffSelectAdapter(null, this);
        recyclerView.setAdapter(adapter);

        // Gives -1 when the extra is absent; -1 and 3 both lead to the first title resource below.
        startType = getIntent().getIntExtra("start_type", -1);
        String simpleData = getIntent().getStringExtra("simple_data");
        limitSource = (Company) getIntent().getSerializableExtra("LIMIT_SOURCE_OTHER");

        if (!TextUtils.isEmpty(simpleData)) {
            setTitle(simpleData);
        } else {
            setTitle(startType == -1 || startType == 3 ? 2131689607 : 2131689628);
        }

        // History is stored per company id and start type; it is read in every mode but shown only
        // in the contacts branch.
        ArrayList<StaffInfo> historyList = PreferenceUtils.getInstance(this).getHistoryStaffs(PreferenceUtils.getInstance(this).getCompanyId(), startType);
        // In mode 3 the list comes entirely from the intent, so refresh and load more are switched
        // off.
        if (startType == 3) {
            titleItems.add("出行人");
            refreshLayout.setEnabled(false);
            recyclerView.setLoadMoreEnabled(false);
        } else {
            // The payee mode is recognised by exact equality of the title text; the same test
            // appears again further down, and the two must stay in step.
            if (startType == -1 && "选择收款人".equals(simpleData)) {
                titleItems.add("收款人");
            } else {
                if (!ListUtils.isEmpty(historyList)) {
                    titleItems.add("历史");
                    titleItems.addAll(historyList);
                }

                titleItems.add("联系人");
            }
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 0 before loading makes onResponse clear the adapter and re-add
                // titleItems.
                page = 0;
                loadPage(page);
            }
        });

        recyclerView.onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // search results are not paged, so nothing more is fetched in search mode
                if (searchMode) {
                    recyclerView.loadComplete();
                    return;
                }
                // stay on the first page while nothing has been shown yet
                if (page != 0 || adapter.getItemCount() != 0) {
                    page++;
                }
                loadPage(page);
            }
        };

        if (startType == 3) {
            // The list is fixed, so the search menu item is hidden.
            searchVisible = false;
            ArrayList<Traveller> staffs = (ArrayList<Traveller>) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setItems(titleItems);
            adapter.addItems(staffs);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int pos, @NonNull Serializable serializable, int flag) {
                    Traveller traveller = (Traveller) serializable;

                    // Travellers with source 2 are refused when the limiting company's account
                    // type restricts subsidies; a toast is shown and the screen stays open with no
                    // result set.
                    if (limitSource != null && MoneyUtils.INSTANCE.isSubsidyRestricted(limitSource.getAccountsType()) && 2 == traveller.getSource()) {
                        Toast.makeText(StaffListActivity.this, "公司规定,外部人员无法报销补助", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", traveller);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        } else if (startType == -1 && "选择收款人".equals(simpleData)) {
            // Items here are cast to StaffInfo, so the payee list passed in must hold StaffInfo
            // entries even though it is read as a Traveller list.
            searchVisible = false;
            ArrayList<Traveller> staffs = (ArrayList<Traveller>) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setItems(titleItems);
            adapter.addItems(staffs);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int pos, @NonNull Serializable serializable, int flag) {
                    StaffInfo staffInfo = (StaffInfo) serializable;

                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", staffInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            refreshLayout.setEnabled(false);
            recyclerView.setLoadMoreEnabled(false);
        } else {
            // A caller-supplied list is shown as it is, without headers or history, and paging and
            // search are turned off; with no list, the first page is fetched.
            ArrayList<Serializable> staffs = (ArrayList<Serializable>) getIntent().getSerializableExtra("delivery_entity");

            if (ListUtils.isEmpty(staffs)) loadPage(0);
            else {
                searchVisible = false;
                ArrayList<Serializable> list = new ArrayList<>();
                list.addAll(staffs);
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
                refreshLayout.setEnabled(false);
                recyclerView.setLoadMoreEnabled(false);
            }

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int pos, @NonNull Serializable serializable, int flag) {
                    StaffInfo staffInfo = (StaffInfo) serializable;

                    // 保存联系人
                    PreferenceUtils.getInstance(StaffListActivity.this).saveStaff(PreferenceUtils.getInstance(StaffListActivity.this).getCompanyId(), staffInfo, startType);

                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", staffInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

    }

    /**
     * The request body carries the company id with authLocked false. The parameter only picks the
     * page to request, while onResponse checks the page field, so callers must set the field
     * first, as refresh and load more do.
     */
    private void loadPage(int page) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyId", PreferenceUtils.getInstance(this).getCompanyId());
        jsonObject.addProperty("authLocked", false);

        Subscription subscribe = ApiClient.getInstance().getRetrofit().create(StaffService.class)
                .searchStaffs(page, 30, jsonObject)
                .b(Schedulers.io())
                .a(AndroidSchedulers.mainThread())
                .b(new ResponseSubscriber(handler, this) {
                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment made by load more, so the next scroll asks for the
                        // same page again.
                        StaffListActivity.this.page--;
                        super.onError(e);
                    }

                    @Override
                    protected void onResponse(JsonElement responseData) {
                        JsonObject data = responseData.getAsJsonObject();
                        ArrayList<StaffInfo> staffs = gson.fromJson(data.get("content"), new TypeToken<ArrayList<StaffInfo>>() {
                        }.getType());
                        // An empty page leaves the adapter as it was, so a refresh that returns
                        // nothing keeps the old list on screen.
                        if (ListUtils.isEmpty(staffs)) {
                            return;
                        }
                        // Page 0 replaces everything: the adapter is cleared, then given a new
                        // list built from titleItems, so later adds do not change the field.
                        if (StaffListActivity.this.page == 0) {
                            adapter.clear();
                            if (!ListUtils.isEmpty(titleItems))
                                adapter.setItems(new ArrayList<>(titleItems));
                        }
                        adapter.addItems(staffs);
                    }

                    @Override
                    protected void onResponseError(int errorCode, String message, JsonElement responseData) {
                        switch (errorCode) {
                            // For this code the list is emptied only when it was the first page,
                            // so rows already loaded stay; message 1002 is sent to the handler
                            // either way.
                            case 2007:
                                if (page == 0) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                handler.sendEmptyMessage(1002);
                                break;
                            case 1001:
                                // The handler is sent 1001 and the invalid-token toast is shown,
                                // instead of the base class handling.
                                handler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.invalid_token, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onResponseError(errorCode, message, responseData);
                                break;
                        }
                    }
                });
        subscriptions.a(subscribe);
    }

    @Override
    protected final void hideProgress() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadComplete();
    }

    @Override
    protected final void showProgress(String info) {
        refreshLayout.setRefreshing(true);
    }

    /**
     * A submit always asks for page 0 with the query as staffUserName; results replace the adapter
     * contents without the header items.
     */
    SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            page = 0;
            // Stays true until a response or error comes back; the close listener reads it to
            // decide whether to restore the saved list.
            searching = true;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("companyId", PreferenceUtils.getInstance(StaffListActivity.this).getCompanyId());
            jsonObject.addProperty("authLocked", false);
            jsonObject.addProperty("staffUserName", query);
            Subscription subscribe = ApiClient.getInstance().getRetrofit().create(StaffService.class)
                    .searchStaffs(page, 30, jsonObject)
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .b(new ResponseSubscriber(handler, StaffListActivity.this) {

                        @Override
                        protected void onResponse(JsonElement responseData) {
                            searching = false;
                            JsonObject data = responseData.getAsJsonObject();
                            ArrayList<StaffInfo> staffs = gson.fromJson(data.get("content"), new TypeToken<ArrayList<StaffInfo>>() {
                            }.getType());

                            // page was reset to 0 above, so results normally replace the list
                            // rather than add to it.
                            if (StaffListActivity.this.page == 0) {
                                adapter.clear();
                            }
                            adapter.addItems(staffs);
                            // Keeps search mode on after results, so load more does nothing and
                            // back restores the saved list.
                            searchMode = true;
                        }

                        @Override
                        protected void onResponseError(int errorCode, String message, JsonElement responseData) {
                            searching = false;
                            // Search mode is kept on even on failure, so back still leads to the
                            // saved list.
                            searchMode = true;
                            switch (errorCode) {
                                case 2007:
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();

                                    // Unlike loadPage, this path sends 1001 to the handler and
                                    // shows the no-staff toast.
                                    handler.sendEmptyMessage(1001);
                                    Toast.makeText(StaffListActivity.this, R.string.none_staff, Toast.LENGTH_SHORT).show();
                                    break;
                                case 1001:
                                    handler.sendEmptyMessage(1001);
                                    Toast.makeText(StaffListActivity.this, R.string.invalid_token, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    super.onResponseError(errorCode, message, responseData);
                                    break;
                            }
                        }
                    });
            subscriptions.a(subscribe);

            // The title shows the query, since the search box is cleared and collapsed next.
            setTitle(query);

            // searching is still true here, so if the close listener runs it does not overwrite
            // the screen with the saved list.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to the SearchView; only a submit starts a search.
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // While search is active, back restores the saved list, page and title instead of leaving
        // the screen.
        if (searchMode) {
            searchMode = false;
            ArrayList<Serializable> cache = new ArrayList<>(savedList);
            adapter.setItems(cache);
            adapter.notifyDataSetChanged();
            page = savedPage;
            searchView.setIconified(true);
            // Clearing the snapshot lets the next search take a fresh one.
            savedList = null;
            setTitle(R.string.contactor);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Page to return to after search; set when the search box gains focus.
     */
    int savedPage = 0;
    /**
     * Snapshot of the adapter list from before search; null whenever no search is in progress.
     */
    ArrayList<Serializable> savedList;
    /**
     * True from the moment the search box gains focus until back or close; while it is true, load
     * more ends at once.
     */
    boolean searchMode = false;
    boolean searching = false;
    int startType;

    /**
     * Set false in onCreate for fixed lists and read when the menu is built.
     */
    private boolean searchVisible = true;
    Company limitSource;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Fixed lists hide the search item; the view and listeners are set up regardless.
        searchItem.setVisible(searchVisible);

        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        // Lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The snapshot is taken only when savedList is null, so focusing again during a
                // search does not replace it with search results.
                if (hasFocus && !searchMode) {
                    if (savedList == null) {
                        savedList = new ArrayList<>();
                        if (adapter.getItems() != null) savedList.addAll(adapter.getItems());
                    }
                    savedPage = page;
                    // Clearing on focus shows an empty list until a query is submitted.
                    adapter.clear();
                    searchMode = true;
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Search mode ends even while a query is still running.
                searchMode = false;

                // While a query is in flight the list is left alone, so its results can fill it.
                if (!searching) {
                    ArrayList<Serializable> cache = new ArrayList<>(savedList);
                    adapter.setItems(cache);
                    page = savedPage;
                    savedList = null;
                    setTitle(R.string.contactor);
                }
                // Returning false keeps the SearchView's default clearing and collapsing.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }
}
