/*
 * Lets the user pick a staff member as a traveller and returns the choice to the calling activity
 * as a Traveller in the result intent. Staff arrive from the staff service in pages, either the
 * full list or name-search results once a keyword is entered, and are shown in a selectable list.
 * Two page counters and two result lists keep browse and search state apart, and the keyword field
 * decides which of them the load-more callback advances. Each response is merged into its list
 * through a LinkedHashSet, so entries that are equal collapse into one while order is kept.
 */
package com.obdevo.nortavel.traveller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.a.Traveller;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.adapter.SelectableListAdapter;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.e.PreferenceUtils;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.staff.StaffService;
import com.obdevo.nortavel.staff.a.StaffInfo;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.decoration.DividerItemDecoration;
import com.obdevo.nortavel.view.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TravellerStaffActivity extends BaseActivity {
    /**
     * Zero-based page of the full staff list. Load-more raises it before a request, and failure or
     * error lowers it again, so the next load-more asks for the same page.
     */
    int pageIndex = 0;
    /**
     * Page of the current name search. It is reset to 0 by each new search, and a failed or
     * erroring load-more rolls it back.
     */
    int nameSearchPage;
    /**
     * An empty or null value means browse mode for load-more. A search action sets it to the
     * trimmed text, and any other editor action clears it to "".
     */
    String keyword;
    SwipeRefreshLayout refreshLayout;
    LoadMoreRecyclerView recyclerView;
    SelectableListAdapter adapter;
    private EditText searchEditText;
    /**
     * Accumulated browse results. Each merge replaces this list with a new one instead of mutating
     * it.
     */
    ArrayList<StaffInfo> staffList = new ArrayList<>();
    /**
     * Accumulated name-search results. A new search discards them and starts again.
     */
    ArrayList<StaffInfo> searchResultList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_staff);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        searchEditText = (EditText) findViewById(R.id.et_search);

        // Returning false lets the editor's default handling run after this listener.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search state is reset before the first request, so the merge in onSuccess
                    // treats the response as page 0 and drops results from an earlier keyword.
                    nameSearchPage = 0;
                    searchResultList = new ArrayList<>();
                    keyword = v.getText().toString().trim();

                    // The request runs on the io scheduler, and callbacks are delivered on the
                    // main thread so the adapter is only touched from the UI thread.
                    Subscription subscription = ApiClient.getInstance().getRetrofit()
                            .create(StaffService.class)
                            .getStaffByName(PreferenceUtils.getInstance(TravellerStaffActivity.this)
                                    .getToken(), keyword, nameSearchPage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseSubscriber(handler,
                                    TravellerStaffActivity.this) {
                                @Override
                                protected void onSuccess(JsonElement resultElement) {
                                    JsonObject jsonObject = resultElement.getAsJsonObject();
                                    ArrayList<StaffInfo> list = gson.fromJson(jsonObject.get
                                            ("content"), new TypeToken<ArrayList<StaffInfo>>() {
                                    }.getType());
                                    // On page 0 the fresh results go first and older ones follow;
                                    // later pages are appended after what is already shown. For
                                    // example, existing [A, B] plus page 1 returning [B, C] gives
                                    // [A, B, C].
                                    LinkedHashSet<StaffInfo> set = new LinkedHashSet<>();
                                    if (nameSearchPage == 0) {
                                        set.addAll(list);
                                        set.addAll(searchResultList);
                                    } else {
                                        set.addAll(searchResultList);
                                        set.addAll(list);
                                    }
                                    searchResultList = new ArrayList<>(set);
                                    adapter.setData(searchResultList);
                                }

                                @Override
                                protected void onFailure(int code, String message, JsonElement
                                        resultElement) {
                                    // Code 1001 sends message 1001 to the handler and shows a
                                    // fixed string resource. Code 2007 shows no_result and empties
                                    // the list only on the first page. Any other code falls back
                                    // to the base subscriber's handling.
                                    switch (code) {
                                        case 1001:
                                            handler.sendEmptyMessage(1001);
                                            Toast.makeText(TravellerStaffActivity.this, 2131689945,
                                                    Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2007:
                                            // -1 is possible here because a failed load-more on
                                            // page 0 lowers the counter below zero.
                                            if (nameSearchPage == 0 || nameSearchPage == -1) {
                                                adapter.setData(null);
                                            }
                                            handler.sendEmptyMessage(1001);
                                            Toast.makeText(TravellerStaffActivity.this, R.string
                                                    .no_result, Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            super.onFailure(code, message, resultElement);
                                            break;
                                    }
                                }
                            });
                    // The subscription is kept in the base activity's collection together with the
                    // others.
                    subscriptions.add(subscription);

                } else {
                    // Any action other than search clears the keyword, which switches load-more
                    // back to paging the full staff list.
                    keyword = "";
                }
                return false;
            }
        });
        // The adapter starts with no data; both loaders fill it later through setData.
        adapter = new SelectableListAdapter(this, null, true);
        // A click turns the chosen StaffInfo into a Traveller with source 1 and id type 0, copying
        // its name, phone, gender, email and staff id as the bind id.
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                StaffInfo staffInfo = (StaffInfo) adapter.getItem(position);
                Traveller traveller = new Traveller();
                traveller.setSource(1);
                traveller.setName(staffInfo.getStaffUserName());
                traveller.setPhone(staffInfo.getStaffUserPhone());
                traveller.setGender(staffInfo.getGender());
                traveller.setBindId(staffInfo.getStaffId());
                traveller.setEmail(staffInfo.getStaffUserEmail());
                traveller.setIdType(0);

                Intent intent = new Intent();
                intent.putExtra("delivery_entity", traveller);
                // The caller reads the Traveller from the "delivery_entity" extra. The result is
                // set before finish() so that it is delivered to the caller.
                setResult(Activity.RESULT_OK, intent);
                Toast.makeText(TravellerStaffActivity.this, R.string.choice_success, Toast
                        .LENGTH_SHORT).show();
                finish();
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // The keyword field picks the mode. An empty keyword pages the full list through
        // loadStaff; otherwise the name search is continued with nameSearchPage.
        recyclerView.loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(keyword)) {
                    // The counter is not advanced while page 0 has produced nothing yet, so the
                    // first load-more fetches page 0 instead of skipping it. With an empty adapter
                    // and pageIndex 0 it calls loadStaff(0); with items shown and pageIndex 0 it
                    // moves to 1. After a failure has left pageIndex at -1, the guard is false and
                    // the counter returns to 0.
                    if (!(pageIndex == 0 && adapter.getItemCount() == 0)) {
                        pageIndex++;
                    }
                    loadStaff(pageIndex);
                } else {
                    // Same guard for the search counter, so an empty search result is asked for
                    // again at page 0 rather than page 1.
                    if (!(nameSearchPage == 0 && adapter.getItemCount() == 0)) {
                        nameSearchPage++;
                    }
                    Subscription subscription = ApiClient.getInstance().getRetrofit()
                            .create(StaffService.class)
                            .getStaffByName(PreferenceUtils.getInstance(TravellerStaffActivity.this)
                                    .getToken(), keyword, nameSearchPage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseSubscriber(handler,
                                    TravellerStaffActivity.this) {
                                @Override
                                protected void onSuccess(JsonElement resultElement) {
                                    JsonObject jsonObject = resultElement.getAsJsonObject();
                                    ArrayList<StaffInfo> list = gson.fromJson(jsonObject.get
                                            ("content"), new TypeToken<ArrayList<StaffInfo>>() {
                                    }.getType());
                                    LinkedHashSet<StaffInfo> set = new LinkedHashSet<>();
                                    // Same merge rule as the first search request: page 0 puts new
                                    // results first, later pages append.
                                    if (nameSearchPage == 0) {
                                        set.addAll(list);
                                        set.addAll(searchResultList);
                                    } else {
                                        set.addAll(searchResultList);
                                        set.addAll(list);
                                    }
                                    searchResultList = new ArrayList<>(set);
                                    adapter.setData(searchResultList);
                                }

                                @Override
                                protected void onFailure(int code, String message, JsonElement
                                        resultElement) {
                                    switch (code) {
                                        case 1001:
                                            handler.sendEmptyMessage(1001);
                                            Toast.makeText(TravellerStaffActivity.this, 2131689945,
                                                    Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2007:
                                            // On a first-page 2007 the list is emptied; later
                                            // pages keep what is already shown.
                                            if (nameSearchPage == 0 || nameSearchPage == -1) {
                                                adapter.setData(null);
                                            }
                                            handler.sendEmptyMessage(1001);
                                            Toast.makeText(TravellerStaffActivity.this, R.string
                                                    .no_result, Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            super.onFailure(code, message, resultElement);
                                            break;
                                    }
                                    // This runs after the switch for every failure code, so
                                    // whatever the code, the next load-more retries the same page.
                                    nameSearchPage--;
                                }

                                @Override
                                protected void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    // Transport errors roll the search page back in the same way
                                    // as server failures.
                                    nameSearchPage--;
                                }
                            });
                    subscriptions.add(subscription);
                }
            }
        };

        //加载人员
        loadStaff(0);
    }

    /**
     * Requests one page of 30 staff with an empty filter map and merges the result into staffList.
     * Both the refresh indicator and the recycler's loading flag are reset in every terminal
     * callback, so neither stays stuck.
     */
    private void loadStaff(final int page) {
        HashMap<String, String> map = new HashMap<>();
        StaffService service = ApiClient.getInstance().getRetrofit()
                .create(StaffService.class);
        // subscribeOn applies wherever it stands in the chain, so the request still runs on io and
        // callbacks still arrive on the main thread.
        Subscription subscription = service.getStaff(PreferenceUtils.getInstance
                (TravellerStaffActivity.this).getToken(), page, 30, map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber(handler, TravellerStaffActivity.this) {
                    @Override
                    protected void onSuccess(JsonElement resultElement) {
                        // Loading indicators are stopped before parsing, so they end even when the
                        // response carries no usable list.
                        handler.sendEmptyMessage(1001);
                        recyclerView.finishLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        JsonObject jsonObject = resultElement.getAsJsonObject();
                        ArrayList<StaffInfo> list = gson.fromJson(jsonObject.get("content"),
                                new TypeToken<ArrayList<StaffInfo>>() {
                                }.getType());
                        // A null parse result leaves staffList and the adapter unchanged.
                        if (list != null) {
                            LinkedHashSet<StaffInfo> set = new LinkedHashSet<>();
                            // Page 0 acts as a refresh: the fresh page is placed ahead of earlier
                            // entries, and equal entries keep their first position.
                            if (page == 0) {
                                //刷新
                                set.addAll(list);
                                set.addAll(staffList);
                            } else {
                                set.addAll(staffList);
                                set.addAll(list);
                            }
                            staffList = new ArrayList<>(set);
                            // The same adapter is refilled on every success, and the click
                            // listener is attached again here.
                            adapter.setData(staffList);
                            // This replaces the click listener set in onCreate with one that
                            // behaves the same way.
                            adapter.setOnItemClickListener(new OnItemClickListener2() {
                                @Override
                                public void onClick(int position) {
                                    StaffInfo staffInfo = (StaffInfo) adapter.getItem(position);
                                    Traveller traveller = new Traveller();
                                    traveller.setSource(1);
                                    traveller.setName(staffInfo.getStaffUserName());
                                    traveller.setPhone(staffInfo.getStaffUserPhone());
                                    traveller.setGender(staffInfo.getGender());
                                    traveller.setBindId(staffInfo.getStaffId());
                                    traveller.setEmail(staffInfo.getStaffUserEmail());
                                    traveller.setIdType(0);

                                    Intent intent = new Intent();
                                    intent.putExtra("delivery_entity", traveller);
                                    setResult(Activity.RESULT_OK, intent);
                                    Toast.makeText(TravellerStaffActivity.this, R.string
                                            .choice_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                            // The adapter is reattached only when the recycler holds a different
                            // one, which avoids resetting the list on every page.
                            if (recyclerView.getAdapter() != adapter)
                                recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message, JsonElement resultElement) {
                        super.onFailure(code, message, resultElement);
                        // pageIndex is lowered whatever the requested page was, so a failed page 0
                        // leaves it at -1, and the load-more guard then brings it back to 0.
                        pageIndex--;
                        recyclerView.finishLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        switch (code) {
                            case 2007:
                                // A 2007 on the first page empties the list; on later pages the
                                // loaded entries stay.
                                if (page == 0) {
                                    adapter.setData(null);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Same rollback as onFailure, so the next load-more requests this page
                        // again.
                        pageIndex--;
                        recyclerView.finishLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onCompleted() {
                        // Completion also stops both indicators, covering a stream that ends
                        // without success or failure.
                        super.onCompleted();
                        recyclerView.finishLoading();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts like the back button; the item is still passed on to the
        // base implementation.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void showProgress(String message) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void hideProgress() {
        // Hiding progress stops both the spinner and the recycler's loading flag, matching the
        // cleanup in loadStaff's callbacks.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.finishLoading();
    }
}
