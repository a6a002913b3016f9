/*
 * Shows a searchable, letter-indexed list of hotel cities and returns the tapped City to the
 * caller as the activity result. onCreate posts a location permission check; if fine location is
 * already granted, it asks the AMap client for the current city and looks that name up in the
 * hotel city table. The list is built in steps: an optional history section goes in at once, while
 * a background query pages every city out of the database and sorts them by pinyin. Back on the
 * main thread, the sorted cities and a hot-cities section are then added. displayList backs the
 * adapter, the locator and the search filter, and the code here changes it only on the main
 * thread.
 */
package com.obdevo.yueshu.booking.city;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nortavel.dao.HotelCityDao;
import com.nortavel.dao.city.City;
import com.nortavel.dao.database.DbManager;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.booking.view.CityLetterView;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.city.entity.MultiTypeCity;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityListChooseHotelActivity extends BaseActivity{
    /**
     * This handler defers the permission check in onCreate and is passed to CommonSubscriber for
     * the city load.
     */
    protected Handler handler = new Handler(this);

    /**
     * Chooses which sections are shown. It comes from the start_type extra and defaults to 4; only
     * the value 9 adds the booking history section.
     */
    private int startType;

    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private CityLetterView letterView;
    private TextView sectionHint;

    private SearchView searchView;

    String logTag="CityListChooseHotelActivity";
    /**
     * Holds the City objects from allCities whose names match the hot list, so the hot entries are
     * the same instances as the rows in the full list.
     */
    private ArrayList<Serializable> selectedHotCities = new ArrayList<>();
    /**
     * The list the adapter is built on; filterData copies it before handing it to a background
     * task, so the filter does not iterate the list the main thread edits.
     */
    private ArrayList<Serializable> displayList = new ArrayList<>();
    /**
     * Filled and re-sorted on an IO thread one page at a time, then read on the main thread in
     * onSuccess once loading has completed.
     */
    private ArrayList<City> allCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting the check to the handler makes it run after onCreate returns, so the adapter
        // created in initView exists before autoLocateByAMap can use it.
        checkPermissionAndLocate();
        setContentView(R.layout.activity_city_list);

        startType = getIntent().getIntExtra("start_type", 4);//获取显示哪些内容的列表

        initView();

        // Asks for fine location only, separately from the posted check; both requests use code
        // 500.
        checkPermission();

        loadCities();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        //替换ActionBar ToolBar为自定义的Layout或View,这里使用一个搜索View
        MenuItem searchItem = menu.findItem(R.id.searchCity);
        searchView = (SearchView) searchItem.getActionView();
        //设置SearchView默认时的占位符文字
        searchView.setQueryHint("北京/bj/beijing");
        //设置SearchView的宽度为Match Parent
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Search runs only on submit. Afterwards the query is cleared and the view
                // collapsed, and the filtered list stays on screen until another search with an
                // empty query restores displayList.
                filterData(s);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the SearchView's default handling; no
                // filtering happens while typing.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the listeners and layout manager are set again each time the
        // activity becomes visible; this needs the adapter that initView created in onCreate.
        setupListeners();
    }

    /**
     * Gets one location fix, maps the reported city name to a hotel City row on the IO scheduler,
     * and on the main thread inserts that city's toString text at index 0 of displayList. A
     * failure in either the location step or the lookup reaches the subscriber's onError instead
     * of onNext.
     */
    private void autoLocateByAMap() {
        //高德地图定位
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    // A new client is made on each subscription and destroyed in its own callback
                    // after the first result, so no client outlives one fix.
                    final AMapLocationClient locationClient = new AMapLocationClient(CityListChooseHotelActivity.this);//初使化定位
                    AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
                    // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                    locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    locationClientOption.setOnceLocationLatest(true);//是否等待wifi刷新
                    locationClientOption.setLocationCacheEnable(false);//关闭定位缓存
                    locationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation aMapLocation) {
                            // A null location or any non-zero error code counts as a failure.
                            if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                                locationClient.stopLocation();//停止定位
                                subscriber.onError(null);
                                locationClient.onDestroy();//销毁定位客户端
                            } else {
                                locationClient.stopLocation();//停止定位
                                subscriber.onNext(aMapLocation.getCity());
                                locationClient.onDestroy();//销毁定位客户端
                            }
                        }
                    });
                    locationClient.setLocationOption(locationClientOption);
                    locationClient.stopLocation();
                    locationClient.startLocation();
                } catch (Exception e) {
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                // A location error becomes a null city name, which flatMap turns back into an
                // error, so both failure paths end the same way.
                return null;
            }
        }).flatMap(new Func1<String, Observable<City>>() {
            @Override
            public Observable<City> call(String addr) {
                if (addr == null) {
                    return Observable.error(null);
                }
                // This lookup runs on the IO scheduler set below, so the database query stays off
                // the UI thread.
                AbstractDao cityDao = DbManager.getInstance().getHotelCityDao();
                // With no % in addr, LIKE matches the whole stored name, so the reported name must
                // equal a CityName to be found here.
                City city = (City) cityDao.queryBuilder()
                        .where(HotelCityDao.Properties.CityName.like(addr))
                        .limit(1)
                        .unique();
                // If the exact name fails, the lookup retries with 市 or 县 removed; for example,
                // 杭州市 becomes 杭州. Only one suffix is tried, and 市 takes precedence when both
                // appear.
                if (city == null && addr.contains("市")) {
                    city = (City) cityDao.queryBuilder()
                            .where(HotelCityDao.Properties.CityName.like(addr.replace("市", "")))
                            .limit(1)
                            .unique();
                } else if (city == null && addr.contains("县")) {
                    city = (City) cityDao.queryBuilder()
                            .where(HotelCityDao.Properties.CityName.like(addr.replace("县", "")))
                            .limit(1)
                            .unique();
                }
                if (city != null) {
                    return Observable.just(city);
                } else {
                    return Observable.error(null);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<City>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(City city) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(city.getCityName());
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0x8a000000);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                        builder.setSpan(foregroundColorSpan, city.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(absoluteSizeSpan, city.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if (city != null) {
                            // The located city is inserted as text at index 0. If the city load
                            // finishes later, its own add(0, …) pushes this row down below the hot
                            // section.
                            displayList.add(0, city.toString());
                            adapter.setItems(displayList);
                            Log.i(logTag, "onNext: 定位城市  " + city.toString());
                        }
                    }
                });
    }

    private void checkPermission() {
        //检测该App是否有权限，如果没有，进行申请
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // When PermissionUtils.shouldRationale returns true, the request is made only after
            // the user presses the dialog's button.
            boolean permissionRational = PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionRational) {
                PermissionUtils.showRationale(this, getString(R.string.permission_request_location_title), getString(R.string.permission_request_location), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                    }
                });
            } else {
                //直接申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        }
    }

    /**
     * An empty query puts displayList back in the adapter. Otherwise the query is lower-cased and
     * matched against a copy of displayList by a background FilterTask, and the task's results
     * replace the adapter items.
     */
    private void filterData(String filterStr) {
        ArrayList<Serializable> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            adapter.setItems(displayList);
        } else {
            filterStr = filterStr.toLowerCase(Locale.getDefault());
            filterList.addAll(displayList);
            FilterTask task = new FilterTask(filterStr, filterList);
            task.execute();
        }
    }

    /**
     * Each search creates a new task with its own source copy and result list; the results are
     * applied in onPostExecute on the main thread.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {
        private String keyword;
        private ArrayList<Serializable> results = new ArrayList<>();
        private ArrayList<Serializable> sourceList;

        public FilterTask(String keyword, ArrayList<Serializable> sourceList) {
            this.keyword = keyword;
            this.sourceList = sourceList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For each supported item type, the loop builds a display name, an initial and a
            // pinyin key. Other item types, such as the MultiTypeCity sections or the located-city
            // string, leave all three null and never match.
            for (int i = 0; i < sourceList.size(); i++) {
                String pinyin = null;
                String first = null;
                String name = null;
                Serializable item = sourceList.get(i);
                if (item instanceof City) {
                    final City city = (City) item;
                    name = city.getCityName();
                    // Only the first character of the name is converted, so for City and Airport
                    // both keys describe the first syllable alone, and first is its first letter.
                    first = com.github.promeg.pinyinhelper.Pinyin.toPinyin(city.getCityName().charAt(0)).substring(0, 1);
                    pinyin = com.github.promeg.pinyinhelper.Pinyin.toPinyin(city.getCityName().charAt(0));
                } else if (item instanceof Airport) {
                    final Airport airport = (Airport) item;
                    name = airport.getCityName();
                    first = com.github.promeg.pinyinhelper.Pinyin.toPinyin(airport.getCityName().charAt(0)).substring(0, 1);
                    pinyin = com.github.promeg.pinyinhelper.Pinyin.toPinyin(airport.getCityName().charAt(0));
                } else if (item instanceof TrainStation) {
                    final TrainStation trainStation = (TrainStation) item;
                    name = trainStation.getTrainName();
                    // For train stations, the English name serves as both keys, upper-cased to
                    // line up with the upper-cased keyword.
                    first = trainStation.getTrainNameEn().toUpperCase();
                    pinyin = trainStation.getTrainNameEn().toUpperCase();
                } else if (item instanceof StateZone) {
                    final StateZone stateZone = (StateZone) item;
                    name = stateZone.getName();
                    first = stateZone.getShortName();
                    pinyin = stateZone.getAllName();
                }
                // Because && binds tighter than ||, a match means: the name contains the keyword
                // as typed, or the initial or pinyin key starts with the upper-cased keyword.
                if (name != null && name.contains(keyword) || (first != null && first.startsWith(keyword.toUpperCase())) || (pinyin != null && pinyin.startsWith(keyword.toUpperCase()))) {
                    // Entries whose initial starts with 历史 or 热门 are kept out of the results.
                    if (first == null || !first.startsWith("历史")) {
                        if (first == null || !first.startsWith("热门")) {
                            results.add(item);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Runs on the main thread after doInBackground returns, so the adapter is changed only
            // from the UI thread.
            adapter.setItems(results);
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rl_city_list);
        // The adapter is bound to displayList while that list is still empty or holds only
        // history; later changes are shown through adapter.setItems.
        adapter = new CityListAdapter(this, displayList);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        sectionHint = (TextView) findViewById(R.id.section_hint_tv);

        letterView = (CityLetterView) findViewById(R.id.letter_view);
        // The letter view shows the currently selected letter in sectionHint.
        letterView.setTextView(sectionHint);
    }

    /**
     * Unlike checkPermission, this requests fine location together with READ_CONTACTS. It starts
     * location only if fine location is already granted when the posted runnable runs.
     */
    private void checkPermissionAndLocate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //检测该App是否有权限，如果没有，进行申请
                if (!PermissionUtils.isGranted(CityListChooseHotelActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    boolean permissionRational = PermissionUtils.shouldRationale(CityListChooseHotelActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionRational) {
                        PermissionUtils.showRationale(CityListChooseHotelActivity.this, getString(R.string.permission_request_location_title), getString(R.string.permission_request_location), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                            }
                        });
                    } else {
                        //直接申请权限
                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                    }
                } else {
                    autoLocateByAMap();
                }
            }
        });
    }

    /**
     * 获取历史酒店城市
     */
    private ArrayList<City> getBookHotelCityHistory() {
        // Returns the cities stored through addBookHotelCityHistory, cast to ArrayList<City>.
        return (ArrayList<City>) PreferenceUtils.getInstance(this).getBookHotelCityHistory();

    }

    /**
     * 获取热门酒店城市
     */
    private ArrayList<City> getBookHotelCityHot() {

        // Each string in hot_hotel_city is a JSON City, parsed with the inherited gson instance.
        String[] cityStrings = getResources().getStringArray(R.array.hot_hotel_city);
        ArrayList<City> cities = new ArrayList<>();
        for (String city : cityStrings) {
            cities.add(gson.fromJson(city, City.class));
        }
        return cities;
    }

    /**
     * Builds displayList in its final order. The history section goes in at index 0 right away;
     * after the IO load, the sorted cities are appended and the hot section is inserted at index
     * 0. For example, with history shown, the list becomes [hot, history, cities sorted by
     * pinyin…].
     */
    private void loadCities() {
        final PinyinComparator pinyinComparator = new PinyinComparator();

        final MultiTypeCity multiTypeCity = new MultiTypeCity();
        // The history section is added synchronously, before the background city load starts.
        if (startType == 9) {
            ArrayList<City> bookHotelCityHistory = getBookHotelCityHistory();

            if (!CommonUtils.INSTANCE.isListEmpty(bookHotelCityHistory)) {
                multiTypeCity.setCities((List) bookHotelCityHistory);
                multiTypeCity.setType(MultiTypeCity.TYPE_HISTORY);
                displayList.add(0,multiTypeCity);
            }
        }

        Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                AbstractDao hotelCityDao = DbManager.getInstance().getHotelCityDao();
                // step is the row offset. Pages of 200 rows are read in name order until an empty
                // page ends the loop; for example, the offsets go 0, 200, 400 and so on.
                int step = 0;
                while (true) {
                    List<City> rowData = hotelCityDao.queryBuilder()
                            .orderAsc(HotelCityDao.Properties.CityName)
                            .offset(step)
                            .limit(200)
                            .list();
                    if (CommonUtils.INSTANCE.isListEmpty(rowData)) {
                        // The full list is appended once on the main thread, after the last page,
                        // so it always follows the top sections.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        break;
                    } else {
                        // Each page is added to allCities and then the whole list is re-sorted by
                        // pinyin, so allCities is in pinyin order after every page, not only after
                        // the last one.
                        allCities.addAll(rowData);
                        for (City city :
                                allCities) {
                            // pinyinName is filled only when missing; PinyinComparator calls
                            // methods on it and needs it to be non-null.
                            if (city.getPinyinName() == null) {
                                city.setPinyinName(CityListAdapter.toUpperPinyin(city.getCityName()));
                            }
                        }
                        Collections.sort(allCities, pinyinComparator); // 根据city的拼音进行排序
                    }
                    step = step + 200;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(CityListChooseHotelActivity.this, handler) {
                    @Override
                    protected void onSuccess(JsonObject result) {
                        // Hot cities are matched by exact name against allCities. A hot city with
                        // no database row is dropped, and the hot section follows allCities'
                        // pinyin order rather than the resource order.
                        List<City> hotCities = getBookHotelCityHot();
                        ListIterator<City> cityListIterator = allCities.listIterator();
                        while (cityListIterator.hasNext()) {
                            City city = cityListIterator.next();
                            ListIterator<City> hotCityListIterator = hotCities.listIterator();
                            while (hotCityListIterator.hasNext()) {
                                City hotCity = hotCityListIterator.next();
                                if (hotCity.getCityName().equals(city.getCityName())) {
                                    selectedHotCities.add(city);
                                }
                            }
                        }

                        MultiTypeCity mtc = new MultiTypeCity();
                        mtc.setType(MultiTypeCity.TYPE_HOT);
                        mtc.setCities(selectedHotCities);
                        // Cities are appended before the hot section is inserted at index 0, so
                        // the hot section ends up above any history section and all the city rows.
                        displayList.addAll(allCities);
                        displayList.add(0,mtc);
                        adapter.setItems(displayList);
                        // The letter index receives the sorted full list only when there are at
                        // least two cities.
                        if (allCities.size() > 1) {
                            letterView.setDataList(allCities);
                        }
                    }
                });
    }

    /**
     * Positions outside the adapter's current range show a toast instead of scrolling.
     */
    private void scrollToSection(int sectionPosition) {
        if (sectionPosition < 0 || sectionPosition >= adapter.getItemCount()) {
            String msg = "超出范围了";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Stopping any running scroll first keeps an ongoing fling from carrying on over the
            // new target.
            recyclerView.stopScroll();
            smoothScrollToPosition(sectionPosition);
        }
    }

    /**
     * Replaces the layoutManager field with a fresh vertical manager, which smoothScrollToPosition
     * later reads its visible range from. It then sets the letter and city-click listeners on the
     * existing adapter and letter view.
     */
    private void setupListeners() {
        if (adapter != null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            letterView.setOnSlidingListener(new CityLetterView.OnLetterSelectedListener() {
                @Override
                public void onLetterSelected(String word) {
                    final int sectionPosition = adapter.getPositionForSection(word.charAt(0));
                    // A result of -1 means no position exists for that letter, and nothing
                    // scrolls.
                    if (sectionPosition != -1) {
                        scrollToSection(sectionPosition);
                    }
                }
            });

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            letterView.setOnSlidingListener(new CityLetterView.OnLetterSelectedListener() {
                @Override
                public void onLetterSelected(String word) {
                    final int sectionPosition = adapter.getPositionForSection(word.charAt(0));
                    if (sectionPosition != -1) {
                        scrollToSection(sectionPosition);
                    }
                }
            });
            adapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(City city, int position, String header) {
                    //代表选择了城市，返回
                    //添加到历史城市SP中
                    PreferenceUtils.getInstance(CityListChooseHotelActivity.this).addBookHotelCityHistory(city);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("simple_data", city);
                    bundle.putString("city_name", header);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Targets at or above the first visible row, or below the last, go through
     * smoothScrollToPosition. A target already on screen is scrolled by its view's top offset so
     * it lands at the top. For example, with rows 10 to 20 visible and a target of 13, the list
     * moves by the top of child 3.
     */
    private void smoothScrollToPosition(int toPosition) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (toPosition <= firstItem) {
            recyclerView.smoothScrollToPosition(toPosition);
        } else if (toPosition <= lastItem) {
            int movePosition = toPosition - firstItem;
            // getChildAt counts from the first attached child, which is why the index is the
            // distance from firstItem.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(toPosition);
        }
    }
}
