/*
 * Lets the user pick a hotel search keyword for one city, either from category groups (subway,
 * district, airport, landmark, bus, train, business area) loaded for the city id, or from live
 * query results shown as the user types. onCreate runs initView, which finds views, builds both
 * adapters and then calls initData to read the intent extras, load the groups and bind listeners.
 * A typed query swaps the group list for the result list, and clearing the text swaps them back.
 * Any pick is returned to the caller as a HotelKeywordData under "keyword_data" with RESULT_OK
 * before the activity finishes. Typed text is also posted as a sticky EventBus event on Enter and
 * on back.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.booking.adapter.KeyWordAdapter;
import com.obdevo.yueshu.booking.adapter.RetrieveSecondaryAdapter;
import com.obdevo.yueshu.booking.model.CitySearch;
import com.obdevo.yueshu.booking.model.HotelKeywordData;
import com.obdevo.yueshu.booking.model.LocationCatalog;
import com.obdevo.yueshu.booking.model.MenuSection;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingHotelKeywordActivity extends BaseActivity {

    // 关键字搜索布局
    private View searchLayout;
    private EditText searchEditText;

    // 三级联动列表
    private LoadMoreRecyclerView keywordList;
    // 搜索结果列表
    private LoadMoreRecyclerView resultList;
    // 返回、清空搜索按钮
    private ImageView backButton, clearButton;
    // 酒店三级联动城市数据适配器
    private KeyWordAdapter keyWordAdapter;
    // 搜索结果列表数据适配器
    private RetrieveSecondaryAdapter retrieveAdapter;

    /**
     * Receives the last result of type "3" or "1" from a query answered after a group keyword was
     * selected.
     */
    private HotelKeywordData selectedItem;
    // 是否已在三级联动列表中选中关键字
    private boolean hasSelection = false;
    // 城市 ID
    private String cityId;
    /**
     * Holds the "keyword_title" extra only until the first onStart puts it into the search box. It
     * is then nulled, so later onStart calls, such as after returning from the retrieve screen, do
     * not overwrite what the user typed.
     */
    private String keywordTitle;
    // 三级联动列表数据
    private HashMap<Integer, MenuSection> categoryMap;
    // 搜索结果列表数据
    private ArrayList<HotelKeywordData> keywordItems = new ArrayList<>();

    {
        // Maps a display index (0 to 6) to a category group. Each reload puts the same seven keys,
        // so repeated loads replace the groups instead of adding to them.
        categoryMap = new HashMap<>();
    }

    /**
     * Fetches the city's keyword catalog off the main thread and builds the seven groups on the
     * main thread. onStart shows the loading text, and each of onSuccess, onError and onCompleted
     * calls onEndRequest to pair with onStartRequest.
     */
    private void loadHotKeywords(String cityCode) {
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit()
                .create(HotelService.class)
                .getHotKeyWord(cityCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(BookingHotelKeywordActivity.this, actionHandler, true, false) {
                    @Override
                    public void onNext(CommonBean commonBean) {
                        // With no data the list shows its empty text and nothing is parsed. A
                        // response whose rc is not 0 leaves the groups as they were, with no
                        // message.
                        if (commonBean.getData() == null) {
                            keywordList.setEmpty("暂无更多数据");
                            return;
                        }
                        if (commonBean.getRc() == 0) {
                            // The whole data payload is read as a single LocationCatalog whose
                            // fields become the group contents below.
                            LocationCatalog locationCatalog = gson.fromJson(commonBean.getData(), new TypeToken<LocationCatalog>() {
                            }.getType());
                            if (null != locationCatalog) {
                                categoryMap.put(0, new MenuSection(R.mipmap.ic_bstation, "地铁站", locationCatalog.getSUBWAY()));
                                categoryMap.put(1, new MenuSection(R.mipmap.ic_zone, "地区", locationCatalog.getDISTRICT()));
                                categoryMap.put(2, new MenuSection(R.mipmap.ic_festival, "机场", locationCatalog.getAIRPORT()));
                                categoryMap.put(3, new MenuSection(R.mipmap.ic_landmark, "地标", locationCatalog.getTRADE()));
                                categoryMap.put(4, new MenuSection(R.mipmap.ic_festival, "汽车站", locationCatalog.getBUS()));
                                categoryMap.put(5, new MenuSection(R.mipmap.ic_hotel, "火车站", locationCatalog.getTRAIN()));
                                categoryMap.put(6, new MenuSection(R.mipmap.ic_bcircle, "商圈", locationCatalog.getBRAND()));
                                // The groups are set to expanded before they are handed to the
                                // adapter, and the refresh comes last so the list draws the new
                                // map in its expanded state.
                                keyWordAdapter.setExpanded(true);
                                keyWordAdapter.setGroups(categoryMap);
                                keyWordAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onEndRequest();
                        keywordList.setEmpty(getString(R.string.server_error));
                    }

                    @Override
                    public void onException(Throwable t) {

                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        onEndRequest();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        keywordList.setEmpty(getString(R.string.message_loading));
                        onStartRequest(getString(R.string.message_loading));
                    }

                    @Override
                    public void onCompleted() {
                        onEndRequest();
                    }
                }));
    }

    /**
     * 搜索关键字
     */
    private void queryKeywords(final String keyword) {

        CitySearch citySearch = new CitySearch();
        citySearch.setCityId(cityId);
        citySearch.setKeyword(keyword);

        // Every text change calls this, so several requests can be in flight at once and their
        // replies can arrive in any order.
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit()
                .create(HotelService.class)
                .getHotKeyWordQuery(citySearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(BookingHotelKeywordActivity.this, actionHandler, true, false) {
                    @Override
                    public void onNext(CommonBean commonBean) {
                        // Drops a reply whose keyword no longer matches the box. For example, a
                        // slow reply for "ab" that arrives after the user has typed "abc" is
                        // ignored, so older results cannot replace newer ones.
                        if (!keyword.equals(searchEditText.getText().toString())) {
                            return;
                        }
                        if (commonBean.getData() == null) {
                            resultList.setEmpty("暂无更多数据");
                            return;
                        }
                        if (commonBean.getRc() == 0) {
                            keywordItems = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<HotelKeywordData>>() {
                            }.getType());
                            // With no group selection the results are shown, and the adapter is
                            // attached here the first time results arrive. After a selection
                            // nothing is shown. Instead the loop keeps the last item whose type is
                            // "3" or "1", because each later match overwrites selectedItem.
                            if (!hasSelection) {
                                retrieveAdapter.setData(keywordItems);
                                resultList.setAdapter(retrieveAdapter);
                                retrieveAdapter.notifyDataSetChanged();
                            } else if (keywordItems.size() > 0) {
                                for (int i = 0; i < keywordItems.size(); i++) {
                                    if (keywordItems.get(i).getType().equals("3") || keywordItems.get(i).getType().equals("1")) {
                                        selectedItem = keywordItems.get(i);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An HttpException shows its HTTP status code. Any other error shows a
                        // generic network message. Both cases then put the server error text on
                        // the result list.
                        if (e instanceof HttpException) {
                            Toast.makeText(BookingHotelKeywordActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BookingHotelKeywordActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                        }
                        resultList.setEmpty(getString(R.string.server_error));
                    }

                    @Override
                    public void onException(Throwable t) {

                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {

                    }
                }));

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint("关键字/位置/品牌/酒店名");

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL is handled, which is the action id the framework passes when Enter
                // triggers the editor action. Returning false lets the default key handling go on
                // after the activity is closing.
                if (actionId == EditorInfo.IME_NULL) {
                    // Sticky delivery keeps the trimmed text available to subscribers that
                    // register after this post. The returned HotelKeywordData carries only the
                    // name, with no id or coordinates.
                    EventBus.getDefault().postSticky(searchEditText.getText().toString().trim());
                    HotelKeywordData hotelKeywordData = new HotelKeywordData();
                    hotelKeywordData.setName(searchEditText.getText().toString().trim());

                    Intent mIntent = new Intent();
                    mIntent.putExtra("keyword_data", hotelKeywordData);
                    setResult(RESULT_OK, mIntent);
                    // The keyboard is hidden before finish so it does not stay up over the
                    // previous screen.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    finish();
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the category list and hides the results. Any other text shows
                // the results and starts a query for the full current text on each change.
                if (s.length() == 0 && s.toString().equals("")) {
                    searchEditText.setHint(" 关键字/酒店/位置/名牌");
                    clearButton.setVisibility(View.GONE);
                    keywordList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    // Clearing the text reloads the category list for the city.
                    if (cityId != null) {
                        loadHotKeywords(cityId);
                    }
                } else if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                    queryKeywords(s.toString());
                    keywordList.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }

            }
        });
        // Clearing the Editable fires afterTextChanged with empty text, which restores the
        // category list and reloads it.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.getText().clear();
            }
        });
        // A group or title tap opens the retrieve screen with request code 0, which
        // onActivityResult checks. The cast needs the adapter's list to be Serializable, or
        // putExtra fails with a ClassCastException.
        keyWordAdapter.setKeyWordClickListener(new KeyWordAdapter.KeyWordClickListener() {
            @Override
            public void onKeyWordClick(boolean title, List items) {
                Intent intent = new Intent(BookingHotelKeywordActivity.this, BookingHotelRetrieveActivity.class);
                intent.putExtra(BookingHotelRetrieveActivity.twoLevelListKey, title);
                intent.putExtra(BookingHotelRetrieveActivity.itemDataKey, (Serializable) items);
                startActivityForResult(intent, 0);
            }
        });
        keyWordAdapter.setKeyWordSelectListener(new KeyWordAdapter.KeyWordSelectListener() {
            @Override
            public void onKeyWordSelected(String name, String lons, String lats, String id, String type) {
                // Marks that a group keyword was chosen, which changes how queryKeywords handles
                // any reply that arrives later.
                hasSelection = true;
                EventBus.getDefault().postSticky(name);
                HotelKeywordData hotelKeywordData = new HotelKeywordData();
                if (lats != null && lons != null) {
                    hotelKeywordData.setLat(lats);
                    hotelKeywordData.setLon(lons);
                }
                if (id != null) {
                    hotelKeywordData.setId(id);

                }
                if (type != null) {
                    hotelKeywordData.setIdType(type);
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("keyword_data", hotelKeywordData);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        // A tapped search result is returned unchanged, with whatever fields the query response
        // filled.
        retrieveAdapter.setClickListener(new RetrieveSecondaryAdapter.SecondaryClickListener() {
            @Override
            public void onSecondaryClick(List items, int position, HotelKeywordData data) {
                Intent mIntent = new Intent();
                mIntent.putExtra("keyword_data", data);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

    }

    /**
     * Must run after the views and adapters exist, since loadHotKeywords writes to keywordList and
     * bindListeners attaches to every view and to both adapters. Without a city id no groups are
     * loaded, but the listeners are still bound.
     */
    private void initData() {
        keywordTitle = getIntent().getStringExtra("keyword_title");
        cityId = getIntent().getStringExtra("city_id");
        if (cityId != null) {
            loadHotKeywords(cityId);
        }
        bindListeners();
    }

    private void initView() {

        retrieveAdapter = new RetrieveSecondaryAdapter(this);
        keyWordAdapter = new KeyWordAdapter(this);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        resultList = findViewById(R.id.list_anchor_drawable_layout_body_result_area);
        // The result list gets its own layout manager because a LayoutManager can belong to only
        // one RecyclerView. Its adapter is attached only when the first query results arrive.
        resultList.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        keywordList = findViewById(R.id.list_anchor_drawable_layout_body_keywordList_area);
        keywordList.setLayoutManager(linearLayoutManager);
        keywordList.setAdapter(keyWordAdapter);
        keywordList.setVisibility(View.VISIBLE);
        searchLayout = findViewById(R.id.booking_title);
        searchEditText = searchLayout.findViewById(R.id.desk_title_search);
        backButton = searchLayout.findViewById(R.id.desk_title_back);
        clearButton = searchLayout.findViewById(R.id.desk_title_search_ex);
        // Runs last because initData needs every view and adapter assigned above.
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, for example when the retrieve screen is backed out of, leaves this
        // screen open.
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 0) {//判断是否成功
                int keyword = data.getIntExtra("KeyWord", -1);
                // A "KeyWord" extra of -1 means the extra was absent, since -1 is the default read
                // above. Any other value closes this screen too, so the chain returns to the
                // original caller.
                if (keyword != -1) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The current trimmed text is posted as a sticky event, so a screen that subscribes later
        // still sees what was typed even when nothing was picked.
        EventBus.getDefault().postSticky(searchEditText.getText().toString().trim());
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_sector_area);
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (keywordTitle != null) {
            // Setting the text fires afterTextChanged, which starts a query for the title and
            // shows the result list.
            searchEditText.setText(keywordTitle);
            // Puts the cursor after the last character. For a title of "abc" the length is 3, so
            // the cursor lands after 'c'.
            searchEditText.setSelection(keywordTitle.length());
            // Asks for the keyboard to be shown, so the user can keep editing the prefilled title.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            keywordTitle = null;
        }
    }

}
