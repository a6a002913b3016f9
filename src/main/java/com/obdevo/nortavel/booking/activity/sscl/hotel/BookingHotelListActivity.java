/*
 * Shows a paged hotel list for a booking flow and lets the user narrow it by location, price, star
 * rating, sort order, dates and keyword. Search criteria arrive as a sticky EventBus event while
 * onCreate registers, and onCreate builds the views only when that event has set searchParams.
 * After that, every filter callback, activity result and later sticky event edits the shared
 * searchParams and calls requestHotelList, which turns it into a JSON body and appends rows to the
 * adapter or replaces them. A second request fetches the city's location groups, which become
 * drop-down menus, and on back the current keyword, price, star and dates are returned to the
 * caller as an activity result.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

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

import anetwork.channel.f.b;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.booking.adapter.FilterAdapter;
import com.obdevo.nortavel.booking.adapter.HotelClickListener;
import com.obdevo.nortavel.booking.adapter.HotelFilterListener;
import com.obdevo.nortavel.booking.adapter.MenuAdapter;
import com.obdevo.nortavel.booking.adapter.StarFormatter;
import com.obdevo.nortavel.booking.model.AirportStation;
import com.obdevo.nortavel.booking.model.BrandItem;
import com.obdevo.nortavel.booking.model.BusStation;
import com.obdevo.nortavel.booking.model.Coordinate;
import com.obdevo.nortavel.booking.model.DistrictZone;
import com.obdevo.nortavel.booking.model.FilterMenuItem;
import com.obdevo.nortavel.booking.model.FilterOption;
import com.obdevo.nortavel.booking.model.HotelKeyword;
import com.obdevo.nortavel.booking.model.HotelSearchParams;
import com.obdevo.nortavel.booking.model.LineInfo;
import com.obdevo.nortavel.booking.model.LocationFilters;
import com.obdevo.nortavel.booking.model.SubwayStation;
import com.obdevo.nortavel.booking.model.TradeZone;
import com.obdevo.nortavel.booking.model.TrainStation;
import com.obdevo.nortavel.booking.view.DropDownMenu;
import com.obdevo.nortavel.booking.view.SearchListener;
import com.obdevo.nortavel.booking.view.SearchView;
import com.obdevo.nortavel.keyValue.KeyValue;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.util.PreferenceUtils;
import com.obdevo.nortavel.view.ColoredSwipe;
import com.obdevo.nortavel.view.LoadMoreRecyclerView;
import com.obdevo.nortavel.view.OnLoadMoreListener;
import com.obdevo.nortavel.view.decoration.ItemSpacingDecoration;
import com.obdevo.nortavel.view.rangedate.DateRangeHelper;
import com.obdevo.nortavel.view.rangedate.model.SelectDateInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingHotelListActivity extends BaseActivity implements HotelFilterListener {
    public static String TAG = "BookingHotelListActivity";
    DropDownMenu dropDownMenu;
    StarFormatter hotelAdapter;
    FilterAdapter filterAdapter;
    private ColoredSwipe swipeRefresh;
    LoadMoreRecyclerView recyclerView;
    SearchView searchView;
    private MenuAdapter menuAdapter;
    /**
     * Set true by pull-to-refresh and set false only by load-more. While it is true, each
     * non-empty page replaces the rows in the list instead of extending them.
     */
    boolean refreshing;
    /**
     * Collects all seven location groups from the filter response, in subway, district, trade,
     * bus, train, airport, brand order.
     */
    ArrayList<Serializable> allFilterItems;
    String[] dropDownTitles;
    /**
     * Set only by the sticky HotelSearchParams event. onCreate builds nothing while it is null,
     * and most handlers edit this same object before they request.
     */
    private HotelSearchParams searchParams;
    LocationFilters filterData;
    /**
     * Formatted dates written by updateDates. They are sent as the request dates and are also
     * copied into a tapped hotel before the detail screen opens.
     */
    String checkinDate, checkoutDate;
    /**
     * Menus for the drop-down. It starts with the distance menu built in onCreate, and the
     * location menus from the server are appended after it, so the distance menu stays first.
     */
    ArrayList<FilterMenuItem> menuItems = new ArrayList<>();
    /**
     * Labels of the chosen star rating and price range. They restore the filter tab and are
     * returned on back, and an empty string means nothing is chosen.
     */
    String starData, priceSeek;
    /**
     * Last tapped hotel row, posted as a sticky event for the detail screen.
     */
    Coordinate clickedHotel = new Coordinate();
    /**
     * Latest keyword choice. onBackPressed returns its coordinates, name, id and idType.
     */
    private HotelKeyword keywordParams = new HotelKeyword();
    /**
     * Date values from the stored params or from the picker. Zero means no dates, and zero values
     * are left out of the detail intent and the back result.
     */
    long startDate, endDate;
    /**
     * Sticky entity whose company id goes into every list request. It is also forwarded to the
     * date picker and posted to the detail screen.
     */
    ApplyForEntity eventData = new ApplyForEntity();
    /**
     * Current picker selection, passed back into the picker so that it opens on the same range.
     */
    SelectDateInfo dateInfo;
    /**
     * Page number sent with each list request. Filter changes, keyword changes and refresh reset
     * it to 1, and load-more increments it.
     */
    int page = 1;
    /**
     * Copied once from searchParams.isKeyWordNotData() in onCreate. While it is true, refresh,
     * load-more and the sort and price/star filters send no request.
     */
    boolean noMoreData = false;


    /**
     * Stores both dates in the fields and in searchParams, then shows them in the search view
     * using a short month/day pattern. The view update is skipped only when both formatted strings
     * are null.
     */
    private void updateDates(long start, long end) {
        checkinDate = b.a(start);
        checkoutDate = b.a(end);
        searchParams.setCheckinDate(checkinDate);
        searchParams.setCheckoutDate(checkoutDate);
        String rightDate = b.a(start, "M月d日");
        String leftDate = b.a(end, "M月d日");
        if (rightDate != null || leftDate != null) {
            searchView.setStartDate(rightDate);
            searchView.setEndDate(leftDate);
        }
    }

    /**
     * Builds the request body from searchParams. Company, city and dates are always sent; every
     * other field is sent only when it is non-null and non-empty (or non-zero for numbers), so
     * handlers turn a filter off by setting it to "" or 0. The page size is fixed at 50, and the
     * callbacks run on the main thread, where they drive the swipe spinner and the load-more
     * footer.
     */
    private void requestHotelList(final HotelSearchParams searchParams, final int page) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyId", eventData.getCompanyId());
        jsonObject.addProperty("cityId", searchParams.getCityId());
        jsonObject.addProperty("checkinDate", searchParams.getCheckinDate());
        jsonObject.addProperty("checkoutDate", searchParams.getCheckoutDate());
        // The string checks compare with equals(""), so a value made only of whitespace is still
        // sent.
        if (searchParams.getSortAscOrDesc() != null && !searchParams.getSortAscOrDesc().equals("")) {
            jsonObject.addProperty("sortAscOrDesc", searchParams.getSortAscOrDesc());
        }
        if (searchParams.getSortField() != null && !searchParams.getSortField().equals("")) {
            jsonObject.addProperty("sortField", searchParams.getSortField());
        }
        if (searchParams.getProductType() != null && !searchParams.getProductType().equals("")) {
            jsonObject.addProperty("productType", searchParams.getProductType());
        }
        if (searchParams.getBreakfastFlag() != null && !searchParams.getBreakfastFlag().equals("")) {
            jsonObject.addProperty("breakfastFlag", searchParams.getBreakfastFlag());
        }
        // A radius of 0 means no radius, for example after a keyword result without coordinates
        // sets it to 0.
        if (searchParams.getRadius() != null && searchParams.getRadius() != 0) {
            jsonObject.addProperty("radius", searchParams.getRadius());
        }
        // Coordinates go out only as a pair, so clearing either one to "" drops both.
        if (searchParams.getLongitude() != null && searchParams.getLatitude() != null && !searchParams.getLongitude().equals("") && !searchParams.getLatitude().equals("")) {
            jsonObject.addProperty("latitude", searchParams.getLatitude());
            jsonObject.addProperty("longitude", searchParams.getLongitude());
        }
        if (searchParams.getHotelName() != null && !searchParams.getHotelName().equals("")) {
            jsonObject.addProperty("hotelName", searchParams.getHotelName());
        }
        if (searchParams.getDistrictZoneId() != null && !searchParams.getDistrictZoneId().equals("")) {
            jsonObject.addProperty("districtZoneId", searchParams.getDistrictZoneId());
        }
        if (searchParams.getBusinessZoneId() != null && !searchParams.getBusinessZoneId().equals("")) {
            jsonObject.addProperty("businessZoneId", searchParams.getBusinessZoneId());
        }
        if (searchParams.getStars() != null && !searchParams.getStars().equals("")) {
            jsonObject.addProperty("stars", searchParams.getStars());
        }
        // The price pair is sent only when both bounds are non-null and at least one is non-zero.
        // The price filter sets both to null for the default range.
        if (searchParams.getRoomPriceStart() != null && searchParams.getRoomPriceEnd() != null
                && (searchParams.getRoomPriceStart() != 0 || searchParams.getRoomPriceEnd() != 0)) {
            jsonObject.addProperty("roomPriceStart", searchParams.getRoomPriceStart());
            jsonObject.addProperty("roomPriceEnd", searchParams.getRoomPriceEnd());
        }
        // Added under the same "hotelName" key as above. JsonObject keeps one value per key, so a
        // keyword title replaces any hotel name set earlier while the search box still shows it.
        // The placeholder text itself is never sent.
        if (searchParams.getKeywordTitle() != null && !searchParams.getKeywordTitle().equals("关键字/位置/品牌/酒店名")
                && searchParams.getKeywordTitle().equals(searchView.getKeyWordEt().getText().toString())) {
            jsonObject.addProperty("hotelName", searchParams.getKeywordTitle());
        }
        // The page number and the fixed size of 50 are passed separately from the JSON body. Work
        // runs on the io scheduler and results are delivered on the main thread.
        subscriptions.add(ApiClient.getInstance().getRetrofit().create(HotelService.class)
                .getHotelList(page, 50, jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber(this, handler, true, false) {
                    // A failure only stops progress; the rows already in the list are kept.
                    @Override
                    public final void onFail(ApiResponse response) {
                        hideProgress();
                    }

                    // Runs before any result arrives: it puts the loading text in the footer and
                    // starts the swipe spinner through showProgress.
                    @Override
                    public final void onStart() {
                        super.onStart();
                        recyclerView.setLoadText(getString(R.string.loading_progress));
                        showProgress(getString(R.string.loading_progress));

                    }

                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    // Missing or empty data only sets the no-data footer text and keeps the
                    // current rows. Otherwise a refresh first clears the rows, then this page is
                    // parsed into Coordinate items, optionally sorted, and appended.
                    @Override
                    public final void onSuccess(ApiResponse response) {

                        super.onSuccess(response);
                        hideProgress();
                        Type type;
                        // getAsJsonArray expects the data element to be a JSON array.
                        if (response.getData() == null || response.getData().getAsJsonArray().size() == 0) {
                            recyclerView.setLoadText("暂无更多数据");
                        } else {
                            // Only a refresh clears the rows here. Filter and keyword changes
                            // clear them before their request is sent.
                            if (refreshing) {
                                hotelAdapter.clearData();
                            }
                            type = new TypeToken<List<Coordinate>>() {
                            }.getType();
                            final ArrayList<Coordinate> carRentals = gson.fromJson(response.getData(), type);
                            if (carRentals.size() > 0) {
                                // Sorting is done locally, by lowest price, on this page only, so
                                // rows already in the adapter are not reordered. With "DESC" lower
                                // prices come first: 300, 120, 200 becomes 120, 200, 300. "ASC"
                                // reverses this to 300, 200, 120, and any other value keeps the
                                // server order.
                                if (searchParams.getSortAscOrDesc() != null && !searchParams.getSortAscOrDesc().equals("")) {
                                    if (searchParams.getSortAscOrDesc().equals("DESC")) {
                                        //升序
                                        Collections.sort(carRentals, new Comparator() {
                                            @Override
                                            public int compare(Object t1, Object t2) {
                                                long first = ((Coordinate) t1).getLowestPrice();
                                                long second = ((Coordinate) t2).getLowestPrice();
                                                return first == second ? 0 : (first < second ? -1 : 1);
                                            }
                                        });

                                    } else if (searchParams.getSortAscOrDesc().equals("ASC")) {
                                        //降序
                                        Collections.sort(carRentals, new Comparator() {
                                            @Override
                                            public int compare(Object t1, Object t2) {
                                                long first = ((Coordinate) t1).getLowestPrice();
                                                long second = ((Coordinate) t2).getLowestPrice();
                                                return first == second ? 0 : (first < second ? 1 : -1);
                                            }
                                        });
                                    }
                                }
                            } else {
                                recyclerView.setLoadText("暂无更多数据");
                            }
                            // The parsed list is appended even when it is empty. In a refresh the
                            // old rows were already cleared above.
                            hotelAdapter.addData(carRentals);
                        }
                    }

                    // On an error the spinner stops and the footer shows a string resource, while
                    // the existing rows are kept.
                    @Override
                    public final void onError(Throwable throwable) {
                        hideProgress();
                        recyclerView.setLoadText(getString(2131689670));

                    }

                    // Each emitted item is cast to ApiResponse and handled by onSuccess.
                    @Override
                    public final void onNext(Object o) {
                        onSuccess((ApiResponse) o);
                    }
                }));
    }

    /**
     * Stops the swipe spinner if it is running and hides the footer's loading indicator. Every
     * outcome of a list request calls this.
     */
    @Override
    protected final void hideProgress() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        recyclerView.hideLoading();
    }

    /**
     * The filter adapter calls this for every menu choice, and the argument that is non-null
     * selects the branch. brackText is for location and distance items, stationName with a station
     * is for subway stops, desc is for sort, and priceSeek with starData is for price and star.
     * Any other combination returns without a request. A real selection first closes the menu,
     * clears the rows and resets the page to 1, so the request that follows loads the first page
     * of the new result.
     */
    @Override
    public final void onFilterSelected(int position, FilterOption tabText, SubwayStation subwayPriceStar, String stationName, String brackText, String value, String starData, String priceSeek,
                        String asc, String desc) {
        if (stationName != null || brackText != null || starData != null || priceSeek != null || desc != null) {
            if (hotelAdapter != null) {
                dropDownMenu.closeMenu();
                hotelAdapter.clearData();
                page = 1;
            }
        }

        if (brackText != null) {

            dropDownMenu.setTabText(position, brackText);
            // A distance label becomes a radius in metres, read from its text. "500m" keeps the
            // part before "m", giving 500. "3km" keeps the part before "km" and appends three
            // zeros, giving 3000. A label without "m" leaves the radius unchanged.
            if (brackText.contains("m")) {
                String distance;
                if (brackText.contains("km")) {
                    distance = brackText.substring(0, brackText.indexOf("km")) + "000";
                } else {
                    distance = brackText.substring(0, brackText.indexOf("m"));
                }
                searchParams.setRadius(Integer.valueOf(distance));
            }
            // tabText is the chosen option. An option with coordinates (bus, airport, train)
            // centres the search there with a radius of 5000 and clears both zones, which also
            // overrides a distance just parsed. Otherwise the chain below falls back to the
            // current position stored in searchParams when isLocate() is true and the present
            // state has no usable location.
            if (tabText != null) {
                if (tabText.getLatitude() != null && tabText.getLongitude() != null) {
                    searchParams.setLatitude(tabText.getLatitude());
                    searchParams.setLongitude(tabText.getLongitude());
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
                } else if ((searchParams.getLatitude() == null || searchParams.getLongitude() == null)
                        && searchParams.getBusinessZoneId() == null && searchParams.getDistrictZoneId() == null) {
                    searchParams.setLatitude("");
                    searchParams.setLongitude("");
                } else if (searchParams.getLatitude().equals("") && searchParams.getLongitude().equals("") && searchParams.getBusinessZoneId().equals("") && searchParams.getDistrictZoneId().equals("") && (searchParams.getCurrentLatitude() != null && searchParams.getCurrentLongitude() != null) && (searchParams.isLocate() && searchParams.isLocate())) {
                    searchParams.setLatitude(searchParams.getCurrentLatitude());
                    searchParams.setLongitude(searchParams.getCurrentLongitude());
                    searchParams.setBusinessZoneId("");
                    searchParams.setDistrictZoneId("");
                }
                // An option with an id (district, trade zone or brand) selects that zone, clears
                // the other zone and drops the coordinates. After this block a zone and
                // coordinates are therefore never both set.
                if (tabText.getId() != null) {
                    if (tabText.getIdType().equals("districtZoneId")) {
                        searchParams.setDistrictZoneId(tabText.getId());
                        searchParams.setBusinessZoneId("");
                    } else if (tabText.getIdType().equals("businessZoneId")) {
                        searchParams.setBusinessZoneId(tabText.getId());
                        searchParams.setDistrictZoneId("");
                    }
                    searchParams.setLatitude("");
                    searchParams.setLongitude("");
                }
            }
        } else if (stationName != null && subwayPriceStar != null) {
            dropDownMenu.setTabText(position, stationName);
            searchParams.setLatitude(String.valueOf(subwayPriceStar.getBaiduLat()));
            searchParams.setLongitude(String.valueOf(subwayPriceStar.getBaiduLon()));
            searchParams.setRadius(5000);
            searchParams.setBusinessZoneId("");
            searchParams.setDistrictZoneId("");
        } else if (desc != null && !desc.equals("")) {
            searchParams.setSortAscOrDesc(asc);
            dropDownMenu.setTabText(position, desc);
            if (!noMoreData) {
                requestHotelList(searchParams, page);
            }
            return;
        } else if (priceSeek != null && starData != null) {
            // An empty price or the default range string sets both bounds to null, so no price is
            // sent, and the tab returns to its default title.
            if (priceSeek.equals("") || priceSeek.equals("\uffe50 - 1000")) {
                dropDownMenu.setTabText(position, "价格星级");
                this.priceSeek = "";
                searchParams.setRoomPriceStart(null);
                searchParams.setRoomPriceEnd(null);
            } else if (priceSeek.contains(" - ")) {
                this.priceSeek = priceSeek;
                dropDownMenu.setTabText(position, priceSeek);
                String[] prienumber = priceSeek.split(" - ");
                int i1 = Integer.parseInt(prienumber[0].substring(1));
                int i2 = Integer.parseInt(prienumber[1]);
                searchParams.setRoomPriceStart(i1);
                searchParams.setRoomPriceEnd(i2);
            }
            // A chosen star rating sets stars from value, and the tab shows the star label; the
            // combined label further down may replace it.
            if (!starData.equals("")) {
                searchParams.setStars(value);
                this.starData = starData;
                dropDownMenu.setTabText(position, starData);
            } else if (starData.equals("")) {
                if (priceSeek.equals("") && priceSeek.equals("\uffe50 - 1000")) {
                    dropDownMenu.setTabText(position, "价格星级");
                }
                searchParams.setStars("");
                this.starData = "";
            }
            // When the price is empty or the default range, or no star is chosen, the request is
            // sent here and the method returns. The tab then keeps the text set above. Otherwise
            // the tab shows "price,star".
            if (priceSeek.equals("") || priceSeek.equals("\uffe50 - 1000") || starData.equals("")) {
                if (!noMoreData) {
                    requestHotelList(searchParams, page);
                }
                return;
            } else {
                dropDownMenu.setTabText(position, priceSeek + "," + starData);
            }
            if (noMoreData) {
                return;
            }
        } else {
            // A call with none of the recognised argument combinations changes nothing.
            return;
        }
        // This shared request serves the location and subway branches and is sent regardless of
        // noMoreData.
        requestHotelList(searchParams, page);
    }

    public static void sortSubwayLines(List<LineInfo> subwayData) {
        Collections.sort(subwayData, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LineInfo lineNumberflexBox1 = (LineInfo) o1;
                LineInfo lineNumberflexBox2 = (LineInfo) o2;
                Pattern pattern = Pattern.compile("[^0-9]");
                Matcher matcher1 = pattern.matcher(lineNumberflexBox1.getLineName());
                Matcher matcher2 = pattern.matcher(lineNumberflexBox2.getLineName());
                String first = matcher1.replaceAll("").trim();
                String second = matcher2.replaceAll("").trim();
                if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                    int i1 = Integer.parseInt(first);
                    int i2 = Integer.parseInt(second);
                    return i1 == i2 ? 0 : (i1 > i2 ? 1 : -1);
                } else {
                    return first.compareToIgnoreCase(second);
                }
            }
        });
    }

    /**
     * Ignores the message and only starts the swipe spinner. onStart calls this for every list
     * request.
     */
    @Override
    protected final void showProgress(String message) {
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Sticky event: the last posted ApplyForEntity is delivered when this screen registers and
     * again on later posts. A null value keeps the previous entity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void applyEventBus(ApplyForEntity data) {
        if (data != null) {
            eventData = data;
        }
    }

    /**
     * Resets the footer's load state instead of hiding it, then stops the spinner if it is
     * running.
     */
    @Override
    protected final void closeProgress() {
        recyclerView.resetLoading();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Only closes the drop-down menu.
     */
    @Override
    public final void initToolbar() {
        dropDownMenu.closeMenu();

    }

    /**
     * Passes the stored star and price labels to the adapter so its tab opens on the last choice.
     * Nothing is passed when neither has been set.
     */
    @Override
    public final void restorePriceStar() {
        if (priceSeek != null || starData != null) {
            filterAdapter.setStarAndPrice(starData, priceSeek);
        }
    }

    /**
     * Delivered during EventBus registration in onCreate, before any view exists; this is how
     * onCreate finds searchParams already set. It takes the object as searchParams, copies its
     * star and price labels, and copies its name, zone and coordinates into keywordParams so that
     * onBackPressed can return them. When both zone ids are set, the district id wins because it
     * is applied last.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(HotelSearchParams data) {

        if (data != null) {
            this.searchParams = data;
            if (this.searchParams.getStarData() != null) {
                this.starData = this.searchParams.getStarData();
            }
            if (this.searchParams.getPic() != null) {
                priceSeek = this.searchParams.getPic();
            }
            if (this.searchParams.getKeywordTitle() != null) {
                this.searchParams.getKeywordTitle();
            }
            if (this.searchParams.getHotelName() != null) {
                keywordParams.setName(this.searchParams.getHotelName());
            }
            if (this.searchParams.getBusinessZoneId() != null) {
                keywordParams.setIdType("businessZoneId");
                keywordParams.setId(this.searchParams.getBusinessZoneId());
            }
            if (this.searchParams.getDistrictZoneId() != null) {
                keywordParams.setIdType("districtZoneId");
                keywordParams.setId(this.searchParams.getDistrictZoneId());
            }
            if (this.searchParams.getLatitude() != null && this.searchParams.getLongitude() != null) {
                keywordParams.setLat(this.searchParams.getLatitude());
                keywordParams.setLon(this.searchParams.getLongitude());
            }
        }
    }

    /**
     * Ignored until the adapter exists, so a sticky string delivered at registration in onCreate
     * does nothing. A null or empty text restores the placeholder and clears the hotel name and
     * coordinates. Any other text becomes the hotel name, and the page resets to 1. In both cases
     * the rows are cleared and page 1 is requested, so the response starts a fresh list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(String data) {
        if (hotelAdapter == null) {
            return;
        }
        HotelSearchParams searchParams = this.searchParams;
        int i = 1;
        if (data == null || data.equals("")) {
            searchView.setKeyword("关键字/位置/品牌/酒店名", false);
            this.searchParams.setLatitude("");
            this.searchParams.setLongitude("");
            this.searchParams.setHotelName("");
            hotelAdapter.clearData();
            searchParams = this.searchParams;
        } else {
            searchView.setKeyword(data, false);
            page = 1;
            hotelAdapter.clearData();
            this.searchParams.setHotelName(data);
            searchParams = this.searchParams;
            i = page;
        }
        requestHotelList(searchParams, i);
    }

    /**
     * Only RESULT_OK with data is handled. Request 1 comes from the date picker opened in
     * onDateClick and request 3 from the keyword screen opened in onKeywordClick, and both reload
     * from page 1 with a cleared list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picker returns a bundle stored under "simple_data" that holds a
                    // parcelable under the same key. Its dates update the fields, the search view
                    // and searchParams before the reload.
                    Bundle bundle = data.getBundleExtra("simple_data");
                    dateInfo = bundle.getParcelable("simple_data");
                    startDate = dateInfo.getStartDate();
                    endDate = dateInfo.getEndDate();
                    updateDates(startDate, endDate);
                    page = 1;
                    hotelAdapter.clearData();
                    requestHotelList(searchParams, 1);
                    break;
                case 3:
                    // The keyword result replaces keywordParams, so onBackPressed returns it.
                    HotelKeyword keyword = (HotelKeyword) data.getSerializableExtra("keyword_data");
                    if (keyword != null) {
                        keywordParams = keyword;
                        page = 1;
                        hotelAdapter.clearData();
                        if (keyword.getName() != null && !keyword.getName().equals("")) {
                            keyword.getName();
                            searchView.setKeyword(keyword.getName(), false);
                            // The name is searched as a hotel name only when the type is "1" or
                            // there is no type. The condition groups as (type non-null and "1") or
                            // type null, and any other type only shows the name in the box.
                            if (keyword.getType() != null && keyword.getType().equals("1") ||
                                    keyword.getType() == null) {
                                searchParams.setHotelName(keyword.getName());

                            }
                        }
                        if (keyword.getType() != null && !keyword.getType().equals("")) {
                            searchParams.setKeyType(keyword.getType());
                        }
                        // With coordinates, the radius is 5000 when there is no type and 0 when
                        // there is one, and a radius of 0 is not sent at all. The hotel name and
                        // both zones are cleared so that only the location is searched.
                        if (keyword.getLat() != null && keyword.getLon() != null) {
                            searchParams.setLongitude(keyword.getLon());
                            searchParams.setLatitude(keyword.getLat());
                            searchParams.setRadius(keyword.getType() == null ? 5000 : 0);
                            searchParams.setHotelName("");
                            searchParams.setBusinessZoneId("");
                            searchParams.setDistrictZoneId("");
                        } else {
                            searchParams.setRadius(0);
                            searchParams.setLongitude("");
                            searchParams.setLatitude("");
                        }
                        // The id step runs last, so a keyword that carries both coordinates and an
                        // id with an idType ends up searching by zone only, with coordinates and
                        // name cleared. An id without an idType leaves the earlier fields as they
                        // are, and a missing id clears both zones.
                        if (keyword.getId() != null) {
                            if (keyword.getIdType() != null) {
                                if (keyword.getIdType().equals("districtZoneId")) {
                                    this.searchParams.setDistrictZoneId(keywordParams.getId());
                                    this.searchParams.setBusinessZoneId("");
                                } else if (keyword.getIdType().equals("businessZoneId")) {
                                    this.searchParams.setBusinessZoneId(keywordParams.getId());
                                    this.searchParams.setDistrictZoneId("");
                                }
                                searchParams.setLatitude("");
                                searchParams.setLongitude("");
                                searchParams.setHotelName("");
                            }

                        } else {
                            searchParams.setBusinessZoneId("");
                            searchParams.setDistrictZoneId("");
                        }
                        requestHotelList(searchParams, page);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the current search state to the caller and then finishes. The bundle holds the
     * keyword coordinates (only as a pair), the name, id and idType when they are non-empty, the
     * search box text, the star code and label, the price label unless it is the default range,
     * and both dates when they are non-zero. Everything goes in a bundle under "bundle" with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (keywordParams != null) {
            if (keywordParams.getLon() != null && keywordParams.getLat() != null
                    && !keywordParams.getLon().equals("") && !keywordParams.getLat().equals("")) {
                bundle.putString("keyword_hotel_latitude", keywordParams.getLat());
                bundle.putString("keyword_hotel_longitude", keywordParams.getLon());
            }
            if (keywordParams.getName() != null && !keywordParams.getName().equals("")) {
                bundle.putString("keyword_hotel_name", keywordParams.getName());

            }
            if (keywordParams.getId() != null && !keywordParams.getId().equals("")) {
                bundle.putString("keyword_hotel_id", keywordParams.getId());
            }
            if (keywordParams.getIdType() != null && !keywordParams.getIdType().equals("")) {
                bundle.putString("keyword_hotel_idtype", keywordParams.getIdType());
            }
        }
        // The box text is returned even when it is the placeholder. If it comes back as
        // keywordTitle, requestHotelList does not send the placeholder.
        if (searchView.getKeyWordEt().getText().toString() != null && !searchView.getKeyWordEt().getText().toString().equals("")) {
            bundle.putString("keyword_title", searchView.getKeyWordEt().getText().toString());
        }
        // The star code is read from searchParams. The star label is put even when it is null.
        if (starData != null && !starData.equals("")) {
            bundle.putString("pricestar_number", searchParams.getStars());
        }
        bundle.putString("pricestar", starData);
        if (priceSeek != null && !priceSeek.equals("\uffe50 - 1000")) {
            bundle.putString("priceSeek", priceSeek);
        }
        if (startDate != 0 && endDate != 0) {
            bundle.putLong("START_DATE", startDate);
            bundle.putLong("END_DATE", endDate);
        }
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Registering first delivers the sticky HotelSearchParams, so searchParams is set before the
     * null check below; without that event the screen gets only its layout. After that, the search
     * view, notice, list, menus, listeners and first page request are set up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_booking_hotel_list);
        getIntent().getIntExtra("start_type", 231);
        if (searchParams != null) {
            // the listeners below keep working on the parameters present at creation time
            final HotelSearchParams currentParams = searchParams;
            searchView =
                    (SearchView) findViewById(R.id.hotel_search_view);
            // Stored dates are applied only when start and end times are present, and they also
            // seed the picker's dateInfo.
            if (searchParams.getStartTime() != 0 && searchParams.getEndTime() != 0) {
                startDate = searchParams.getStartTime();
                endDate = searchParams.getEndTime();
                updateDates(searchParams.getStartTime(), searchParams.getEndTime());
                dateInfo = DateRangeHelper.Companion.newDateInfo();
                dateInfo.setEndDate(endDate);
                dateInfo.setStartDate(startDate);
                dateInfo.setSelectedDate(startDate);
            }
            searchView.findViewById(R.id.tv_keyword_head).setVisibility(View.VISIBLE);
            searchView.findViewById(R.id.right_date).setVisibility(View.VISIBLE);
            searchView.findViewById(R.id.left_date).setVisibility(View.VISIBLE);
            searchView.findViewById(R.id.interval_date).setVisibility(View.VISIBLE);

            SearchView.hideKeyboard(null, null);

            searchView.getKeyWordEt().setCursorVisible(false);
            searchView.getKeyWordEt().setFocusableInTouchMode(false);
            searchView.getKeyWordEt().requestFocus();
            searchView.setActivity(this);
            searchView.setTitleText(searchParams.isLocate() ? searchParams.getLocateName() : searchParams.getCityName());
            if (searchParams.getKeywordTitle() != null) {
                searchView.setKeyword(searchParams.getKeywordTitle(), false);
            }
            // A date tap opens the picker with the current range and eventData and expects request
            // code 1. A keyword tap opens the keyword screen with the city id and expects request
            // code 3, and it does nothing when there is no city id.
            searchView.setSearchListener(new SearchListener() {
                @Override
                public void onDateClick() {
                    Intent intent = new Intent(BookingHotelListActivity.this, BookingHotelDateSelectActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putParcelable("simple_data", dateInfo);
                    mbundle.putSerializable("START_TYPE_LIMIT_DAYS", eventData);
                    intent.putExtras(mbundle);
                    intent.putExtra("START_TYPE", 0);
                    BookingHotelListActivity.this.startActivityForResult(intent, 1);
                }

                @Override
                public void onKeywordClick() {
                    String cityId = currentParams.getCityId();
                    if (cityId != null) {
                        Intent i = new Intent(BookingHotelListActivity.this, BookingHotelKeywordActivity.class);
                        i.putExtra("city_id", cityId);
                        // The current box text is passed on unless it is the placeholder.
                        if (searchView.getKeyWordEt().getText().toString() != null && !searchView.getKeyWordEt().getText().toString().equals("关键字/位置/品牌/酒店名")) {
                            i.putExtra("keyword_title", searchView.getKeyWordEt().getText().toString());
                        }
                        startActivityForResult(i, 3);
                    }
                }
            });

            // The notice comes from the stored preference "orderPlatformNotice", which holds a
            // JSON string. Its "orderSelectionPage" text is shown when it is non-empty, and
            // otherwise the notice is hidden.
            final TextView noticeTv = (TextView) findViewById(R.id.order_notice_hotel_tv);
            KeyValue keyValue = PreferenceUtils.getInstance(this).getKeyValue("orderPlatformNotice");
            if (keyValue != null && !TextUtils.isEmpty(keyValue.getValue())) {
                JsonObject object = new Gson().fromJson(keyValue.getValue(), JsonObject.class);
                if (object.has("orderSelectionPage") && !TextUtils.isEmpty(object.get("orderSelectionPage").getAsString())) {
                    if (object != null) {
                        noticeTv.setVisibility(View.VISIBLE);
                        noticeTv.setText(object.get("orderSelectionPage").getAsString());
                    } else {
                        noticeTv.setVisibility(View.GONE);
                    }
                } else {
                    noticeTv.setVisibility(View.GONE);
                }
            } else {
                noticeTv.setVisibility(View.GONE);
            }


            // Sets up the hotel list with equal spacing on all four sides and an adapter that
            // starts with no rows.
            swipeRefresh = (ColoredSwipe) findViewById(R.id.refresh_view);
            recyclerView = (LoadMoreRecyclerView) findViewById(R.id.hotel_swipe_target);
            recyclerView.setListLayoutManager(new LinearLayoutManager(this));
            ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration();
            itemDecoration.setTopSpace(getResources().getDimensionPixelOffset(R.dimen.car_list_dp_15));
            itemDecoration.setLeftSpace(getResources().getDimensionPixelOffset(R.dimen.car_list_dp_15));
            itemDecoration.setRightSpace(getResources().getDimensionPixelOffset(R.dimen.car_list_dp_15));
            itemDecoration.setBottomSpace(getResources().getDimensionPixelOffset(R.dimen.car_list_dp_15));
            itemDecoration.setDividerColor(-1);
            recyclerView.addListItemDecoration(itemDecoration);
            hotelAdapter = new StarFormatter(this, null);
            recyclerView.setListAdapter(hotelAdapter);
            recyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.car_list_item_bg, null));
            String[] titles = getResources().getStringArray(R.array.hotel_menu_title);
            menuAdapter = new MenuAdapter(this, titles);
            RecyclerView menuRv = (RecyclerView) findViewById(R.id.menu_rv);
            menuRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            menuRv.setAdapter(menuAdapter);
            // Builds the first drop-down menu, with one option per distance label, titled by the
            // first entry of the "more" titles. These options carry no id and no coordinates, so
            // in onFilterSelected they mostly just set the radius.
            String[] defaultTitles = getResources().getStringArray(R.array.hotel_menu_title_more);
            String[] defaultTitles2 = getResources().getStringArray(R.array.hotel_menu_title_distance);
            ArrayList<FilterOption> defaultItems = new ArrayList<>();
            for (int i = 0; i < defaultTitles2.length; i++) {
                FilterOption menuDropItem = new FilterOption();
                menuDropItem.setName(defaultTitles2[i]);
                menuDropItem.setSubItems(null);
                defaultItems.add(menuDropItem);
            }
            FilterMenuItem menu = new FilterMenuItem();
            menu.setTitle(defaultTitles[0]);
            menu.setOptions(defaultItems);
            menuItems.add(menu);
            // Until the location data arrives, this first filterAdapter shows only the distance
            // menu.
            dropDownTitles = getResources().getStringArray(2130903067);
            dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
            filterAdapter = new FilterAdapter(this, dropDownTitles, this);
            filterAdapter.setMenuItems(menuItems);
            dropDownMenu.setMenuAdapter(filterAdapter);

            //酒店关键字 动态加载

            subscriptions.add(ApiClient.getInstance().getRetrofit().create(HotelService.class).
                    getHotKeyWord(searchParams.getCityId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber(this, handler, true, false) {
                        @Override
                        public final void onCancel() {

                        }

                        @Override
                        public final void onFail(ApiResponse response) {

                        }

                        // Handles the request for the city's location groups. On a response with
                        // code 0, each non-empty group becomes a menu appended after the distance
                        // menu, in the order subway, district, trade zone, bus, airport, train,
                        // brand, titled by entries 1 to 7 of the "more" array. A new FilterAdapter
                        // then replaces the first one, and tab 1 gets the stored price and star
                        // labels. Failures and errors are ignored, which leaves only the distance
                        // menu.
                        @Override
                        public final void onSuccess(ApiResponse response) {
                            if (response == null) {
                                return;
                            }
                            if (response.getCode() == 0) {
                                Type type = new TypeToken<LocationFilters>() {
                                }.getType();
                                filterData = gson.fromJson(response.getData(), type);
                                if (filterData != null) {
                                    LocationFilters data = filterData;
                                    allFilterItems = new ArrayList<>();
                                    if (data != null) {
                                        allFilterItems.addAll(data.getSUBWAY());
                                        allFilterItems.addAll(data.getDISTRICT());
                                        allFilterItems.addAll(data.getTRADE());
                                        allFilterItems.addAll(data.getBUS());
                                        allFilterItems.addAll(data.getTRAIN());
                                        allFilterItems.addAll(data.getAIRPORT());
                                        allFilterItems.addAll(data.getBRAND());

                                    }
                                    String[] titles = getResources().getStringArray(R.array.hotel_menu_title_more);
                                    if (data.getSUBWAY().size() > 0) {
                                        ArrayList<FilterOption> defaultItems2 = new ArrayList<>();
                                        ArrayList<SubwayStation> subwayItems2 = new ArrayList<>();
                                        FilterMenuItem subwayMenu = new FilterMenuItem();
                                        // The lines are sorted before their options are built, so
                                        // the menu order follows line numbers, and each line's
                                        // stations become its sub-items.
                                        sortSubwayLines(data.getSUBWAY());
                                        for (LineInfo subwayItem : data.getSUBWAY()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(subwayItem.getLineName());
                                            option.setSubItems(subwayItem.getSubwayStations());
                                            defaultItems2.add(option);
                                        }
                                        subwayMenu.setTitle(titles[1]);
                                        subwayMenu.setOptions(defaultItems2);
                                        menuItems.add(subwayMenu);
                                    }
                                    if (data.getDISTRICT().size() > 0) {
                                        ArrayList<FilterOption> districts = new ArrayList<>();
                                        FilterMenuItem districtMenu = new FilterMenuItem();
                                        // District and trade options carry an id and an idType,
                                        // which onFilterSelected uses to set the matching zone.
                                        for (DistrictZone districtItem : data.getDISTRICT()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(districtItem.getAreaName());
                                            option.setId(districtItem.getId());
                                            option.setIdType("districtZoneId");
                                            option.setSubItems(null);
                                            districts.add(option);
                                        }
                                        districtMenu.setTitle(titles[2]);
                                        districtMenu.setOptions(districts);
                                        menuItems.add(districtMenu);
                                    }
                                    if (data.getTRADE().size() > 0) {
                                        ArrayList<FilterOption> tradeItems = new ArrayList<>();
                                        FilterMenuItem tradeZoneMenu = new FilterMenuItem();
                                        for (TradeZone tradeZoneItem : data.getTRADE()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(tradeZoneItem.getAreaName());
                                            option.setId(tradeZoneItem.getId());
                                            option.setIdType("businessZoneId");
                                            option.setSubItems(null);
                                            tradeItems.add(option);
                                        }
                                        tradeZoneMenu.setTitle(titles[3]);
                                        tradeZoneMenu.setOptions(tradeItems);
                                        menuItems.add(tradeZoneMenu);
                                    }
                                    if (data.getBUS().size() > 0) {
                                        ArrayList<FilterOption> busItems = new ArrayList<>();
                                        FilterMenuItem busStationMenu = new FilterMenuItem();
                                        // Bus, airport and train options carry coordinates
                                        // instead, so choosing one centres the search on that
                                        // point with a radius of 5000.
                                        for (BusStation busStationItem : data.getBUS()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(busStationItem.getName());
                                            option.setLatitude(String.valueOf(busStationItem.getBaiduLat()));
                                            option.setLongitude(String.valueOf(busStationItem.getBaiduLon()));
                                            option.setSubItems(null);
                                            busItems.add(option);
                                        }
                                        busStationMenu.setTitle(titles[4]);
                                        busStationMenu.setOptions(busItems);
                                        menuItems.add(busStationMenu);
                                    }
                                    if (data.getAIRPORT().size() > 0) {
                                        ArrayList<FilterOption> airportItems = new ArrayList<>();
                                        FilterMenuItem airportStationMenu = new FilterMenuItem();
                                        for (AirportStation airportStationItem : data.getAIRPORT()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(airportStationItem.getName());
                                            option.setLatitude(String.valueOf(airportStationItem.getBaiduLat()));
                                            option.setLongitude(String.valueOf(airportStationItem.getBaiduLon()));
                                            option.setSubItems(null);
                                            airportItems.add(option);
                                        }
                                        airportStationMenu.setTitle(titles[5]);
                                        airportStationMenu.setOptions(airportItems);
                                        menuItems.add(airportStationMenu);
                                    }
                                    if (data.getTRAIN().size() > 0) {
                                        ArrayList<FilterOption> trainItems = new ArrayList<>();
                                        FilterMenuItem trainStationMenu = new FilterMenuItem();
                                        for (TrainStation trainStationItem : data.getTRAIN()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(trainStationItem.getName());
                                            option.setLatitude(String.valueOf(trainStationItem.getBaiduLat()));
                                            option.setLongitude(String.valueOf(trainStationItem.getBaiduLon()));
                                            option.setSubItems(null);
                                            trainItems.add(option);
                                        }
                                        trainStationMenu.setTitle(titles[6]);
                                        trainStationMenu.setOptions(trainItems);
                                        menuItems.add(trainStationMenu);
                                    }
                                    if (data.getBRAND().size() > 0) {
                                        ArrayList<FilterOption> brandItems = new ArrayList<>();
                                        FilterMenuItem brandMenu = new FilterMenuItem();
                                        for (BrandItem brandItem : data.getBRAND()) {
                                            FilterOption option = new FilterOption();
                                            option.setName(brandItem.getBrandName());
                                            option.setId(brandItem.getId());
                                            // Brands are tagged businessZoneId, so a brand choice
                                            // is sent as a business zone id.
                                            option.setIdType("businessZoneId");
                                            option.setSubItems(null);
                                            brandItems.add(option);
                                        }
                                        brandMenu.setTitle(titles[7]);
                                        brandMenu.setOptions(brandItems);
                                        menuItems.add(brandMenu);
                                    }
                                    // The new adapter starts with the stored star rating selected.
                                    filterAdapter = new FilterAdapter(BookingHotelListActivity.this, dropDownTitles, BookingHotelListActivity.this);
                                    if (starData != null) {
                                        filterAdapter.selectedStar = starData;
                                    }
                                    filterAdapter.setMenuItems(menuItems);
                                    dropDownMenu.setMenuAdapter(filterAdapter);
                                    // Tab 1 shows "price,star" when both labels are set, and
                                    // otherwise whichever one exists.
                                    if (priceSeek != null && starData != null) {
                                        dropDownMenu.setTabText(1, priceSeek + "," + starData);
                                    } else {
                                        if (priceSeek != null) {
                                            dropDownMenu.setTabText(1, priceSeek);
                                        } else {
                                            if (starData != null) {
                                                dropDownMenu.setTabText(1, starData);
                                            }
                                        }
                                    }


                                }
                            }
                        }

                        @Override
                        public final void onError(Throwable throwable) {

                        }

                        @Override
                        public final void onNext(Object o) {
                            onSuccess((ApiResponse) o);
                        }
                    }));


            // A row tap fills that row's Coordinate with the current dates, its id as the hotel
            // id, and the city name. It then posts the row and eventData as sticky events and
            // opens the detail screen, adding the dates as extras when both are non-zero.
            // clickedHotel refers to the row object itself, so the adapter's item is changed as
            // well.
            hotelAdapter.clickListener = new HotelClickListener() {
                @Override
                public void onItemClick(Coordinate data) {
                    if (currentParams != null) {
                        clickedHotel = data;
                        clickedHotel.setCheckinDate(checkinDate);
                        clickedHotel.setCheckoutDate(checkoutDate);
                        clickedHotel.setHotelId(data.getId());
                        clickedHotel.setCityName(currentParams.getCityName());
                        Log.i(TAG, "setClickListItem: " + clickedHotel.getOpenTime());
                        EventBus.getDefault().postSticky(clickedHotel);
                        EventBus.getDefault().postSticky(eventData);
                        Intent it = new Intent(BookingHotelListActivity.this, BookingHotelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        if (startDate != 0 && endDate != 0) {
                            bundle.putLong("indate", startDate);
                            bundle.putLong("outdate", endDate);
                        }
                        it.putExtras(bundle);
                        BookingHotelListActivity.this.startActivity(it);
                    }
                }
            };
            // Load-more requests the next page with refreshing off, so the rows are appended. When
            // noMoreData is set, it stops the spinner and shows the no-data footer text instead.
            recyclerView.loadMoreListener = new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (!noMoreData) {
                        // The page stays the same only when it is 0 and the list is empty;
                        // otherwise it advances before the request.
                        if (!(page == 0 && hotelAdapter.getItemCount() == 0)) {
                            page++;
                        }
                        refreshing = false;
                        requestHotelList(currentParams, page);
                    } else {
                        hideProgress();
                        recyclerView.setLoadText("暂无更多数据");
                    }
                }
            };
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh reloads page 1, and it replaces the list on success.
                    if (!noMoreData) {

                        refreshing = true;
                        page = 1;
                        requestHotelList(currentParams, page);
                    } else {
                        hideProgress();
                        recyclerView.setLoadText("暂无更多数据");
                    }
                }
            });
            // The scroll listener only calls through to super.
            recyclerView.addListScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            // The first load requests page 1, unless searchParams marks the keyword as having no
            // data. In that case the footer shows the no-data text, and noMoreData blocks refresh
            // and load-more.
            noMoreData = searchParams.isKeyWordNotData();
            if (!searchParams.isKeyWordNotData()) {
                requestHotelList(searchParams, 1);
            } else {
                recyclerView.setLoadText("暂无更多数据");
            }
        }

    }

    /**
     * Unregisters to match the registration in onCreate, so events stop reaching a finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky keyword event, ignored until the adapter exists. It replaces keywordParams, clears
     * the rows, resets to page 1, applies coordinates and then the zone id (so a zone wins and
     * clears the coordinates), and reloads. Unlike the keyword result in onActivityResult, it
     * changes neither the hotel name nor the radius.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HotelKeyword hotelKeyword) {
        if (hotelAdapter == null) {
            return;
        }
        keywordParams = hotelKeyword;
        page = 1;
        hotelAdapter.clearData();
        if (keywordParams.getLon() != null && keywordParams.getLat() != null) {
            this.searchParams.setLatitude(keywordParams.getLat());
            this.searchParams.setLongitude(keywordParams.getLon());
            this.searchParams.setBusinessZoneId("");
            this.searchParams.setDistrictZoneId("");
        }
        if (keywordParams.getId() != null && keywordParams.getIdType() != null) {

            if (keywordParams.getIdType().equals("districtZoneId")) {
                this.searchParams.setDistrictZoneId(keywordParams.getId());
                this.searchParams.setBusinessZoneId("");
            } else if (keywordParams.getIdType().equals("businessZoneId")) {
                this.searchParams.setBusinessZoneId(keywordParams.getId());
                this.searchParams.setDistrictZoneId("");
            }
            searchParams.setLatitude("");
            searchParams.setLongitude("");
        }
        requestHotelList(searchParams, page);
    }
}
