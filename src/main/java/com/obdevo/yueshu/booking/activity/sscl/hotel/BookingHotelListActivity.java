/*
 * Shows a paged hotel search list that the user can narrow by keyword, dates, distance, landmark,
 * price, star rating and sort order. The search condition arrives as a sticky EventBus event when
 * onCreate registers. That one HotelSearchCondition object is then changed in place by the filter
 * handlers, picker results and events, and loadHotelList turns its non-empty fields into a JSON
 * request. Each response is parsed into LocationInfo items and added to the adapter; page and
 * refreshing decide whether it extends or replaces the list. The filter menu starts with only a
 * distance group and is rebuilt when the city's hot-place catalog arrives, and on back the last
 * keyword, filters and dates go back to the caller as a result bundle.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.booking.adapter.CheckTagAdapter;
import com.obdevo.yueshu.booking.adapter.FilterPagerAdapter;
import com.obdevo.yueshu.booking.adapter.HotelListAdapter;
import com.obdevo.yueshu.booking.model.BrandInfo;
import com.obdevo.yueshu.booking.model.City;
import com.obdevo.yueshu.booking.model.CityEntry;
import com.obdevo.yueshu.booking.model.District;
import com.obdevo.yueshu.booking.model.HotelArea;
import com.obdevo.yueshu.booking.model.HotelKeywordData;
import com.obdevo.yueshu.booking.model.HotelSearchCondition;
import com.obdevo.yueshu.booking.model.Landmark;
import com.obdevo.yueshu.booking.model.Landmark2;
import com.obdevo.yueshu.booking.model.LetterGroup;
import com.obdevo.yueshu.booking.model.LocationCatalog;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.booking.model.SubwayLine;
import com.obdevo.yueshu.booking.model.SubwayStation;
import com.obdevo.yueshu.booking.view.DropDownMenu;
import com.obdevo.yueshu.booking.view.SearchView;
import com.obdevo.yueshu.keyValue.KeyValue;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.LoadMoreRecyclerView;
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration;
import com.obdevo.yueshu.view.rangedate.RangeDateUtils;
import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 酒店预订
 *
 */
public class BookingHotelListActivity extends BaseActivity implements FilterPagerAdapter.FilterCallback {

    public static String TAG = "BookingHotelListActivity";
    private DropDownMenu dropDownMenu;
    private SearchView searchView;
    private ColoredSwipe swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private HotelListAdapter hotelAdapter;
    private CheckTagAdapter sortAdapter;
    /**
     * Labels of the current star and price choice: null means never chosen and an empty string
     * means cleared. They drive the tab text, the restored panel state and the values returned on
     * back.
     */
    private String starFilter, priceFilter;
    /**
     * Check-in and check-out times handed to DateUtils, where 0 means no date was set; the readers
     * below use them only when both are non-zero.
     */
    private long startTime, endTime;
    private String[] menuTitles;
    private FilterPagerAdapter menuAdapter;
    private LocationInfo selectedHotel = new LocationInfo();
    private HotelKeywordData keywordHotel = new HotelKeywordData();
    /**
     * Page number sent to loadHotelList, starting at 1. Filter changes, keyword results and date
     * changes set it back to 1, and load-more increments it.
     */
    private int page = 1;
    private String checkinDate;
    private String checkoutDate;
    /**
     * Copied from the search condition in onCreate. While it is true, load-more, pull-to-refresh
     * and the sort and price/star filters issue no list request, and the no-more-data text is
     * shown instead.
     */
    private boolean keyWordNotData = false;
    private SelectDateInfo selectDateInfo;
    /**
     * Replaced by the sticky ApplyFor event. Its companyId goes into each list request, and the
     * whole object goes to the date picker and is posted on for the detail screen.
     */
    private ApplyFor dateLimit = new ApplyFor();
    private LocationCatalog keywordData;
    /**
     * Filter menu pages in display order: the distance group added by initViews first, then one
     * group per non-empty catalog section appended by buildMenuData.
     */
    ArrayList<LetterGroup> menuGroups = new ArrayList<>();
    ArrayList<Serializable> allZones;
    /**
     * The shared search condition. It is assigned from the sticky event, then changed in place by
     * filters, picker results and events, and every loadHotelList call in this class uses it.
     */
    private HotelSearchCondition searchParams;
    //为true时先清空列表再添加数据
    boolean refreshing;

    /**
     * Converts both times twice: into account-date strings that are stored on searchParams and
     * sent with the request, and into "M月d日" labels for the search bar. searchParams and
     * searchView must already be set before this runs.
     */
    private void updateDates(long start, long end) {
        checkinDate = DateUtils.getAccountDate(start);
        checkoutDate = DateUtils.getAccountDate(end);
        searchParams.setCheckinDate(checkinDate);
        searchParams.setCheckoutDate(checkoutDate);
        String formatStart = DateUtils.getCustomDate(start, "M月d日");
        String formatEnd = DateUtils.getCustomDate(end, "M月d日");
        searchView.setDateText(formatStart, formatEnd);
    }

    /**
     * 将结果集分类
     */
    private void buildMenuData(LocationCatalog catalogs) {
        // Turns the hot-place catalog into LetterGroup pages for the filter menu and reuses
        // CityEntry fields to carry the data. id holds the label shown, pinyin holds a zone id,
        // spell holds the name of the request field that id belongs to, and code/name hold Baidu
        // latitude/longitude as strings. onFilterChanged reads these same fields back when an
        // entry is picked.
        allZones = new ArrayList<>();
        if (catalogs != null) {
            allZones.addAll(catalogs.getSUBWAY());
            allZones.addAll(catalogs.getDISTRICT());
            allZones.addAll(catalogs.getTRADE());
            allZones.addAll(catalogs.getBUS());
            allZones.addAll(catalogs.getTRAIN());
            allZones.addAll(catalogs.getAIRPORT());
            allZones.addAll(catalogs.getBRAND());
        }
        String[] headers = getResources().getStringArray(R.array.hotel_filter_headers);
        // Only subway entries carry child places (their stations); every other section sets places
        // to null. Sorting first fixes the order in which the lines appear.
        if (catalogs.getSUBWAY().size() > 0) {
            ArrayList<CityEntry> subwayCities = new ArrayList<>();
            ArrayList<CityEntry> resultCities = new ArrayList<>();
            LetterGroup subwayGroup = new LetterGroup();
            //排序地铁线
            sortSubways(catalogs.getSUBWAY());
            for (SubwayLine subwayLine : catalogs.getSUBWAY()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(subwayLine.getLineName());
                cityEntry.setPlaces(subwayLine.getSubwayStations());
                subwayCities.add(cityEntry);
            }
            // Each section uses a fixed header index: 0 for the distance group in initViews, 1
            // subway, 2 district, 3 trade, 4 bus, 5 airport, 6 train and 7 brand. The header array
            // therefore needs at least eight entries.
            subwayGroup.setLetter(headers[1]);
            subwayGroup.setCities(subwayCities);
            menuGroups.add(subwayGroup);
        }
        if (catalogs.getDISTRICT().size() > 0) {
            ArrayList<CityEntry> areaCities = new ArrayList<>();
            LetterGroup areaGroup = new LetterGroup();
            for (District d : catalogs.getDISTRICT()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(d.getAreaName());
                // District ids are tagged "districtZoneId", so when one is picked onFilterChanged
                // sends it as districtZoneId and clears businessZoneId.
                cityEntry.setPinyin(d.getId());
                cityEntry.setSpell("districtZoneId");
                cityEntry.setPlaces(null);
                areaCities.add(cityEntry);
            }
            areaGroup.setLetter(headers[2]);
            areaGroup.setCities(areaCities);
            menuGroups.add(areaGroup);
        }
        if (catalogs.getTRADE().size() > 0) {
            ArrayList<CityEntry> tradeCities = new ArrayList<>();
            LetterGroup tradeGroup = new LetterGroup();
            for (HotelArea h : catalogs.getTRADE()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(h.getAreaName());
                // Trade areas are tagged "businessZoneId" and are sent in that field when picked.
                cityEntry.setPinyin(h.getId());
                cityEntry.setSpell("businessZoneId");
                cityEntry.setPlaces(null);
                tradeCities.add(cityEntry);
            }
            tradeGroup.setLetter(headers[3]);
            tradeGroup.setCities(tradeCities);
            menuGroups.add(tradeGroup);
        }
        if (catalogs.getBUS().size() > 0) {
            ArrayList<CityEntry> busCities = new ArrayList<>();
            LetterGroup busGroup = new LetterGroup();
            for (Landmark b : catalogs.getBUS()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(b.getName());
                // Bus stops carry no zone id. Their coordinates in code/name make onFilterChanged
                // search within a radius of 5000 around the stop, and airports and train stations
                // below are handled the same way.
                cityEntry.setCode(String.valueOf(b.getBaiduLat()));
                cityEntry.setName(String.valueOf(b.getBaiduLon()));
                cityEntry.setPlaces(null);
                busCities.add(cityEntry);
            }
            busGroup.setLetter(headers[4]);
            busGroup.setCities(busCities);
            menuGroups.add(busGroup);
        }
        if (catalogs.getAIRPORT().size() > 0) {
            ArrayList<CityEntry> airCities = new ArrayList<>();
            LetterGroup airGroup = new LetterGroup();
            for (City a : catalogs.getAIRPORT()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(a.getName());
                cityEntry.setCode(String.valueOf(a.getBaiduLat()));
                cityEntry.setName(String.valueOf(a.getBaiduLon()));
                cityEntry.setPlaces(null);
                airCities.add(cityEntry);
            }
            airGroup.setLetter(headers[5]);
            airGroup.setCities(airCities);
            menuGroups.add(airGroup);
        }
        if (catalogs.getTRAIN().size() > 0) {
            ArrayList<CityEntry> railCities = new ArrayList<>();
            LetterGroup railGroup = new LetterGroup();
            for (Landmark2 r : catalogs.getTRAIN()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(r.getName());
                cityEntry.setCode(String.valueOf(r.getBaiduLat()));
                cityEntry.setName(String.valueOf(r.getBaiduLon()));
                cityEntry.setPlaces(null);
                railCities.add(cityEntry);
            }
            railGroup.setLetter(headers[6]);
            railGroup.setCities(railCities);
            menuGroups.add(railGroup);
        }
        if (catalogs.getBRAND().size() > 0) {
            ArrayList<CityEntry> brandCities = new ArrayList<>();
            LetterGroup brandGroup = new LetterGroup();
            for (BrandInfo b : catalogs.getBRAND()) {
                CityEntry cityEntry = new CityEntry();
                cityEntry.setId(b.getBrandName());
                // Brand entries are also tagged "businessZoneId", so the id of a chosen brand goes
                // out in the businessZoneId field.
                cityEntry.setPinyin(b.getId());
                cityEntry.setSpell("businessZoneId");
                cityEntry.setPlaces(null);
                brandCities.add(cityEntry);
            }
            brandGroup.setLetter(headers[7]);
            brandGroup.setCities(brandCities);
            menuGroups.add(brandGroup);
        }
    }

    /**
     * 接口获取7个热门地点信息
     */
    private void loadHotKeywords(HotelSearchCondition h) {
        // Requests the city's hot places by cityId. The body of onNext rebuilds the menu only when
        // the response code is 0, and errors and exceptions are ignored, so the distance-only menu
        // from initViews stays in place.
        Subscription subscription = NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class)
                .getHotKeyWord(h.getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(BookingHotelListActivity.this, actionHandler, true, false) {
                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getRc() == 0) {
                            // The response data is parsed as a single LocationCatalog object whose
                            // sections become the menu pages.
                            keywordData = gson.fromJson(bean.getData(), new TypeToken<LocationCatalog>() {
                            }.getType());
                           if (keywordData != null) {
                                //将集合分类
                                buildMenuData(keywordData);
                                // A fresh adapter replaces the one built in initViews, so the
                                // current star label is pushed into it before it is attached to
                                // the menu.
                                menuAdapter = new FilterPagerAdapter(BookingHotelListActivity.this, menuTitles, BookingHotelListActivity.this);
                                menuAdapter.setSelectedStars(starFilter);
                                menuAdapter.setItems(menuGroups);
                                dropDownMenu.setMenuAdapter(menuAdapter);
                                //如果发生过点击就直接改变状态
                                if (priceFilter != null && starFilter != null) {
                                    dropDownMenu.setTabText(1, priceFilter + "," + starFilter);
                                } else if (priceFilter != null) {
                                    dropDownMenu.setTabText(1, priceFilter);
                                } else if (starFilter != null) {
                                    dropDownMenu.setTabText(1, starFilter);
                                } else {
                                    return;
                                }
                            }
                        }
                    }

                });
        subscriptions.add(subscription);
    }

    /**
     * 接口获取酒店列表
     */
    private void loadHotelList(final HotelSearchCondition h, int pageNo) {
        //对所有的条件的没有值进行非空判断
        JsonObject params = new JsonObject();
        // companyId, cityId and both dates are always added. Each field after them is added only
        // when it has a value.
        params.addProperty("companyId", dateLimit.getCompanyId());
        params.addProperty("cityId", h.getCityId());
        params.addProperty("checkinDate", h.getCheckinDate());
        params.addProperty("checkoutDate", h.getCheckoutDate());
        // An empty string counts as no value here. That is why the handlers clear a field by
        // setting "" on searchParams: the field is then left out of the request.
        if (h.getSortAscOrDesc() != null && !h.getSortAscOrDesc().equals("")) {
            params.addProperty("sortAscOrDesc", h.getSortAscOrDesc());
        }
        if (h.getSortField() != null && !h.getSortField().equals("")) {
            params.addProperty("sortField", h.getSortField());
        }
        if (h.getProductType() != null && !h.getProductType().equals("")) {
            params.addProperty("productType", h.getProductType());
        }
        if (h.getBreakfastFlag() != null && !h.getBreakfastFlag().equals("")) {
            params.addProperty("breakfastFlag", h.getBreakfastFlag());
        }
        // A radius of 0 counts as unset and is left out. Keyword results use 0 to drop the radius.
        if (h.getRadius() != null && h.getRadius() != 0) {
            params.addProperty("radius", h.getRadius());
        }
        // Coordinates are sent only as a pair. If either one is null or empty, neither is sent.
        if (h.getLongitude() != null && h.getLatitude() != null && !h.getLongitude().equals("") && !h.getLatitude().equals("")) {
            params.addProperty("latitude", h.getLatitude());
            params.addProperty("longitude", h.getLongitude());
        }
        if (h.getHotelName() != null && !h.getHotelName().equals("")) {
            params.addProperty("hotelName", h.getHotelName());
        }
        if (h.getDistrictZoneId() != null && !h.getDistrictZoneId().equals("")) {
            params.addProperty("districtZoneId", h.getDistrictZoneId());
        }
        if (h.getBusinessZoneId() != null && !h.getBusinessZoneId().equals("")) {
            params.addProperty("businessZoneId", h.getBusinessZoneId());
        }
        if (h.getStars() != null && !h.getStars().equals("")) {
            params.addProperty("stars", h.getStars());
        }
        // Price bounds are sent only when both are non-null and at least one is non-zero. The
        // price reset sets both to null, which removes the bound.
        if (h.getRoomPriceStart() != null && h.getRoomPriceEnd() != null) {
            if (h.getRoomPriceStart() != 0 || h.getRoomPriceEnd() != 0) {
                params.addProperty("roomPriceStart", h.getRoomPriceStart());
                params.addProperty("roomPriceEnd", h.getRoomPriceEnd());
            }
        }
        // This runs after the hotelName check above, and addProperty replaces an existing member.
        // A typed keyword therefore wins over hotelName while the box still shows that keyword.
        if (h.getKeywordTitle() != null && !h.getKeywordTitle().equals("关键字/位置/品牌/酒店名")
                && h.getKeywordTitle().equals(searchView.getDataText())) {
            params.addProperty("hotelName", h.getKeywordTitle());
        }

        // Requests the given page with a fixed page size of 50, sending the JSON built above as
        // the filter body.
        Subscription subscription = NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class)
                .getHotelList(pageNo, 50, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(BookingHotelListActivity.this, actionHandler, true, false) {
                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Before any data arrives, the empty view shows the refreshing text and
                        // the swipe spinner starts.
                        recyclerView.setEmpty(getString(R.string.refreshing_request));
                        onStartRequest(getString(R.string.refreshing_request));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner and load-more state are ended and the empty view
                        // shows the no-data text; the items already in the list stay.
                        onEndRequest();
                        recyclerView.setEmpty(getString(R.string.no_data_now));
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        onEndRequest();
                    }

                    @Override
                    public void onNext(CommonBean bean) {
                        super.onNext(bean);
                        onEndRequest();
                        // A missing or empty data array shows the no-more-data text and leaves the
                        // current items unchanged, even during a refresh.
                        if (bean.getData() == null || bean.getData().getAsJsonArray().size() == 0) {
                            recyclerView.setEmpty("暂无更多数据");
                            //没有数据集
                        } else {
                            // Pull-to-refresh sets refreshing to true and load-more sets it to
                            // false. The other reload paths empty the adapter themselves before
                            // calling.
                            if (refreshing)
                                hotelAdapter.clearHotels();
                            // The data array is parsed into LocationInfo items with Gson.
                            ArrayList<LocationInfo> hotelList = gson.fromJson(bean.getData(), new TypeToken<List<LocationInfo>>() {
                            }.getType());
                            if (hotelList.size() > 0) {
                                if (h.getSortAscOrDesc() != null && !h.getSortAscOrDesc().equals("")) {
                                    if (h.getSortAscOrDesc().equals("DESC")) {
                                        Comparator<LocationInfo> comparator = new Comparator<LocationInfo>() {
                                            @Override
                                            public int compare(LocationInfo left, LocationInfo right) {
                                                long price1 = left.getLowestPrice();
                                                long price2 = right.getLowestPrice();
                                                if (price1 == price2) {
                                                    return 0;
                                                } else {
                                                    if (price1 < price2) {
                                                        return -1;
                                                    } else {
                                                        return 1;
                                                    }
                                                }
                                            }
                                        };
                                        Collections.sort(hotelList, comparator);
                                    } else if (h.getSortAscOrDesc().equals("ASC")) {
                                        Comparator<LocationInfo> comparator = new Comparator<LocationInfo>() {
                                            @Override
                                            public int compare(LocationInfo left, LocationInfo right) {
                                                long price1 = left.getLowestPrice();
                                                long price2 = right.getLowestPrice();
                                                if (price1 == price2) {
                                                    return 0;
                                                } else {
                                                    if (price1 < price2) {
                                                        return 1;
                                                    } else {

                                                        return -1;
                                                    }
                                                }
                                            }
                                        };
                                        Collections.sort(hotelList, comparator);
                                    }
                                }
                            } else recyclerView.setEmpty("暂无更多数据");

                            // Parsed items are added after the existing ones, so the results of
                            // page 2 follow those of page 1.
                            hotelAdapter.addHotels(hotelList);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // When the stream completes, the spinner stops and the list leaves its
                        // loading state.
                        onEndRequest();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 初始化View并设置默认状态
     */
    private void initViews(final HotelSearchCondition site) {
        // The search view must be found before updateDates, which writes the date labels into it.
        searchView = (SearchView) findViewById(R.id.booking_filter_search);
        // Dates from the incoming condition are used only when both are set. The same range seeds
        // selectDateInfo, which is the state handed to the date picker.
        if (site.getStartTime() != 0L && site.getEndTime() != 0L) {
            startTime = site.getStartTime();
            endTime = site.getEndTime();
            updateDates(site.getStartTime(), site.getEndTime());
            this.selectDateInfo = RangeDateUtils.Companion.getDefaultSelectDate();
            selectDateInfo.setEndDate(endTime);
            selectDateInfo.setStartDate(startTime);
            selectDateInfo.setHourDate(startTime);
        }
        searchView.setVisibility(true);
        searchView.setActivity(this);
        // For a search based on the device location, the located place name is shown in place of
        // the city name.
        if (site.isLocate()) {
            searchView.setCityText(site.getLocateName());
        } else {
            searchView.setCityText(site.getCityName());
        }
        if (site.getKeywordTitle() != null) {
            searchView.setSearchText(site.getKeywordTitle(), false);
        }
        searchView.setOnItemClickSearchView(new SearchView.SearchViewClickListener() {
            @Override
            public void onSearchFocused() {
                // The keyword picker needs the city id; without it the tap does nothing. The
                // current text is passed along unless it is the placeholder, and the result
                // returns with request code 3.
                String cityId = site.getCityId();
                if (cityId != null) {
                    Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("city_id", cityId);
                    if (searchView.getDataText() != null && !searchView.getDataText().equals("关键字/位置/品牌/酒店名")) {
                        intent.putExtra("keyword_title", searchView.getDataText());
                    }
                    startActivityForResult(intent, 3);
                }
            }

            @Override
            public void onLayoutClicked() {
                // Opens the date picker with request code 1, passing the current range and the
                // date limits from dateLimit.
                Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelDateSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("simple_data", selectDateInfo);
                bundle.putSerializable("START_TYPE_LIMIT_DAYS", dateLimit);
                intent.putExtras(bundle);
                intent.putExtra("START_TYPE", 0);
                startActivityForResult(intent, 1);
            }
        });
        TextView desc = (TextView) findViewById(R.id.txt_desc);
        // The notice is a JSON string stored in preferences. Its "orderSelectionPage" text is
        // shown when non-empty; the view is hidden when that text is empty or missing, or when no
        // notice is stored.
        KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");

        JsonObject data;
        if (keyValue != null && !TextUtils.isEmpty(keyValue.getValue())) {
            data = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
            if (data.has("orderSelectionPage") && !TextUtils.isEmpty(data.get("orderSelectionPage").getAsString())) {
                if (data != null) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(data.get("orderSelectionPage").getAsString());
                }
            } else {
                desc.setVisibility(View.GONE);
            }
        }else {
            desc.setVisibility(View.GONE);
        }
        swipeRefreshLayout = (ColoredSwipe) findViewById(R.id.refreshWidget);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.booking_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(BookingHotelListActivity.this));
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setTop(getResources().getDimensionPixelOffset(R.dimen.space_normal));
        decoration.setLeft(getResources().getDimensionPixelOffset(R.dimen.space_normal));
        decoration.setRight(getResources().getDimensionPixelOffset(R.dimen.space_normal));
        decoration.setExtraBottom(getResources().getDimensionPixelOffset(R.dimen.space_normal));
        decoration.setExtraPosition(-1);
        recyclerView.addItemDecoration(decoration);

        // The adapter starts with no data and is filled by loadHotelList.
        hotelAdapter = new HotelListAdapter(BookingHotelListActivity.this, null);
        recyclerView.setAdapter(hotelAdapter);
        recyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.bg_list, null));
        // Sort tags come from the hotel_sort array and are shown in a horizontal row above the
        // list.
        String[] sorts = getResources().getStringArray(R.array.hotel_sort);
        sortAdapter = new CheckTagAdapter(this, sorts);
        RecyclerView tagsView = (RecyclerView) findViewById(R.id.tag_layout);
        tagsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagsView.setAdapter(sortAdapter);
        // Builds the distance group from hotel_distance as label-only entries. It is added to
        // menuGroups first, so buildMenuData's groups come after it.
        String[] headers = getResources().getStringArray(R.array.hotel_filter_headers);
        String[] distances = getResources().getStringArray(R.array.hotel_distance);
        ArrayList<CityEntry> temp = new ArrayList<>();
        for (String s : distances) {
            CityEntry entry = new CityEntry();
            entry.setId(s);
            entry.setPlaces(null);
            temp.add(entry);
        }
        LetterGroup distanceGroup = new LetterGroup();
        distanceGroup.setLetter(headers[0]);
        distanceGroup.setCities(temp);
        menuGroups.add(distanceGroup);
        menuTitles = getResources().getStringArray(R.array.hotel_filter_titles);
        dropDownMenu = (DropDownMenu) findViewById(R.id.booking_dropDown);
        // This first adapter shows only the distance page. loadHotKeywords replaces it once the
        // catalog arrives.
        menuAdapter = new FilterPagerAdapter(this, menuTitles, this);
        menuAdapter.setItems(menuGroups);
        dropDownMenu.setMenuAdapter(menuAdapter);
    }


    /**
     * 设置监听器
     */
    private void initListeners(final HotelSearchCondition h) {
        hotelAdapter.setOnHotelClickListener(new HotelListAdapter.OnHotelClickListener() {
            @Override
            public void onHotelClick(LocationInfo item, int position) {
                if (h != null) {
                    // Assigning item makes selectedHotel the adapter's own object, so the setters
                    // below change that list entry too.
                    selectedHotel = item;
                    selectedHotel.setCheckinDate(checkinDate);
                    selectedHotel.setCheckoutDate(checkoutDate);
                    selectedHotel.setHotelId(item.getId());
                    //把城市名等赋值给item
                    selectedHotel.setCityName(h.getCityName());
                    Log.i(TAG, "setClickListItem: " + selectedHotel.getOpenTime());
                    // Sticky posts stay on the bus after posting, so a subscriber that registers
                    // later, after the next screen starts, still receives the hotel and the date
                    // limits.
                    EventBus.getDefault().postSticky(selectedHotel);
                    EventBus.getDefault().postSticky(dateLimit);
                    Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelDetailActivity.class);
                    // 在Bundle对象里面存入数据
                    Bundle bundle = new Bundle();
                    // Dates are passed to the detail screen only when both are set.
                    if (startTime != 0L && endTime != 0L) {
                        bundle.putLong("indate", startTime);
                        bundle.putLong("outdate", endTime);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (!keyWordNotData) {
                    // The page advances unless it is 0 and the list is empty. Starting from 1, the
                    // first load-more asks for page 2.
                    if (page != 0 || hotelAdapter.getItemCount() != 0) {
                        page++;
                    }
                    // Clearing refreshing makes loadHotelList add the next page after the current
                    // items.
                    refreshing = false;
                    loadHotelList(h, page);
                } else {
                    onEndRequest();
                    recyclerView.setEmpty("暂无更多数据");
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While keyWordNotData is set, the gesture only stops the spinner and shows the
                // no-more-data text.
                if (!keyWordNotData) {
                    refreshing = true;
                    // Pull-to-refresh reloads from page 1 and replaces the list with its results.
                    page = 1;
                    loadHotelList(h, page);
                } else {
                    onEndRequest();
                    recyclerView.setEmpty("暂无更多数据");
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public static void sortSubways(List<SubwayLine> subways) {
        Collections.sort(subways, new Comparator<SubwayLine>() {
            @Override
            public int compare(SubwayLine s1, SubwayLine s2) {
                Pattern pattern = Pattern.compile("[^0-9]");//正则表达式
                Matcher matcher1 = pattern.matcher(s1.getLineName());
                Matcher matcher2 = pattern.matcher(s2.getLineName());
                String num1 = matcher1.replaceAll("").trim();
                String num2 = matcher2.replaceAll("").trim();
                // If either name has no digits, the two digit strings are compared as text, so a
                // line without digits ("" ) sorts ahead of any numbered line.
                if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
                    return num1.compareToIgnoreCase(num2);
                } else {
                    // When the numbers are equal, the full names decide the order, ignoring case.
                    if (Integer.parseInt(num1) == Integer.parseInt(num2)) {
                        return s1.getLineName().compareToIgnoreCase(s2.getLineName());
                    }
                    if (Integer.parseInt(num1) > Integer.parseInt(num2)) {
                        return 1;
                    }
                    return -1;
                }
            }
        });
    }

    /**
     * 排序Tag被点击
     */
    @Override
    public void onSortSelected() {
        // Picking a sort tag only closes the drop-down menu; the sort itself arrives through
        // onFilterChanged.
        dropDownMenu.closeMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void applyEventBus(ApplyFor msg) {
        // A null event keeps the previous date limits.
        if (msg != null) {
            dateLimit = msg;
        }
    }

    /**
     * 当价格星级弹框展现出来
     */
    @Override
    public void onPricePanelShown() {
        // Reopening the price/star panel restores the last chosen labels when either one has been
        // set.
        if (priceFilter != null || starFilter != null)
            menuAdapter.restoreState(starFilter, priceFilter);
    }

    /**
     * 当选择菜单被点击
     */
    @Override
    public void onFilterChanged(int menuTab, CityEntry zone, SubwayStation subWayStation, String distance, String distanceId, String priceRangeEnd, String priceRangeId, String priceRangeStart, String sortField, String sortOrderId) {
        // Distance, subway, sort and price/star selections each carry one of these values. So
        // every path below that reloads starts from an empty list at page 1 with the menu closed.
        if (distance != null || distanceId != null || priceRangeId != null || priceRangeStart != null || sortOrderId != null) {
            if (hotelAdapter != null) {
                dropDownMenu.closeMenu();
                hotelAdapter.clearHotels();
                page = 1;
            }
        }
        // Distance branch: the tab shows the chosen label, and the return below keeps the sort and
        // price branches from running.
        if (distanceId != null) {
            dropDownMenu.setTabText(menuTab, distanceId);
            // Labels that contain "m" are parsed into metres. "3km" becomes "3" plus "000", which
            // is 3000, and "500m" becomes 500. A label without "m" leaves the radius unchanged.
            if (distanceId.contains("m")) {
                String distance_id = distanceId;
                if (distance_id.contains("km")) {
                    distance_id = distance_id.substring(0, distance_id.indexOf("km")) + "000";
                } else {
                    distance_id = distance_id.substring(0, distance_id.indexOf("m"));
                }
                searchParams.setRadius(Integer.valueOf(distance_id));
            }
            //如果区域为空不用判断经纬度区域必为0
            if (zone != null) {
                // A zone with coordinates (bus stop, airport or train station) searches within
                // 5000 around them and clears both zone ids.
                if (zone.getCode() != null && zone.getName() != null) {
                    searchParams.setLatitude(zone.getCode());
                    searchParams.setLongitude(zone.getName());
                    searchParams.setRadius(5000);
                    searchParams.setBusinessZoneId("");
                    searchParams.setDistrictZoneId("");
                } else if ((searchParams.getLatitude() == null && searchParams.getLongitude() == null) || searchParams.getBusinessZoneId() == null
                        || (searchParams.getDistrictZoneId() == null && searchParams.getCurrentLatitude() != null && searchParams.getCurrentLongitude() != null)) {
                    if (searchParams.isLocate()) {
                        searchParams.setLatitude(searchParams.getCurrentLatitude());
                        searchParams.setLongitude(searchParams.getCurrentLongitude());
                        searchParams.setBusinessZoneId("");
                        searchParams.setDistrictZoneId("");
                    }
                } else if ((searchParams.getLatitude() == null || searchParams.getLongitude() == null) && (searchParams.getBusinessZoneId() == null) && searchParams.getDistrictZoneId() == null) {
                    searchParams.setLatitude("");
                    searchParams.setLongitude("");
                } else if (searchParams.getLatitude().equals("") && searchParams.getLongitude().equals("") && searchParams.getBusinessZoneId().equals("") && searchParams.getDistrictZoneId().equals("") && searchParams.getCurrentLatitude() != null && searchParams.getCurrentLongitude() != null && searchParams.isLocate() && searchParams.isLocate()) {
                    searchParams.setLatitude(searchParams.getCurrentLatitude());
                    searchParams.setLongitude(searchParams.getCurrentLongitude());
                    searchParams.setBusinessZoneId("");
                    searchParams.setDistrictZoneId("");
                }
                // District, trade and brand entries carry their id in pinyin. spell picks which id
                // field gets it, the other field is cleared, and the coordinates are blanked so
                // that only the zone limits the search.
                if (zone.getPinyin() != null) {
                    if (zone.getSpell().equals("districtZoneId")) {
                        searchParams.setDistrictZoneId(zone.getPinyin());
                        searchParams.setBusinessZoneId("");
                    } else if (zone.getSpell().equals("businessZoneId")) {
                        searchParams.setBusinessZoneId(zone.getPinyin());
                        searchParams.setDistrictZoneId("");
                    }
                    searchParams.setLatitude("");
                    searchParams.setLongitude("");
                }
            }
            //點了之後調用刷新
            loadHotelList(searchParams, page);
            return;
        } else if (subWayStation != null && distance != null) {
            dropDownMenu.setTabText(menuTab, distance);
            // Subway station branch: the station's Baidu coordinates become the centre of a 5000
            // radius, and both zone ids are cleared.
            searchParams.setLatitude(String.valueOf(subWayStation.getBaiduLat()));
            searchParams.setLongitude(String.valueOf(subWayStation.getBaiduLon()));
            searchParams.setRadius(5000);
            searchParams.setBusinessZoneId("");
            searchParams.setDistrictZoneId("");
            //點了之後調用刷新
            loadHotelList(searchParams, page);
            return;
        }
        // Sort branch: the sortField argument holds the direction and is stored as sortAscOrDesc,
        // while sortOrderId is the label shown on the tab.
        if (sortOrderId != null && !sortOrderId.equals("")) {
            searchParams.setSortAscOrDesc(sortField);
            dropDownMenu.setTabText(menuTab, sortOrderId);
            if (!keyWordNotData) {
                loadHotelList(searchParams, page);
            }
        } else if (priceRangeStart != null && priceRangeId != null) {
            // An empty label or the full range "￥0 - 1000" means no price bound. The tab gets its
            // default label, priceFilter becomes "", and both bounds become null so loadHotelList
            // leaves them out.
            if (priceRangeStart.equals("") || priceRangeStart.equals("￥0 - 1000")) {
                dropDownMenu.setTabText(menuTab, "价格星级");
                priceFilter = "";
                searchParams.setRoomPriceStart(null);
                searchParams.setRoomPriceEnd(null);
            } else if (priceRangeStart.contains(" - ")) {
                priceFilter = priceRangeStart;
                dropDownMenu.setTabText(menuTab, priceFilter);
                // For example, "￥200 - 500" splits into "￥200" and "500". substring(1) drops the
                // leading currency sign, giving a start of 200 and an end of 500.
                String[] splitedValues = priceFilter.split(" - ");
                int startNumber = Integer.parseInt(splitedValues[0].substring(1));
                int endNumber = Integer.parseInt(splitedValues[1]);
                searchParams.setRoomPriceStart(startNumber);
                searchParams.setRoomPriceEnd(endNumber);
            }
            // A non-empty priceRangeId is the star label kept in starFilter, and priceRangeEnd
            // carries the star value sent as stars. An empty id clears both.
            if (!priceRangeId.equals("")) {
                searchParams.setStars(priceRangeEnd);
                starFilter = priceRangeId;
                dropDownMenu.setTabText(menuTab, priceRangeId);
            } else if (priceRangeId.equals("")) {
                if (priceRangeStart.equals("") && priceRangeStart.equals("￥0 - 1000")) {
                    dropDownMenu.setTabText(menuTab, "价格星级");
                }
                searchParams.setStars("");
                starFilter = "";
            }

            // With both a price range and a star label set, the tab shows them joined by a comma.
            // Otherwise it keeps the label set above. Both paths reload unless keyWordNotData is
            // set.
            if (!priceRangeStart.equals("￥0 - 1000") && !priceRangeStart.equals("") && !priceRangeId.equals("")) {
                dropDownMenu.setTabText(menuTab, priceRangeStart + "," + priceRangeId);
                if (!keyWordNotData) {
                    loadHotelList(searchParams, page);
                }
            } else {
                if (!keyWordNotData) {
                    loadHotelList(searchParams, page);
                }
            }
        }
    }

    /**
     * 标签在这个页面搜索列表的参数传递，以及初始化的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEventBus(HotelSearchCondition msg) {
        // Delivered during register in onCreate, which is what makes searchParams non-null there.
        // The stored star and price labels are restored from the condition.
        if (msg != null) {
            //將msg 賦值給類變量
            searchParams = msg;
            if (searchParams.getStarData() != null) {
                this.starFilter = searchParams.getStarData();
            }
            if (searchParams.getPic() != null) {
                this.priceFilter = searchParams.getPic();
            }
            if (searchParams.getKeywordTitle() != null) {
                searchParams.getKeywordTitle();
            }
            // keywordHotel copies the keyword parts of the condition so onBackPressed can return
            // them. The district id is checked after the business id, so it wins when both are
            // set.
            if (searchParams.getHotelName() != null) {
                keywordHotel.setName(searchParams.getHotelName());
            }
            if (searchParams.getBusinessZoneId() != null) {
                keywordHotel.setIdType("businessZoneId");
                keywordHotel.setId(searchParams.getBusinessZoneId());
            }
            if (searchParams.getDistrictZoneId() != null) {
                keywordHotel.setIdType("districtZoneId");
                keywordHotel.setId(searchParams.getDistrictZoneId());
            }
            if (searchParams.getLatitude() != null && searchParams.getLongitude() != null) {
                keywordHotel.setLat(searchParams.getLatitude());
                keywordHotel.setLon(searchParams.getLongitude());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEventBus(String msg) {
         // A non-empty text searches by hotel name from page 1. An empty one puts the placeholder
         // back, clears the name and the coordinates, and reloads page 1.
         if (msg != null && !msg.equals("")) {
             searchView.setSearchText(msg, false);
             page = 1;
             hotelAdapter.clearHotels();
             searchParams.setHotelName(msg);
             loadHotelList(searchParams, page);
        } else {
             searchView.setSearchText("关键字/位置/品牌/酒店名", false);
             searchParams.setLatitude("");
             searchParams.setLongitude("");
             searchParams.setHotelName("");
             hotelAdapter.clearHotels();
             loadHotelList(searchParams, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and a data intent are used; any other result leaves the
        // search unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: {
                    HotelKeywordData hotel = ((HotelKeywordData) data.getSerializableExtra("keyword_data"));
                     if (hotel == null) {
                         return;
                    }
                    // Keyword picker result. Later steps override earlier ones, in the order name,
                    // then coordinates, then zone id.
                    keywordHotel = hotel;
                    page = 1;
                    hotelAdapter.clearHotels();
                     if (hotel.getName() != null && !hotel.getName().equals("")) {
                        hotel.getName();
                        searchView.setSearchText(hotel.getName(), false);
                         // The name becomes hotelName only when the type is "1" or missing; other
                         // types only show it in the search bar.
                         if ((hotel.getType() != null && hotel.getType().equals("1"))
                                 || hotel.getType() == null) {
                            searchParams.setHotelName(hotel.getName());
                        }
                    }
                    if (hotel.getType() != null && !hotel.getType().equals("")) {
                        searchParams.setKeyType(hotel.getType());
                    }
                     // With coordinates, the radius is 5000 when the type is missing and 0
                     // otherwise (0 drops it from the request), and the name and zones are
                     // cleared. Without coordinates, the radius and coordinates are cleared.
                     if (hotel.getLat() != null && hotel.getLon() != null) {
                        searchParams.setLongitude(hotel.getLon());
                        searchParams.setLatitude(hotel.getLat());
                         if (hotel.getType() == null) {
                            searchParams.setRadius(5000);
                        } else {
                            searchParams.setRadius(0);
                        }
                        searchParams.setHotelName("");
                        searchParams.setBusinessZoneId("");
                        searchParams.setDistrictZoneId("");
                    } else {
                        searchParams.setRadius(0);
                        searchParams.setLongitude("");
                        searchParams.setLatitude("");
                    }

                     // An id with a known idType sets that zone and clears the coordinates and the
                     // name. An id without an idType leaves the fields set by the earlier steps,
                     // and a null id clears both zones.
                     if (hotel.getId() != null) {
                         if (hotel.getIdType() != null) {
                             if (hotel.getIdType().equals("districtZoneId")) {
                                searchParams.setDistrictZoneId(keywordHotel.getId());
                                searchParams.setBusinessZoneId("");
                            } else if (hotel.getIdType().equals("businessZoneId")) {
                                searchParams.setBusinessZoneId(keywordHotel.getId());
                                searchParams.setDistrictZoneId("");
                            }
                            searchParams.setLatitude("");
                            searchParams.setLongitude("");
                            searchParams.setHotelName("");
                        }
                    } else {
                        searchParams.setBusinessZoneId("");
                        searchParams.setDistrictZoneId("");
                    }
                    loadHotelList(searchParams, page);
                    break;
                }
                case 1: {
                    // Date picker result: a bundle named "simple_data" inside the extra of the
                    // same name. The new range updates the times and the request dates, then
                    // reloads from page 1.
                    Bundle extras = data.getBundleExtra("simple_data");
                    selectDateInfo = extras.getParcelable("simple_data");
                    startTime = selectDateInfo.getStartDate();
                    endTime = selectDateInfo.getEndDate();
                    updateDates(startTime, endTime);
                    page = 1;
                    hotelAdapter.clearHotels();
                    loadHotelList(searchParams, page);
                    break;
                }
            }
        }
    }

    /**
     * 当返回键被点击的时候，把最后的搜索条件返回给上一页
     *
     */
    @Override
    public void onBackPressed() {
        // Result keys are added only when they have a value, except "pricestar", which is always
        // put, even when null. The whole bundle travels in the "bundle" extra.
        Intent intentBackshot = new Intent();
        Bundle extras = new Bundle();

        if (keywordHotel != null) {
            if (keywordHotel.getLon() != null && keywordHotel.getLat() != null && !keywordHotel.getLon().equals("") && !keywordHotel.getLat().equals("")) {
                extras.putString("keyword_hotel_latitude", keywordHotel.getLat());
                extras.putString("keyword_hotel_longitude", keywordHotel.getLon());
            }
            if (keywordHotel.getName() != null && !keywordHotel.getName().equals("")) {
                extras.putString("keyword_hotel_name", keywordHotel.getName());
            }
            if (keywordHotel.getId() != null && !keywordHotel.getId().equals("")) {
                extras.putString("keyword_hotel_id", keywordHotel.getId());
            }
            if (keywordHotel.getIdType() != null && !keywordHotel.getIdType().equals("")) {
                extras.putString("keyword_hotel_idtype", keywordHotel.getIdType());
            }
        }
        if (searchView.getDataText() != null && !searchView.getDataText().equals("")) {
            extras.putString("keyword_title", searchView.getDataText());
        }
        if (starFilter != null && !starFilter.equals("")) {
            // The star value sent as stars is returned only when a star label has been chosen.
            extras.putString("pricestar_number", searchParams.getStars());
        }
        extras.putString("pricestar", starFilter);
        // The full-range label "￥0 - 1000" is not returned, so the caller treats it the same as no
        // price.
        if (priceFilter != null) {
            if (!priceFilter.equals("￥0 - 1000")) {
                extras.putString("priceSeek", priceFilter);
            }
        }
        // Dates are returned only when both are set.
        if (startTime != 0L && endTime != 0L) {
            extras.putLong("START_DATE", startTime);
            extras.putLong("END_DATE", endTime);
        }
        intentBackshot.putExtra("bundle", extras);
        // setResult must be called before finish so the calling screen receives the bundle.
        setResult(RESULT_OK, intentBackshot);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the null check because EventBus hands stored sticky events to
        // sticky subscribers during register, which fills searchParams and dateLimit. If no
        // condition was posted, the screen is never set up.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_booking_hotel_list);
        getIntent().getIntExtra("start_type", 231);

        if (this.searchParams != null) {
            // initViews must run first because loadHotKeywords and initListeners use the views and
            // the adapter it creates.
            initViews(this.searchParams);
            this.loadHotKeywords(this.searchParams);
            this.initListeners(this.searchParams);
            this.keyWordNotData = this.searchParams.isKeyWordNotData();
            if (!this.searchParams.isKeyWordNotData()) {
                this.loadHotelList(this.searchParams, 1);
            } else {
                this.recyclerView.setEmpty("暂无更多数据");
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onEndRequest() {
         // Stops the swipe spinner if it is running and returns the list from its loading state;
         // each request callback ends through here.
         if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.loadSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(HotelKeywordData hotel) {
        // A sticky keyword event does a shorter version of the picker handling: coordinates clear
        // the zones, and a typed zone id clears the coordinates. The zone id is applied second, so
        // it wins when both are present.
        keywordHotel = hotel;
        page = 1;
        hotelAdapter.clearHotels();
         if (keywordHotel.getLon() != null && keywordHotel.getLat() != null) {
            searchParams.setLatitude(keywordHotel.getLat());
            searchParams.setLongitude(keywordHotel.getLon());
            searchParams.setBusinessZoneId("");
            searchParams.setDistrictZoneId("");
        }
        if (keywordHotel.getId() != null && keywordHotel.getIdType() != null) {
            if (keywordHotel.getIdType().equals("districtZoneId")) {
                searchParams.setDistrictZoneId(keywordHotel.getId());
                searchParams.setBusinessZoneId("");
            } else if (keywordHotel.getIdType().equals("businessZoneId")) {
                searchParams.setBusinessZoneId(keywordHotel.getId());
                searchParams.setDistrictZoneId("");
            }
            searchParams.setLatitude("");
            searchParams.setLongitude("");
        }
        loadHotelList(searchParams, page);
    }

    @Override
    protected void onNoMore() {
        // Shows the list's end-of-data state and stops the spinner if a refresh is running.
        recyclerView.loadNomore();

         if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onStartRequest(String message) {
        // Starts the spinner for each request; onEndRequest or onNoMore turns it off.
        swipeRefreshLayout.setRefreshing(true);

    }
}
