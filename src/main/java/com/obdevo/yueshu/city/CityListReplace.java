/*
 * Lets the user pick a city, airport, train station or hotel city, and hands the pick back to the
 * calling screen in the result intent. The start_type extra decides several things: which kind of
 * entry is loaded, whether domestic and international tabs appear, and which hot and history
 * entries handleData puts at the front. loadData reads database pages on an io thread into
 * localList or internationalList. handleMessage then sorts those lists into letter sections for
 * CitySortAdapter and the SideBar index. Once location permission is granted, a one-shot AMap fix
 * is matched against the loaded entries to offer a located shortcut. A search box filters both
 * lists together in a background task.
 */
package com.obdevo.yueshu.city;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.entity.MultiTypeCity;
import com.obdevo.yueshu.db.DataCacheHelper;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.HanziToPinyin;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.AbstractDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Started for a result. Every selection path (list row, recycler entry, located row) ends with
 * setResult(RESULT_OK) carrying simple_data and delivery_entity, followed by finish().
 */
public class CityListReplace extends BaseActivity {
    /**
     * start_type codes. Each international code is three above its domestic counterpart (4 vs 1, 6
     * vs 3). bookingType - 3 relies on this to read and write domestic history on the first tab of
     * a two-tab screen.
     */
    public static final int TYPE_NATIONAL = 1;
    public static final int TYPE_NATIONAL_TRAIN = 2;
    public static final int TYPE_NATIONAL_AIRPORT = 3;
    public static final int TYPE_INTERNATIONAL = 4;
    public static final int TYPE_APPLAYCITY_MUNICIPAL = 5;
    public static final int TYPE_INTERNATIONAL_AIRPORT = 6;
    public static final int TYPE_BOOK_AIRPORT = 7;
    public static final int TYPE_BOOK_TRAINSTATION = 8;
    public static final int TYPE_BOOK_HOTEL_CITY = 9;

    /**
     * Read once from start_type in onCreate, with TYPE_INTERNATIONAL as the default. It selects
     * the tabs, the hot and history sources, the page query in loadData and the history store a
     * pick is written to.
     */
    private int bookingType;
    /**
     * Only read in handleData. For the airport types, a non-null value whose isInternational() is
     * true adds a second tab.
     */
    private ApplyFor apply;

    private RecyclerView mRecyclerview;
    private CitySortAdapter citySortAdapter;
    private SideBar sb_city_index;
    private TextView tv_city_index;
    private ListView sortListView;
    private View layoutLocate;
    private TabLayout tabLayout;
    private TextView tvShow;
    private TextView tvLocate;
    private SearchView searchView;
    private SortAdapterReplace2 adapter;

    /**
     * Backing list for the first tab, or the only list when tabs are hidden. handleData puts the
     * history wrapper at index 0 with the hot wrapper after it, and loadData appends each loaded
     * page. This list is the input to sorting in handleMessage and to search.
     */
    private ArrayList<Serializable> localList = new ArrayList<>();
    /**
     * Backing list for the second tab, filled the same way as localList but only for the
     * international types and international loads.
     */
    private ArrayList<Serializable> internationalList = new ArrayList<>();
    /**
     * Set when the search box first gains focus and cleared by close or back. While it is set, tab
     * switches leave the recycler content alone so search results are not replaced.
     */
    private boolean inSearch = false;
    private boolean inQuery = false;
    private boolean inInternation = false;
    private ProgressDialog loadDialog;
    /**
     * The entry matched to the device location. It stays null until a match arrives, so tapping
     * the locate row before then does nothing.
     */
    private Serializable selectZone = null;
    /**
     * Set true once domestic data has been sorted in handleMessage, and false after an
     * international sort. The post-load check in loadData reads it to decide whether international
     * entries alone should send the sort message.
     */
    private volatile boolean isCNCity = false;
    /**
     * Section key to entries, in insertion order. The hot and history keys from handleData come
     * first, followed by the letter sections added in handleMessage. The map is handed to
     * CitySortAdapter.setCityName when its tab shows.
     */
    private LinkedHashMap<String, List<Serializable>> domesticCityMap = new LinkedHashMap<>();
    private LinkedHashMap<String, List<Serializable>> internationalCityMap = new LinkedHashMap<>();
    /**
     * Sorted items and sidebar index data for each tab. The *Alpha lists receive the result of
     * getValueCollection() as a single element on each sort, and that list is what setDataList
     * gets.
     */
    List domesticCityAlpha = new ArrayList();
    List internationalCityAlpha = new ArrayList();
    List internationalAlpha = new ArrayList();
    List domesticAlpha = new ArrayList();

    private String chooseCityType;

    /**
     * initView must run before initData, because handleData adds tabs and hot entries to the views
     * and adapters that initView creates. checkPermission runs last, so a location fix is matched
     * against adapter data that loading has already begun to fill.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        bookingType = getIntent().getIntExtra("start_type", TYPE_INTERNATIONAL);
        apply = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");
        initView();
        initData();
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * If permission is already granted, locating starts at once. Otherwise permission is requested
     * with code 500. When PermissionUtils reports that a rationale is due, the request is sent
     * from the rationale dialog's button instead. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (!PermissionUtils.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (PermissionUtils.shouldRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                PermissionUtils.showRationale(this, getString(R.string.permission_dialog_title), getString(R.string.permission_dialog_location_rationale), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(CityListReplace.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
                    }
                });
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
        } else
            showLocate(true);
    }

    /**
     * Code 500 is the first request: a grant starts locating, and a denial opens the settings
     * prompt with code 501, whose button hides the locate row. Code 501 only starts locating or
     * hides the row. An empty grantResults array counts as a denial in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showLocate(true);
                else
                    PermissionUtils.showSetting(this, getString(R.string.permission_dialog_title), getString(R.string.permission_dialog_location_never_ask_message), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLocate(false);
                        }
                    }, 501);
                break;
            case 501:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    showLocate(true);
                else
                    showLocate(false);
                break;
            default:
                break;
        }
    }

    /**
     * This takes one high-accuracy fix with the location cache turned off. On success the client
     * is stopped, the address is emitted and the client is destroyed; on failure it is stopped,
     * the error is emitted and the client is destroyed.
     */
    private void autoLocateByAMap() {
        // The chain is created on an io thread and delivers to the main thread. The address, or
        // null after any failure, is matched against adapter.getData(), and the matched entry then
        // fills the locate row.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    final AMapLocationClient mLocationClient = new AMapLocationClient(CityListReplace.this);
                    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mLocationOption.setOnceLocationLatest(true);
                    mLocationOption.setLocationCacheEnable(false);
                    mLocationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation amapLocation) {
                            if (amapLocation != null) {
                                if (amapLocation.getErrorCode() == 0) {
                                    mLocationClient.stopLocation();
                                    subscriber.onNext(amapLocation.getAddress());
                                    mLocationClient.onDestroy();
                                } else {
                                    mLocationClient.stopLocation();
                                    subscriber.onError(null);
                                    mLocationClient.onDestroy();
                                }
                            } else {
                                mLocationClient.stopLocation();
                                subscriber.onError(null);
                                mLocationClient.onDestroy();
                            }
                        }
                    });
                    // The option is applied before startLocation so that the single fix uses high
                    // accuracy with the cache off.
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.stopLocation();
                    mLocationClient.startLocation();
                } catch (Exception e) {
                    // A failure while building or starting the client is logged and sent as an
                    // error. onErrorReturn turns it into a null address, the same as any other
                    // failure.
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                    subscriber.onError(e);
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable throwable) {
                // Every error becomes a null address, so all failures pass through flatMap. There
                // a null address is turned back into an error, which ends in onError and hides the
                // locate row.
                return null;
            }
        }).flatMap(new Func1<String, Observable<Serializable>>() {
            @Override
            public Observable<Serializable> call(String s) {
                // Match the located address against the loaded entries
                if (s != null) {
                    // The first entry in adapter order that matches wins, so only pages loaded so
                    // far can match. A StateZone matches when the address equals its name, equals
                    // it once every 市 and 县 character is removed, starts with it, or contains it.
                    // For example, an address beginning 北京市 matches a zone named 北京.
                    for (Serializable object : adapter.getData()) {
                        if (object instanceof StateZone) {
                            StateZone zone = (StateZone) object;
                            if (zone.getName().equals(s) || s.replaceAll("市", "").replaceAll("县", "").equals(zone.getName())
                                    || s.startsWith(zone.getName()) || s.contains(zone.getName()))
                                return Observable.just(object);
                        } else if (object instanceof Airport) {
                            // Airports, stations and hotel cities use the same tests except the
                            // exact-name one. They compare against the city name, or the station
                            // name for stations.
                            Airport airport = (Airport) object;
                            if (s.contains(airport.getCityName()) || s.replaceAll("市", "").replaceAll("县", "").equals(airport.getCityName())
                                    || s.startsWith(airport.getCityName()))
                                return Observable.just(object);
                        } else if (object instanceof TrainStation) {
                            TrainStation station = (TrainStation) object;
                            if (s.contains(station.getTrainName()) || s.replaceAll("市", "").replaceAll("县", "").equals(station.getTrainName())
                                    || s.startsWith(station.getTrainName()))
                                return Observable.just(object);
                        } else if (object instanceof City) {
                            City city = (City) object;
                            if (s.contains(city.getCityName()) || s.replaceAll("市", "").replaceAll("县", "").equals(city.getCityName())
                                    || s.startsWith(city.getCityName()))
                                return Observable.just(object);
                        }
                    }
                    // No loaded entry matched the address, so the error path hides the locate row.
                    return Observable.error(null);
                } else
                    return Observable.error(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Serializable>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showLocate(false);
            }

            // A match changes the status text and shows the entry in tvLocate, with any bracketed
            // suffix in grey at 12dp. The entry is stored in selectZone for the locate-row click,
            // and tvLocate switches to the green oval background.
            @Override
            public void onNext(Serializable serializable) {
                if (serializable == null)
                    showLocate(false);
                else {
                    tvShow.setText(R.string.city_locate_success);
                    if (serializable instanceof StateZone) {
                        StateZone zone = (StateZone) serializable;
                        // The suffix is depthName cut before its last comma. For example,
                        // depthName A,B,C shows as name(A,B); with no comma, the whole depthName
                        // is shown.
                        int index = zone.getDepthName().lastIndexOf(",");
                        SpannableStringBuilder style = new SpannableStringBuilder(zone.getName() + "(" + (index == -1 ? zone.getDepthName() : zone.getDepthName().substring(0, index)) + ")");
                        // Both spans start at the name's length, so only the bracketed suffix is
                        // styled. Color.argb(138,0,0,0) is black at 138 of 255 alpha, and the true
                        // argument makes 12 a dp size rather than pixels.
                        style.setSpan(new ForegroundColorSpan(Color.argb(138, 0, 0, 0)), zone.getName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new AbsoluteSizeSpan(12, true), zone.getName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvLocate.setText(style);
                        selectZone = zone;
                    } else if (serializable instanceof Airport) {
                        Airport zone = (Airport) serializable;
                        // Airports show the city name with the country in brackets, styled the
                        // same way as the zone suffix.
                        SpannableStringBuilder style = new SpannableStringBuilder(zone.getCityName() + "(" + zone.getCountry() + ")");
                        style.setSpan(new ForegroundColorSpan(Color.argb(138, 0, 0, 0)), zone.getCityName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new AbsoluteSizeSpan(12, true), zone.getCityName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvLocate.setText(style);
                        selectZone = zone;
                    } else if (serializable instanceof TrainStation) {
                        TrainStation zone = (TrainStation) serializable;
                        SpannableStringBuilder style = new SpannableStringBuilder(zone.getTrainName());
                        style.setSpan(new ForegroundColorSpan(Color.argb(138, 0, 0, 0)), zone.getTrainName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new AbsoluteSizeSpan(12, true), zone.getTrainName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvLocate.setText(style);
                        selectZone = zone;
                    } else if (serializable instanceof City) {
                        City zone = (City) serializable;
                        SpannableStringBuilder style = new SpannableStringBuilder(zone.getCityName());
                        style.setSpan(new ForegroundColorSpan(Color.argb(138, 0, 0, 0)), zone.getCityName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        style.setSpan(new AbsoluteSizeSpan(12, true), zone.getCityName().length(), style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tvLocate.setText(style);
                        selectZone = zone;
                    }
                    tvLocate.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_green));
                }
            }
        });
    }

    /**
     * true shows the row with the locating text and starts a new fix; false only hides the row.
     */
    private void showLocate(boolean show) {
        if (show) {
            layoutLocate.setVisibility(View.VISIBLE);
            tvShow.setText(R.string.city_locating);
            autoLocateByAMap();
        } else
            layoutLocate.setVisibility(View.GONE);
    }

    /**
     * Creates the dialog, tabs, locate row, recycler, list and sidebar, and wires their listeners.
     * handleData and loadData use the fields assigned here, so this must run before initData.
     */
    private void initView() {
        loadDialog = new ProgressDialog(this);
        loadDialog.setCancelable(false);
        loadDialog.setMessage(getString(R.string.app_loading));
        tabLayout = (TabLayout) findViewById(R.id.tl_type_title);
        // Switching tabs swaps the recycler to that tab's section map and sorted items. The
        // sidebar is updated whenever that tab's alpha data exists. If the tab's map is still
        // empty, the recycler is left as it is.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (inSearch)
                    return;
                switch (tab.getPosition()) {
                    case 0:
                        if (domesticCityAlpha.size() > 0) {
                            sb_city_index.setDataList(domesticAlpha);
                        }
                        if (domesticCityMap.size() <= 0) return;
                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(domesticCityMap);
                        citySortAdapter.setItems(domesticCityAlpha);
                        break;
                    case 1:
                        if (internationalAlpha.size() > 0) {
                            sb_city_index.setDataList(internationalAlpha);
                        }
                        if (internationalCityMap.size() <= 0) return;
                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(internationalCityMap);
                        citySortAdapter.setItems(internationalCityAlpha);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        layoutLocate = findViewById(R.id.rl_locate_container);
        // Returns the located entry in the same way as a list pick, but without recording it in
        // history.
        layoutLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectZone == null)
                    return;
                Intent intent = new Intent();
                String name;
                if (selectZone instanceof StateZone) {
                    StateZone zone = (StateZone) selectZone;
                    name = zone.getName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (selectZone instanceof Airport) {
                    Airport zone = (Airport) selectZone;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (selectZone instanceof TrainStation) {
                    TrainStation zone = (TrainStation) selectZone;
                    name = zone.getTrainName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (selectZone instanceof City) {
                    City zone = (City) selectZone;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                }
                setResult(RESULT_OK, intent);
                CityListReplace.this.finish();
            }
        });
        tvShow = (TextView) findViewById(R.id.tv_located);
        tvLocate = (TextView) findViewById(R.id.tv_located_city);
        mRecyclerview = (RecyclerView) findViewById(R.id.rv_city);
        citySortAdapter = new CitySortAdapter(CityListReplace.this);
        final LinearLayoutManager manager = new LinearLayoutManager(CityListReplace.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(manager);
        // String items are section keys. A purely alphabetic key scrolls to its section, and any
        // other string, such as the history or hot key, is ignored. Entity taps record history and
        // then return the entity to the caller.
        citySortAdapter.setMultiTypeOnItemClickListener(new CitySortAdapter.MultiTypeCityOnItemClickListener() {
            @Override
            public void onClick(int parentPosition, int childPosition, Serializable city) {
                if (city instanceof String) {
                    String territory = (String) city;
                    if (isAlpha(territory)) {
                        int position = citySortAdapter.getPositionForSection(territory.charAt(0));
                        if (position != -1) {
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                    }
                    return;
                }

                // For the domestic-only types, a pick made while the second tab is selected is
                // refused with a toast and nothing is returned.
                if (bookingType == TYPE_NATIONAL || bookingType == TYPE_NATIONAL_TRAIN || bookingType == TYPE_NATIONAL_AIRPORT) {
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        Toast.makeText(CityListReplace.this, R.string.development, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // History is written where handleData reads it. On the first tab of a two-tab
                // screen, a StateZone goes under bookingType - 3; for example, TYPE_INTERNATIONAL
                // 4 stores under 1, the key getHistory(bookingType - 3) loads for the domestic
                // list. Everywhere else it goes under bookingType itself. Airports, stations and
                // hotel cities each have a single history store regardless of tab.
                if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {
                    if (city instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace.this).addCityHistory2(bookingType - 3, (StateZone) city);
                    } else if (city instanceof Airport) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookAirPlaneHistory((Airport) city);
                    } else if (city instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookTrainStationHistory((TrainStation) city);
                    } else if (city instanceof City) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookHotelCityHistory((City) city);
                    }
                } else {
                    if (city instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace.this).addCityHistory2(bookingType, (StateZone) city);
                    } else if (city instanceof Airport) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookAirPlaneHistory((Airport) city);
                    } else if (city instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookTrainStationHistory((TrainStation) city);
                    } else if (city instanceof City) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookHotelCityHistory((City) city);
                    }
                }
                // The caller gets the display name as simple_data and the entity itself as
                // delivery_entity, both taken from the same type branch.
                Intent intent = new Intent();
                String name;
                if (city instanceof StateZone) {
                    StateZone zone = (StateZone) city;
                    name = zone.getName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof Airport) {
                    Airport zone = (Airport) city;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof TrainStation) {
                    TrainStation zone = (TrainStation) city;
                    name = zone.getTrainName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof City) {
                    City zone = (City) city;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                }
                setResult(RESULT_OK, intent);
                CityListReplace.this.finish();
            }
        });

        // The ListView adapter starts with no data. It is filled by loadData pages, by search
        // results, or by restoring a tab's backing list.
        sortListView = (ListView) findViewById(R.id.lv_hot_history);
        adapter = new SortAdapterReplace2(null, this);
        // The extend flag passed to both adapters is false only for TYPE_NATIONAL_TRAIN.
        adapter.setShowShowExtend(bookingType != TYPE_NATIONAL_TRAIN);
        citySortAdapter.setShowShowExtend(bookingType != TYPE_NATIONAL_TRAIN);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (bookingType == TYPE_NATIONAL || bookingType == TYPE_NATIONAL_TRAIN || bookingType == TYPE_NATIONAL_AIRPORT) {
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        Toast.makeText(CityListReplace.this, R.string.development, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The item is read by position from this adapter. After a search, the position
                // therefore refers to the filtered result list, not to localList.
                Serializable o = adapter.getItem(position);
                if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {
                    if (o instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace.this).addCityHistory2(bookingType - 3, (StateZone) o);
                    } else if (o instanceof Airport) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookAirPlaneHistory((Airport) o);
                    } else if (o instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookTrainStationHistory((TrainStation) o);
                    } else if (o instanceof City) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookHotelCityHistory((City) o);
                    }
                } else {
                    if (o instanceof StateZone) {
                        PreferenceUtils.getInstance(CityListReplace.this).addCityHistory2(bookingType, (StateZone) o);
                    } else if (o instanceof Airport) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookAirPlaneHistory((Airport) o);
                    } else if (o instanceof TrainStation) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookTrainStationHistory((TrainStation) o);
                    } else if (o instanceof City) {
                        PreferenceUtils.getInstance(CityListReplace.this).addBookHotelCityHistory((City) o);
                    }
                }
                Intent intent = new Intent();
                Serializable city = adapter.getItem(position);
                String name;
                if (city instanceof StateZone) {
                    StateZone zone = (StateZone) city;
                    name = zone.getName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof Airport) {
                    Airport zone = (Airport) city;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof TrainStation) {
                    TrainStation zone = (TrainStation) city;
                    name = zone.getTrainName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                } else if (city instanceof City) {
                    City zone = (City) city;
                    name = zone.getCityName();
                    intent.putExtra("simple_data", name);
                    intent.putExtra("delivery_entity", zone);
                }
                setResult(RESULT_OK, intent);
                CityListReplace.this.finish();
            }
        });

        sb_city_index = (SideBar) findViewById(R.id.sb_side);
        tv_city_index = (TextView) findViewById(R.id.tv_index);
        sb_city_index.setTextView(tv_city_index);
        // A touched letter scrolls the recycler to its section only when the adapter's position
        // for it equals the letter's own index in the current tab's sorted items. Otherwise, if
        // the last item is already fully visible, the layout is switched to stack from the end. s
        // must be non-empty, since its first char is read.
        sb_city_index.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = citySortAdapter.getPositionForSection(s.charAt(0));
                if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {
                    if (position != -1 && domesticCityAlpha.indexOf(s) == position) {
                        manager.scrollToPositionWithOffset(position, 0);
                    } else {
                        int t = manager.getItemCount();
                        int lastSelectionPosition = manager.findLastCompletelyVisibleItemPosition();
                        if (lastSelectionPosition == t - 1) {
                            manager.setStackFromEnd(true);
                        }
                    }
                } else {
                    if (position != -1 && internationalCityAlpha.indexOf(s) == position) {
                        manager.scrollToPositionWithOffset(position, 0);
                    } else {
                        int t = manager.getItemCount();
                        int lastSelectionPosition = manager.findLastCompletelyVisibleItemPosition();
                        if (lastSelectionPosition == t - 1) {
                            manager.setStackFromEnd(true);
                        }
                    }
                }
                // The history and hot keys also select rows 0 and 1 of the ListView, matching the
                // order handleData gives localList: history at index 0, then hot.
                if (s.contains("历史")) {
                    sortListView.setSelection(0);
                } else if (s.contains("热门")) {
                    sortListView.setSelection(1);
                }
            }
        });
    }

    /**
     * handleData must run first because it sets the tab visibility tested here. The international
     * load runs only when the tabs are shown.
     */
    private void initData() {
        handleData();
        loadData(false);
        if(tabLayout.getVisibility() == View.VISIBLE)
            loadData(true);
    }

    /**
     * First picks the tabs: two for TYPE_INTERNATIONAL, one or two for the airport types depending
     * on apply, and none for the rest. Then it builds the hot and history section entries for each
     * list and map.
     */
    private void handleData() {
        switch (bookingType) {
            case TYPE_INTERNATIONAL_AIRPORT:
            case TYPE_BOOK_AIRPORT:
                tabLayout.setVisibility(View.VISIBLE);
                if (apply != null && apply.isInternational()) {
                    tabLayout.addTab(tabLayout.newTab().setText(2131689687));
                    tabLayout.addTab(tabLayout.newTab().setText(2131689792));
                } else {
                    tabLayout.addTab(tabLayout.newTab().setText(2131689687));
                }
                break;
            case TYPE_INTERNATIONAL:
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.addTab(tabLayout.newTab().setText(2131689690));
                tabLayout.addTab(tabLayout.newTab().setText(2131689793));
                break;
            case TYPE_NATIONAL:
            case TYPE_NATIONAL_TRAIN:
            case TYPE_NATIONAL_AIRPORT:
            case TYPE_APPLAYCITY_MUNICIPAL:
            case TYPE_BOOK_TRAINSTATION:
            case TYPE_BOOK_HOTEL_CITY:
                tabLayout.setVisibility(View.GONE);
                break;
        }

        // type 0 holds the history entries, type 1 the hot entries
        MultiTypeCity historyCity = new MultiTypeCity();
        historyCity.setType(MultiTypeCity.TYPE_HISTORY);
        MultiTypeCity hotCity = new MultiTypeCity();
        hotCity.setType(MultiTypeCity.TYPE_HOT);
        ArrayList historyData, hotData;
        // Each branch adds the hot wrapper at index 0 and then the history wrapper at index 0, so
        // history ends up first when present. Every branch stores the hot list under 热门 in
        // domesticCityMap, and the history list under 历史 only when it has entries.
        switch (bookingType) {
            // For the two international types, the first tab uses domestic data, with history read
            // under bookingType - 3 (4 becomes TYPE_NATIONAL, 6 becomes TYPE_NATIONAL_AIRPORT).
            // The second tab gets the international hot list and history under bookingType itself.
            case TYPE_INTERNATIONAL:
            case TYPE_INTERNATIONAL_AIRPORT:
                hotData = getHot(false);
                hotCity.setCities(hotData);
                if (bookingType != TYPE_NATIONAL_TRAIN) {
                    localList.add(0, hotCity);
                    domesticCityMap.put("热门", hotData);
                }
                historyData = getHistory(bookingType - 3);
                historyCity.setCities(historyData);
                if (!CommonUtils.INSTANCE.isListEmpty(historyData)) {
                    localList.add(0, historyCity);
                    domesticCityMap.put("历史", historyData);
                }

                hotData = getHot(true);
                MultiTypeCity hotCityI = new MultiTypeCity();
                hotCityI.setType(MultiTypeCity.TYPE_HOT);
                hotCityI.setCities(hotData);
                internationalList.add(0, hotCityI);
                internationalCityMap.put("热门", hotData);
                historyData = getHistory(bookingType);
                MultiTypeCity historyCityI = new MultiTypeCity();
                historyCityI.setType(MultiTypeCity.TYPE_HISTORY);
                historyCityI.setCities(historyData);
                // With empty international history, internationalList and internationalCityMap
                // hold only the hot entry.
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                internationalList.add(0, historyCityI);
                internationalCityMap.put("历史", historyData);
                break;
            // Booked airports, stations and hotel cities come from their own PreferenceUtils
            // history stores and hot arrays. No second-tab entries are built here, so
            // internationalCityMap starts empty for the airport screen.
            case TYPE_BOOK_AIRPORT:
                hotData = getBookHot(false);
                hotCity.setCities(hotData);
                if (bookingType != TYPE_NATIONAL_TRAIN) {
                    localList.add(0, hotCity);
                    domesticCityMap.put("热门", hotData);
                }
                historyData = getBookHistory();
                historyCity.setCities(historyData);
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                localList.add(0, historyCity);
                domesticCityMap.put("历史", historyData);
                break;
            case TYPE_BOOK_TRAINSTATION:
                hotData = getBookTrainHot();
                hotCity.setCities(hotData);
                localList.add(0, hotCity);
                domesticCityMap.put("热门", hotData);
                historyData = getBookTrainStationHistory();
                historyCity.setCities(historyData);
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                localList.add(0, historyCity);
                domesticCityMap.put("历史", historyData);
                break;
            case TYPE_BOOK_HOTEL_CITY:
                hotData = getBookHotelCityHot();
                hotCity.setCities(hotData);
                localList.add(0, hotCity);
                domesticCityMap.put("热门", hotData);
                historyData = getBookHotelCityHistory();
                historyCity.setCities(historyData);
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                localList.add(0, historyCity);
                domesticCityMap.put("历史", historyData);
                break;
            // Train hot entries come from the same hot_city array as getHot, but through
            // getTrainHot, which leaves allName unset.
            case TYPE_NATIONAL_TRAIN:
                hotData = getTrainHot(false);
                hotCity.setCities(hotData);
                localList.add(0, hotCity);
                domesticCityMap.put("热门", hotData);
                historyData = getHistory(bookingType);
                historyCity.setCities(historyData);
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                localList.add(0, historyCity);
                domesticCityMap.put("历史", historyData);
                break;
            case TYPE_NATIONAL:
            case TYPE_NATIONAL_AIRPORT:
            case TYPE_APPLAYCITY_MUNICIPAL:
            default:
                hotData = getHot(false);
                hotCity.setCities(hotData);
                if (bookingType != TYPE_NATIONAL_TRAIN) {
                    localList.add(0, hotCity);
                    domesticCityMap.put("热门", hotData);
                }
                historyData = getHistory(bookingType);
                historyCity.setCities(historyData);
                if (CommonUtils.INSTANCE.isListEmpty(historyData))
                    break;
                localList.add(0, historyCity);
                domesticCityMap.put("历史", historyData);
                break;
        }
    }


    /**
     * The parameter shadows the field, so migration and tagging use the key passed in, which may
     * be bookingType - 3 rather than the screen's own type.
     */
    private ArrayList<StateZone> getHistory(int bookingType) {
        ArrayList<StateZone> history = PreferenceUtils.getInstance(CityListReplace.this).getCityHistory(bookingType);
        // A null stored history starts a migration. The older name-only array for this type is
        // matched by exact name against StateZone entries already in localList (for the domestic
        // types) or internationalList (for the rest). When at least one entry matched, the old
        // value is then overwritten with an empty string. The migrated list is only returned here,
        // not written back.
        if (history == null) {
            // Migrate the older name-only history into the city history
            String[] his = null;
            // Each of the five history keys maps to one older name-only array. Any other key finds
            // none, and history stays null.
            switch (bookingType) {
                case TYPE_NATIONAL:
                    his = PreferenceUtils.getInstance(this).getExpensePlanHistoryHotelData();
                    break;
                case TYPE_NATIONAL_TRAIN:
                    his = PreferenceUtils.getInstance(this).getExpensePlanHistoryTrainData();
                    break;
                case TYPE_NATIONAL_AIRPORT:
                    his = PreferenceUtils.getInstance(this).getExpensePlanHistoryPlanData();
                    break;
                case TYPE_INTERNATIONAL:
                    his = PreferenceUtils.getInstance(this).getExpensePlanHistoryForeignHotelData();
                    break;
                case TYPE_INTERNATIONAL_AIRPORT:
                    his = PreferenceUtils.getInstance(this).getExpensePlanHistoryForeignPlaneData();
                    break;
                default:
                    break;
            }
            if (his != null) {
                history = new ArrayList<>();
                if (bookingType == TYPE_NATIONAL || bookingType == TYPE_NATIONAL_AIRPORT || bookingType == TYPE_NATIONAL_TRAIN) {
                    for (Serializable ser : localList) {
                        if (ser instanceof StateZone) {
                            StateZone data = (StateZone) ser;
                            for (String name : his) {
                                if (data.getName().equals(name)) {
                                    history.add(data);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (Serializable ser : internationalList) {
                        if (ser instanceof StateZone) {
                            StateZone data = (StateZone) ser;
                            for (String name : his) {
                                if (data.getName().equals(name)) {
                                    history.add(data);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!history.isEmpty())
                switch (bookingType) {
                    case TYPE_NATIONAL:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryHotelData("");
                        break;
                    case TYPE_NATIONAL_TRAIN:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryTrainData("");
                        break;
                    case TYPE_NATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryPlanData("");
                        break;
                    case TYPE_INTERNATIONAL:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryForeignHotelData("");
                        break;
                    case TYPE_INTERNATIONAL_AIRPORT:
                        PreferenceUtils.getInstance(this).setExpensePlanHistoryForeignPlaneData("");
                        break;
                    default:
                        break;
                }
            }
        }
        // Every returned zone is tagged with shortName 历史 so CityFilterTask can drop it from
        // search results. Each also gets allName from getSellingHead, for letter matching. A null
        // history is returned as null.
        if (history != null) {
            for (StateZone zone : history) {
                zone.setShortName("历史");
                zone.setAllName(HanziToPinyin.getInstance().getSellingHead(zone.getName()));
            }
        }
        return history;
    }

    /**
     * Each string in the array resource is a JSON StateZone parsed with gson. allName is filled
     * from getSellingHead of the name so search can match by letters. An empty array gives an
     * empty list.
     */
    private ArrayList<StateZone> getHot(boolean isInternational) {
        String[] hots;
        if (isInternational)
            hots = getResources().getStringArray(R.array.hot_international_cities);
        else
            hots = getResources().getStringArray(R.array.hot_city);
        ArrayList<StateZone> hot = new ArrayList<>();
        StateZone zone;
        for (String city : hots) {
            zone = gson.fromJson(city, StateZone.class);
            zone.setAllName(HanziToPinyin.getInstance().getSellingHead(zone.getName()));
            hot.add(zone);
        }
        return hot;
    }

    /**
     * Works like getHot but does not fill allName, and returns an empty list for the international
     * case.
     */
    private ArrayList<StateZone> getTrainHot(boolean isInternational) {
        String[] hots;
        if (isInternational)
            hots = new String[]{};
        else
            hots = getResources().getStringArray(R.array.hot_city);
        ArrayList<StateZone> hot = new ArrayList<>();
        for (String city : hots) {
            hot.add(gson.fromJson(city, StateZone.class));
        }
        return hot;
    }

    /**
     * Each string in book_hot_trainstations is parsed with gson as one TrainStation.
     */
    private ArrayList<TrainStation> getBookTrainHot() {
        String[] hots;
        hots = getResources().getStringArray(R.array.book_hot_trainstations);
        ArrayList<TrainStation> hot = new ArrayList<>();
        for (String city : hots) {
            hot.add(gson.fromJson(city, TrainStation.class));
        }
        return hot;
    }

    /**
     * International requests get an empty list. Otherwise each string in book_hot_airports becomes
     * one Airport.
     */
    private ArrayList<Airport> getBookHot(boolean isInternational) {
        String[] hots;
        if (isInternational)
            hots = new String[]{};
        else
            hots = getResources().getStringArray(R.array.book_hot_airports);
        ArrayList<Airport> hot = new ArrayList<>();
        for (String city : hots) {
            hot.add(gson.fromJson(city, Airport.class));
        }
        return hot;
    }

    /**
     * Raw cast of the stored list; the elements are treated as TrainStation without a check here.
     */
    private ArrayList<TrainStation> getBookTrainStationHistory() {
        ArrayList<TrainStation> history = (ArrayList) PreferenceUtils.getInstance(CityListReplace.this).getBookTrainStationHistory();
        return history;
    }

    /**
     * Raw cast of the stored hotel-city history; the elements are treated as City without a check
     * here.
     */
    private ArrayList<City> getBookHotelCityHistory() {
        ArrayList<City> history = (ArrayList) PreferenceUtils.getInstance(CityListReplace.this).getBookHotelCityHistory();
        return history;
    }

    /**
     * Each string in book_hot_hotelcities is parsed with gson as one City.
     */
    private ArrayList<City> getBookHotelCityHot() {
        String[] hots;
        hots = getResources().getStringArray(R.array.book_hot_hotelcities);
        ArrayList<City> hot = new ArrayList<>();
        for (String city : hots) {
            hot.add(gson.fromJson(city, City.class));
        }
        return hot;
    }

    private ArrayList<Airport> getBookHistory() {
        ArrayList<Airport> history = (ArrayList) PreferenceUtils.getInstance(CityListReplace.this).getBookAirPlaneHistory();
        return history;
    }

    /**
     * Reads one tab's data in pages on an io thread; a false flag means the domestic or only list.
     * Each page is appended to localList or internationalList and, for the visible tab, also to
     * the ListView adapter. When a page comes back empty the load ends, and onSuccess schedules
     * sorting and dismissal of the loading dialog.
     */
    private void loadData(final boolean isInternationalQuery) {
        Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The DAO is only queried for TYPE_BOOK_HOTEL_CITY, ordered by city name so that
                // offsets step through a fixed order.
                AbstractDao cityDao = DbManager.newSession2().getHotelCityDao();
                int offset = 0;
                ArrayList<StateZone> cities = null;
                ArrayList<Airport> airports = null;
                ArrayList<TrainStation> stations = null;
                ArrayList<City> hotelCities = null;
                // Pages of 200 rows are read until an empty page comes back
                while (true) {
                    // Exactly one source is read per type. The helpers take true for domestic, so
                    // the flag is negated when passed. The train and municipal reads always pass
                    // true.
                    if (bookingType == TYPE_NATIONAL || bookingType == TYPE_INTERNATIONAL)
                        cities = CityDBHelper.getInstance(CityListReplace.this).getCities(!isInternationalQuery, offset);
                    else if (bookingType == TYPE_NATIONAL_AIRPORT || bookingType == TYPE_INTERNATIONAL_AIRPORT)
                        cities = CityDBHelper.getInstance(CityListReplace.this).getAirportCities(!isInternationalQuery, offset);
                    else if (bookingType == TYPE_NATIONAL_TRAIN)
                        cities = CityDBHelper.getInstance(CityListReplace.this).getTrainStation(true, offset);
                    else if (bookingType == TYPE_BOOK_AIRPORT)
                        airports = (ArrayList<Airport>) DataCacheHelper.getInstance(CityListReplace.this).queryAirPortPage(!isInternationalQuery, offset);
                    else if (bookingType == TYPE_BOOK_TRAINSTATION)
                        stations = (ArrayList<TrainStation>) DataCacheHelper.getInstance(CityListReplace.this).queryTrainStationPage(!isInternationalQuery, offset);
                    else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                        hotelCities = new ArrayList<>(cityDao.queryBuilder().orderAsc(HotelCityDao.Properties.CityName).offset(offset).limit(200).list());
                    } else if (bookingType == TYPE_APPLAYCITY_MUNICIPAL) {
                        cities = CityDBHelper.getInstance(CityListReplace.this).getCityMunicipal(true, offset);
                    }
                    // The end test checks the list the type fills: cities for the StateZone types,
                    // and airports, stations or hotelCities for the three book types. For example,
                    // 450 rows give full pages at offsets 0 and 200, a partial page at 400, and an
                    // empty read at 600 that ends the loop.
                    if (bookingType != TYPE_BOOK_AIRPORT && bookingType != TYPE_BOOK_TRAINSTATION && bookingType != TYPE_BOOK_HOTEL_CITY && CommonUtils.INSTANCE.isListEmpty(cities)
                            || bookingType == TYPE_BOOK_AIRPORT && CommonUtils.INSTANCE.isListEmpty(airports)
                            || bookingType == TYPE_BOOK_TRAINSTATION && CommonUtils.INSTANCE.isListEmpty(stations)
                            || bookingType == TYPE_BOOK_HOTEL_CITY && CommonUtils.INSTANCE.isListEmpty(hotelCities)) {
                        // One null item is emitted and then completion, so the subscriber hears
                        // about the load only once, after all pages are read.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        break;
                    }
                    // If the target tab is visible, or there are no tabs, the page is added on the
                    // main thread through actionHandler so the ListView grows as pages arrive.
                    // Otherwise the page only goes into the backing list, to be shown after
                    // sorting or a tab switch.
                    if (!isInternationalQuery) {
                        if (tabLayout.getVisibility() == View.GONE || tabLayout.getSelectedTabPosition() == 0) {
                            // The Runnable needs final copies. These capture this page's lists
                            // before the next iteration reassigns the variables.
                            final ArrayList<StateZone> finalStateZones = cities;
                            final ArrayList<Airport> finalAirPort = airports;
                            final ArrayList<TrainStation> finalStation = stations;
                            final ArrayList<City> finalHotelCities = hotelCities;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookingType == TYPE_BOOK_AIRPORT) {
                                        localList.addAll(finalAirPort);
                                        adapter.addData(finalAirPort);
                                    } else if (bookingType == TYPE_BOOK_TRAINSTATION) {
                                        localList.addAll(finalStation);
                                        adapter.addData(finalStation);
                                    } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                                        localList.addAll(finalHotelCities);
                                        adapter.addData(finalHotelCities);
                                    } else {
                                        localList.addAll(finalStateZones);
                                        adapter.addData(finalStateZones);
                                    }
                                }
                            });
                        } else {
                            if (bookingType == TYPE_BOOK_AIRPORT)
                                localList.addAll(airports);
                            else if (bookingType == TYPE_BOOK_TRAINSTATION)
                                localList.addAll(stations);
                            else if (bookingType == TYPE_BOOK_HOTEL_CITY)
                                localList.addAll(hotelCities);
                            else
                                localList.addAll(cities);
                        }
                    } else {
                        // The international load does the same for the second tab: it feeds the
                        // adapter through the main thread when that tab is selected, and otherwise
                        // only fills the backing list.
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            final ArrayList<StateZone> finalStateZones = cities;
                            final ArrayList<Airport> finalAirPort = airports;
                            final ArrayList<TrainStation> finalStation = stations;
                            final ArrayList<City> finalHotelCities = hotelCities;
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bookingType == TYPE_BOOK_AIRPORT) {
                                        adapter.addData(finalAirPort);
                                        internationalList.addAll(finalAirPort);
                                    } else if (bookingType == TYPE_BOOK_TRAINSTATION) {
                                        adapter.addData(finalStation);
                                        internationalList.addAll(finalStation);
                                    } else if (bookingType == TYPE_BOOK_HOTEL_CITY) {
                                        adapter.addData(finalHotelCities);
                                        localList.addAll(finalHotelCities);
                                    } else {
                                        adapter.addData(finalStateZones);
                                        internationalList.addAll(finalStateZones);
                                    }
                                }
                            });
                        } else {
                            if (bookingType == TYPE_BOOK_AIRPORT)
                                internationalList.addAll(airports);
                            else if (bookingType == TYPE_BOOK_TRAINSTATION)
                                internationalList.addAll(stations);
                            else if (bookingType == TYPE_BOOK_HOTEL_CITY)
                                internationalList.addAll(hotelCities);
                            else
                                internationalList.addAll(cities);
                        }
                    }
                    // Moves to the next page of 200 rows.
                    offset = offset + 200;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber(this, actionHandler) {
            // Two posts follow. The first sends message 1 carrying the query flag so handleMessage
            // sorts what was loaded. The second checks 550 ms later whether the section maps are
            // filled, and only then dismisses the dialog.
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is sent when localList has entries, which counts the
                        // wrappers added by handleData. It is also sent when only international
                        // entries exist and domestic data has not yet been sorted.
                        if (localList.size() > 0 || (internationalList.size() > 0 && !isCNCity)) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = isInternationalQuery;
                            actionHandler.sendMessage(message);
                        }
                    }
                });
                actionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // domesticCityMap always holds the hot key from handleData, plus the
                        // history key when there is history. A size above 1 therefore counts as
                        // filled. With two tabs, the international map must pass the same test. If
                        // the check fails, the dialog stays up.
                        boolean ready;
                        if(tabLayout.getTabCount() == 2)
                            ready = domesticCityMap.size() > 1 && internationalCityMap.size() > 1;
                        else
                            ready = domesticCityMap.size() > 1;
                        if (ready)
                            clearLoad();
                    }
                },550);
            }

            // The dialog shows when the subscription starts. A second load started while it is
            // showing does not show it again.
            @Override
            public void onStart() {
                startLoad();
            }
        });
    }

    /**
     * Once clearLoad has nulled the dialog, later calls show nothing.
     */
    private void startLoad() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Dismisses the dialog once and drops the reference to it. Any exception from dismiss is
     * ignored.
     */
    private void clearLoad() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * The search view in the menu drives search mode. Gaining focus enters search by clearing the
     * ListView, submitting runs the filter, and close or back restores the current tab's list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("北京/bj/beijing");
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Once the filter has started, the query text is cleared and the view collapsed.
                // The results stay in the adapter, because filterData has already taken the text.
                filterData(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the view's default handling; nothing is
                // filtered until the query is submitted.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first focus gain clears the list. inSearch stops later focus changes
                // from clearing results already shown.
                if (hasFocus && !inSearch) {
                    adapter.clear();
                    inSearch = true;
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Leaves search mode and puts back the selected tab's backing list, unless inQuery
                // is set.
                inSearch = false;
                if (!inQuery) {
                    if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1)
                        adapter.setData(internationalList);
                    else
                        adapter.setData(localList);
                    setTitle(R.string.choose_city);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * In search mode, back leaves search and restores the tab's list instead of closing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (inSearch) {
            inSearch = false;
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1)
                adapter.setData(internationalList);
            else
                adapter.setData(localList);
            searchView.setIconified(true);
            setTitle(R.string.choose_city);
        } else
            super.onBackPressed();
    }

    /**
     * An empty query restores the current tab's list. Otherwise both backing lists are copied into
     * a new list for CityFilterTask, so the background loop iterates its own list rather than
     * localList or internationalList.
     */
    private void filterData(String filterStr) {
        ArrayList<Serializable> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1)
                adapter.setData(internationalList);
            else
                adapter.setData(localList);
        } else {
            filterStr = filterStr.toLowerCase(Locale.getDefault());
            filterDateList.addAll(localList);
            if (!CommonUtils.INSTANCE.isListEmpty(internationalList))
                filterDateList.addAll(internationalList);
            new CityFilterTask(filterStr, filterDateList).execute();
        }
    }

    /**
     * Message 1 sorts one tab's loaded list into letter sections. If that tab is showing, the
     * sections go straight into the recycler and sidebar.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            boolean isInternationalQuery = (boolean) msg.obj;
            if(!isInternationalQuery){
                // More than one entry is required, counting the wrappers from handleData. isCNCity
                // records that domestic data has now been sorted.
                if (localList.size() > 1) {
                    isCNCity = true;
                    // getMap and getValueCollection take no argument, so they read what the shared
                    // HanziToPinyin instance kept from the sortList call just before. The three
                    // calls must stay together and in this order.
                    final List<Serializable> brands = (List<Serializable>) HanziToPinyin.getInstance().sortList(localList);
                    domesticCityAlpha.addAll(brands);
                    domesticCityMap.putAll(HanziToPinyin.getInstance().getMap());
                    domesticAlpha.add(HanziToPinyin.getInstance().getValueCollection());
                    // With no tabs, the domestic sections are always shown.
                    if ((tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) || tabLayout.getVisibility() == View.GONE) {
                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(domesticCityMap);
                        citySortAdapter.setItems(domesticCityAlpha);
                        sb_city_index.setDataList(domesticAlpha);
                    }
                }
            }else {
                if(internationalList.size() > 1) {
                    isCNCity = false;
                    final List<Serializable> brands = (List<Serializable>) HanziToPinyin.getInstance().sortList(internationalList);
                    internationalCityAlpha.addAll(brands);
                    internationalCityMap.putAll(HanziToPinyin.getInstance().getMap());
                    internationalAlpha.add(HanziToPinyin.getInstance().getValueCollection());
                    if ((tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 1)) {
                        mRecyclerview.setAdapter(citySortAdapter);
                        citySortAdapter.setCityName(internationalCityMap);
                        citySortAdapter.setItems(internationalCityAlpha);
                        sb_city_index.setDataList(internationalAlpha);
                    }
                }
            }
        }
        // Every message, including message 1, is also passed to the base handler.
        return super.handleMessage(msg);
    }

    /**
     * Matches the whole string. A and ab are alphabetic; an empty string, a string containing any
     * other character, or null is not.
     */
    public boolean isAlpha(String name) {
        if (name == null) {
            return false;
        } else {
            return name.matches("[a-zA-Z]+");
        }
    }

    /**
     * Filters a copied list on a background thread into result, then on the main thread shows
     * result in the ListView and its letter sections in the recycler. Each task has its own result
     * list.
     */
    private class CityFilterTask extends AsyncTask<Void, Void, Void> {
        private String filterStr;
        private ArrayList<Serializable> filterDateList;
        private ArrayList<Serializable> result = new ArrayList<>();

        public CityFilterTask(String filterStr, ArrayList<Serializable> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < filterDateList.size(); i++) {
                Serializable sortModel = filterDateList.get(i);
                // name, shortName and allName stay null for any other type, such as the
                // MultiTypeCity hot and history wrappers, so those never match.
                String name = null, allName = null, shortName = null;
                if (sortModel instanceof StateZone) {
                    StateZone city = (StateZone) sortModel;
                    name = city.getName();
                    shortName = city.getShortName();
                    allName = city.getAllName();
                } else if (sortModel instanceof Airport) {
                    Airport city = (Airport) sortModel;
                    name = city.getCityName();
                    // Airports and hotel cities use only the first character of the city name.
                    // Pinyin.toPinyin gives that character's pinyin in uppercase, so 北京 gives
                    // allName BEI and shortName B. The query bj then fails, since BJ is not a
                    // prefix of either, while be matches.
                    shortName = com.github.promeg.pinyinhelper.Pinyin.toPinyin(city.getCityName().charAt(0)).substring(0, 1);
                    allName = com.github.promeg.pinyinhelper.Pinyin.toPinyin(city.getCityName().charAt(0));
                } else if (sortModel instanceof TrainStation) {
                    TrainStation city = (TrainStation) sortModel;
                    name = city.getTrainName();
                    // Stations match against their English name in uppercase, used for both the
                    // short and full forms.
                    shortName = city.getTrainNameEn().toUpperCase();
                    allName = city.getTrainNameEn().toUpperCase();
                } else if (sortModel instanceof City) {
                    City city = (City) sortModel;
                    name = city.getCityName();
                    allName = com.github.promeg.pinyinhelper.Pinyin.toPinyin(city.getCityName().charAt(0));
                    shortName = allName.substring(0, 1);
                }
                // The name test uses the lowercased query with contains. The letter tests use the
                // query uppercased as a prefix; for example, sh becomes SH.
                if ((name != null && name.contains(filterStr))
                        || (shortName != null && shortName.startsWith(filterStr.toUpperCase()))
                        || (allName != null && allName.startsWith(filterStr.toUpperCase()))) {
                    // History and hot entries are left out of the search result
                    if (shortName == null || (!shortName.startsWith("历史") && !shortName.startsWith("热门"))) {
                        result.add(sortModel);
                    }
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setData(result);
            List list = new ArrayList();
            LinkedHashMap<String, List<Serializable>> map = new LinkedHashMap<>();
            if (result.size() == 0) {
                map.clear();
            } else {
                list.addAll(result);
                HanziToPinyin.getInstance().sortList(list);
                map.putAll(HanziToPinyin.getInstance().getMap());
            }
            citySortAdapter.setCityName(map);
            citySortAdapter.setItems(new ArrayList<>(map.keySet()));
        }
    }
}
