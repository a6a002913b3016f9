/*
 * Shows a scrollable list of hotel cities and returns the one the user taps to the calling screen.
 * onCreate builds the adapter over cityList and fills that list. It reads every HotelCity row from
 * the local DAO in pages of 200 and sorts them by pinyin. It then puts a group of cities whose
 * names appear in a string-array resource at the top, plus an optional history group when the
 * start type is 9 and the located city's name when location permission is held. onStart then calls
 * onClick, which needs the adapter from onCreate to wire the letter index and the selection
 * callback. A submitted search hands a copy of the list to CitySearchTask.
 */
package com.obdevo.nortavel.booking.city;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavel.dao.HotelCityDao;
import com.nortavel.dao.entity.HotelCity;
import com.nortavel.dao.helper.DaoInitializer;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.view.CityLetterListener;
import com.obdevo.nortavel.booking.view.CityLetterView;
import com.obdevo.nortavel.city.model.CityGroup;
import com.obdevo.nortavel.net.subscriber.JsonSubscriber;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.util.LocationHelper;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import anetwork.channel.g_2;
import rx.j;
import rx.q;
import rx.schedulers.Schedulers;

public class CityListChooseHotelActivity extends BaseActivity {

    //9 历史记录
    private int startType;

    RecyclerView recyclerView;
    SearchView searchView;
    CityAdapter adapter;

    CityLetterView letterView;
    private TextView letterHintView;

    LinearLayoutManager layoutManager;

    /**
     * Used both to post the location lookup in onCreate and as the handler given to JsonSubscriber
     * for the city load.
     */
    private Handler handler2 = new Handler(this);


    String TAG = "CityListChooseHotelActivity";
    //本地匹配的城市
    ArrayList<Serializable> matchedCities = new ArrayList<>();
    //所有城市列表
    ArrayList<Serializable> cityList = new ArrayList<>();

    /**
     * Every HotelCity row read from the DAO, with pinyin filled in and sorted with
     * CityPinyinComparator. cityList, the adapter's data, mixes CityGroup entries, whole HotelCity
     * rows and the located city as a string, which is why it is typed by Serializable.
     */
    ArrayList<HotelCity> allCities = new ArrayList<>();


    /**
     * Wires the letter index and the city-selection callback onto the adapter. It is called from
     * onStart, so it runs again each time the activity starts, and it does nothing if onCreate has
     * not yet created the adapter.
     */
    private void onClick() {
        if (adapter != null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            //字母表单击事件
            //根据字母跳转到相应的位置
            letterView.setOnLetterSelectedListener(new CityLetterListener() {
                @Override
                public void onLetterSelected(String character) {
                    // getLetterPosition is checked against -1, so letters that begin no row are
                    // ignored without a scroll or a message.
                    int tag = adapter.getLetterPosition(character.charAt(0));
                    if (tag != -1) {//包含此首字母
                        int position = tag;
                        if (position >= 0 && position < adapter.getItemCount()) {
                            //停止滚动
                            recyclerView.stopScroll();
                            // The visible range picks the scroll method. Example: with rows 10 to
                            // 20 on screen, tapping a letter at row 15 reads the top of child 15 -
                            // 10 = 5 and scrolls by that many pixels, so row 15 becomes the first
                            // visible row. Rows 5 or 30 use smoothScrollToPosition instead.
                            int firstItem = layoutManager.findFirstVisibleItemPosition();
                            int lastItem = layoutManager.findLastVisibleItemPosition();
                            if (position <= firstItem) {
                                //如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                                recyclerView.smoothScrollToPosition(position);
                            } else if (position <= lastItem) {
                                //如果跳转位置在第一个可见项之后，且已经显示在当前页面，则让点击项成为第一个可见项
                                int top = recyclerView.getChildAt(position - firstItem).getTop();
                                recyclerView.smoothScrollBy(0, top);
                            } else {
                                //如果要跳转的位置在当前屏幕之后，则smoothScrollToPosition
                                recyclerView.smoothScrollToPosition(position);
                            }
                        } else {
                            Toast.makeText(CityListChooseHotelActivity.this, "超出范围了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The layout manager is replaced here, and the listener below captures the field
            // layoutManager, so the visible range is read from whichever manager was set last.
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            //字母表单击事件
            //根据字母跳转到相应的位置
            letterView.setOnLetterSelectedListener(new CityLetterListener() {
                @Override
                public void onLetterSelected(String character) {
                    int tag = adapter.getLetterPosition(character.charAt(0));
                    if (tag != -1) {//包含此首字母
                        int position = tag;
                        if (position >= 0 && position < adapter.getItemCount()) {
                            //停止滚动
                            recyclerView.stopScroll();
                            int firstItem = layoutManager.findFirstVisibleItemPosition();
                            int lastItem = layoutManager.findLastVisibleItemPosition();
                            if (position <= firstItem) {
                                //如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                                recyclerView.smoothScrollToPosition(position);
                            } else if (position <= lastItem) {
                                //如果跳转位置在第一个可见项之后，且已经显示在当前页面，则让点击项成为第一个可见项
                                int top = recyclerView.getChildAt(position - firstItem).getTop();
                                recyclerView.smoothScrollBy(0, top);
                            } else {
                                //如果要跳转的位置在当前屏幕之后，则smoothScrollToPosition
                                recyclerView.smoothScrollToPosition(position);
                            }
                        } else {
                            Toast.makeText(CityListChooseHotelActivity.this, "超出范围了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // On a tap, the city is saved through PreferenceUtils. It is then returned with
            // RESULT_OK as the serializable "simple_data" extra, with the adapter's code string
            // under "city_name", and the screen closes.
            adapter.onCitySelectListener = new CitySelectListener() {
                @Override
                public void onCitySelected(HotelCity hotelCity, String code) {
                    PreferenceUtils.getInstance(CityListChooseHotelActivity.this).saveHotelCity(hotelCity);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("simple_data", hotelCity);
                    bundle.putString("city_name", code);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 请求定位权限以及定位当前地点城市
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils.hasPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    //已经获取权限
                    // 获取定位信息
                    j.a(new g_2() {
                        @Override
                        public void call_2(Object o) {
                            q subscriber = (q) o;
                            LocationHelper locationHelper = new LocationHelper(CityListChooseHotelActivity.this);
                            String cityName;
                            // Prefers the city from LocationHelper and falls back to the province
                            // when the city is empty.
                            if (!TextUtils.isEmpty(locationHelper.getCity())) {
                                //城市
                                cityName = locationHelper.getCity();
                            } else {
                                //省份
                                cityName = locationHelper.getProvince();
                            }
                            subscriber.onNext(cityName);
                        }
                    }).d(new rx.c.g() {
                        @Override
                        public Object call(Object o) {
                            return null;
                        }
                    }).a(new rx.c.g() {
                        @Override
                        public Object call(Object o) {
                            // Looks up the located name with like and the raw string, with no
                            // wildcards added, so the stored CityName must match the whole name.
                            String s = (String) o;
                            if (s != null) {
                                HotelCityDao dao = DaoInitializer.getInstance().getHotelCityDao();
                                HotelCity hotelCity = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(s)).limit(1).unique();
                                // A name with no match is retried once without its suffix. For
                                // example, "杭州市" becomes "杭州". A name holding both suffixes is
                                // retried only without 市, because the 县 branch runs only when 市 is
                                // absent.
                                if (hotelCity == null && s.contains("市")) {
                                    hotelCity = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(s.replace("市", ""))).limit(1).unique();
                                } else if (hotelCity == null && s.contains("县")) {
                                    hotelCity = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(s.replace("县", ""))).limit(1).unique();
                                }
                                if (hotelCity != null) {
                                    return j.a(hotelCity);
                                }
                            }
                            return j.a((Throwable) null);
                        }
                    }).b(Schedulers.io()).a(rx.a.b.a_2.a()).b(new q() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            com.google.a.a.a.a.a.a_2.a(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            // The two spans cover the range from the name's length to the
                            // builder's length, which for a builder made from the name alone is
                            // empty, and the builder is not used afterwards.
                            HotelCity hotelCity = (HotelCity) o;
                            SpannableStringBuilder builder = new SpannableStringBuilder(hotelCity.getCityName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(0x8A000000);
                            builder.setSpan(redSpan, hotelCity.getCityName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                            builder.setSpan(sizeSpan, hotelCity.getCityName().length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            if (hotelCity != null) {
                                // The located city goes in as its toString() text at index 0, so
                                // it sits above whatever is in the list at that moment. The
                                // history and matched groups inserted at index 0 elsewhere move
                                // below any insert that runs after them.
                                cityList.add(0, hotelCity.toString());
                                adapter.setData(cityList);
                                Log.i(TAG, "onNext: 定位城市  " + hotelCity.toString());
                            }
                        }
                    });
                } else {
                    //Manifest.permission.ACCESS_FINE_LOCATION权限被拒绝
                    if (PermissionUtils.shouldShowRationale(CityListChooseHotelActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //权限被拒绝过一次，而且没有勾选不再提示按钮，解释一下
                        PermissionUtils.showRationaleDialog(CityListChooseHotelActivity.this,
                                getString(R.string.permission_location_explain),
                                getString(R.string.permission_location_explain_hint),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                                    }
                                });
                    } else {
                        //未勾选不再提示按钮，弹出授权窗口
                        ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                    }
                }
            }
        });

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_citylist_recycler_hotel);

        startType = getIntent().getIntExtra("start_type", 4);

        recyclerView = (RecyclerView) findViewById(R.id.citylist_recycler);
        adapter = new CityAdapter(this, cityList);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        letterHintView = (TextView) findViewById(R.id.city_select_letter_hint);
        letterView = (CityLetterView) findViewById(R.id.letter_view);
        letterView.setHintView(letterHintView);
        // 判断定位相关权限
        // 是否具有定位权限
        if (PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            //已经获取权限
        } else {
            //Manifest.permission.ACCESS_FINE_LOCATION权限被拒绝
            if (PermissionUtils.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //权限被拒绝过一次，而且没有勾选不再提示按钮，解释一下
                PermissionUtils.showRationaleDialog(this,
                        getString(R.string.permission_location_explain),
                        getString(R.string.permission_location_explain_hint),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(CityListChooseHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                            }
                        });
            } else {
                //未勾选不再提示按钮，弹出授权窗口
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        }

        final CityPinyinComparator cityComparator = new CityPinyinComparator();
        CityGroup city = new CityGroup();
        // 历史记录
        if (startType == 9) {
            // 查询历史记录
            ArrayList histories = (ArrayList) PreferenceUtils.getInstance(CityListChooseHotelActivity.this).getHistoryCities();
            // Skipped when PreferenceUtils has no history, so no empty group is shown.
            if (!ListUtils.INSTANCE.isEmpty((List<?>) histories)) {
                city.setCities(histories);
                city.setType(0);//0是历史记录类型
                cityList.add(0, city);
            }
        }

        j.a(new g_2() {
            @Override
            public void call_2(Object o) {
                q subscriber = (q) o;
                HotelCityDao dao = DaoInitializer.getInstance().getHotelCityDao();
                // The pagination cursor. Each pass reads up to 200 rows ordered by CityName from
                // this offset and stops at the first empty page. Example: 450 rows are read at
                // offsets 0, 200 and 400 (200, 200 and 50 rows), and offset 600 returns nothing
                // and ends the loop.
                int offset = 0;

                while (true) {
                    ArrayList<HotelCity> cities = new ArrayList<>(dao.queryBuilder().orderAsc(HotelCityDao.Properties.CityName)
                            .offset(offset)
                            .limit(200)
                            .list());
                    if (ListUtils.INSTANCE.isEmpty((List<?>) cities)) {
                        break;
                    }
                    allCities.addAll(cities);
                    // Walks all of allCities on every page, not just the new rows, and fills in a
                    // missing pinyin with CityAdapter.toPinyin so that CityPinyinComparator has a
                    // value to sort by.
                    for (HotelCity c : allCities) {
                        if (c.getPinyinName() == null) {
                            c.setPinyinName(CityAdapter.toPinyin(c.getCityName()));
                        }
                    }
                    // Re-sorts the whole accumulated list after every page, so the final order is
                    // by pinyin rather than by the CityName order of the query.
                    Collections.sort(allCities, cityComparator);
                    offset += 200;
                }
                // Signals that loading is finished with a null value. The city data itself is
                // passed through the allCities field, not through this value.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).b(Schedulers.io()).a(rx.a.b.a_2.a()).b(new JsonSubscriber(this, handler2) {
            @Override
            protected void onSuccess(JsonObject json) {
                // Appends the sorted cities after any history group or located city already in the
                // list.
                cityList.addAll(allCities);
                //筛选本地匹配的城市
                ArrayList<HotelCity> cities = getCitiesFromResources();
                // Pairs every loaded city with every entry from the resource array by exact name.
                // Each equal pair adds the loaded city once, so a name repeated in the array is
                // added twice.
                for (ListIterator<HotelCity> iterator = allCities.listIterator(); iterator.hasNext(); ) {
                    HotelCity hotelCity = iterator.next();
                    for (ListIterator<HotelCity> iterator2 = cities.listIterator(); iterator2.hasNext(); ) {
                        HotelCity local = iterator2.next();
                        if (local.getCityName().equals(hotelCity.getCityName())) {
                            matchedCities.add(hotelCity);
                        }
                    }
                }
                CityGroup cityGroup = new CityGroup();
                // Type 1 marks the matched-city group, next to type 0 for history. Inserting it at
                // index 0 puts it above the history group.
                cityGroup.setType(1);
                cityGroup.setCities(matchedCities);
                cityList.add(0, cityGroup);
                adapter.setData(cityList);
                // The letter index is given the full city list only when there are at least two
                // cities. With zero or one city, it keeps whatever letters it had.
                if (allCities.size() > 1) {
                    letterView.setCities(allCities);
                }
            }

            private ArrayList<HotelCity> getCitiesFromResources() {
                // Each entry of inter_city_array is a JSON string parsed into a HotelCity with the
                // inherited gson instance, and the parsed entries are kept in array order.
                final String[] blCityArray = getResources().getStringArray(R.array.inter_city_array);
                ArrayList<HotelCity> cities = new ArrayList<>();
                for (String city : blCityArray) {
                    HotelCity c = gson.fromJson(city, HotelCity.class);
                    cities.add(c);
                }
                return cities;
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_citylist, menu);
        MenuItem item = menu.findItem(R.id.city_search_view);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("北京/bj/beijing");
        // An unbounded maximum width lets the expanded search box take all the toolbar room it is
        // given.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                ArrayList<Serializable> cities = new ArrayList<>();

                // An empty submit restores the full list. Otherwise the query is lowercased with
                // the default locale and passed to CitySearchTask together with a fresh copy of
                // cityList.
                if (TextUtils.isEmpty(s)) {
                    adapter.setData(cityList);
                } else {
                    final String s2 = s.toLowerCase(Locale.getDefault());
                    cities.addAll(cityList);
                    new CitySearchTask(CityListChooseHotelActivity.this, s2, cities).execute();
                }
                // Clears and collapses the search box after every submit, so the next search
                // starts from an empty field.
                searchView.setQuery("", false);
                searchView.setIconified(true);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the default behaviour; the list changes only
                // when a query is submitted.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Re-binding here on every start relies on onCreate having already built the adapter and
        // the letter view.
        onClick();
    }


}
