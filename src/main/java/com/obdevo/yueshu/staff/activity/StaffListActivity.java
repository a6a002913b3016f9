/*
 * Lets the user pick one staff member or traveller and hands the choice back to the calling screen
 * as the "delivery_entity" extra with RESULT_OK. onCreate reads the "start_type" and "simple_data"
 * extras and picks one of three modes: travellers passed in, payees passed in, or the company
 * staff list. That list is either passed in or fetched page by page from the server, with history
 * entries on top. loadPage and searchByName both call searchStaffs with a page size of 30 and
 * append the results to the StaffAdapter. The fields page, searching, loading, searchBackup and
 * savedPage are shared between paging and search: gaining search focus saves the list and the
 * page, and closing search or pressing back restores them.
 */
package com.obdevo.yueshu.staff.activity;

import android.app.Activity;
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
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.account.model.AccountInfo;
import com.obdevo.yueshu.applyFor.adapter.StaffAdapter;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.staff.StaffService;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.utils.AccountUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The actionHandler, subscriptions and gson members used below come from BaseActivity.
 * BaseActivity also calls onStartRequest and onEndRequest around network requests.
 */
public class StaffListActivity extends BaseActivity{

    /**
     * Zero-based page index sent to searchStaffs. Pull-to-refresh sets it to 0, load-more adds
     * one, and a failed loadPage takes one away again.
     */
    private int page = 0;
    /**
     * Header strings and history staff shown above the server results. loadPage puts them back on
     * top each time page 0 is loaded.
     */
    private ArrayList<Serializable> listItems = new ArrayList<>();
    /**
     * Taken from the "start_type" extra, or -1 when the extra is absent. The value 3 selects
     * traveller mode, and the value is also the key for the saved history.
     */
    private int startType;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private StaffAdapter adapter;
    /**
     * The page value when search focus was gained. Back and close put it back into page.
     */
    private int savedPage = 0;
    /**
     * Snapshot of the adapter items taken when search first gains focus. It is set back to null
     * once the list is restored.
     */
    private ArrayList<Serializable> searchBackup;
    private SearchView searchView;
    /**
     * True while the adapter shows search results or has been cleared for a search. While it is
     * true, back restores the list instead of leaving, and load-more does nothing.
     */
    private boolean searching = false;
    /**
     * True while a searchByName request is still running. onClose does not restore the list while
     * this is set.
     */
    private boolean loading = false;
    /**
     * Set to false in the modes that show a fixed list. onCreateOptionsMenu reads it afterwards to
     * hide the search item.
     */
    private boolean searchable = true;
    /**
     * Account passed as "LIMIT_SOURCE_OTHER". When it is present, travellers can be refused
     * depending on its account type.
     */
    private AccountInfo limitSource;

    /**
     * Requests one page of unlocked staff for the current company. On success, a non-empty page 0
     * clears the adapter, puts listItems back first and then appends the staff, so headers and
     * history stay on top; later pages only append. An empty content list leaves the adapter as it
     * was.
     */
    private void loadPage(int page){

        JsonObject param = new JsonObject();
        param.addProperty("companyId", PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId());
        param.addProperty("authLocked", false);
        StaffService myService = NetUtils.getInstance(StaffListActivity.this).getRetrofit().create(StaffService.class);
        Subscription subscription = myService.searchStaffs(page, 30, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler,this) {
                    @Override
                    public void onError(Throwable e) {
                        // Takes back the increment made by load-more, so the next load-more asks
                        // for the same page again.
                        StaffListActivity.this.page--;
                        super.onError(e);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        switch (code) {
                            // Code 1001 passes 1001 on to actionHandler and shows the load_empty
                            // toast.
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.load_empty, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                // This reads the page argument captured when the call was made,
                                // not the field. Only a first-page request clears the rows; on a
                                // later page the rows already loaded stay, and 1002 is sent either
                                // way.
                                if(page == 0) {
                                    adapter.clearStaffs();
                                    adapter.notifyDataSetChanged();
                                }
                                actionHandler.sendEmptyMessage(1002);
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        JsonObject results = data.getAsJsonObject();
                        JsonElement content = results.get("content");
                        ArrayList<Staff>
                                staffs = gson.fromJson(content, new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        if(!CommonUtils.INSTANCE.isListEmpty(staffs)){
                            // The refresh and load-more paths set the field to the requested page
                            // before calling, so here the field equals the argument.
                            if(StaffListActivity.this.page == 0){
                                adapter.clearStaffs();
                                if(!CommonUtils.INSTANCE.isListEmpty(listItems)) {
                                    // A new list is handed to the adapter, so listItems itself is
                                    // never the list the adapter receives and then appends to.
                                    adapter.setStaffs(new ArrayList<>(listItems));
                                }
                            }
                            adapter.appendStaffs(staffs);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Stops the pull-to-refresh spinner if it is showing and tells LoadMoreRecyclerView that the
     * load has finished.
     */
    @Override
    protected void onEndRequest() {
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    /**
     * Shows the spinner for every request, searches included.
     */
    @Override
    protected void onStartRequest(String path) {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Calls the same endpoint as loadPage with an extra staffUserName filter, using the page
     * field, which a submit has just set to 0. Both a success and a logical error leave searching
     * set to true, so back or close will restore the saved list afterwards.
     */
    private void searchByName(String query){
        loading = true;
        JsonObject param = new JsonObject();
        param.addProperty("companyId", PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId());
        param.addProperty("authLocked", false);
        param.addProperty("staffUserName", query);
        StaffService myService = NetUtils.getInstance(StaffListActivity.this).getRetrofit().create(StaffService.class);
        Subscription subscription = myService.searchStaffs(page, 30,param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler,this) {
                    @Override
                    public void onError(Throwable e) {
                        // Clears the flag so that a later close can restore the list.
                        loading = false;
                        super.onError(e);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        loading = false;
                        searching = true;
                        switch (code){
                            // For a search, code 2007 empties the list, sends 1001 to
                            // actionHandler and shows the search_empty toast.
                            case 2007:
                                adapter.clearStaffs();
                                adapter.notifyDataSetChanged();
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.search_empty, Toast.LENGTH_SHORT).show();
                                break;
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.load_empty, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        loading = false;
                        JsonObject results = data.getAsJsonObject();
                        JsonElement content = results.get("content");
                        ArrayList<Staff>
                                buslines = gson.fromJson(content, new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        // A submit always resets page to 0 first, so each new search replaces the
                        // results instead of adding to them.
                        if(page == 0)
                            adapter.clearStaffs();
                        adapter.appendStaffs(buslines);
                        searching = true;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * While searching, the first back press restores the snapshot and the saved page and collapses
     * the search view instead of leaving the screen. It depends on searchBackup having been set
     * when search gained focus.
     */
    @Override
    public void onBackPressed() {
        if(searching){
            searching = false;
            ArrayList<Serializable> restore = new ArrayList<>(searchBackup);
            adapter.setStaffs(restore);
            adapter.notifyDataSetChanged();
            page = savedPage;
            searchView.setIconified(true);
            searchBackup = null;
            setTitle(R.string.select_staff);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_staff);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.lmrv_staff);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffAdapter(null, this);
        recyclerView.setAdapter(adapter);
        startType  =  getIntent().getIntExtra("start_type", -1);
        String simpleData = getIntent().getStringExtra("simple_data");
        limitSource = (AccountInfo)getIntent().getSerializableExtra("LIMIT_SOURCE_OTHER");
        if (!TextUtils.isEmpty(simpleData)) {
            setTitle(simpleData);
        } else {
            // Uses "simple_data" as the title when it is given. Otherwise the title is
            // transportation_staff_title for start type -1 or 3, and for any other start type a
            // literal resource id.
            setTitle((startType == -1 || startType == 3 ? R.string.transportation_staff_title : 2131689628));
        }
        // History saved for this company and start type. The selection listener in the default
        // mode adds to it.
        ArrayList<Staff> historyStaffs = PreferenceUtils.getInstance(StaffListActivity.this).getCompanyStaffs(PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId(),startType);
        // Builds the header rows. Type 3 gets one header and turns off refresh and load-more. The
        // payee case gets one header. Every other case gets an optional history block followed by
        // a contacts header: with two saved staff s1 and s2 the list is "历史", s1, s2, "联系人".
        if(startType == 3){
            listItems.add("出行人");
            refreshLayout.setEnabled(false);
            recyclerView.setEnableLoad(false);
        } else {
            if (startType == -1 && "选择收款人".equals(simpleData)) {
                listItems.add("收款人");
            } else {
                if (!CommonUtils.INSTANCE.isListEmpty(historyStaffs)) {
                    listItems.add("历史");
                    listItems.addAll(historyStaffs);
                }
                listItems.add("联系人");
            }
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onSuccess rebuild the list from listItems instead of
                // appending.
                page = 0;
                loadPage(page);
            }
        });
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // search results are not paged, so nothing more is fetched while searching
                if (searching) {
                    recyclerView.loadSuccess();
                    return;
                }
                // Page 0 is requested again only while nothing is shown yet. For example, after a
                // first page of 30 has loaded, page is 0 and the item count is above 0, so page
                // becomes 1.
                if(page == 0 && adapter.getItemCount() == 0)
                    ;
                else
                    page++;
                loadPage(page);
            }
        });

        // start type 3: pick one of the travellers passed in
        if(startType == 3) {
            // Hides the search item in this mode.
            searchable = false;
            // The travellers come from the "delivery_entity_sub" extra and are appended below the
            // single header.
            ArrayList<Traveller> travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setStaffs(listItems);
            adapter.appendStaffs(travellers);
            adapter.setChildListener(new StaffAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int pos, @NonNull Serializable entity, int type) {
                    Traveller traveller = (Traveller) entity;
                    // If limitSource is set and AccountUtils reports an allowance account type, a
                    // traveller whose source is 2 is refused with a toast and the screen stays
                    // open.
                    if (StaffListActivity.this.limitSource != null) {
                        int acctype = limitSource.getAccountsType();
                        if (AccountUtils.INSTANCE.isAllowance(acctype))
                            if (2 == traveller.getSource()) {
                                Toast.makeText(StaffListActivity.this, "公司规定,外部人员无法报销补助", Toast.LENGTH_SHORT).show();
                                return;
                            }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", traveller);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else if (startType == -1 && "选择收款人".equals(simpleData)) {
            // Payee mode shows the staff from "delivery_entity_sub" below one header and turns off
            // refresh and load-more. Picking a payee here does not add to the history.
            searchable = false;
            ArrayList<Staff> staffs = (ArrayList<Staff>) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setStaffs(listItems);
            adapter.appendStaffs(staffs);
            adapter.setChildListener(new StaffAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(int pos, @NonNull Serializable entity, int type) {
                    Staff staff = (Staff) entity;
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", staff);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            refreshLayout.setEnabled(false);
            recyclerView.setEnableLoad(false);
        } else {
            ArrayList<Staff> staffs;
            // If the caller passes a non-empty "delivery_entity" list, only those staff are shown,
            // with no headers, no paging and no search. Otherwise page 0 is fetched from the
            // server.
            if((staffs = (ArrayList<Staff>) getIntent().getSerializableExtra("delivery_entity")) != null &&
                    !CommonUtils.INSTANCE.isListEmpty(staffs)){

                searchable = false;
                ArrayList<Serializable> react = new ArrayList<>();
                react.addAll(staffs);
                adapter.setStaffs(react);
                adapter.notifyDataSetChanged();

                refreshLayout.setEnabled(false);
                recyclerView.setEnableLoad(false);
            }
            else{
                loadPage(page);
            }
            adapter.setChildListener(new StaffAdapter.OnChildClickListener(){
                @Override
                public void onChildClick(int pos, @NonNull Serializable serializable, int type) {
                    Staff staff = (Staff) serializable;
                    // Records the pick for this company and start type, so the next visit lists it
                    // under the history header.
                    PreferenceUtils.getInstance(StaffListActivity.this).addCompanyStaff(PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId(),staff,startType);
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", staff);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * This is called after onCreate, so searchable has its final value by the time the search
     * item's visibility is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_staff, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(searchable);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.staff_name_please));
        // Without this limit the expanded search view would not stretch across the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the default handling in place; the list is not filtered
                // while typing.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Resets the page so the results replace the list. The title shows the query, then
                // the text is cleared and the view collapsed.
                page = 0;
                searchByName(query);
                StaffListActivity.this.setTitle(query);
                searchView.setQuery("",false);
                searchView.setIconified(true);
                return true;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On the first focus outside a search, the current items and page are saved and
                // the adapter is emptied, so the results appear on their own. The snapshot is only
                // taken while searchBackup is null, so focusing again keeps the first one.
                if(hasFocus) {
                    if(!searching) {
                        if(searchBackup == null) {
                            searchBackup = new ArrayList<Serializable>();
                            if(adapter.getStaffs() != null) searchBackup.addAll(adapter.getStaffs());
                        }
                        savedPage = page;
                        adapter.clearStaffs();
                        searching = true;
                    }
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Restores the snapshot and the saved page unless a search request is still
                // running. Returning false lets SearchView carry on with its usual close.
                searching = false;
                if(!loading) {
                    ArrayList<Serializable> restore = new ArrayList<>(searchBackup);
                    adapter.setStaffs(restore);
                    page = savedPage;
                    searchBackup = null;
                    StaffListActivity.this.setTitle(R.string.select_staff);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
