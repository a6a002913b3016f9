/*
 * Lets the user pick a hotel search keyword for a city and hands it back to the calling screen.
 * Setup reads a title and city id from the launching intent, loads grouped hot filters into the
 * upper list, and wires the search box so every non-empty edit sends a keyword query whose results
 * show in the lower list instead. The enter action and choices from either list set RESULT_OK with
 * a HotelKeyword under "keyword_data" and finish; the enter action, a location choice and the back
 * key also post the text or location name as a sticky EventBus event. Emptying the box shows the
 * filter list again and reruns the whole setup.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.text.Editable;
import android.text.TextWatcher;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.booking.model.FilterEntry;
import com.obdevo.nortavel.booking.model.HotelKeyword;
import com.obdevo.nortavel.booking.model.KeywordQuery;
import com.obdevo.nortavel.booking.model.LocationFilters;
import com.obdevo.nortavel.booking.adapter.KeyWordAdapter;
import com.obdevo.nortavel.booking.adapter.KeyWordAreaListener;
import com.obdevo.nortavel.booking.adapter.KeyWordGroupListener;
import com.obdevo.nortavel.booking.adapter.OnKeywordSelectedListener;
import com.obdevo.nortavel.booking.adapter.RetrieveSecondaryAdapter;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;
import rx.a.b.a_2;
import rx.schedulers.Schedulers;

public class BookingHotelKeywordActivity extends BaseActivity {

    LoadMoreRecyclerView filterList;
    LoadMoreRecyclerView resultList;
    EditText keywordInput;
    ImageView clearButton;
    RetrieveSecondaryAdapter retrieveAdapter;
    KeyWordAdapter keyWordAdapter;
    String cityId;
    /**
     * Set only when a location is chosen from the filter list; while true, later query replies no
     * longer refresh the result list.
     */
    boolean resultSelected = false;
    /**
     * Replaced as a whole by each query reply that passes the checks in handleResponse.
     */
    ArrayList<HotelKeyword> keywordItems = new ArrayList<>();
    /**
     * Keys 0 to 6 are fixed group slots, so a repeated hot-filter fetch overwrites the same keys
     * instead of adding duplicates.
     */
    HashMap<Integer, FilterEntry> filterItems = new HashMap<>();
    /**
     * Prefill text taken from the intent; set to the empty string when the box is emptied, then
     * read back from the intent when setup reruns.
     */
    String keywordTitle;
    private View searchLayout;
    private ImageView backButton;
    /**
     * Kept in a field so a rerun of initToolbar can detach the previous watcher before attaching a
     * new one.
     */
    private TextWatcher keywordWatcher;
    /**
     * Makes onStart apply the prefill once per instance rather than on every return to the
     * foreground.
     */
    private boolean titleApplied;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_keyword);

        retrieveAdapter = new RetrieveSecondaryAdapter(this);
        keyWordAdapter = new KeyWordAdapter(this);
        LinearLayoutManager mLinearLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        resultList = (LoadMoreRecyclerView) findViewById(R.id.recyclerView2);
        resultList.setupLayoutManager(mLinearLayoutManager2);
        filterList = (LoadMoreRecyclerView) findViewById(R.id.recyclerView1);
        filterList.setupLayoutManager(mLinearLayoutManager3);
        filterList.setupAdapter(keyWordAdapter);
        filterList.setVisibility(View.VISIBLE);

        searchLayout = findViewById(R.id.ll_search);
        keywordInput = (EditText) searchLayout.findViewById(R.id.et_search);
        backButton = (ImageView) searchLayout.findViewById(R.id.back);
        clearButton = (ImageView) searchLayout.findViewById(R.id.clear_textview);
        // Must come after the lookups above, because initToolbar sets listeners on these views and
        // reads the intent.
        initToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // keywordTitle is already set here, since onCreate ran initToolbar before the first
        // onStart.
        if (keywordTitle != null && !titleApplied) {
            titleApplied = true;
            // Setting the text fires the watcher, so a non-empty prefill sends a keyword query at
            // once and switches to the result list.
            keywordInput.setText(keywordTitle);
            // Places the caret after the prefilled text so typing continues at the end.
            keywordInput.setSelection(keywordTitle.length());
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    void initToolbar() {


        // Both values are read again on each rerun; since the intent does not change, the rerun
        // from the watcher restores keywordTitle after it was emptied.
        keywordTitle = getIntent().getStringExtra("keyword_title");
        cityId = getIntent().getStringExtra("city_id");
        // Without a city id no hot filters are requested and the filter list gets no groups from
        // the server.
        if (cityId != null) {
            /*get hot filters*/
            subscriptions.a(ApiClient.getInstance().getRetrofit().create(HotelService.class).getHotKeyWord(cityId)
                    .b(Schedulers.io())
                    .a(a_2.a())
                    .b(new ApiSubscriber(this, handler, true, false) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Shows a loading status in the list plus a progress dialog; the
                            // dialog is hidden in onFailed, onError and onCompleted.
                            filterList.showStatus(BookingHotelKeywordActivity.this.getString(R.string.loading));
                            showProgress(getString(R.string.loading));
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFailed(ApiResponse response) {
                            hideProgress();
                        }

                        @Override
                        public void handleResponse(ApiResponse response) {
                            // Null data is checked before the code, so a reply without data shows
                            // the no-more-data status whatever its code; a reply with data but a
                            // nonzero code leaves the list unchanged.
                            if (response.getData() == null) {
                                filterList.showStatus("暂无更多数据");
                                return;
                            }
                            if (response.getCode() != 0) {
                                return;
                            }
                            // A null parse result leaves the previous groups in place.
                            LocationFilters filters = gson.fromJson(response.getData(), new TypeToken<LocationFilters>() {
                            }.getType());
                            if (filters != null) {
                                // Each slot pairs an icon and a label with one list from the
                                // parsed filters, in a fixed order from key 0 to key 6.
                                filterItems.put(0, new FilterEntry(R.drawable.ic_subway, "地铁站", filters.getSUBWAY()));
                                filterItems.put(1, new FilterEntry(R.drawable.ic_school, "地区", filters.getDISTRICT()));
                                filterItems.put(2, new FilterEntry(R.drawable.card_info_icon, "机场", filters.getAIRPORT()));
                                filterItems.put(3, new FilterEntry(R.drawable.ic_landmark, "地标", filters.getTRADE()));
                                filterItems.put(4, new FilterEntry(R.drawable.card_info_icon, "汽车站", filters.getBUS()));
                                filterItems.put(5, new FilterEntry(R.drawable.ic_train, "火车站", filters.getTRAIN()));
                                filterItems.put(6, new FilterEntry(R.drawable.ic_commercial, "商圈", filters.getBRAND()));

                                keyWordAdapter.markChanged(true);
                                keyWordAdapter.setGroups(filterItems);
                                keyWordAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            filterList.showStatus(getString(R.string.disconnect));
                        }

                        @Override
                        public void onCompleted() {
                            hideProgress();
                        }

                        @Override
                        public void onNext(Object o) {
                            // Each emitted value is cast to ApiResponse and handed to
                            // handleResponse, so the same checks run for every reply.
                            handleResponse((ApiResponse) o);
                        }
                    }));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher's empty branch, which brings the filter list
                // back.
                keywordInput.setText("");
                keywordInput.setHint("关键字/位置/品牌/酒店名");
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the plain enter key, submits; other editor actions fall through
                // untouched.
                if (actionId == EditorInfo.IME_NULL) {
                    // The trimmed text goes out as a sticky event as well as in the result below.
                    EventBus.getDefault().postSticky(keywordInput.getText().toString().trim());
                    // The returned keyword carries only the typed name, with no id, type or
                    // coordinates.
                    HotelKeyword keyword = new HotelKeyword();
                    keyword.setName(keywordInput.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("keyword_data", keyword);
                    setResult(RESULT_OK, intent);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getWindow().getDecorView()
                                    .getWindowToken(), 0);

                    finish();
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });
        // initToolbar runs again from afterTextChanged, so without this removal each cleared
        // search would stack one more watcher and send duplicate queries.
        keywordInput.removeTextChangedListener(keywordWatcher);
        keywordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets the screen: hint restored, clear button hidden, filter list
                // shown, result list hidden.
                if (s.length() == 0) {
                    if (s.toString().equals("")) {
                        keywordTitle = s.toString();
                        keywordInput.setHint(" 关键字/酒店/位置/名牌");
                        clearButton.setVisibility(View.GONE);
                        filterList.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        // Reruns the whole setup, which refetches hot filters and re-registers
                        // every listener and this watcher.
                        initToolbar();
                    }
                } else {
                    if (!s.toString().equals("")) {

                        clearButton.setVisibility(View.VISIBLE);
                        // Captured so a late reply can be compared with what the box holds when it
                        // arrives.
                        final String queryText = s.toString();
                        KeywordQuery query = new KeywordQuery();
                        query.setCityId(cityId);
                        query.setKeyword(s.toString());
                        // One request goes out per non-empty edit with no delay between them, so
                        // replies can return out of order.
                        subscriptions.a(ApiClient.getInstance().getRetrofit().create(HotelService.class).getHotKeyWordQuery(query)
                                .b(Schedulers.io())
                                .a(a_2.a())
                                .b(new ApiSubscriber(BookingHotelKeywordActivity.this, handler, true, false) {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onFailed(ApiResponse response) {
                                    }

                                    @Override
                                    public void handleResponse(ApiResponse response) {
                                        // Drops stale replies; typing "a" then "ab" sends two
                                        // queries, and if the "a" reply arrives last it is ignored
                                        // because the box now holds "ab".
                                        if (!queryText.equals(keywordInput.getText().toString())) {
                                            return;
                                        }
                                        if (response.getData() == null) {
                                            resultList.showStatus("暂无更多数据");
                                            return;
                                        }
                                        if (response.getCode() != 0) {
                                            return;
                                        }

                                        // A null parse result would reach the adapter as null on
                                        // the next line.
                                        keywordItems = gson.fromJson(response.getData(), new TypeToken<ArrayList<HotelKeyword>>() {
                                        }.getType());
                                        // While no location has been chosen, each accepted reply
                                        // is handed to the result adapter and the adapter is
                                        // attached again.
                                        if (!resultSelected) {
                                            retrieveAdapter.setItems(keywordItems);
                                            resultList.setupAdapter(retrieveAdapter);
                                            retrieveAdapter.notifyDataSetChanged();
                                        } else {
                                            if (keywordItems.size() > 0) {
                                                for (int i = 0; i < keywordItems.size(); i++) {
                                                    if (keywordItems.get(i).getType().equals("3") || keywordItems.get(i).getType().equals("1")) {
                                                        keywordItems.get(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // An HttpException toast includes the HTTP status code;
                                        // any other error gets a toast asking to check the
                                        // network.
                                        if (e instanceof HttpException)
                                            Toast.makeText(BookingHotelKeywordActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(BookingHotelKeywordActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                                        // Either way the result list shows the disconnect status
                                        // in place of results.
                                        resultList.showStatus(getString(R.string.disconnect));
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        handleResponse((ApiResponse) o);
                                    }
                                }));
                        // The lists switch as soon as the request is sent, before any reply, so
                        // the result list shows its old content until handleResponse updates it.
                        filterList.setVisibility(View.GONE);
                        resultList.setVisibility(View.VISIBLE);
                    }

                }
            }
        };
        keywordInput.addTextChangedListener(keywordWatcher);
        // setOnClickListener replaces the clear listener set earlier, so clearing the editable in
        // place is what runs; it also fires the watcher's empty branch.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordInput.getText().clear();
            }
        });



        /*group and child listener*/
        keyWordAdapter.groupListener = new KeyWordGroupListener() {
            @Override
            public void onResultSelected(boolean need2Level, List items) {
                /*start BookingHotelRetrieveActivity to choose an item*/
                Intent mIntent = new Intent(BookingHotelKeywordActivity.this, BookingHotelRetrieveActivity.class);
                // Request code 0 is the one onActivityResult checks when the picker returns.
                mIntent.putExtra(BookingHotelRetrieveActivity.TWOLEVEL_LIST_KEY, need2Level);
                // The item list must be Serializable at runtime or this cast throws
                // ClassCastException.
                mIntent.putExtra(BookingHotelRetrieveActivity.ITEM_DATA_KEY, (Serializable) items);
                startActivityForResult(mIntent, 0);
            }
        };

        keyWordAdapter.areaListener = new KeyWordAreaListener() {
            @Override
            public void onLocationSelected(String locationName, String lon, String lon3, String decimal, String decimal1) {
                // Marks that a location was chosen, so query replies that arrive before finish no
                // longer touch the result list.
                resultSelected = true;

                // The location name is posted as a sticky event alongside the result set below.
                EventBus.getDefault().postSticky(locationName);
                HotelKeyword keyword = new HotelKeyword();
                // Both coordinates must be present: lat comes from lon3 and lon from lon; if
                // either is null neither is set.
                if (lon3 != null && lon != null) {
                    keyword.setLat(lon3);
                    keyword.setLon(lon);
                }
                // Id and id type are set on their own, each only when not null.
                if (decimal != null)
                    keyword.setId(decimal);
                if (decimal1 != null)
                    keyword.setIdType(decimal1);
                Intent intent = new Intent();
                intent.putExtra("keyword_data", keyword);
                setResult(RESULT_OK, intent);

                finish();
            }
        };

        // A choice from the query results returns the chosen keyword unchanged and, unlike the
        // other paths, posts no sticky event.
        retrieveAdapter.setSelectListener(new OnKeywordSelectedListener() {
            public void onKeywordSelected(HotelKeyword selected) {

                Intent intent = new Intent();
                intent.putExtra("keyword_data", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, as when the picker is left with back, is ignored and this screen stays
        // open.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // Closes only on RESULT_OK with a "KeyWord" int extra other than -1; this
                    // method sets no result of its own before finishing.
                    if (resultCode == RESULT_OK && data.getIntExtra("KeyWord", -1) != -1) {
                        /*user has chosen sth, so this activity will be finished*/
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the current trimmed text as a sticky event even when nothing was chosen, so an
        // empty box posts an empty string.
        EventBus.getDefault().postSticky(keywordInput.getText().toString().trim());
        finish();
    }
}
