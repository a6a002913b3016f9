/*
 * Runs the hotel search form: it gathers a city, stay dates, a keyword and a price/star filter,
 * shows each in its row, and on search packs them into a HotelSearchParams that is posted as a
 * sticky EventBus event before the hotel list opens. Values come in from child screens through
 * onActivityResult (city picker, date picker, keyword screen, and the list screen handing filters
 * back), from sticky EventBus events, from an in-place price/star popup and from the device
 * position. onCreate must run first, since it binds every view and reads the delivery entity that
 * sets the earliest check-in. The location path goes from checkLocationPermission, through the
 * permission result codes 500 and 501, to startLocating, which matches the located name against
 * HotelCityDao. The locating and hasKeyword flags work against each other: picking a keyword ends
 * locate mode, and picking locate or a city clears the keyword.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import anetwork.channel.f.b;
import anetwork.channel.g_2;

import com.nortavel.dao.HotelCityDao;
import com.nortavel.dao.entity.HotelCity;
import com.nortavel.dao.manager.DaoInitializer;
import com.google.a.a.a.a.a.a_2;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.entity.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.entity.HotelKeyword;
import com.obdevo.nortavel.booking.entity.HotelSearchParams;
import com.obdevo.nortavel.booking.city.CityListChooseHotelActivity;
import com.obdevo.nortavel.booking.view.HotelPriceAndStarView;
import com.obdevo.nortavel.booking.view.OnConfirmListener;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.LocationHelper;
import com.obdevo.nortavel.util.PermissionUtils;
import com.obdevo.nortavel.view.rangeSeekBar.RangeChangeListener;
import com.obdevo.nortavel.view.rangeSeekBar.RangeSeekBar;
import com.obdevo.nortavel.view.rangedate.DateRangeHelper;
import com.obdevo.nortavel.view.rangedate.model.SelectDateInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.j;
import rx.q;
import rx.schedulers.Schedulers;

public class BookingHotelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult; REQUEST_FILTER is also used to start the hotel
     * list, so filters edited there come back through that case.
     */
    private final static int REQUEST_SELECT_CITY = 1;
    private final static int REQUEST_SELECT_DATE = 2;
    private final static int REQUEST_KEYWORD = 3;
    private final static int REQUEST_FILTER = 4;
    /**
     * Static, so it is shared by every instance; onCreate replaces it with the launching intent's
     * delivery_entity and reads getApplyStartDate from it straight away, so that extra is expected
     * to be present. It is also posted sticky on search and handed to the date picker.
     */
    private static ApplyForEntity deliveryEntity = new ApplyForEntity();
    /**
     * Search and both keyword buttons need getId() to be non-null; it is set by the city picker
     * result or by the location lookup in startLocating.
     */
    public HotelCity city = new HotelCity();
    /**
     * Rebuilt by every showDates call and handed to the date picker as its starting selection.
     */
    private SelectDateInfo dateInfo;
    /**
     * The check-in/out strings sent with a search; a null checkoutDate blocks the search.
     */
    private String checkinDate, checkoutDate;
    /**
     * Keyword title sent as keywordTitle and used to prefill the keyword screen; null whenever the
     * keyword is cleared.
     */
    private String keyword2;
    private String checkinText, checkoutText;
    private TextView checkinDateText, checkoutDateText, checkinWeekText, checkoutWeekText, dayCountText, keywordText;
    private ImageView keywordArrowIcon, keywordClearIcon, priceArrowIcon, priceClearIcon;
    private Button searchButton;
    private View locateView, dateView, keywordView, priceView;
    /**
     * Coordinates, zone id or name of the chosen keyword; the search reads it only while
     * hasKeyword is true, so clearing the keyword leaves this object in place but unused.
     */
    private HotelKeyword keyword = new HotelKeyword();

    /**
     * stars holds the star code that is sent, starData the star display name, and priceText2 the
     * price range text sent as pic.
     */
    String stars, starData, priceText2;
    /**
     * 0 and 1000 together mean "no price filter"; any other pair is sent as room price bounds,
     * e.g. 200 and 1000 sends start 200, end 1000.
     */
    int priceMin = 0;
    int priceMax = 1000;


    /**
     * Set by the locate row; while true, search sends locate=true with a 5000 radius and location
     * results do not overwrite the city text.
     */
    boolean locating = false;
    /**
     * Stay bounds in milliseconds; a zero in either makes the search leave both out.
     */
    private long startTime, endTime;
    /**
     * Gates every keyword field in the search; recomputed by each keyword source.
     */
    private boolean hasKeyword = false;

    TextView cityText;
    private boolean permissionDenied = false;
    TextView priceText;


    /**
     * Rebuilds dateInfo from the two millisecond values (start also used as the hour date) and
     * fills the check-in/out strings, display texts, weekdays and day count from b's helpers. The
     * day count written to dayCountText is what the search later reads back as numberDays, so this
     * must run after the views are bound.
     */
    private void showDates(long startL, long endL) {
        dateInfo = DateRangeHelper.INSTANCE.createSelectDateInfo();
        dateInfo.setEndDate(endL);
        dateInfo.setStartDate(startL);
        dateInfo.setHourDate(startL);
        checkinDate = b.a(startL);
        checkoutDate = b.a(endL);
        checkinText = b.a(startL, "");
        checkoutText = b.a(endL, "");
        String checkinWeek, checkoutWeek;
        checkinWeek = b.g(startL);
        checkoutWeek = b.g(endL);
        int days = b.b(startL, endL);
        checkinDateText.setText(checkinText);
        checkoutDateText.setText(checkoutText);
        checkinWeekText.setText(checkinWeek);
        checkoutWeekText.setText(checkoutWeek);
        dayCountText.setText(days + "");
    }

    /**
     * Swaps the keyword row's clear icon and arrow so only one of them is visible at a time.
     */
    private void setKeywordVisible(boolean visible) {
        if (visible) {
            keywordClearIcon.setVisibility(View.VISIBLE);
            keywordArrowIcon.setVisibility(View.GONE);
        } else {
            keywordClearIcon.setVisibility(View.GONE);
            keywordArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap for the price/star row's clear icon and arrow.
     */
    final void setPriceVisible(boolean visible) {
        if (visible) {
            priceClearIcon.setVisibility(View.VISIBLE);
            priceArrowIcon.setVisibility(View.GONE);
        } else {
            priceClearIcon.setVisibility(View.GONE);
            priceArrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示价格星级框
     */
    private void initToolbar() {
        // The price/star popup is rebuilt on every open. The slider starts from the committed
        // priceMin/priceMax, slider moves go only to tempPriceStart/tempPriceEnd, and confirming
        // copies those into priceMin/priceMax.
        View view = getLayoutInflater().inflate(R.layout.dialog_hotel_price_star, null);
        HotelPriceAndStarView priceAndStarView = view.findViewById(R.id.layout_hotel_priceandstar);
        RangeSeekBar seekBar = priceAndStarView.findViewById(R.id.hotel_sb);

        view.findViewById(R.id.hotel_sb_layout).setVisibility(View.VISIBLE);
        TextView priceText = view.findViewById(R.id.tv_moneymoney);

        //若之前查询过，回显查询数据
        String temp = this.priceText.getText().toString();
        //再次打开筛选框，需要数据回显
        if (temp != null) {
            // Hands the current summary text to the view to restore the star selection; that text
            // can be a star name, a price range, or both joined by a comma.
            priceAndStarView.setSelectedStars(temp);
        }


        // The popup's label starts at the committed range, e.g. "0 - 1000" by default; the confirm
        // branch later reads this label back as priceText2.
        priceText.setText(priceMin + " - " + priceMax);

        seekBar.setRange(priceMin, priceMax);
        seekBar.setUnit("");

        // Only non-fuzzy updates are kept, and the float bounds are truncated to int, e.g. 199.7
        // becomes 199.
        seekBar.setRangeChangeListener(new RangeChangeListener() {
            @Override
            public final void onRangeChanged(float min, float max, boolean fuzzy) {
                if (!fuzzy) {
                    tempPriceStart = (int) min;
                    tempPriceEnd = (int) max;
                    priceText.setText(tempPriceStart + " - " + tempPriceEnd);
                }
            }
        });

        // Reset clears the star fields right away, not on confirm, and puts the working range and
        // slider back to 0–1000.
        priceAndStarView.setConfirmListener(new OnConfirmListener() {
            @Override
            public final void onReset() {
                tempPriceStart = 0;
                tempPriceEnd = 1000;
                stars = null;
                starData = null;
                seekBar.setRange(0, 1000);
            }

            @Override
            public final void onConfirm(String starName, final String starCode) {
                // A non-empty star name stores its code and name and shows the name; an empty one
                // clears both and shows the placeholder string.
                if (!TextUtils.isEmpty(starName)) {
                    stars = starCode;
                    starData = starName;
                    BookingHotelActivity.this.priceText.setText(starName);
                    BookingHotelActivity.this.priceText.setTextColor(Color.parseColor(""));
                    setPriceVisible(true);
                } else {
                    stars = null;
                    starData = null;
                    setPriceVisible(false);
                    BookingHotelActivity.this.priceText.setText(R.string.booking_hotel_list_has_no_keyword);
                    BookingHotelActivity.this.priceText.setTextColor(Color.parseColor(""));
                }

                // Commits the slider's working range; from here the search will use it.
                priceMin = tempPriceStart;
                priceMax = tempPriceEnd;

                // A non-default range takes the popup label as priceText2; with a star chosen, the
                // row then reads e.g. "200 - 800,<star name>", the same format the filter result
                // builds.
                if (tempPriceStart != 0 || tempPriceEnd != 1000) {
                    setPriceVisible(true);
                    priceText2 = priceText.getText().toString().trim();
                    if (!TextUtils.isEmpty(starName)) {
                        BookingHotelActivity.this.priceText.setText(priceText2 + "," + starData);
                    } else {
                        BookingHotelActivity.this.priceText.setTextColor(Color.parseColor(""));
                        BookingHotelActivity.this.priceText.setText(priceText2);
                    }
                }
                // Closes the popup only after the state above is committed.
                PermissionUtils.dismissDialog();
            }
        });

        //show
        PermissionUtils.showPopup(view, priceView, null, Gravity.BOTTOM);
    }

    /**
     * Posted to the handler, so when called from onCreate it runs after onCreate returns and the
     * views exist. If the permission is already granted it starts locating; otherwise it shows a
     * rationale dialog or requests directly with code 500. Fine location and contacts are both
     * requested, but only the first result is checked later.
     */
    private void checkLocationPermission() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!PermissionUtils.hasPermissions(BookingHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    if (PermissionUtils.shouldShowRationale(BookingHotelActivity.this, Manifest
                            .permission.ACCESS_FINE_LOCATION)) {
                        PermissionUtils.showRationaleDialog(BookingHotelActivity.this, getString(R.string.hotel_location_permission), getString(R.string.hotel_location_permission_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining the rationale only resets the city label; no request
                                // is made.
                                cityText.setText("");
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The result arrives in onRequestPermissionsResult under code 500.
                                ActivityCompat.requestPermissions(BookingHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                            }
                        });
                    } else {
                        ActivityCompat.requestPermissions(BookingHotelActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS}, 500);
                    }
                } else {
                    startLocating();
                }
            }
        });
    }

    /**
     * 开始定位
     */
    final void startLocating() {
        //自动获取定位城市
        j.a(new g_2() {
            // First step: builds a LocationHelper, posts the label update through cityText.post so
            // it runs on the UI thread, and emits a name for the database lookup.
            @Override
            public final void call_2(Object obj) {
                q subscriber = (q) obj;
                final LocationHelper helper = new LocationHelper(BookingHotelActivity.this);

                cityText.post(new Runnable() {
                    @Override
                    public void run() {
                        // For display the address wins, e.g. an empty address shows the city
                        // instead.
                        if (!TextUtils.isEmpty(helper.getAddress())) {
                            cityText.setText(helper.getAddress());
                        } else {
                            cityText.setText(helper.getCity());
                        }
                    }
                });

                // For the lookup the city name wins, with the address used only when the city is
                // empty.
                subscriber.onNext(!TextUtils.isEmpty(helper.getCity()) ? helper.getCity() : helper.getAddress());
            }
        }).d(new rx.c.g() {
            @Override
            public final Object call(Object obj) {
                return null;
            }
        }).a(new rx.c.g() {
            @Override
            public final Object call(Object obj) {
                // No wildcards are added to the pattern, so it matches only names equal to
                // cityName unless the name itself holds % or _. A null name or a failed lookup
                // falls through to the last return.
                final String cityName = (String) obj;
                if (cityName != null) {
                    HotelCityDao dao = DaoInitializer.getInstance().getHotelCityDao();
                    HotelCity cityData = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(cityName)).limit(1).unique();
                    if (cityData == null && cityName.contains("")) {
                        cityData = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(cityName.replace("", ""))).limit(1).unique();
                    } else if (cityData == null && cityName.contains("")) {
                        cityData = (HotelCity) dao.queryBuilder().where(HotelCityDao.Properties.CityName.like(cityName.replace("", ""))).limit(1).unique();
                    }
                    // Only a found row is passed on for onNext to store.
                    if (cityData != null) {
                        return j.a(cityData);
                    }
                }
                return j.a((Throwable) null);
            }
        }).b(Schedulers.io()).a(rx.a.b.a_2.a()).b(new q() {
            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                a_2.a(e);
            }

            @Override
            public final void onNext(Object obj) {
                // Stores the found city so search and the keyword buttons can use its id. The
                // label is replaced only when not in locate mode, so in locate mode the address
                // shown earlier stays visible.
                HotelCity city = (HotelCity) obj;
                if (city != null) {
                    BookingHotelActivity.this.city = city;
                    if (BookingHotelActivity.this.city.getCityName() != null && !locating) {
                        if (!BookingHotelActivity.this.locating) {
                            cityText.setText(BookingHotelActivity.this.city.getCityName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Working copies for the popup slider; they start at the 0–1000 default and reach
     * priceMin/priceMax only through onConfirm.
     */
    int tempPriceStart = 0;
    int tempPriceEnd = 1000;

    /**
     * Receives sticky String events on the main thread; messageEventBus subscribes to the same
     * type, so each posted String reaches both. A non-empty value becomes the active keyword and
     * ends locate mode, re-running the permission and locate path so the located city name
     * replaces the address text; anything else clears the keyword.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hotelEventBus(String eventBusKeyword) {
        if (eventBusKeyword != null && !eventBusKeyword.equals("") && !eventBusKeyword.equals("")) {
            hasKeyword = true;
            if (locating) {
                locating = false;
                checkLocationPermission();
            }

            keywordText.setText(eventBusKeyword);
            keywordText.setTextColor(getResources().getColor(R.color.textColorEdit));
            keyword2 = eventBusKeyword;

            setKeywordVisible(true);
        } else {
            hasKeyword = false;
            keyword2 = null;
            setKeywordVisible(false);
            keywordText.setText("");
            keywordText.setTextColor(Color.parseColor(""));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(final String message) {
        if (message != null && !message.equals("") && !message.equals("")) {
            keywordText.setText(message);
            keywordText.setTextColor(getResources().getColor(R.color.textColorEdit));
            setKeywordVisible(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they carry data and RESULT_OK.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_SELECT_CITY:
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // A picked city replaces any located one, so locate mode ends; the
                            // keyword is cleared too, since it was tied to the previous city.
                            city = (HotelCity) bundle.getSerializable("simple_data");
                            String cityName = bundle.getString("city_name");
                            cityText.setText(cityName);

                            locating = false;
                            if (hasKeyword) {
                                hasKeyword = false;
                                keyword2 = null;
                                keywordText.setText("");
                                keywordText.setTextColor(Color.parseColor(""));
                                setKeywordVisible(false);
                            }
                        }
                        break;

                    case REQUEST_SELECT_DATE:
                        Bundle bundle2 = data.getBundleExtra("simple_data");
                        dateInfo = bundle2.getParcelable("simple_data");

                        // Copies the chosen bounds into startTime/endTime so the search sends
                        // them, then redraws the date row.
                        startTime = dateInfo.getStartDate();
                        endTime = dateInfo.getEndDate();
                        showDates(startTime, endTime);
                        break;

                    case REQUEST_KEYWORD:
                        HotelKeyword keywordTemp = (HotelKeyword) data.getSerializableExtra("keyword_data");

                        if (keywordTemp != null) {
                            keyword = keywordTemp;
                            // Only a non-empty name activates the keyword. If locate mode was on,
                            // it is ended and the position is resolved again, so the city label
                            // ends up showing a city name.
                            if (keyword.getName() != null && !keyword.getName().equals("") && !keyword.getName().equals("")) {
                                keyword2 = keyword.getName();
                                keywordText.setText(keyword.getName());
                                keywordText.setTextColor(getResources().getColor(R.color.textColorEdit));
                                setKeywordVisible(true);
                                hasKeyword = true;

                                if (locating) {
                                    locating = false;
                                    checkLocationPermission();
                                }
                            }
                        }
                        break;

                    case REQUEST_FILTER:
                        // Filters handed back by the hotel list started with REQUEST_FILTER;
                        // dates, keyword, stars and price are all restored from this bundle.
                        Bundle bundle3 = data.getBundleExtra("bundle");
                        String starStr = bundle3.getString("pricestar");
                        String priceSeekTemp = bundle3.getString("priceSeek");
                        String starTemp = bundle3.getString("pricestar_number");

                        String keywordText = bundle3.getString("keyword_title");

                        String keywordHotelLo = bundle3.getString("keyword_hotel_longitude");
                        String keywordHotelLa = bundle3.getString("keyword_hotel_latitude");
                        String keywordHotelName = bundle3.getString("keyword_hotel_name");
                        String keywordHotelIdType = bundle3.getString("keyword_hotel_idtype");
                        String keywordHotelId = bundle3.getString("keyword_hotel_id");


                        startTime = bundle3.getLong("START_DATE");
                        endTime = bundle3.getLong("END_DATE");

                        showDates(startTime, endTime);

                        // A zone id and coordinates are kept apart: if both come back, the
                        // coordinates block below runs second and clears the id, so the
                        // coordinates win.
                        if (keywordHotelId != null && keywordHotelIdType != null) {
                            keyword.setIdType(keywordHotelIdType);
                            keyword.setId(keywordHotelId);
                            keyword.setLat(null);
                            keyword.setLon(null);
                        } else {
                            keyword.setId(null);
                            keyword.setIdType(null);
                        }

                        if (keywordHotelLo != null && keywordHotelLa != null) {
                            keyword.setLat(keywordHotelLa);
                            keyword.setLon(keywordHotelLo);
                            keyword.setId(null);
                            keyword.setIdType(null);
                        } else {
                            keyword.setLat(null);
                            keyword.setLon(null);
                        }

                        if (keywordHotelName != null) {
                            keyword.setName(keywordHotelName);
                        } else {
                            keyword.setName(null);
                        }


                        // hasKeyword is recomputed from keyword_title alone, whatever fields the
                        // keyword object was given above.
                        hasKeyword = false;
                        if (keywordText != null && !keywordText.equals("") && !keywordText.equals("")) {

                            this.keyword2 = keywordText;

                            // this.keywordText is the view; the plain keywordText here is the
                            // local string from the bundle.
                            this.keywordText.setText(keywordText);
                            this.keywordText.setTextColor(getResources().getColor(R.color.textColorEdit));
                            hasKeyword = true;
                        } else {
                            this.keywordText.setText("");
                            this.keywordText.setTextColor(Color.parseColor(""));
                        }
                        setKeywordVisible(hasKeyword);

                        // starStr is the star display name and starTemp the star code that the
                        // search sends.
                        if (starStr != null && !starStr.equals("")) {
                            starData = starStr;
                            stars = starTemp;

                            priceText.setTextColor(Color.parseColor(""));
                            priceText.setText(starStr);
                            setPriceVisible(true);
                        } else {
                            starData = null;
                            stars = null;
                            setPriceVisible(false);
                            priceText.setTextColor(Color.parseColor(""));
                            priceText.setText(R.string.booking_hotel_list_has_no_keyword);
                        }

                        if (priceSeekTemp != null && !priceSeekTemp.equals("")) {
                            // Splits on " - " and drops the first character of the lower part
                            // before parsing, e.g. "#200 - 800" gives priceMin 200 and priceMax
                            // 800. Parts that are not integers in this form make parseInt throw.
                            if (priceSeekTemp.contains(" - ")) {
                                String[] priceSeeks = priceSeekTemp.split(" - ");
                                priceMin = Integer.parseInt(priceSeeks[0].substring(1));
                                priceMax = Integer.parseInt(priceSeeks[1]);

                                // A parsed 0–1000 range counts as no price, so the star text set
                                // above stays.
                                if (priceMin != 0 || priceMax != 1000) {
                                    priceText2 = priceSeekTemp;
                                    priceText.setTextColor(Color.parseColor(""));
                                    priceText.setText(priceSeekTemp);
                                    setPriceVisible(true);

                                }
                            }
                        } else {
                            // Without a price text the range goes back to default; the placeholder
                            // is shown only when starStr is null, because an empty starStr was
                            // already handled above.
                            priceMin = 0;
                            priceMax = 1000;

                            if (starStr == null) {
                                setPriceVisible(false);
                                priceText.setTextColor(Color.parseColor(""));
                                priceText.setText(R.string.booking_hotel_list_has_no_keyword);
                            }
                        }

                        // With both present, the row shows "price,star", the same format the popup
                        // builds.
                        if (starStr != null && priceSeekTemp != null && !starStr.equals("") && !priceSeekTemp.equals("")) {
                            priceText.setText(priceSeekTemp + "," + starStr);
                            setPriceVisible(true);
                        }
                        break;

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils drops clicks that come too close together.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_search:
                // Searching needs a city id and a checkout date; without them the tap starts the
                // permission and locate path to obtain a city instead.
                if (city.getId() != null && checkoutDate != null) {
                    HotelSearchParams params = new HotelSearchParams();
                    params.setCityId(city.getId());
                    params.setCityName(city.getCityName());
                    params.setCheckinDate(checkinDate);
                    params.setCheckoutDate(checkoutDate);
                    params.setNumberDays(dayCountText.getText().toString() + "");

                    if (hasKeyword && keyword != null) {
                        // Keyword coordinates get a 5000 radius only when the keyword has no type.
                        // The zone-id block below runs after this one and blanks the coordinates,
                        // so if the keyword has both, the zone id wins here.
                        if (keyword.getLon() != null && keyword.getLat() != null) {
                            params.setLatitude(keyword.getLat());
                            params.setLongitude(keyword.getLon());
                            if (keyword.getType() == null) {
                                params.setRadius(5000);
                            }
                            params.setBusinessZoneId("");
                            params.setDistrictZoneId("");


                        } else {
                            params.setLatitude("");
                            params.setLongitude("");
                            params.setRadius(0);
                        }

                        if (keyword.getId() != null && keyword.getIdType() != null) {
                            if (keyword.getIdType().equals("districtZoneId")) {
                                params.setDistrictZoneId(keyword.getId());
                                params.setBusinessZoneId("");

                            } else if (keyword.getIdType().equals("businessZoneId")) {
                                params.setBusinessZoneId(keyword.getId());
                                params.setDistrictZoneId("");
                            }
                            params.setLatitude("");
                            params.setLongitude("");
                            params.setRadius(0);
                        }

                        // The name is sent as a hotel name only for keywords of type "1" or with
                        // no type.
                        if (keyword.getName() != null && ((keyword.getType() != null && keyword.getType().equals("1")) || keyword.getType() == null)) {
                            params.setHotelName(keyword.getName());
                        }
                    }

                    if (stars != null) {
                        params.setStars(stars);
                    }


                    // Price bounds are sent only when the range differs from the 0–1000 default.
                    if (priceMin != 0 || priceMax != 1000) {
                        params.setRoomPriceStart(priceMin);
                        params.setRoomPriceEnd(priceMax);
                    }

                    // Locate mode overrides any keyword radius with 5000; otherwise the current
                    // coordinates are sent as "0.0".
                    if (locating) {
                        params.setLocateName("");
                        params.setLocate(true);
                        params.setRadius(5000);
                    } else {
                        params.setCurrentLatitude("0.0");
                        params.setCurrentLongitude("0.0");
                    }
                    if (!(startTime == 0 || endTime == 0)) {
                        params.setStartTime(startTime);
                        params.setEndTime(endTime);
                    }
                    // Falls back to the displayed keyword text when keyword2 is null, e.g. after
                    // messageEventBus set only the view.
                    params.setKeywordTitle(keyword2 == null ? keywordText.getText().toString() : keyword2);
                    if (starData != null) {
                        params.setStarData(starData);
                    }
                    if (priceMin != 0 || priceMax != 1000) {
                        if (priceText2 != null) {
                            params.setPic(priceText2);
                        }
                    }
                    params.setKeyWordNotData(false);

                    Intent intent = new Intent(this, BookingHotelListActivity.class);

                    // Both are posted sticky so the list screen can read them after it starts; its
                    // result returns through the REQUEST_FILTER case. The same start_type value is
                    // put on the intent and inside its bundle extra.
                    EventBus.getDefault().postSticky(params);
                    EventBus.getDefault().postSticky(deliveryEntity);
                    Bundle bundle = new Bundle();
                    bundle.putInt("start_type", 572000537);
                    intent.putExtra("start_type", 572000537);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, REQUEST_FILTER);
                } else {
                    checkLocationPermission();
                }
                break;

            case R.id.tv_cityname:
                Intent cityIntent = new Intent(this, CityListChooseHotelActivity.class);
                // The city picker's reply is handled by the REQUEST_SELECT_CITY case.
                cityIntent.putExtra("start_type", 9);
                startActivityForResult(cityIntent, REQUEST_SELECT_CITY);
                break;

            case R.id.btn_clear_keyword:
                // Only the flags and view are cleared; the keyword object stays but is ignored
                // while hasKeyword is false.
                setKeywordVisible(false);

                hasKeyword = false;
                keyword2 = null;
                keywordText.setText("");
                keywordText.setTextColor(Color.parseColor(""));
                break;

            case R.id.iv_keyword_arrow:
                // Both keyword entries need a known city id and prefill the screen with the
                // current title.
                if (city.getId() != null) {
                    Intent arrowKeywordIntent = new Intent(this, BookingHotelKeywordActivity.class);
                    arrowKeywordIntent.putExtra("city_id", city.getId());
                    if (keyword2 != null) {
                        arrowKeywordIntent.putExtra("keyword_title", keyword2);
                    }
                    startActivityForResult(arrowKeywordIntent, REQUEST_KEYWORD);
                }
                break;

            case R.id.btn_keyword:
                if (city.getId() != null) {
                    Intent keywordIntent = new Intent(this, BookingHotelKeywordActivity.class);
                    keywordIntent.putExtra("city_id", city.getId());
                    if (keyword2 != null) {
                        keywordIntent.putExtra("keyword_title", keyword2);
                    }
                    startActivityForResult(keywordIntent, REQUEST_KEYWORD);
                }
                break;

            case R.id.btn_date:
                Intent dateIntent = new Intent(this, BookingHotelDateSelectActivity.class);
                Bundle bundle2 = new Bundle();
                // The picker starts from the current dateInfo and gets the delivery entity as its
                // limit.
                bundle2.putParcelable("simple_data", dateInfo);
                bundle2.putSerializable("START_TYPE_LIMIT_DAYS", deliveryEntity);
                dateIntent.putExtras(bundle2);
                dateIntent.putExtra("START_TYPE", 0);

                startActivityForResult(dateIntent, REQUEST_SELECT_DATE);
                break;


            case R.id.iv_price_star_arrow:
                // Both the price/star row and its arrow open the same popup.
                initToolbar();
                break;

            case R.id.btn_price_star:
                initToolbar();
                break;

            case R.id.tv_locate:
                // Locate mode shows a status text while resolving, and clears the keyword because
                // a search uses one or the other.
                locating = true;
                cityText.setText("正在获取当前位置");
                checkLocationPermission();

                if (hasKeyword) {
                    hasKeyword = false;
                    keyword2 = null;
                    keywordText.setText("");
                    keywordText.setTextColor(Color.parseColor(""));
                    setKeywordVisible(false);
                }
                break;


            case R.id.btn_clear_price_star:
                // Restores the defaults so the search sends neither a price range nor stars.
                priceMin = 0;
                priceMax = 1000;

                stars = null;
                starData = null;
                setPriceVisible(false);
                priceText.setText(R.string.booking_hotel_list_has_no_keyword);
                priceText.setTextColor(Color.parseColor(""));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // checkLocationPermission only posts its work, so it runs after setContentView below;
        // EventBus registration here is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        checkLocationPermission();
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_booking_hotel_new);

        cityText = (TextView) findViewById(R.id.tv_cityname);
        locateView = findViewById(R.id.tv_locate);
        dateView = findViewById(R.id.btn_date);
        checkinDateText = (TextView) findViewById(R.id.tv_checkin_date);
        checkoutDateText = (TextView) findViewById(R.id.tv_checkout_date);
        checkinWeekText = (TextView) findViewById(R.id.tv_checkin_week);
        checkoutWeekText = (TextView) findViewById(R.id.tv_checkout_week);
        dayCountText = (TextView) findViewById(R.id.tv_dayscount);
        keywordView = findViewById(R.id.btn_keyword);
        keywordText = (TextView) findViewById(R.id.tv_keyword);
        keywordArrowIcon = (ImageView) findViewById(R.id.iv_keyword_arrow);
        keywordClearIcon = (ImageView) findViewById(R.id.btn_clear_keyword);
        priceText = (TextView) findViewById(R.id.tv_price_star);
        priceArrowIcon = (ImageView) findViewById(R.id.iv_price_star_arrow);
        priceClearIcon = (ImageView) findViewById(R.id.btn_clear_price_star);
        priceView = findViewById(R.id.btn_price_star);
        searchButton = (Button) findViewById(R.id.btn_search);

        cityText.setOnClickListener(this);
        locateView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        keywordView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        priceArrowIcon.setOnClickListener(this);
        keywordArrowIcon.setOnClickListener(this);
        keywordClearIcon.setOnClickListener(this);
        priceClearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        toolbar.setBackgroundResource(R.color.bg_toolbar_voucher_detail);
        toolbar.setTitleTextAppearance(this, R.style.MyToolbarTitleStyle);
        setTitleText("", false);


        deliveryEntity = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity");

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();

        // Check-in is the later of now and the apply start date, and checkout is one calendar day
        // after it, e.g. an apply start in the future at T gives T to T plus one day; Calendar.add
        // rolls over month and year ends.
        if (now > deliveryEntity.getApplyStartDate()) {
            startTime = now;
        } else {
            startTime = deliveryEntity.getApplyStartDate();
            now = deliveryEntity.getApplyStartDate();
        }
        calendar.setTimeInMillis(now);

        calendar.add(Calendar.DATE, 1);
        endTime = calendar.getTime().getTime();
        showDates(startTime, endTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sticky String and HotelKeyword delivery to this finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final HotelKeyword event) {
        this.keyword = event;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500: {
                // Code 500 comes from the first request; only grantResults[0], fine location,
                // decides. A denial shows a dialog that can ask again under code 501.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                } else {
                    PermissionUtils.showPermissionRequestDialog(this, getString(R.string.hotel_location_permission), getString(R.string.fine), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }, 501);
                }
            }
            break;
            case 501: {
                // Second chance under code 501; a grant starts locating the same way as code 500.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocating();
                } else {
                    com.coder.zzq.smartshow.a.a_2.a("");
                }
            }
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
