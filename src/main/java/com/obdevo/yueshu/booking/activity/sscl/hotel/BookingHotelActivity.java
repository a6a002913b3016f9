/*
 * Drives a hotel search form: the user picks a city (by hand or from the current device location),
 * a check-in/check-out range, an optional keyword and optional price and star filters, then opens
 * the hotel list. Each picker is a separate screen started for a result, and onActivityResult
 * folds the returned data back into the fields. The same fields are changed by a price/star popup,
 * by sticky EventBus events and by the location pipeline. The list screen can send its own filters
 * back, which are copied into the same fields. searchHotels reads all of this state into one
 * HotelSearchCondition, posts it and the application entity as sticky events, and starts the list
 * screen.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nortavel.dao.HotelCityDao;
import com.nortavel.dao.city.City;
import com.nortavel.dao.database.DbManager;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.model.HotelKeywordData;
import com.obdevo.yueshu.booking.model.HotelSearchCondition;
import com.obdevo.yueshu.booking.city.CityListChooseHotelActivity;
import com.obdevo.yueshu.booking.view.HotelPriceAndStarView;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PermissionUtils;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.rangeSeekBar.OnRangeChangedListener;
import com.obdevo.yueshu.view.rangeSeekBar.RangeSeekBar;
import com.obdevo.yueshu.view.rangedate.RangeDateUtils;
import com.obdevo.yueshu.view.rangedate.model.SelectDateInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingHotelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Placeholder text for the keyword row. Any received keyword equal to this string, or empty,
     * counts as "no keyword", and clearing the keyword puts this text back.
     */
    private static final String DEFAULT_HOTEL_KEYWORD = "\u5173\u952e\u5b57/\u4f4d\u7f6e/\u54c1\u724c/\u9152\u5e97\u540d";

    /**
     * Hotel city used for the search. Its id being null is treated as "no city chosen yet": the
     * search button and the keyword picker both check it.
     */
    public City cityEntity;
    private TextView cityView;
    private View locateView;
    private View dateSelectView;
    private TextView checkoutDateView;
    private TextView keywordView;
    private TextView priceStarView;
    private ImageView keywordArrowIcon;
    private ImageView priceArrowIcon;
    private Button searchButton;
    /**
     * Date range passed to the date picker so it opens on the current selection; rebuilt by
     * updateDates and replaced by the picker's result.
     */
    private SelectDateInfo selectDateInfo;
    /**
     * Keyword details (coordinates, zone id and type, name) that searchHotels turns into location
     * or zone filters. Replaced by the keyword picker's result or a HotelKeywordData event, and
     * edited field by field from the list screen's result.
     */
    private HotelKeywordData keywordData = new HotelKeywordData();
    private ImageView keywordCloseIcon;
    private ImageView priceCloseIcon;
    private View keywordRow;
    private View starFilterView;
    /**
     * True while "my location" mode is on: set by the locate button and cleared when a city or a
     * keyword is picked. It decides whether the location callback writes the full address and
     * whether searchHotels sends a radius search around the device.
     */
    private boolean locating = false;
    /**
     * True only while a keyword chosen by the user is active; searchHotels reads keywordData only
     * when this is set.
     */
    private boolean keywordSelected = false;
    private boolean noKeywordData = false;
    /**
     * Static, so it is shared by every instance of this screen. initData replaces it with the
     * entity from the launch intent, and its apply start date sets the earliest check-in day.
     */
    static ApplyFor deliveryEntity = new ApplyFor();
    private TextView checkinDateView;
    private TextView checkoutWeekView;
    private TextView checkinWeekView;
    private TextView nightsView;
    /**
     * Last coordinates reported by the location client, set on any non-null callback, including
     * one with an error code; 0.0 means no fix yet.
     */
    private double latitude;
    private double longitude;
    /**
     * Check-in and check-out times in milliseconds; searchHotels sends them only when both are
     * non-zero.
     */
    private long startTime;
    private long endTime;
    private String checkinDate;
    private String checkoutDate;
    private String checkinDateText;
    private String checkoutDateText;
    private String stars;
    private String starData;
    private String keyword;
    private String priceText;
    /**
     * Committed price range. The pair 0..1000 means "no price filter", and every check below
     * compares against both ends of it.
     */
    private int priceStart = 0;
    private int priceEnd = 1000;
    /**
     * Working copy of the price range while the popup is open; it is copied into
     * priceStart/priceEnd only when the popup is confirmed.
     */
    int tempPriceStart = 0;
    int tempPriceEnd = 1000;

    /**
     * Starts with an empty City so that cityEntity.getId() can be called, and returns null, before
     * any city is chosen.
     */
    public BookingHotelActivity() {
        cityEntity = new City();
    }

    /**
     * Swaps the keyword row's trailing icon: the close icon when a keyword is set, the arrow when
     * it is not. Exactly one of the two is visible afterwards.
     */
    private void setKeywordVisible(boolean visible) {
        if (visible) {
            keywordCloseIcon.setVisibility(View.VISIBLE);
            keywordArrowIcon.setVisibility(View.GONE);
        } else {
            keywordCloseIcon.setVisibility(View.GONE);
            keywordArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same icon swap as setKeywordVisible, for the price/star row.
     */
    private void setPriceVisible(boolean visible) {
        if (visible) {
            priceCloseIcon.setVisibility(View.VISIBLE);
            priceArrowIcon.setVisibility(View.GONE);
        } else {
            priceCloseIcon.setVisibility(View.GONE);
            priceArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds and shows the price/star popup under the filter row. The slider is seeded with the
     * committed range, edits go to tempPriceStart/tempPriceEnd, and confirming commits them
     * together with the star choice and writes the row label.
     */
    private void showPricePopup() {
        View popupView = getLayoutInflater().inflate(R.layout.hotel_pricestar_popmenu, null);
        final HotelPriceAndStarView priceStarPanel = (HotelPriceAndStarView) popupView.findViewById(R.id.hotel_pricestar_pop_view);
        final RangeSeekBar rangeBar = (RangeSeekBar) priceStarPanel.findViewById(R.id.seekbar);
        popupView.findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
        final TextView priceRangeText = (TextView) popupView.findViewById(R.id.price_seek_text);
        // The panel receives the row's current label so it can mark the stars already chosen.
        String currentText = priceStarView.getText().toString();
        if (currentText != null) {
            priceStarPanel.setArrString(currentText);
        }
        priceRangeText.setText("\uffe5" + priceStart + " - " + priceEnd);
        rangeBar.setProgress(priceStart, priceEnd);
        // Resets the working range to the committed one, so a popup closed without confirming
        // leaves no change behind.
        tempPriceStart = priceStart;
        tempPriceEnd = priceEnd;
        rangeBar.setIndicatorTextDecimalFormat("0\uffe5");
        rangeBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar seekBar, float leftValue, float rightValue, boolean isFromUser) {
                if (!isFromUser) {
                    tempPriceStart = (int) leftValue;
                    tempPriceEnd = (int) rightValue;
                    String priceRange = "\uffe5" + tempPriceStart + " - " + tempPriceEnd;
                    priceRangeText.setText(priceRange);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // onClear resets the working range to 0..1000 and clears the committed star choice
        // immediately, but the price fields are only written on confirm.
        priceStarPanel.setStarOnClickListener(new HotelPriceAndStarView.OnStarSelectedListener() {
            @Override
            public void onClear() {
                tempPriceStart = 0;
                tempPriceEnd = 1000;
                stars = null;
                starData = null;
                rangeBar.setProgress(0, 1000);
            }

            @Override
            public void onConfirm(String starName, String starCode) {
                if (!TextUtils.isEmpty(starName)) {
                    stars = starCode;
                    starData = starName;
                    priceStarView.setText(starName);
                    priceStarView.setTextColor(Color.parseColor("#de000000"));
                    setPriceVisible(true);
                } else {
                    stars = null;
                    starData = null;
                    setPriceVisible(false);
                    priceStarView.setText(R.string.price_star);
                    priceStarView.setTextColor(Color.parseColor("#3d000000"));
                }
                // The working range is committed here, even if the star branch above cleared the
                // stars.
                priceStart = tempPriceStart;
                priceEnd = tempPriceEnd;
                if (tempPriceStart != 0 || tempPriceEnd != 1000) {
                    setPriceVisible(true);
                    // The price text is taken from the popup's range label, so it matches what the
                    // user last saw.
                    priceText = priceRangeText.getText().toString().trim();
                    if (!TextUtils.isEmpty(starName)) {
                        priceStarView.setText(priceText + "," + starData);
                    } else {
                        priceStarView.setTextColor(Color.parseColor("#de000000"));
                        priceStarView.setText(priceText);
                    }
                }
                PopMenuUtil.dismissPopMenu();
            }
        });
        // The popup is anchored to the price/star row and shown below it.
        PopMenuUtil.showPopMenu(popupView, starFilterView, null, Gravity.BOTTOM);
    }

    /**
     * Gets one location fix from AMap and maps the reported city name to a hotel city in the local
     * database. The AMap work runs on an io thread, and the result is handled on the main thread.
     * Any location or lookup failure ends in onError, which only prints the stack trace, so
     * cityEntity keeps its previous value.
     */
    private void autoLocateByAMap() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    final AMapLocationClient locationClient = new AMapLocationClient(BookingHotelActivity.this);
                    AMapLocationClientOption locationOption = new AMapLocationClientOption();
                    // High-accuracy mode with Wi-Fi scanning and reverse geocoding
                    // (setNeedAddress) is what fills getCity, getDistrict, getStreet and
                    // getAoiName read below; the cache is off so an old fix is not reused.
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    // Continuous mode with a 5000 ms interval and a 30000 ms network timeout, but
                    // the listener below stops the client at its first callback.
                    locationOption.setInterval(5000);
                    locationOption.setHttpTimeOut(30000);
                    locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
                    locationOption.setGpsFirst(false);
                    locationOption.setWifiScan(true);
                    locationOption.setNeedAddress(true);
                    locationOption.setOnceLocation(false);
                    locationOption.setOnceLocationLatest(false);
                    locationOption.setLocationCacheEnable(false);
                    // Each callback either emits the city name or an error into the Observable; a
                    // null location is treated as an error.
                    locationClient.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation amapLocation) {
                            String city;
                            String area;
                            String street;
                            String name;
                            if (amapLocation != null) {
                                longitude = amapLocation.getLongitude();
                                latitude = amapLocation.getLatitude();
                                if (amapLocation.getErrorCode() == 0) {
                                    // The client is stopped and destroyed after the first
                                    // callback, whether it carries a fix or an error.
                                    locationClient.stopLocation();
                                    subscriber.onNext(amapLocation.getCity());
                                    locationClient.onDestroy();
                                } else {
                                    locationClient.stopLocation();
                                    locationClient.onDestroy();
                                    subscriber.onError(null);
                                    Log.e("AmapError", "location Error, ErrCode:"
                                            + amapLocation.getErrorCode() + ", errInfo:"
                                            + amapLocation.getErrorInfo());
                                }
                                // In locating mode the row shows the full address, city + district
                                // + street + AOI name, with each missing part taken as an empty
                                // string.
                                if (locating) {
                                    city = amapLocation.getCity() != null ? amapLocation.getCity() : "";
                                    area = amapLocation.getDistrict() != null ? amapLocation.getDistrict() : "";
                                    street = amapLocation.getStreet() != null ? amapLocation.getStreet() : "";
                                    name = amapLocation.getAoiName() != null ? amapLocation.getAoiName() : "";
                                    cityView.setText(city + area + street + name);
                                }
                            } else {
                                locationClient.stopLocation();
                                locationClient.onDestroy();
                                subscriber.onError(null);
                            }
                        }
                    });
                    // Options are applied before starting; the stop call just before start ensures
                    // the client begins from a stopped state.
                    locationClient.setLocationOption(locationOption);
                    locationClient.stopLocation();
                    locationClient.startLocation();
                } catch (Exception e) {
                    // If building the client throws, nothing is emitted and the pipeline never
                    // finishes, so the row keeps whatever text it had.
                    Log.e("AMapLocationClient", "Error: " + e.getMessage());
                }
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            // Turns any location error into a null city name, so the lookup step below receives
            // null instead of the error.
            @Override
            public String call(Throwable throwable) {
                return null;
            }
        }).flatMap(new Func1<String, Observable<City>>() {
            // Looks the city name up in the hotel-city table and returns the first match. No
            // wildcard is added to the LIKE pattern, so the whole name must match. On a miss the
            // lookup is retried once with one specific suffix character removed, and the second
            // suffix is tried only when the first is absent.
            @Override
            public Observable<City> call(String city) {
                City hotelCity = null;
                if (city != null) {
                    AbstractDao abstractDao = DbManager.newSession2().getHotelCityDao();
                    hotelCity = (City) abstractDao.queryBuilder().where(HotelCityDao.Properties.CityName.like(city)).limit(1).unique();
                    // Retry without the city / county suffix
                    if (hotelCity == null && city.contains("\u5e02")) {
                        hotelCity = (City) abstractDao.queryBuilder().where(HotelCityDao.Properties.CityName.like(city.replace("\u5e02", ""))).limit(1).unique();
                    } else if (hotelCity == null && city.contains("\u53bf")) {
                        hotelCity = (City) abstractDao.queryBuilder().where(HotelCityDao.Properties.CityName.like(city.replace("\u53bf", ""))).limit(1).unique();
                    }
                }
                // A null name or no match becomes an error, which reaches onError below instead of
                // onNext.
                return hotelCity != null ? Observable.just(hotelCity) : Observable.error(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<City>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // Stores the matched city for searchHotels. The name is written only outside locating
            // mode, because in that mode the listener has already written the full address.
            @Override
            public void onNext(City city) {
                if (city != null) {
                    cityEntity = city;
                    if (city.getCityName() != null && !locating && !locating) {
                        cityView.setText(cityEntity.getCityName());
                    }
                }
            }
        });
    }

    /**
     * Binds the form views and routes every clickable one to onClick. It must run before initData
     * and before any callback that touches these fields.
     */
    private void initView() {
        cityView = (TextView) findViewById(R.id.city_name);
        locateView = findViewById(R.id.auto_locating);
        dateSelectView = findViewById(R.id.date_content);
        checkinDateView = (TextView) findViewById(R.id.checkin_date);
        checkoutDateView = (TextView) findViewById(R.id.checkout_date);
        checkinWeekView = (TextView) findViewById(R.id.checkin_date_week);
        checkoutWeekView = (TextView) findViewById(R.id.checkout_date_week);
        nightsView = (TextView) findViewById(R.id.checkout_date_night);
        keywordRow = findViewById(R.id.keyword_selector);
        keywordView = (TextView) findViewById(R.id.keyword);
        keywordArrowIcon = (ImageView) findViewById(R.id.keyword_arrow);
        keywordCloseIcon = (ImageView) findViewById(R.id.keyword_close);
        priceStarView = (TextView) findViewById(R.id.price_star);
        priceArrowIcon = (ImageView) findViewById(R.id.price_star_arrow);
        priceCloseIcon = (ImageView) findViewById(R.id.price_star_close);
        starFilterView = findViewById(R.id.price_star_selector);
        searchButton = (Button) findViewById(R.id.book_hotel_btn);
        // Both arrow icons share click handling with their rows in onClick, so tapping the arrow
        // acts the same as tapping the row.
        cityView.setOnClickListener(BookingHotelActivity.this);
        locateView.setOnClickListener(BookingHotelActivity.this);
        dateSelectView.setOnClickListener(BookingHotelActivity.this);
        keywordRow.setOnClickListener(BookingHotelActivity.this);
        starFilterView.setOnClickListener(BookingHotelActivity.this);
        priceArrowIcon.setOnClickListener(BookingHotelActivity.this);
        keywordArrowIcon.setOnClickListener(BookingHotelActivity.this);
        keywordCloseIcon.setOnClickListener(BookingHotelActivity.this);
        priceCloseIcon.setOnClickListener(BookingHotelActivity.this);
        searchButton.setOnClickListener(BookingHotelActivity.this);
    }

    /**
     * Starts locating if fine location is already granted. Otherwise it shows a rationale dialog
     * or asks directly, both with request code 500, and onRequestPermissionsResult continues from
     * there. The check is posted through actionHandler rather than run inline.
     */
    private void requestLocationPermission() {
        actionHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!PermissionUtils.isGranted(BookingHotelActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (PermissionUtils.shouldRationale(BookingHotelActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // The first listener handles a refusal of the rationale by writing a fixed
                        // text into the city row; the second asks for the permissions.
                        PermissionUtils.showRationale(BookingHotelActivity.this, getString(R.string.permission_fail_location), getString(R.string.permission_start_location), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cityView.setText("\u5b9a\u4f4d\u5931\u8d25");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Contacts permission is requested along with location, but only
                                // the first result, fine location, is checked on return.
                                ActivityCompat.requestPermissions(BookingHotelActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS},
                                        500);
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(BookingHotelActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS},
                                500);
                    }
                    // Without the permission nothing is started here; locating only begins from
                    // onRequestPermissionsResult.
                    return;
                }

                autoLocateByAMap();
            }
        });
    }

    /**
     * Applies a check-in/check-out pair to both the stored state and the date views. It must run
     * after initView because it writes into views.
     */
    private void updateDates(long startDate, long endDate) {
        // Starts from the default selection and overrides start, end and hour, so the picker opens
        // on this exact range.
        selectDateInfo = RangeDateUtils.Companion.getDefaultSelectDate();
        selectDateInfo.setEndDate(endDate);
        selectDateInfo.setStartDate(startDate);
        selectDateInfo.setHourDate(startDate);

        // Two forms of each date are kept: the account-format string sent in the search, and a
        // month/day text shown on screen.
        checkinDate = DateUtils.getAccountDate(startDate);
        checkoutDate = DateUtils.getAccountDate(endDate);
        checkinDateText = DateUtils.getCustomDate(startDate, "M\u6708d\u65e5");
        checkoutDateText = DateUtils.getCustomDate(endDate, "M\u6708d\u65e5");

        String checkinWeek = DateUtils.getWeek(startDate);
        String checkoutWeek = DateUtils.getWeek(endDate);
        // The nights label is the day count between the two times followed by a suffix character;
        // searchHotels prefixes the same label with another character to build the number of days.
        int night = DateUtils.getDaysBetween(startDate, endDate);
        checkinDateView.setText(checkinDateText);
        checkoutDateView.setText(checkoutDateText);
        checkinWeekView.setText(checkinWeek);
        checkoutWeekView.setText(checkoutWeek);
        nightsView.setText(night + "\u665a");
    }

    /**
     * Sets up the toolbar and the default stay: check-in at the later of now and the application's
     * start date, check-out one calendar day after that.
     */
    private void initData() {
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTitleStyle);
        setTitle("\u9152\u5e97\u9884\u8ba2", false);
        // Overwrites the shared entity with the one passed to this screen; the next line reads its
        // apply start date.
        deliveryEntity = (ApplyFor) getIntent().getSerializableExtra("delivery_entity");

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();

        // Example: if the apply start date is tomorrow at 09:00 and it is now today at 15:00,
        // check-in becomes tomorrow at 09:00 and check-out the day after at 09:00. If the start
        // date has passed, check-in is now.
        if (now > deliveryEntity.getApplyStartDate()) {
            startTime = now;
        } else {
            startTime = deliveryEntity.getApplyStartDate();
            now = deliveryEntity.getApplyStartDate();
        }

        // Check-out is always derived from the chosen check-in time, because both branches leave
        // now equal to startTime.
        calendar.setTimeInMillis(now);
        calendar.add(Calendar.DATE, 1);
        endTime = calendar.getTime().getTime();
        updateDates(startTime, endTime);
    }

    /**
     * Collects all form state into one HotelSearchCondition and opens the hotel list with request
     * code 4, whose answer is read in onActivityResult case 4. Later blocks override earlier ones
     * where both set the same field.
     */
    private void searchHotels() {
        HotelSearchCondition condition = new HotelSearchCondition();
        condition.setCityId(cityEntity.getId());
        condition.setCityName(cityEntity.getCityName());
        condition.setCheckinDate(checkinDate);
        condition.setCheckoutDate(checkoutDate);
        // Prefixes the displayed nights label with one character.
        condition.setNumberDays("\u5171" + nightsView.getText().toString());

        // Keyword coordinates give a point search. A zone id and type then override it: they clear
        // the coordinates and the radius and set one zone id. The 5000 radius is set only for a
        // keyword with no type.
        if (keywordSelected && keywordData != null) {
            if (keywordData.getLon() != null && keywordData.getLat() != null) {
                condition.setLatitude(keywordData.getLat());
                condition.setLongitude(keywordData.getLon());
                if (keywordData.getType() == null) {
                    condition.setRadius(5000);
                }
                condition.setBusinessZoneId("");
                condition.setDistrictZoneId("");
            } else {
                condition.setLatitude("");
                condition.setLongitude("");
                condition.setRadius(0);
            }

            // The zone id is set only for the two known id types; any other id type still clears
            // the coordinates and the radius.
            if (keywordData.getId() != null && keywordData.getIdType() != null) {
                if (keywordData.getIdType().equals("districtZoneId")) {
                    condition.setDistrictZoneId(keywordData.getId());
                    condition.setBusinessZoneId("");
                } else if (keywordData.getIdType().equals("businessZoneId")) {
                    condition.setBusinessZoneId(keywordData.getId());
                    condition.setDistrictZoneId("");
                }
                condition.setLatitude("");
                condition.setLongitude("");
                condition.setRadius(0);
            }

            // The keyword name is sent as a hotel name only when the keyword type is "1" or has no
            // type at all.
            if (keywordData.getName() != null) {
                if ((keywordData.getType() != null && keywordData.getType().equals("1")) || keywordData.getType() == null) {
                    condition.setHotelName(keywordData.getName());
                }
            }
        }

        if (stars != null) {
            condition.setStars(stars);
        }

        // Price bounds are sent only when the range differs from the 0..1000 default.
        if (priceStart != 0 || priceEnd != 1000) {
            condition.setRoomPriceStart(priceStart);
            condition.setRoomPriceEnd(priceEnd);
        }

        // Locating mode overrides keyword coordinates with the device position and a 5000 radius.
        // If there is no fix yet (0.0), the coordinates left by the keyword block stay.
        if (locating) {
            condition.setLocateName("\u6211\u7684\u5468\u8fb9");
            condition.setLocate(true);
            condition.setRadius(5000);
            if (longitude != 0.0 && latitude != 0.0) {
                condition.setLatitude(String.valueOf(latitude));
                condition.setLongitude(String.valueOf(longitude));
                condition.setCurrentLatitude(String.valueOf(latitude));
                condition.setCurrentLongitude(String.valueOf(longitude));
            }
        } else {
            // Outside locating mode the device position is still sent as the current position,
            // possibly 0.0 before any fix.
            condition.setCurrentLatitude(String.valueOf(latitude));
            condition.setCurrentLongitude(String.valueOf(longitude));
        }

        if (startTime != 0 && endTime != 0) {
            condition.setStartTime(startTime);
            condition.setEndTime(endTime);
        }

        // With no chosen keyword, the row's text (the placeholder) is sent as the title.
        if (keyword == null) {
            condition.setKeywordTitle(keywordView.getText().toString());
        } else {
            condition.setKeywordTitle(keyword);
        }

        if (starData != null) {
            condition.setStarData(starData);
        }

        if (priceStart != 0 || priceEnd != 1000) {
            if (priceText != null) {
                condition.setPic(priceText);
            }
        }

        condition.setKeyWordNotData(noKeywordData);
        Intent intent = new Intent(BookingHotelActivity.this, BookingHotelListActivity.class);
        // The condition and the application entity travel as sticky events rather than extras, so
        // the list screen can pick them up after it registers.
        EventBus.getDefault().postSticky(condition);
        EventBus.getDefault().postSticky(deliveryEntity);
        Bundle bundle = new Bundle();
        bundle.putInt("start_type", 572000537);
        intent.putExtra("start_type", 572000537);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 4);
    }

    /**
     * Sticky String subscriber: a real keyword marks the keyword as chosen, leaves locating mode
     * (and requests location again) and fills the row; an empty string or the placeholder clears
     * the keyword. Both String subscribers in this class receive the same String events.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String message) {
        if (message != null && !message.equals("") && !message.equals(DEFAULT_HOTEL_KEYWORD)) {
            keywordSelected = true;
            // Choosing a keyword ends locating mode, and the call that follows asks for a location
            // again, whose result now only updates the city.
            if (locating) {
                locating = false;
                requestLocationPermission();
            }
            keywordView.setText(message);
            keywordView.setTextColor(getResources().getColor(R.color.color_de));
            keyword = message;
            setKeywordVisible(true);
        } else {
            keywordSelected = false;
            keyword = null;
            setKeywordVisible(false);
            keywordView.setText(DEFAULT_HOTEL_KEYWORD);
            keywordView.setTextColor(Color.parseColor("#3d000000"));
        }
    }

    /**
     * Shows a received String as the keyword text without changing keywordSelected or keyword, so
     * searchHotels still ignores it unless hotelEventBus also accepted it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(String message) {
        if (message != null && !message.equals("") && !message.equals(DEFAULT_HOTEL_KEYWORD)) {
            keywordView.setText(message);
            keywordView.setTextColor(getResources().getColor(R.color.color_de));
            setKeywordVisible(true);
        }
    }

    /**
     * Routes picker results by request code: 1 city, 2 dates, 3 keyword, 4 filters returned by the
     * hotel list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HotelKeywordData hotelKeywordData;
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen changes nothing.
        if (data != null && resultCode == RESULT_OK) {
            String starName;
            switch (requestCode) {
                // A newly picked city ends locating mode and drops any chosen keyword, since
                // keywords are looked up per city id.
                case 1:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        cityEntity = (City) extras.getSerializable("simple_data");
                        String cityName = extras.getString("city_name");
                        cityView.setText(cityName);
                        locating = false;
                        if (keywordSelected) {
                            keywordSelected = false;
                            keyword = null;
                            keywordView.setText(DEFAULT_HOTEL_KEYWORD);
                            keywordView.setTextColor(Color.parseColor("#3d000000"));
                            setKeywordVisible(false);
                        }
                    }
                    break;
                case 2:
                    // The date picker returns its selection in a bundle extra under the same key
                    // as the one sent; updateDates then refreshes the labels from it.
                    SelectDateInfo simpleDateInfo = (SelectDateInfo) data.getBundleExtra("simple_data").getParcelable("simple_data");
                    selectDateInfo = simpleDateInfo;
                    startTime = selectDateInfo.getStartDate();
                    endTime = selectDateInfo.getEndDate();
                    updateDates(startTime, endTime);
                    break;
                // A keyword result is applied only when its name is non-empty and differs from the
                // placeholder; otherwise keywordData is replaced but the row and keywordSelected
                // stay as they were.
                case 3:
                    hotelKeywordData = (HotelKeywordData) data.getSerializableExtra("keyword_data");
                    if (hotelKeywordData != null) {
                        keywordData = hotelKeywordData;
                        if (keywordData.getName() != null && !keywordData.getName().equals("") && !keywordData.getName().equals(DEFAULT_HOTEL_KEYWORD)) {
                            keyword = keywordData.getName();
                            keywordView.setText(keywordData.getName());
                            keywordView.setTextColor(getResources().getColor(R.color.color_de));
                            setKeywordVisible(true);
                            keywordSelected = true;
                            if (locating) {
                                locating = false;
                                requestLocationPermission();
                            }
                        }
                    }
                    break;
                // Copies the filters changed on the list screen back into this form, so a later
                // search starts from them. Dates are applied first, then keyword location, keyword
                // text, stars and price.
                case 4:
                    Bundle filterExtras = data.getBundleExtra("bundle");
                    starName = filterExtras.getString("pricestar");
                    String priceSeekData = filterExtras.getString("priceSeek");
                    String starCode = filterExtras.getString("pricestar_number");
                    String keywordTitle = filterExtras.getString("keyword_title");
                    String lot = filterExtras.getString("keyword_hotel_longitude");
                    String lat = filterExtras.getString("keyword_hotel_latitude");
                    String hotName = filterExtras.getString("keyword_hotel_name");
                    String type = filterExtras.getString("keyword_hotel_idtype");
                    String idData = filterExtras.getString("keyword_hotel_id");
                    startTime = filterExtras.getLong("START_DATE");
                    endTime = filterExtras.getLong("END_DATE");
                    updateDates(startTime, endTime);
                    // Zone id and coordinates exclude each other. The coordinate branch runs
                    // second and clears the id, so when both are returned the coordinates win.
                    if (idData != null && type != null) {
                        keywordData.setIdType(type);
                        keywordData.setId(idData);
                        keywordData.setLat(null);
                        keywordData.setLon(null);
                    } else {
                        keywordData.setId(null);
                        keywordData.setIdType(null);
                    }
                    if (lot != null && lat != null) {
                        keywordData.setLat(lat);
                        keywordData.setLon(lot);
                        keywordData.setId(null);
                        keywordData.setIdType(null);
                    } else {
                        keywordData.setLat(null);
                        keywordData.setLon(null);
                    }
                    if (hotName != null) {
                        keywordData.setName(hotName);
                    } else {
                        keywordData.setName(null);
                    }
                    // An empty or placeholder title resets the keyword row but leaves keyword and
                    // keywordSelected unchanged.
                    if (keywordTitle == null || keywordTitle.equals("") || keywordTitle.equals(DEFAULT_HOTEL_KEYWORD)) {
                        keywordView.setText(DEFAULT_HOTEL_KEYWORD);
                        keywordView.setTextColor(Color.parseColor("#3d000000"));
                        setKeywordVisible(false);
                    } else {
                        keyword = keywordTitle;
                        keywordView.setText(keywordTitle);
                        keywordView.setTextColor(getResources().getColor(R.color.color_de));
                        setKeywordVisible(true);
                    }
                    // Stars set the label first; a non-default price below overwrites it, and the
                    // combined label is written last.
                    if (starName == null || starName.equals("")) {
                        stars = null;
                        starData = null;
                        setPriceVisible(false);
                        priceStarView.setText(R.string.price_star);
                        priceStarView.setTextColor(Color.parseColor("#3d000000"));
                    } else {
                        starData = starName;
                        stars = starCode;
                        priceStarView.setText(starName);
                        priceStarView.setTextColor(Color.parseColor("#de000000"));
                        setPriceVisible(true);
                    }
                    // With no price text the range returns to the 0..1000 default, and the label
                    // is reset only when no star name was returned at all.
                    if (priceSeekData == null || priceSeekData.equals("")) {
                        priceStart = 0;
                        priceEnd = 1000;
                        if (starName == null) {
                            setPriceVisible(false);
                            priceStarView.setTextColor(Color.parseColor("#3d000000"));
                            priceStarView.setText(R.string.price_star);
                        }
                    } else if (priceSeekData.contains(" - ")) {
                        // Price text has the form "\uffe5start - end"
                        String[] priceInfo = priceSeekData.split(" - ");
                        priceStart = Integer.parseInt(priceInfo[0].substring(1));
                        priceEnd = Integer.parseInt(priceInfo[1]);
                        // A parsed range equal to 0..1000 leaves the label and priceText
                        // unchanged.
                        if (priceStart != 0 || priceEnd != 1000) {
                            priceText = priceSeekData;
                            priceStarView.setTextColor(Color.parseColor("#de000000"));
                            priceStarView.setText(priceSeekData);
                            setPriceVisible(true);
                        }
                    }
                    if (starName != null && priceSeekData != null && !starName.equals("") && !priceSeekData.equals("")) {
                        priceStarView.setText(priceSeekData + "," + starName);
                        setPriceVisible(true);
                    }
                    break;
            }
        }
    }

    /**
     * Handles every click wired in initView. A click is acted on only when
     * RepeatedlyClickUtils.isNotFastClick() returns true, and each case returns right after its
     * work.
     */
    @Override
    public void onClick(View v) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent;
            switch (v.getId()) {
                // Turns on locating mode, shows a fixed waiting text and starts the permission and
                // location flow; any chosen keyword is dropped because the search will centre on
                // the device instead.
                case R.id.auto_locating:
                    locating = true;
                    cityView.setText("\u6b63\u5728\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e");
                    requestLocationPermission();
                    if (keywordSelected) {
                        keywordSelected = false;
                        keyword = null;
                        keywordView.setText(DEFAULT_HOTEL_KEYWORD);
                        keywordView.setTextColor(Color.parseColor("#3d000000"));
                        setKeywordVisible(false);
                        return;
                    }
                    return;
                case R.id.book_hotel_btn:
                    // Without a city id or a check-out date the search cannot be built, so the tap
                    // asks for a location again; a matched city then fills cityEntity for the next
                    // tap.
                    if (cityEntity.getId() == null || checkoutDate == null) {
                        requestLocationPermission();
                        return;
                    } else {
                        searchHotels();
                        return;
                    }
                // City picker, answered as request code 1.
                case R.id.city_name:
                    Intent intentSearch = new Intent(BookingHotelActivity.this, CityListChooseHotelActivity.class);
                    intentSearch.putExtra("start_type", 9);
                    startActivityForResult(intentSearch, 1);
                    return;
                // Date picker, answered as request code 2. It receives the current selection and
                // the application entity, which carries the apply start date.
                case R.id.date_content:
                    intent = new Intent(BookingHotelActivity.this, BookingHotelDateSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("simple_data", selectDateInfo);
                    bundle.putSerializable("START_TYPE_LIMIT_DAYS", deliveryEntity);
                    intent.putExtras(bundle);
                    intent.putExtra("START_TYPE", 0);
                    startActivityForResult(intent, 2);
                    return;
                // The keyword picker needs a city id; with none the tap does nothing. The current
                // keyword is passed along so the picker can show it.
                case R.id.keyword_arrow:
                case R.id.keyword_selector:
                    if (cityEntity.getId() != null) {
                        intent = new Intent(BookingHotelActivity.this, BookingHotelKeywordActivity.class);
                        intent.putExtra("city_id", cityEntity.getId());
                        if (keyword != null) {
                            intent.putExtra("keyword_title", keyword);
                            startActivityForResult(intent, 3);
                            return;
                        }
                        startActivityForResult(intent, 3);
                        return;
                    }
                    return;
                // Clears only the shown and chosen keyword; keywordData keeps its old contents but
                // is ignored while keywordSelected is false.
                case R.id.keyword_close:
                    setKeywordVisible(false);
                    keywordSelected = false;
                    keyword = null;
                    keywordView.setText(DEFAULT_HOTEL_KEYWORD);
                    keywordView.setTextColor(Color.parseColor("#3d000000"));
                    return;
                case R.id.price_star_arrow:
                case R.id.price_star_selector:
                    showPricePopup();
                    return;
                // Resets the price to the 0..1000 default and clears the stars in one step,
                // without opening the popup.
                case R.id.price_star_close:
                    priceStart = 0;
                    priceEnd = 1000;
                    stars = null;
                    starData = null;
                    setPriceVisible(false);
                    priceStarView.setText(R.string.price_star);
                    priceStarView.setTextColor(Color.parseColor("#3d000000"));
                    return;
                default:
            }
        }
    }

    /**
     * Starts the permission and location flow, registers for events, then builds the views and the
     * default dates; initView must come before initData because initData writes into the date
     * views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestLocationPermission();
        // Registration delivers any sticky HotelKeywordData or String event already posted to the
        // subscriber methods below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_hotel_date_select);
        initView();
        initData();
    }

    /**
     * Unregisters this screen from EventBus, so it stops receiving events once destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the keyword details used by searchHotels without touching the keyword row or
     * keywordSelected.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HotelKeywordData data) {
        keywordData = data;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 500 comes from requestLocationPermission and 501 is passed to the settings
     * prompt. In both, a granted first result, fine location, starts locating.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    autoLocateByAMap();
                    return;
                } else {
                    // A refusal leads to a prompt pointing to the settings screen, which uses code
                    // 501 for the follow-up.
                    PermissionUtils.showSetting(BookingHotelActivity.this, getString(R.string.permission_fail_location), getString(R.string.openSetting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, 501);
                    return;
                }
            case 501:
                // A second refusal only shows a toast; the city row keeps its current text.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    autoLocateByAMap();
                    return;
                } else {
                    SmartToast.show("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u6253\u5f00\u5b9a\u4f4d\u6743\u9650");
                    return;
                }
            default:
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
