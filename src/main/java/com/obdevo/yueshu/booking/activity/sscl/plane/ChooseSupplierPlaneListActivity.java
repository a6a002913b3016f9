/*
 * Shows one chosen flight's details in a header and, below it, a server-loaded list of cabin fares
 * for that flight, from which the user moves on to ordering. The int `startType` picks one of two
 * modes: a booking tied to an apply-for record, or the flow built on an existing `PlaneOrder`.
 * That mode decides the query map, the network call, the next screen's extras and the policy
 * fragment factory. `initView` binds views and hands off to `initData`, which fills the header,
 * wires the listeners, builds the query and calls `loadCabins`, whose results pass through
 * `updateFooter`. A row tap opens the order screen, while the adapter's own click runs
 * `loadFlightRules` and overlays the refund/sign/change rules in a fragment; one progress dialog
 * spans the first load and each rules lookup.
 */
package com.obdevo.yueshu.booking.activity.sscl.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.adapter.PriceListAdapter;
import com.obdevo.yueshu.booking.fragment.FlightPolicyFragment;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.activity.OrderSingChangedPayingActivity;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.ColoredSwipe;
import com.obdevo.yueshu.view.CustomerProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.schedulers.Schedulers;

/**
 * Views are bound once in `initView`, and the intent payload is read in `initData`. Both query
 * maps are kept as fields so the pull-to-refresh listener can resend the same map the first load
 * used.
 */
public class ChooseSupplierPlaneListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "delivery_entity" extra and read by the header, the cabin query and the rules
     * lookup, so `initData` throws a NullPointerException if it is absent.
     */
    private Flight flightInfo;
    private TextView takeOffCityText;
    private TextView toCityText;
    private TextView travelHourText;
    private TextView landingTimeText;
    private TextView nextDayText;
    private TextView flightTimeText;
    private TextView takeOffPortText;
    private TextView landingPortText;
    private ImageView stopIconA;
    private TextView stopText;
    private ImageView stopIconB;
    private ImageView airlineLogo;
    private TextView flightInfoText;
    private TextView shareFlightText;
    private ColoredSwipe refreshLayout;
    // 538446105 marks the sign/change (rebooking) flow of an existing order
    private int startType;
    /**
     * Read from the "msg" extra and only forwarded, to the next screen and the policy fragment,
     * when `startType` is 538446105.
     */
    private Dict extraData;
    /**
     * Read from the "not_simple_data" extra; it is dereferenced only on the 538446105 branches,
     * for the apply id, order number, ticket number and supplier.
     */
    private PlaneOrder orderData;
    private PriceListAdapter ticketAdapter;
    /**
     * Overwritten by both the row click and the adapter's own click, so it always holds the last
     * cabin touched either way.
     */
    private FlightCabin selectedCabin;
    private int pageIndex;
    /**
     * Only one of these two maps is ever built, the one matching `startType`; refresh chooses with
     * the same test, so the map left null is never sent.
     */
    private Map<String, String> zteQueryParams;
    private Map<String, String> otherQueryParams;
    private ListView listView;
    private View loadMoreFooter;
    private View topShadowView;
    private View bottomShadowView;
    private ImageView shareIcon;
    private TextView shareLabel;
    /**
     * Read from "delivery_entity_sub"; on the non-538446105 path it supplies `applyForId` for the
     * cabin query and the rules lookup, so that path needs it.
     */
    private ApplyFor applyForInfo;
    private CustomerProgressDialog progressDialog;
    /**
     * Read from the "simple_data" extra and parsed with the pattern "yyyy-MM-dd" for the title;
     * the same string is sent as `flightDate` in the cabin query.
     */
    private String travelDate;
    private TextView hiddenLabelA;
    private TextView hiddenLabelB;
    private TextView hiddenLabelC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_price);
        initView();
    }

    private void initView() {
        // These three labels in the shared layout are always hidden on this screen.
        hiddenLabelA = (TextView) findViewById(R.id.activity_choose_hidden_labela);
        hiddenLabelA.setVisibility(View.GONE);
        hiddenLabelB = (TextView) findViewById(R.id.activity_choose_hidden_labelb);
        hiddenLabelB.setVisibility(View.GONE);
        hiddenLabelC = (TextView) findViewById(R.id.activity_choose_hidden_labelc);
        hiddenLabelC.setVisibility(View.GONE);

        takeOffCityText = (TextView) findViewById(R.id.choose_price_startCityName);
        toCityText = (TextView) findViewById(R.id.choose_price_toCityName);
        travelHourText = (TextView) findViewById(R.id.choose_price_startTime);
        landingTimeText = (TextView) findViewById(R.id.choose_price_toTime);
        nextDayText = (TextView) findViewById(R.id.choose_price_toTimeType);
        flightTimeText = (TextView) findViewById(R.id.choose_price_airInfo);
        takeOffPortText = (TextView) findViewById(R.id.choose_price_startAirportName);
        landingPortText = (TextView) findViewById(R.id.choose_price_toAirportName);
        stopIconA = (ImageView) findViewById(R.id.choose_price_stop);
        stopText = (TextView) findViewById(R.id.choose_price_stops);
        stopIconB = (ImageView) findViewById(R.id.choose_price_timestop);
        airlineLogo = (ImageView) findViewById(R.id.choose_price_flightPic);
        shareIcon = (ImageView) findViewById(R.id.choose_price_shareImg);
        flightInfoText = (TextView) findViewById(R.id.choose_price_flight);
        shareFlightText = (TextView) findViewById(R.id.choose_price_shareAirInfo);
        shareLabel = (TextView) findViewById(R.id.choose_price_shareText);

        refreshLayout = (ColoredSwipe) findViewById(R.id.activity_choose_price_swipe);
        listView = (ListView) findViewById(R.id.activity_choose_price_lstv);
        topShadowView = findViewById(R.id.activity_choose_price_ts);
        topShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bottomShadowView = findViewById(R.id.activity_choose_bottom_ts);
        bottomShadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The footer is inflated without a parent and clicks go to `onClick`, which only acts when
        // the view id is `lstv_footer_text`. So the root of `item_listview_lastfooter` must carry
        // that id for "show all" to work.
        loadMoreFooter = View.inflate(this, R.layout.item_listview_lastfooter, null);
        loadMoreFooter.setOnClickListener(this);
        // A single dialog is shared by the first cabin load and every rules lookup, so each
        // callback checks `isShowing` before showing or dismissing it.
        progressDialog = new CustomerProgressDialog(this, R.drawable.loading_progress);

        // Must run after every `findViewById` above, because `initData` writes straight into these
        // views.
        initData();
    }

    private void initData() {
        toolbar.setBackgroundResource(R.color.transparent);
        // Defaults to -1 when the extra is missing, which falls to the apply-for booking path on
        // every later branch.
        startType = getIntent().getIntExtra("start_type", -1);
        orderData = (PlaneOrder) getIntent().getSerializableExtra("not_simple_data");
        flightInfo = (Flight) getIntent().getSerializableExtra("delivery_entity");
        applyForInfo = (ApplyFor) getIntent().getSerializableExtra("delivery_entity_sub");
        travelDate = getIntent().getStringExtra("simple_data");
        extraData = (Dict) getIntent().getSerializableExtra("msg");

        String week = DateUtils.getDateToChinese(DateUtils.getAccountTime(travelDate));
        long timeInMill = DateUtils.getCustomTime(travelDate, "yyyy-MM-dd");
        // This sets the default time zone for the whole process, not only this calendar, so later
        // default-zone date handling in the app also uses GMT+08.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        calendar.setTimeInMillis(timeInMill);
        // `Calendar.MONTH` is zero-based, hence the +1. Month 3 and day 7 pad to "03月07日", which
        // is followed by a space and the weekday text from `getDateToChinese`.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        String dateStr = (month < 10 ? "0" + month : month) + "月" + (date < 10 ? "0" + date : date) + "日";
        setTitle(dateStr + " " + week);

        takeOffCityText.setText(flightInfo.getTakeOffCityName());
        toCityText.setText(flightInfo.getToCityName());
        travelHourText.setText(DateUtils.getTravelHour(flightInfo.getTakeOffTime()));

        // Both times are parsed with "yyyy-MM-dd HH:mm" and compared by calendar day, to decide
        // whether the landing falls on a later day than the takeoff.
        boolean isFastLandingTime = DateUtils.sameDay(
                DateUtils.getCustomTime(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.getCustomTime(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm"));
        // When landing is on a later day, `nextDayText` is shown next to the landing time; on a
        // same-day flight it is hidden.
        if (!isFastLandingTime) {
            String timeStr = DateUtils.getTravelHour(flightInfo.getLandingTime());
            SpannableString spanString = new SpannableString(timeStr);
            spanString.setSpan(new SuperscriptSpan(), timeStr.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.GRAY), timeStr.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            landingTimeText.setText(spanString);
            nextDayText.setVisibility(View.VISIBLE);
        } else {
            landingTimeText.setText(DateUtils.getTravelHour(flightInfo.getLandingTime()));
            nextDayText.setVisibility(View.GONE);
        }

        // The duration string from the flight is shown after "约" as an approximate flight time.
        flightTimeText.setText("约" + flightInfo.getFlightTime());

        // A terminal can arrive as the literal text "null", so both an empty value and "null" fall
        // back to the airport name alone; the same rule applies to the landing side.
        if (!CommonUtils.INSTANCE.isTextEmpty(flightInfo.getTakeOffTerminal()) && !"null".equals(flightInfo.getTakeOffTerminal())) {
            takeOffPortText.setText(flightInfo.getTakeOffPortname() + flightInfo.getTakeOffTerminal());
        } else {
            takeOffPortText.setText(flightInfo.getTakeOffPortname());
        }
        if (!CommonUtils.INSTANCE.isTextEmpty(flightInfo.getToTerminal()) && !"null".equals(flightInfo.getToTerminal())) {
            landingPortText.setText(flightInfo.getLandingPortName() + flightInfo.getToTerminal());
        } else {
            landingPortText.setText(flightInfo.getLandingPortName());
        }

        // An empty or "0" stop count means a direct flight: only `stopIconA` shows. Any other
        // value shows the stop label and `stopIconB` instead.
        if (TextUtils.isEmpty(flightInfo.getStops()) || "0".equals(flightInfo.getStops())) {
            stopText.setVisibility(View.GONE);
            stopIconB.setVisibility(View.GONE);
            stopIconA.setVisibility(View.VISIBLE);
        } else {
            stopIconA.setVisibility(View.GONE);
            stopText.setVisibility(View.VISIBLE);
            stopIconB.setVisibility(View.VISIBLE);
            // Only the first stop's name is shown. An empty stop list, or a blank or "null" name,
            // falls back to a bare "经停".
            List<Flight.Stop> stopInfos = flightInfo.getStopDesc();
            if (!CommonUtils.INSTANCE.isListEmpty(stopInfos)) {
                Flight.Stop stop = stopInfos.get(0);
                if (!"null".equals(stop.getName()) && !TextUtils.isEmpty(stop.getName())) {
                    //只取第一个停靠地
                    stopText.setText("经停·" + stop.getName());
                } else {
                    stopText.setText("经停");
                }
            } else {
                stopText.setText("经停");
            }
        }

        // The airline logo is cached on disk for every variant but skips the memory cache, so each
        // display reloads it from disk or the network.
        DrawableRequestBuilder builder = Glide.with(this).load(flightInfo.getFlightImg());
        builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        builder.skipMemoryCache(true);
        builder.into(airlineLogo);

        StringBuilder flightStr = new StringBuilder();
        if (!TextUtils.isEmpty(flightInfo.getAirlineName())) {
            flightStr.append(flightInfo.getAirlineName());
        }
        // The line reads the airline name (if any) plus flight number, then plane type and size,
        // then a meal marker. An empty meal field counts as "无餐饮" and any non-empty one as "有餐饮".
        flightStr.append(flightInfo.getFlightNum() + "  |  " + flightInfo.getPlaneType() + flightInfo.getPlaneSize())
                .append(TextUtils.isEmpty(flightInfo.getMeal()) ? "  |  " + "无餐饮" : "  |  " + "有餐饮");
        flightInfoText.setText(flightStr);

        // With a non-empty flag, `"Y".contains(flag)` is true only for exactly "Y". Any other
        // value hides all of the share views, including the bottom shadow.
        if (TextUtils.isEmpty(flightInfo.getShareFlag()) || !"Y".contains(flightInfo.getShareFlag())) {
            shareIcon.setVisibility(View.GONE);
            shareLabel.setVisibility(View.GONE);
            shareFlightText.setVisibility(View.GONE);
            bottomShadowView.setVisibility(View.GONE);
        } else {
            SpannableString styledText = new SpannableString(getResources().getString(R.string.plane_share));
            // Colours the first 6 characters of `R.string.plane_share`. The string must be at
            // least 6 characters long, or `setSpan` throws `IndexOutOfBoundsException`.
            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.riseColor)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shareLabel.setText(styledText);
            // Shows the carrier and flight number that actually operate this shared flight.
            shareFlightText.setText("实际乘坐 " + flightInfo.getShareFlightName() + flightInfo.getShareFlightNum());
        }

        // The adapter starts with no items; `loadCabins` fills it with `setItems` once the
        // response arrives.
        ticketAdapter = new PriceListAdapter(this, null);
        // The footer is added before `setAdapter`, because older ListView versions reject
        // `addFooterView` after an adapter is set. It stays invisible until `updateFooter` decides
        // whether it is needed.
        listView.addFooterView(loadMoreFooter);
        loadMoreFooter.setVisibility(View.INVISIBLE);
        listView.setAdapter(ticketAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are filtered out so the order screen is not launched twice
                // from a double tap.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    selectedCabin = ticketAdapter.getItem(position);
                    Intent intent = null;
                    // In the 538446105 flow, the existing order, the flight and `extraData` travel
                    // with the chosen cabin under the keys that `OrderSingChangedPayingActivity`
                    // reads.
                    if (startType == 538446105) {
                        intent = new Intent(ChooseSupplierPlaneListActivity.this, OrderSingChangedPayingActivity.class);
                        intent.putExtra("COMMON_ENTITY", selectedCabin);
                        intent.putExtra("COMMON_DATA_SUB", orderData);
                        intent.putExtra("COMMON_DATA", flightInfo);
                        intent.putExtra("COMMON_DATA_SUB2", extraData);
                    } else {
                        // The booking flow instead sends the apply-for record and `travelDate`,
                        // reusing the "COMMON_DATA_SUB" key with a String rather than an order.
                        intent = new Intent(ChooseSupplierPlaneListActivity.this, BookingPlaneOrderActivity.class);
                        intent.putExtra("COMMON_ENTITY", selectedCabin);
                        intent.putExtra("COMMON_ENTITY_SUB", applyForInfo);
                        intent.putExtra("COMMON_DATA", flightInfo);
                        intent.putExtra("COMMON_DATA_SUB", travelDate);
                    }
                    startActivity(intent);
                }
            }
        });
        // This listener is separate from the row click: the adapter fires it for its own control,
        // and it fetches the fare rules instead of navigating.
        ticketAdapter.setOnItemClickListener(new PriceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedCabin = ticketAdapter.getItem(position);
                loadFlightRules(selectedCabin);
            }
        });

        // Holds whichever map the branch below builds, so the first `loadCabins` call and later
        // refreshes send the same object.
        Map<String, String> zteParams = null;
        if (startType == 538446105) {
            zteQueryParams = new HashMap<String, String>(8);
            zteQueryParams.put("applyForId", orderData.getApplyId());
            zteQueryParams.put("fromCity", flightInfo.getTakeOffCity());
            zteQueryParams.put("toCity", flightInfo.getToCity());
            zteQueryParams.put("flightDate", travelDate);
            zteQueryParams.put("flightNum", flightInfo.getFlightNum());
            zteQueryParams.put("orderNumber", orderData.getCustomId());
            zteQueryParams.put("ticketNum", orderData.getTicketNum());
            // The supplier comes from the existing order's cabin, so both `orderData` and its
            // cabin must be non-null in this mode.
            zteQueryParams.put("supplierId", orderData.getCabin().getSupplierId());
            zteParams = zteQueryParams;
        } else {
            otherQueryParams = new HashMap<String, String>(8);
            otherQueryParams.put("applyForId", applyForInfo.getApplyId());
            otherQueryParams.put("fromCity", flightInfo.getTakeOffCity());
            otherQueryParams.put("toCity", flightInfo.getToCity());
            otherQueryParams.put("flightDate", travelDate);
            otherQueryParams.put("flightNum", flightInfo.getFlightNum());
            // `shareFlag` is always put, even when null. `shareFlightNum` is only added when the
            // flag is exactly "Y".
            otherQueryParams.put("shareFlag", flightInfo.getShareFlag());
            if (!TextUtils.isEmpty(flightInfo.getShareFlag()) && "Y".equals(flightInfo.getShareFlag())) {
                otherQueryParams.put("shareFlightNum", flightInfo.getShareFlightNum());
            }
            zteParams = otherQueryParams;
        }
        loadCabins(zteParams);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the paging counter and resends the full query for the current
                // mode, replacing the list.
                pageIndex = 0;
                loadCabins(startType == 538446105 ? zteQueryParams : otherQueryParams);
            }
        });

        //首次进入自动查询
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Posts the request on `refreshLayout` with a 500 ms delay, so it starts from the main thread.
     * The subscription goes into `subscriptions`, held by the base activity. Each success replaces
     * the whole list rather than appending to it. Both `onCompleted` and `onError` dismiss the
     * dialog and stop the refresh spinner, and `onError` also shows a generic failure toast.
     */
    private void loadCabins(final Map params) {
        refreshLayout.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          if (startType == 538446105) {
                                              // This call returns a raw `JsonObject`. The response
                                              // must carry a string "rc", and "0" means success;
                                              // any other value shows the server's "msg" and
                                              // leaves the current list unchanged.
                                              subscriptions.add(NetUtils.getInstance(ChooseSupplierPlaneListActivity.this).searchZteSingChangeCarbins(params, new rx.Subscriber<JsonObject>() {
                                                  @Override
                                                  public void onCompleted() {
                                                      if (progressDialog.isShowing()) {
                                                          progressDialog.dismiss();
                                                      }
                                                      refreshLayout.setRefreshing(false);
                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      if (progressDialog.isShowing()) {
                                                          progressDialog.dismiss();
                                                      }
                                                      refreshLayout.setRefreshing(false);
                                                      Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                                  }

                                                  @Override
                                                  public void onNext(JsonObject obj) {
                                                      String flag = obj.get("rc").getAsString();

                                                      if ("0".equals(flag)) {
                                                          JsonArray dataArr = obj.getAsJsonArray("data");
                                                          if (!CommonUtils.INSTANCE.isListEmpty(ticketAdapter.getItems())) {
                                                              ticketAdapter.clear();
                                                          }
                                                          // `gson` comes from the base activity and turns the
                                                          // "data" array into `FlightCabin` objects, which
                                                          // then replace whatever the adapter held.
                                                          ArrayList<FlightCabin> cabins = gson.fromJson(dataArr, new TypeToken<List<FlightCabin>>() {
                                                          }.getType());
                                                          for (FlightCabin cabin : cabins) {
                                                              System.out.println(cabin.toString());
                                                          }
                                                          ticketAdapter.setItems(cabins);
                                                          updateFooter();
                                                      } else {
                                                          String msg = obj.get("msg").getAsString();
                                                          Toast.makeText(ChooseSupplierPlaneListActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                      }
                                                  }
                                              }));
                                          } else {
                                              // This call returns a `CommonBean`, and its data is
                                              // parsed straight into cabins; this subscriber makes
                                              // no rc check before replacing the list.
                                              subscriptions.add(NetUtils.getInstance(ChooseSupplierPlaneListActivity.this).searchZteCabins(params, new rx.Subscriber<CommonBean>() {
                                                  @Override
                                                  public void onCompleted() {
                                                      if (progressDialog.isShowing()) {
                                                          progressDialog.dismiss();
                                                      }
                                                      refreshLayout.setRefreshing(false);
                                                  }

                                                  @Override
                                                  public void onError(Throwable e) {
                                                      if (progressDialog.isShowing()) {
                                                          progressDialog.dismiss();
                                                      }
                                                      refreshLayout.setRefreshing(false);
                                                      Toast.makeText(ChooseSupplierPlaneListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                                  }

                                                  @Override
                                                  public void onNext(CommonBean obj) {
                                                      JsonElement dataArr = obj.getData();
                                                      if (!CommonUtils.INSTANCE.isListEmpty(ticketAdapter.getItems())) {
                                                          ticketAdapter.clear();
                                                      }
                                                      ArrayList<FlightCabin> cabins = gson.fromJson(dataArr, new TypeToken<List<FlightCabin>>() {
                                                      }.getType());
                                                      ticketAdapter.setItems(cabins);
                                                      updateFooter();
                                                  }
                                              }));
                                          }
                                      }
                                  }
                , 500);
    }

    /**
     * Shows the "show all" footer only when the adapter reports exactly 5 rows, re-adding it if an
     * earlier click removed it. For example, 5 cabins keep it visible, while 3 or 7 remove it.
     */
    private void updateFooter() {
        if (ticketAdapter.getCount() == 5) {
            if (listView.getFooterViewsCount() < 1) {
                listView.addFooterView(loadMoreFooter);
                loadMoreFooter.setVisibility(View.VISIBLE);
            } else {
                if (loadMoreFooter.getVisibility() == View.INVISIBLE) {
                    loadMoreFooter.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any count other than 5 removes the footer if one is attached.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(loadMoreFooter);
            }
        }
    }

    /**
     * Sends the flight's route, date and number plus the cabin's fare and product fields to
     * `searchZteFlightRules`. The request runs on the IO scheduler and results are handled on the
     * main thread. On success the refund/sign/change texts are written into the given cabin
     * object, and that cabin is shown in a `FlightPolicyFragment`.
     */
    private void loadFlightRules(final FlightCabin flightCabin) {
        Map<String, Object> params = new HashMap<>(10);
        params.put("airline", flightInfo.getAirline());
        params.put("takeOffPort", flightInfo.getTakeOffPort());
        params.put("landingPort", flightInfo.getLandingPort());
        params.put("flightDate", flightInfo.getFlightDate());
        params.put("flightNum", flightInfo.getFlightNum());
        params.put("cabin", flightCabin.getCabin());
        params.put("initTicketPrice", flightCabin.getInitTicketPrice());
        params.put("productType", flightCabin.getProductType());
        // The apply id comes from the existing order in the 538446105 flow and from the apply-for
        // record otherwise, matching the cabin query.
        params.put("applyForId", startType == 538446105 ? orderData.getApplyId() : applyForInfo.getApplyId());
        params.put("supplierId", flightCabin.getSupplierId());
        subscriptions.add(
                NetUtils.getInstance(this)
                        .getPlatformRetrofit()
                        .create(BookingService.class)
                        .searchZteFlightRules(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                            @Override
                            public void onStart() {
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The overlay opens only when rc is 0 and data is present;
                                // otherwise the server message is shown as a long toast.
                                if (data.getRc() == 0 && data.getData() != null) {
                                    JsonObject obj = gson.fromJson(data.getData(), JsonObject.class);

                                    String result = obj.get("flag").getAsString();
                                    // If the flag is not "Y", the cabin's policy fields are left
                                    // unchanged, but the overlay below still opens with them.
                                    if ("Y".equals(result)) {
                                        // A key missing from the response is written as null, so
                                        // the cabin does not keep text from an earlier lookup on
                                        // the same object.
                                        if (obj.has("refund")) {
                                            flightCabin.setBackPolicy(obj.get("refund").getAsString());
                                        } else {
                                            flightCabin.setBackPolicy(null);
                                        }
                                        if (obj.has("sign")) {
                                            flightCabin.setSignPolicy(obj.get("sign").getAsString());
                                        } else {
                                            flightCabin.setSignPolicy(null);
                                        }
                                        if (obj.has("change")) {
                                            flightCabin.setChangePolicy(obj.get("change").getAsString());
                                        } else {
                                            flightCabin.setChangePolicy(null);
                                        }
                                    }

                                    Fragment fragment;
                                    FragmentTransaction transaction;
                                    // The 538446105 flow builds the fragment with the order,
                                    // `startType` and `extraData`; the other flow passes the
                                    // apply-for record.
                                    if (startType == 538446105) {
                                        fragment = FlightPolicyFragment.newInstanceWithOrder(flightInfo, flightCabin, orderData, true, startType, extraData);
                                    } else {
                                        fragment = FlightPolicyFragment.newInstance(flightInfo, flightCabin, applyForInfo, true);
                                    }
                                    transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                    // Adding to the back stack lets the back key remove the policy
                                    // overlay and return to the fare list.
                                    transaction.addToBackStack(null);
                                    // A new fragment is created on every call, so `isAdded` is
                                    // false here and the add-and-commit branch is the one that
                                    // runs.
                                    if (fragment.isAdded()) {
                                        transaction.show(fragment);
                                    } else {
                                        transaction.add(R.id.activity_choose_content, fragment);
                                        transaction.commit();
                                    }
                                } else {
                                    Toast.makeText(ChooseSupplierPlaneListActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                super.onError(e);
                            }

                            @Override
                            public void onException(Throwable e) {
                            }
                        })
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lstv_footer_text:
                ticketAdapter.setShowAll(true);
                listView.removeFooterView(loadMoreFooter);
                break;
        }
    }

    @Override
    protected void onStartRequest(String lastRequestTag) {
        super.onStartRequest(lastRequestTag);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onEndRequest() {
        super.onEndRequest();
    }

    @Override
    protected void onNoMore() {
        super.onNoMore();
    }

}
