/*
 * Lists the current company's staff page by page and lets the user pick one as a traveller, which
 * goes back to the caller as an activity result. loadStaffPage pages the full list with the
 * counter page. A search from the search field switches load-more to searchStaff, which has its
 * own counter nameSearchPage. Whether keyword is empty decides which path load-more takes. Each
 * successful response is merged into staffList or searchResults and set on the one shared adapter,
 * so the list shows whichever mode loaded last.
 */
package com.obdevo.yueshu.traveller.activity;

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
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.adapter.StaffSelectAdapter2;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.DividerDecoration;

import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 页面：内部联系人
 */
public class TravellerStaffActivity extends BaseActivity {

    private EditText searchEditText;
    private StaffSelectAdapter2 adapter;
    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page index of the unfiltered list; the error callbacks in loadStaffPage lower it so the next
     * load-more asks for the same page again.
     */
    private int page = 0;
    /**
     * Empty or null means load-more pages the full list; any other value means load-more pages the
     * name search.
     */
    private String keyword;
    private int nameSearchPage;
    /**
     * Merged results of the full list; each merge replaces this with a new list rather than
     * changing it in place.
     */
    private ArrayList<Staff> staffList = new ArrayList<>();
    /**
     * Merged search results; a new search replaces this with an empty list before the first search
     * page is requested.
     */
    private ArrayList<Staff> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travellers_tel);
        setupActionBar();
        searchEditText = (EditText)findViewById(R.id.etv_tel_search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, and it restarts at page 0 with an empty
                // result list so old matches are not merged into the new ones.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    nameSearchPage = 0;
                    searchResults = new ArrayList<>();
                    keyword = v.getText().toString().trim();
                    searchStaff();
                }else {
                    // Any other editor action clears keyword, so the next load-more goes back to
                    // paging the full staff list.
                    keyword = "";
                }
                // Returning false leaves the event unconsumed, so the default IME handling still
                // runs.
                return false;
            }
        });


        // Starts with no items; the first successful loadStaffPage fills it.
        adapter = new StaffSelectAdapter2(this, null, true);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes whichever list was set on the adapter last, either staffList or
                // searchResults.
                final Staff staff = adapter.getItem(position);
                Traveller traveller = new Traveller();
                // The traveller is marked with source 1 and id type 0 and bound to the staff id,
                // then returned under the "delivery_entity" extra with RESULT_OK before the
                // activity closes.
                traveller.setSource(1);
                traveller.setName(staff.getStaffUserName());
                traveller.setPhone(staff.getStaffUserPhone());
                traveller.setGender(staff.getGender());
                traveller.setBindId(staff.getStaffId());
                traveller.setEmail(staff.getStaffUserEmail());
                traveller.setIdType(0);
                Intent i = new Intent();
                i.putExtra("delivery_entity", traveller);
                setResult(RESULT_OK, i);
                Toast.makeText(TravellerStaffActivity.this, R.string.add_contact_success, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        recyclerView = (LoadMoreRecyclerView)findViewById(R.id.company_staff_detail);
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (TextUtils.isEmpty(keyword)) {
                    // page advances except while it is 0 and the adapter is empty. If the first
                    // load failed, load-more then asks for page 0 again instead of skipping to
                    // page 1.
                    if (page != 0 || adapter.getItemCount() != 0)
                        page++;//首页且adapter没有数据时page不自增
                    loadStaffPage(page);
                } else {
                    // The same rule as for page applies to nameSearchPage, so an empty first
                    // search page is requested again rather than skipped.
                    if (nameSearchPage != 0 || adapter.getItemCount() != 0)
                        nameSearchPage++;//首页且adapter没有数据时page不自增
                    searchStaff();
                }
            }
        });
        // The first screen always loads page 0 of the full list.
        loadStaffPage(0);
    }


    @Override
    protected void onEndRequest() {
        // Hook from BaseActivity for the end of a request: it stops the pull-to-refresh spinner
        // and clears recyclerView's loading-more state.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    @Override
    protected void onStartRequest(String text) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button acts like back, and the item is still passed on to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //init the actionbar
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Requests page pageIndex of 30 staff for the current company, with an empty extra-parameter
     * map. The call runs on the io scheduler and its callbacks run on the main thread. The
     * Subscription is kept in subscriptions.
     */
    private void loadStaffPage(final int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        Subscription s = NetUtils.getInstance(this).getRetrofit()
                .create(StaffService.class)
                .getStaff(PreferenceUtils.getInstance(this).getCurrentCompanyId(), pageIndex,
                        30, params)
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement element) {
                        actionHandler.sendEmptyMessage(1001);
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        JsonObject jsonObject = element.getAsJsonObject();
                        ArrayList<Staff> contents = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Staff>>() {}.getType());
                        // A null content field leaves the list and adapter unchanged.
                        if (contents != null) {
                            // Merges through a LinkedHashSet, so entries equal by Staff's equals
                            // and hashCode appear once and keep first-insertion order. For page 0
                            // the fresh page goes first and old entries follow: staffList [A,B]
                            // plus response [B,C] gives [B,C,A]. For a later page, old entries go
                            // first: [A,B] plus [B,D] gives [A,B,D].
                            LinkedHashSet set = new LinkedHashSet();
                            if (pageIndex == 0) {
                                set.addAll(contents);
                                contents = staffList;//让content持有staffList
                            } else {
                                set.addAll(staffList);
                            }
                            set.addAll(contents);
                            staffList = new ArrayList(set);
                            adapter.setItems(staffList);
                            // Sets the same selection behaviour as the listener in onCreate again
                            // on every successful page.
                            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Staff staff = adapter.getItem(position);
                                    Traveller traveller = new Traveller();
                                    traveller.setSource(1);
                                    traveller.setName(staff.getStaffUserName());
                                    traveller.setPhone(staff.getStaffUserPhone());
                                    traveller.setGender(staff.getGender());
                                    traveller.setBindId(staff.getStaffId());
                                    traveller.setEmail(staff.getStaffUserEmail());
                                    traveller.setIdType(0);
                                    Intent i = new Intent();
                                    i.putExtra("delivery_entity", traveller);
                                    setResult(RESULT_OK, i);
                                    Toast.makeText(TravellerStaffActivity.this, R.string.add_contact_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                            if (recyclerView.getAdapter() != adapter)
                                recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    protected void onLogicError(int errorCode, String message, JsonElement response) {
                        super.onLogicError(errorCode, message, response);
                        // Steps page back so the next load-more, which advances it, asks for the
                        // failed page again. A failed page 0 leaves page at -1, and the next
                        // load-more raises it back to 0.
                        --page;
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        // Code 2007 empties the list only for the first page; on later pages what
                        // is already loaded stays.
                        if (errorCode == 2007) {
                            if (pageIndex == 0) {
                                adapter.setItems(null);
                            }
                        }
                    }

                    @Override
                    protected void onNetworkError(Throwable throwable) {
                        super.onNetworkError(throwable);
                        --page;
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onSessionExpired() {
                        // The counter is stepped back before the base class handles the expired
                        // session.
                        --page;
                        super.onSessionExpired();
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }
                });
        subscriptions.add(s);
    }

    //按姓名搜索
    private void searchStaff() {
        Subscription s = NetUtils.getInstance(this)
                .getRetrofit()
                .create(StaffService.class)
                .getStaffByName(
                        PreferenceUtils.getInstance(this).getCurrentCompanyId(),
                        keyword,
                        nameSearchPage
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed search steps nameSearchPage back so the next load-more asks for
                        // the same page.
                        nameSearchPage--;
                    }

                    @Override
                    protected void onSuccess(JsonElement element) {
                        JsonObject jsonObject = element.getAsJsonObject();
                        ArrayList<Staff> contents = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Staff>>() {}.getType());
                        LinkedHashSet set = new LinkedHashSet();
                        // Same LinkedHashSet merge as loadStaffPage: on the first search page new
                        // matches come before older ones, and on later pages they are appended
                        // after them.
                        if (nameSearchPage == 0) {
                            set.addAll(contents);
                            contents = searchResults;
                        } else {
                            set.addAll(searchResults);
                        }

                        set.addAll(contents);
                        searchResults = new ArrayList(set);
                        adapter.setItems(searchResults);
                    }

                    @Override
                    protected void onLogicError(int what, String message, JsonElement element) {
                        switch (what) {
                            default:
                                super.onLogicError(what, message, element);
                                break;
                            // Codes 1001 and 2007 post message 1001 to actionHandler and show
                            // their own toast in place of the base class handling; any other code
                            // goes to super.
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.get_info_failure, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                // For code 2007 the list is cleared only when the counter is 0 or
                                // -1, meaning the first search page; later pages keep the matches
                                // already shown.
                                if (nameSearchPage == 0 || nameSearchPage == -1) {
                                    adapter.setItems(null);
                                }
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
        subscriptions.add(s);
    }


}
