/*
 * Shows the details of one chosen flight in a header card and lists the supplier cabins the server
 * offers for it. The user can open a cabin's refund, sign and change rules or move on to booking.
 * onCreate reads the flight, date and context objects from the intent, fills the card, builds one
 * query map and calls loadData. loadData calls one of two search endpoints after a delay and hands
 * the parsed CabinInfo list to SupplierPlaneAdapter. The start_type extra picks the whole path:
 * when it equals 538446105 the screen works from an existing PlaneOrder and its MessageEntity,
 * otherwise from an ApplyForEntity, and that choice picks the query keys, the endpoint, the next
 * screen and the PolicyFragment variant. Rows report back through the item click and the
 * rules-click listener, and a footer row switches the adapter to show all cabins.
 */
package com.obdevo.nortavel.booking.activity.sscl.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.BookingService;
import com.obdevo.nortavel.booking.adapter.SupplierPlaneAdapter;
import com.obdevo.nortavel.booking.fragment.PolicyFragment;
import com.obdevo.nortavel.booking.model.CabinInfo;
import com.obdevo.nortavel.booking.model.FlightInfo;
import com.obdevo.nortavel.booking.model.StopInfo;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.nortavel.order.model.MessageEntity;
import com.obdevo.nortavel.order.model.PlaneOrder;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.ListUtils;
import com.obdevo.nortavel.view.ColoredSwipe;
import com.obdevo.nortavel.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <b>查询的航班lists</b>
 */
public class ChooseSupplierPlaneListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the start_type extra, and -1 when the extra is absent. The value 538446105 selects
     * the existing-order path in onCreate, loadData, the item click and loadFlightRules; any other
     * value selects the ApplyForEntity path.
     */
    int startType;

    private TextView dateHeaderView;
    private TextView timeHeaderView;
    private TextView tagHeaderView;

    private TextView takeOffCityView;
    private TextView toCityView;
    private TextView takeOffTimeView;
    private TextView landingTimeView;
    private TextView flightTimeView;
    private TextView takeOffPortView;
    private TextView landingPortView;
    private TextView stopInfoView;
    private ImageView directIconView;
    private ImageView stopIconView;
    private ImageView flightImageView;
    private ImageView shareIconView;
    private TextView dayOffsetView;
    private TextView airlineInfoView;
    private TextView shareFlightNameView;
    private TextView shareLabelView;
    /**
     * Pull-to-refresh container. Its refresh listener reruns loadData with the same query map, and
     * its postDelayed is also what schedules every load.
     */
    ColoredSwipe swipeRefresh;
    ListView listView;

    private View topShadowView;
    private View bottomShadowView;

    /**
     * Flight passed in as delivery_entity. onCreate dereferences it with no null check, so callers
     * must supply it on both paths.
     */
    FlightInfo flightInfo;
    /**
     * Read only on the non-order path, where it supplies applyForId and is forwarded to booking
     * and to PolicyFragment.
     */
    ApplyForEntity applyForEntity;
    /**
     * Read only on the order path, for applyForId, orderNumber, ticketNum and the supplierId of
     * its current cabin.
     */
    PlaneOrder planeOrder;
    /**
     * Flight date string from simple_data. It is parsed with the yyyy-MM-dd pattern for the title
     * and sent as flightDate in both query maps.
     */
    String simpleData;
    /**
     * Shared by the initial load and the rules lookup. Every branch checks isShowing before show
     * or dismiss, so a second show or dismiss is skipped.
     */
    LoadingDialog loadingDialog;
    /**
     * Footer row that makes the adapter show all cabins when clicked; updateFooter adds or removes
     * it based on the row count.
     */
    View footerView;

    SupplierPlaneAdapter adapter;
    /**
     * Built once in onCreate and reused on every refresh, so a refresh repeats the same query.
     * Only one of the two maps is filled, matching startType.
     */
    Map<String, String> applyQueryParams;
    Map<String, String> orderQueryParams;
    MessageEntity messageEntity;
    /**
     * Cabin of the last tapped row or rules button. The same object is handed to the next screen
     * or to loadFlightRules.
     */
    CabinInfo selectedCabin;

    /**
     * onCreate dereferences flightInfo, and planeOrder or applyForEntity depending on startType,
     * with no null checks, so the intent must carry the objects the chosen path needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplify_select_flight);

        dateHeaderView = findViewById(R.id.conv_date);
        // The three header views are hidden on this screen, leaving only the flight card and the
        // cabin list.
        dateHeaderView.setVisibility(View.GONE);
        timeHeaderView = findViewById(R.id.conv_time);
        timeHeaderView.setVisibility(View.GONE);
        tagHeaderView = findViewById(R.id.conv_tag);
        tagHeaderView.setVisibility(View.GONE);

        takeOffCityView = findViewById(R.id.depCity);
        toCityView = findViewById(R.id.arrCity);
        takeOffTimeView = findViewById(R.id.depTime);
        landingTimeView = findViewById(R.id.arrTime);
        dayOffsetView = findViewById(R.id.otot);
        flightTimeView = findViewById(R.id.takeOffTime);
        takeOffPortView = findViewById(R.id.depPort);
        landingPortView = findViewById(R.id.arrPort);
        directIconView = findViewById(R.id.direct_flight_icon);
        stopInfoView = findViewById(R.id.pass_by_cities);
        stopIconView = findViewById(R.id.pass_by_icon);
        flightImageView = findViewById(R.id.airline_logo);
        shareIconView = findViewById(R.id.share_icon);
        airlineInfoView = findViewById(R.id.airline_flight);
        shareFlightNameView = findViewById(R.id.share_flight_name);
        shareLabelView = findViewById(R.id.share_flight);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        listView = findViewById(R.id.list);

        topShadowView = findViewById(R.id.top_shadow_view);
        topShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bottomShadowView = findViewById(R.id.bottom_shadow_view);
        bottomShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Inflated without a parent. onClick reacts to it only when its root id is
        // flight_list_footer_container.
        footerView = View.inflate(this, R.layout.item_flight_select_footer, null);
        footerView.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this, R.style.loadingDialogStyle);

        toolbar.setBackgroundResource(R.color.red);

        startType = getIntent().getIntExtra("start_type", -1);
        // Only the objects of the current path are read later; the other path's extras are never
        // dereferenced.
        planeOrder = (PlaneOrder) getIntent().getSerializableExtra("not_simple_data");
        flightInfo = (FlightInfo) getIntent().getSerializableExtra("delivery_entity");
        applyForEntity = (ApplyForEntity) getIntent().getSerializableExtra("delivery_entity_sub");
        simpleData = getIntent().getStringExtra("simple_data");
        messageEntity = (MessageEntity) getIntent().getSerializableExtra("msg");

        String flightWeek = b.e(b.n(simpleData));
        long flightDate = b.a(simpleData, "yyyy-MM-dd");
        // setDefault changes the default zone for the whole process, and the calendar is also
        // pinned to GMT+08, so the month and day below are read in that zone whatever the device
        // zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone((TimeZone.getTimeZone("GMT+08")));
        calendar.setTimeInMillis(flightDate);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two digits, so
        // month index 2 and day 7 give the title 03月07日 followed by a space and flightWeek.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        setTitle((month < 10 ? "0" + month : month) + "月" + (day < 10 ? "0" + day : day) + "日 " + flightWeek);

        takeOffCityView.setText(flightInfo.getTakeOffCityName());
        toCityView.setText(flightInfo.getToCityName());

        String takeOffTime = b.o(flightInfo.getTakeOffTime());
        takeOffTimeView.setText(takeOffTime);
        // Takeoff and landing strings are each passed through b.a with the yyyy-MM-dd HH:mm
        // pattern and then compared. When the result is false, the landing time gets span styling
        // and the day-offset label is shown; otherwise the plain time is shown and the label is
        // hidden.
        boolean isToMorrow = b.a(b.a(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm"),
                b.a(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm"));
        if (!isToMorrow) {
            String landingTime = b.o(flightInfo.getLandingTime());
            SpannableString spannableString = new SpannableString(landingTime);
            spannableString.setSpan(new SuperscriptSpan(), landingTime.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), landingTime.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            landingTimeView.setText(spannableString);
            dayOffsetView.setVisibility(View.VISIBLE);
        } else {
            landingTimeView.setText(b.o(flightInfo.getLandingTime()));
            dayOffsetView.setVisibility(View.GONE);
        }
        // 约 marks the duration as approximate; the duration text itself is shown exactly as
        // getFlightTime returns it.
        flightTimeView.setText("约" + flightInfo.getFlightTime());

        // A terminal is appended directly to the port name only when it is non-empty and not the
        // literal text "null". A terminal of T2 gives the port name followed by T2, while "null"
        // shows the bare name.
        if (!ListUtils.isEmpty(flightInfo.getTakeOffTerminal()) && !"null".equals(flightInfo.getTakeOffTerminal())) {
            takeOffPortView.setText(flightInfo.getTakeOffPortname() + flightInfo.getTakeOffTerminal());
        } else {
            takeOffPortView.setText(flightInfo.getTakeOffPortname());
        }
        if (!ListUtils.isEmpty(flightInfo.getToTerminal()) && !"null".equals(flightInfo.getToTerminal())) {
            landingPortView.setText(flightInfo.getLandingPortName() + flightInfo.getToTerminal());
        } else {
            landingPortView.setText(flightInfo.getLandingPortName());
        }

        // Stops that are empty or "0" mean a direct flight and show only the direct icon; any
        // other value shows the stop icon and label.
        if (TextUtils.isEmpty(flightInfo.getStops()) || "0".equals(flightInfo.getStops())) {
            stopInfoView.setVisibility(View.GONE);
            stopIconView.setVisibility(View.GONE);
            directIconView.setVisibility(View.VISIBLE);
        } else {
            directIconView.setVisibility(View.GONE);
            stopInfoView.setVisibility(View.VISIBLE);
            stopIconView.setVisibility(View.VISIBLE);

            // Only the first StopInfo is named. With no list, or with a first entry whose name is
            // empty or "null", the label is just 经停.
            List<StopInfo> infoList = flightInfo.getStopDesc();
            if (!ListUtils.isEmpty(infoList)) {
                StopInfo stopInfo = infoList.get(0);
                if (TextUtils.isEmpty(stopInfo.getName()) || "null".equals(stopInfo.getName())) {
                    stopInfoView.setText("经停");
                } else {
                    stopInfoView.setText("经停·" + stopInfo.getName());
                }
            } else {
                stopInfoView.setText("经停");
            }
        }

        // The airline logo is cached on disk for both source and transformed images but kept out
        // of Glide's memory cache.
        Glide.with(this).load(flightInfo.getFlightImg()).
                diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(flightImageView);
        // Builds the airline name when present, then the flight number, then "  |  " plus plane
        // type and size, then "  |  " plus 有餐饮 when getMeal is non-empty or 无餐饮 when it is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(flightInfo.getAirlineName())) {
            stringBuilder.append(flightInfo.getAirlineName());
        }
        stringBuilder.append(flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() + flightInfo.getPlaneSize());
        if (TextUtils.isEmpty(flightInfo.getMeal())) {
            stringBuilder.append("  |  " + "无餐饮");
        } else {
            stringBuilder.append("  |  " + "有餐饮");
        }
        airlineInfoView.setText(stringBuilder);

        // Since "Y" is one character long, "Y".contains(flag) is true for a non-empty flag only
        // when the flag is exactly "Y". Any other flag hides every share view and the bottom
        // shadow.
        if (TextUtils.isEmpty(flightInfo.getShareFlag()) || !"Y".contains(flightInfo.getShareFlag())) {
            shareIconView.setVisibility(View.GONE);
            shareLabelView.setVisibility(View.GONE);
            shareFlightNameView.setVisibility(View.GONE);
            bottomShadowView.setVisibility(View.GONE);
        } else {
            SpannableString ss = new SpannableString(getResources().getString(R.string.flight_share));
            // The first six characters of the flight_share string are coloured, so that resource
            // must hold at least six characters or setSpan throws.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_color_yellow)), 0, 6
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareLabelView.setText(ss);
            // Shows the operating flight as 实际乘坐 followed by the share airline name and flight
            // number, joined without a space.
            shareFlightNameView.setText("实际乘坐 " + flightInfo.getShareFlightName() + flightInfo.getShareFlightNum());
        }

        // The adapter starts with no data; loadData fills it.
        adapter = new SupplierPlaneAdapter(this, null);
        // The footer is attached before setAdapter and kept invisible, so the ListView already has
        // footer support when updateFooter later shows, removes or re-adds it.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.INVISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when ClickUtils.isValidClick() returns true. On the order path the
                // cabin goes to OrderSingChangedPayingActivity with the order, flight and message;
                // otherwise it goes to BookingPlaneOrderActivity with the apply entity, flight and
                // date string.
                if (ClickUtils.isValidClick()) {
                    // The position indexes the adapter directly because the list has no header
                    // views.
                    selectedCabin = adapter.getCabin(position);
                    if (startType == 538446105) {
                        Intent mIntent = new Intent(ChooseSupplierPlaneListActivity.this, OrderSingChangedPayingActivity.class);
                        mIntent.putExtra("COMMON_ENTITY", selectedCabin);
                        mIntent.putExtra("COMMON_DATA_SUB", planeOrder);
                        mIntent.putExtra("COMMON_DATA", flightInfo);
                        mIntent.putExtra("COMMON_DATA_SUB2", messageEntity);
                        startActivity(mIntent);
                    } else {
                        Intent mIntent = new Intent(ChooseSupplierPlaneListActivity.this, BookingPlaneOrderActivity.class);
                        mIntent.putExtra("COMMON_ENTITY", selectedCabin);
                        mIntent.putExtra("COMMON_ENTITY_SUB", applyForEntity);
                        mIntent.putExtra("COMMON_DATA", flightInfo);
                        mIntent.putExtra("COMMON_DATA_SUB", simpleData);
                        startActivity(mIntent);
                    }
                }
            }
        });
        // A row's rules button reports its position here; the cabin is remembered and its rules
        // are fetched.
        adapter.setOnRuleClickListener(new OnItemClickListener2() {
            @Override
            public void onClick(int position) {
                selectedCabin = adapter.getCabin(position);
                loadFlightRules(selectedCabin);
            }
        });

        // The order path queries by the existing order: its applyId, custom order number, ticket
        // number and the supplier of its current cabin, plus route, date and flight number.
        if (startType == 538446105) {
            orderQueryParams = new HashMap<>(8);
            orderQueryParams.put("applyForId", planeOrder.getApplyId());
            orderQueryParams.put("fromCity", flightInfo.getTakeOffCity());
            orderQueryParams.put("toCity", flightInfo.getToCity());
            orderQueryParams.put("flightDate", simpleData);
            orderQueryParams.put("flightNum", flightInfo.getFlightNum());
            orderQueryParams.put("orderNumber", planeOrder.getCustomId());
            orderQueryParams.put("ticketNum", planeOrder.getTicketNum());
            orderQueryParams.put("supplierId", planeOrder.getCabin().getSupplierId());
            loadData(orderQueryParams);
        } else {
            // The apply path sends route, date, flight number and shareFlag, which may be null.
            // shareFlightNum is added only when shareFlag is exactly Y.
            applyQueryParams = new HashMap<>(8);
            applyQueryParams.put("applyForId", applyForEntity.getApplyId());
            applyQueryParams.put("fromCity", flightInfo.getTakeOffCity());
            applyQueryParams.put("toCity", flightInfo.getToCity());
            applyQueryParams.put("flightDate", simpleData);
            applyQueryParams.put("flightNum", flightInfo.getFlightNum());
            applyQueryParams.put("shareFlag", flightInfo.getShareFlag());
            if (!TextUtils.isEmpty(flightInfo.getShareFlag()) && "Y".equals(flightInfo.getShareFlag())) {
                applyQueryParams.put("shareFlightNum", flightInfo.getShareFlightNum());
            }
            loadData(applyQueryParams);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (startType == 538446105) {
                    loadData(orderQueryParams);
                } else {
                    loadData(applyQueryParams);
                }
            }
        });

        // The dialog is shown after loadData is called, but the load waits 500 ms, so the dialog
        // is already up before any callback can dismiss it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Loads the supplier cabins of the flight after a 500 ms delay.
     */
    private void loadData(final Map params) {
        // Posting on swipeRefresh starts the request on the UI thread 500 ms later. Each call,
        // including every pull-to-refresh, schedules its own request.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Subscription subscription;
                if (startType == 538446105) {
                    // The order path receives a raw JsonObject. An rc of "0" means success and the
                    // data array holds the cabins; any other rc toasts the server's msg and leaves
                    // the list as it was.
                    subscription = ApiClient.getInstance().searchChangeSupplierFlights(params, new Subscriber() {
                        @Override
                        public void onCompleted() {
                            // onCompleted and onError both close the dialog and stop the refresh
                            // spinner, so either end of the stream clears the loading state.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            JsonObject jsonObject = (JsonObject) o;
                            if ("0".equals(jsonObject.get("rc").getAsString())) {
                                JsonArray jsonArray = jsonObject.getAsJsonArray("data");
                                // Existing rows are cleared first and the parsed list is set
                                // after. updateFooter then re-evaluates the footer for the new
                                // count.
                                if (!ListUtils.isEmpty(adapter.getData())) {
                                    adapter.clear();
                                }
                                ArrayList<CabinInfo> list = gson.fromJson(jsonArray, new TypeToken<List<CabinInfo>>() {
                                }.getType());
                                adapter.setData(list);
                                updateFooter();
                                return;
                            }
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The apply path receives an ApiResponse and takes its data element as the
                    // cabin array without checking a result code.
                    subscription = ApiClient.getInstance().searchSupplierFlights(params, new Subscriber() {
                        @Override
                        public void onCompleted() {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            JsonElement data = ((ApiResponse) o).getData();
                            if (!ListUtils.isEmpty(adapter.getData())) {
                                adapter.clear();
                            }
                            ArrayList<CabinInfo> list = gson.fromJson(data, new TypeToken<List<CabinInfo>>() {
                            }.getType());
                            adapter.setData(list);
                            updateFooter();
                        }
                    });
                }
                // Stored in the inherited subscriptions collection, alongside the subscriptions
                // made by loadFlightRules.
                subscriptions.add(subscription);
            }
        }, 500L);
    }

    /**
     * Shows the footer only when the adapter holds exactly 5 rows and removes it for any other
     * count. A footer that is added again is made visible.
     */
    private void updateFooter() {
        // For example, 5 cabins with the footer removed re-add it as visible; 5 cabins with the
        // initial invisible footer just reveal it; 3 or 7 cabins remove it.
        if (adapter.getCount() == 5) {
            if (listView.getFooterViewsCount() <= 0) {
                listView.addFooterView(footerView);
                footerView.setVisibility(View.VISIBLE);
            } else if (footerView.getVisibility() == View.INVISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Fetches one cabin's rules and then opens PolicyFragment full-screen over the list.
     * applyForId comes from the order or the apply entity according to startType; the other keys
     * come from the flight and the cabin.
     */
    private void loadFlightRules(final CabinInfo cabinInfo) {
        Map<String, Object> params = new HashMap<>(10);
        params.put("airline", flightInfo.getAirline());
        params.put("takeOffPort", flightInfo.getTakeOffPort());
        params.put("landingPort", flightInfo.getLandingPort());
        params.put("flightDate", flightInfo.getFlightDate());
        params.put("flightNum", flightInfo.getFlightNum());
        params.put("cabin", cabinInfo.getCabin());
        params.put("initTicketPrice", cabinInfo.getInitTicketPrice());
        params.put("productType", cabinInfo.getProductType());
        params.put("applyForId", startType == 538446105 ? planeOrder.getApplyId() : applyForEntity.getApplyId());
        params.put("supplierId", cabinInfo.getSupplierId());

        // Unlike loadData, this goes straight through Retrofit. It subscribes on the io scheduler
        // and observes on the main thread, so the callbacks can touch views and fragments.
        Subscription subscription = ApiClient.getInstance().getRetrofit().create(BookingService.class)
                .searchZteFlightRules(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber(this, handler, true, false) {
                    @Override
                    public void onStart() {
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed before ApiSubscriber handles the error.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Needs both a zero code and non-null data; otherwise the server's message
                        // is toasted and no fragment opens.
                        if (response.getCode() == 0 && response.getData() != null) {
                            JsonObject jsonObject = gson.fromJson(response.getData(), JsonObject.class);
                            // Only with flag Y are the three policies rewritten on the cabin, each
                            // to the server text or to null when its key is missing. With another
                            // flag the cabin keeps its earlier policies and the fragment still
                            // opens.
                            if ("Y".equals(jsonObject.get("flag").getAsString())) {
                                if (jsonObject.has("refund")) {
                                    cabinInfo.setBackPolicy(jsonObject.get("refund").getAsString());
                                } else {
                                    cabinInfo.setBackPolicy(null);
                                }
                                if (jsonObject.has("sign")) {
                                    cabinInfo.setSignPolicy(jsonObject.get("sign").getAsString());
                                } else {
                                    cabinInfo.setSignPolicy(null);
                                }
                                if (jsonObject.has("change")) {
                                    cabinInfo.setChangePolicy(jsonObject.get("change").getAsString());
                                } else {
                                    cabinInfo.setChangePolicy(null);
                                }
                            }
                            PolicyFragment fragment;
                            // The order-path variant also receives the order, startType and
                            // message entity; the apply path passes only the apply entity.
                            if (startType == 538446105) {
                                fragment = PolicyFragment.newInstance(flightInfo, cabinInfo, planeOrder, true, startType, messageEntity);
                            } else {
                                fragment = PolicyFragment.newInstance(flightInfo, cabinInfo, applyForEntity, true);
                            }
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
                            mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            // On the back stack, so Back removes the fragment and returns to the
                            // cabin list.
                            mTransaction.addToBackStack(null);
                            // When the fragment is not yet added, it is placed in
                            // full_screen_fragment_container_view and the transaction is
                            // committed.
                            if (fragment.isAdded()) {
                                mTransaction.show(fragment);
                            } else {
                                mTransaction.add(R.id.full_screen_fragment_container_view, fragment);
                                mTransaction.commit();
                            }
                        } else {
                            Toast.makeText(ChooseSupplierPlaneListActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected final void showProgress(String message) {
        super.showProgress(message);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void hideProgress() {
        super.hideProgress();
    }

    @Override
    protected final void closeProgress() {
        super.closeProgress();
    }

    @Override
    public void onClick(View v) {
        // footerView is the only view given this listener, so the switch matches on its root id.
        final int id = v.getId();
        switch (id) {
            case R.id.flight_list_footer_container:
                // Switches the adapter to show all cabins and drops the footer. updateFooter adds
                // it back only when a later load leaves the adapter with exactly five rows.
                adapter.setShowAll(true);
                listView.removeFooterView(footerView);
                break;
            default:
                break;
        }
    }
}
