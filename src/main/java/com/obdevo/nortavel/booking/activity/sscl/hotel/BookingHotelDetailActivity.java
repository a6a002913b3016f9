/*
 * Shows one hotel's details and room list, then passes a chosen room on to
 * BookingHotelCheckActivity. Sticky EventBus events supply the application entity and the
 * Coordinate hotel data, while intent extras give the start type and the check-in and check-out
 * timestamps. onCreate fills the header from the Coordinate and sends a hotel-detail request on
 * the io scheduler. The parsed response replaces hotelInfo, feeds the room adapter and fills the
 * traffic, star, picture and score views. The adapter's RoomSelectListener builds the intent for
 * the check screen, and onDestroy unregisters from the bus that onCreate registered with.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.coder.zzq.smartshow.a.a_2;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.booking.model.Coordinate;
import com.obdevo.nortavel.booking.model.HotelDetailRequest;
import com.obdevo.nortavel.booking.model.HotelInfo;
import com.obdevo.nortavel.booking.model.HotelRoomInfo;
import com.obdevo.nortavel.booking.model.RoomProduct;
import com.obdevo.nortavel.booking.adapter.HotelDetailAdapter;
import com.obdevo.nortavel.booking.adapter.RoomSelectListener;
import com.obdevo.nortavel.booking.adapter.StarFormatter;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.util.ClickUtils;
import com.obdevo.nortavel.util.StatusBarTint;
import com.obdevo.nortavel.view.BackListener;
import com.obdevo.nortavel.view.ScrollListener;
import com.obdevo.nortavel.view.TranslucentScrollView;
import com.obdevo.nortavel.view.TranslucentToolBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;
import rx.c.g;
import rx.j;
import rx.schedulers.Schedulers;

public class BookingHotelDetailActivity extends BaseActivity implements View.OnClickListener, ScrollListener, BackListener {

    /**
     * Extra keys for the bundle built in startCheck; KEY_DETAIL_DATE is also used to hand
     * hotelInfo to the map and brief screens.
     */
    public static String KEY_CHECK_ROOM_DATA = "check_room_data";
    public static String KEY_CHECK_DATE = "check_date";
    public static String KEY_CHECK_ORDER = "check_order";
    public static String KEY_DETAIL_HOTEL_DATA = "detail_hoteldetail_data";

    public static String KEY_DETAIL_ROOMS = "detail_rooms";
    public static String KEY_DETAIL_DATE = "detail_date";

    private TranslucentScrollView scrollView;
    private TranslucentToolBar toolBar;

    ImageView pictureView;
    private TextView hotelNameView;
    TextView trafficView;
    private TextView addressView;
    private TextView mapView;
    private TextView briefView;

    TextView scoreView;
    TextView trafficGuideView;

    private TextView nightsView;
    private TextView checkinView;
    private TextView checkoutView;
    private TextView checkinWeekView;
    private TextView checkoutWeekView;
    private ExpandableListView roomList;
    HotelDetailAdapter roomAdapter;

    private HotelDetailRequest detailRequest;
    /**
     * Starts as an empty HotelInfo and is replaced in onData, so the map and brief screens get
     * whatever value is current at click time.
     */
    public HotelInfo hotelInfo = new HotelInfo();

    /**
     * Replaced by a non-null sticky event; its company id goes into the detail request.
     */
    public ApplyForEntity applyInfo = new ApplyForEntity();
    private View statusBarView;
    String logTag = "BookingHotelDetailActivity";
    /**
     * Replaced by hotelInfo.getRooms() in onData, where an empty list closes the screen.
     */
    List<HotelRoomInfo> rooms = new ArrayList<>();
    /**
     * Set by the sticky Coordinate event and the source of the header name, address and picture,
     * the request's hotel id and dates, and the score.
     */
    Coordinate hotelData = new Coordinate();
    /**
     * Read from the "start_type" intent extra, -1 when absent, and passed to the check screen
     * unchanged.
     */
    int startType;
    /**
     * Timestamps from the "indate" and "outdate" extras, 0 when absent, which skips the date
     * header; both are forwarded to the check screen.
     */
    long checkinTime;
    long checkoutTime;

    /**
     * Posting to handler runs the message, hideProgress and finish together 100 ms later instead
     * of immediately.
     */
    final void finishWithMessage(final String message) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                a_2.a("" + message);
                hideProgress();
                finish();

            }
        }, 100);
    }

    @Override
    public final void onScrollChanged(int scrollY) {

        // The threshold is strict: scrollY 100 shows the title and the down-back background, while
        // scrollY 88 keeps the title hidden.
        toolBar.titleView.setVisibility(scrollY > 88 ? View.VISIBLE : View.GONE);
        toolBar.backView.setBackgroundResource(scrollY > 88 ? R.drawable.shape_booking_down_back : R.drawable.shape_booking_back);
    }

    @Override
    public final void onBack() {
        finish();
    }

    /**
     * Sticky events also arrive when this activity registers; a null entity is ignored, so the
     * default empty entity remains.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(ApplyForEntity applyForEntity) {
        if (applyForEntity != null) {
            this.applyInfo = applyForEntity;
        }
    }

    /**
     * Despite the parameter name, this writes hotelData, not the hotelInfo field.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(Coordinate hotelInfo) {
        if (hotelInfo != null) {
            this.hotelData = hotelInfo;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, the back button included, is handled only when ClickUtils.canClick() allows
        // it.
        if (ClickUtils.canClick()) {
            switch (v.getId()) {
                case R.id.con_back:
                    finish();

                    break;
                case R.id.detail_address_map:
                    // The return leaves onClick at once, so no screen is opened.
                    if (hotelInfo == null) {
                        return;
                    }
                    Intent mapIntent = new Intent(this, HotelMapActivity.class);
                    mapIntent.putExtra(KEY_DETAIL_DATE, hotelInfo);
                    startActivity(mapIntent);

                    break;
                case R.id.detail_brief:
                    if (hotelInfo == null) {
                        return;
                    }
                    Intent briefIntent = new Intent(this, BookingHotelBriefActivity.class);
                    briefIntent.putExtra(KEY_DETAIL_DATE, hotelInfo);
                    startActivity(briefIntent);

                    break;

            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_detail);
        //实现沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //非全透明状态栏，颜色设置
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            //使用颜色资源
            tintManager.setStatusBarTintResource(R.color.contacts_bg);
            getWindow().getDecorView().setFitsSystemWindows(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
            }
        }
        // Registering here, before applyInfo and hotelData are read further down, lets sticky
        // events that were already posted set both fields during this call.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();

        // The start type comes straight from the intent with -1 as the default, while the
        // timestamps below come from the extras bundle, where a missing key yields 0.
        startType = getIntent().getIntExtra("start_type", -1);

        checkinTime = bundle.getLong("indate");
        checkoutTime = bundle.getLong("outdate");

        LayoutInflater inflater = getLayoutInflater();
        View headerview = inflater.inflate(R.layout.layout_with_translucent_toolbar, null);

        headerview.findViewById(2131297183);
        headerview.findViewById(R.id.book_rangeDateView);
        headerview.findViewById(2131296537);
        headerview.findViewById(2131296535);

        statusBarView = findViewById(R.id.con_status_bar);
        toolBar = (TranslucentToolBar) findViewById(R.id.toolbar);
        toolBar.init(true, false);
        // 状态栏高度，取不到时为 0
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", getPackageName());
        toolBar.setStatusBarHeight(identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0);
        toolBar.setBackListener(this);

        scrollView = (TranslucentScrollView) findViewById(R.id.con_scrollable);
        // Scroll changes go to onScrollChanged above, which toggles the toolbar title.
        scrollView.setOnScrollChangedListener(this::onScrollChanged);
        scrollView.bindToolBar(toolBar, getResources().getColor(R.color.colorPrimary), b.b(scrollView.getContext(), 50), b.b(scrollView.getContext(), 300));
        scrollView.setTransColor(getResources().getColor(R.color.contacts_bg));
        scrollView.setStatusBarView(statusBarView);


        pictureView = (ImageView) findViewById(R.id.detail_pic);
        hotelNameView = (TextView) findViewById(R.id.detail_name);
        trafficView = (TextView) findViewById(R.id.detail_name_type);
        addressView = (TextView) findViewById(R.id.detail_address);
        briefView = (TextView) findViewById(R.id.detail_brief);
        // The brief and map views share this activity's onClick.
        briefView.setOnClickListener(this);
        mapView = (TextView) findViewById(R.id.detail_address_map);
        mapView.setOnClickListener(this);

        findViewById(R.id.detail_label);
        scoreView = (TextView) findViewById(R.id.detail_score);
        trafficGuideView = (TextView) findViewById(R.id.detail_arrive_type);

        nightsView = (TextView) findViewById(R.id.night_view);
        checkinView = (TextView) findViewById(R.id.in_day);
        checkoutView = (TextView) findViewById(R.id.out_day);
        checkinWeekView = (TextView) findViewById(R.id.in_week);
        checkoutWeekView = (TextView) findViewById(R.id.out_week);
        roomList = (ExpandableListView) findViewById(R.id.list);

        if (hotelData != null) {

            Coordinate h = hotelData;
            if (h == null) return;

            hotelNameView.setText(h.getHotelName());
            toolBar.titleView.setText(h.getHotelName());
            if (h.getAddress().contains("")) {
                addressView.setText(h.getAddress().substring(0, h.getAddress().indexOf("")));
            } else if (!h.getAddress().contains("")) {
                addressView.setText(h.getAddress());
            } else {
                addressView.setText(h.getAddress().substring(0, h.getAddress().indexOf("")));
            }
            com.bumptech.glide.i.a(this).a(h.getPicture()).f(R.drawable.img_hotel_default).a(pictureView);


            // The adapter is attached, and its first group expanded, only when applyInfo is
            // non-null.
            roomAdapter = new HotelDetailAdapter(this, roomList);
            if (applyInfo != null) {
                roomList.setAdapter(roomAdapter);
                roomList.expandGroup(0);
            }

            // Both timestamps must be non-zero, so a missing indate or outdate leaves the
            // check-in, check-out, weekday and nights views unchanged.
            if (checkinTime != 0 && checkoutTime != 0) {
                b.a(checkinTime);
                b.a(checkoutTime);
                String checkInDate = b.a(checkinTime, "");
                String checkOutDate = b.a(checkoutTime, "");
                int longTime = b.b(checkinTime, checkoutTime);
                String checkInW = b.e(checkinTime);
                String checkOutW = b.e(checkoutTime);
                checkinView.setText(checkInDate);
                checkoutView.setText(checkOutDate);
                checkinWeekView.setText(checkInW + "");
                checkoutWeekView.setText(checkOutW + "");
                nightsView.setText(longTime + "");
            }


            // The hotel id and the dates come from hotelData, not from checkinTime and
            // checkoutTime; the company id comes from applyInfo.
            detailRequest = new HotelDetailRequest();
            detailRequest.setHotelId(h.getHotelId());
            detailRequest.setCheckinDate(h.getCheckinDate());
            detailRequest.setCheckoutDate(h.getCheckoutDate());
            detailRequest.setCompanyId(applyInfo.getCompanyId());


            if (detailRequest != null) {
                // The HotelService call runs on Schedulers.io(). Each response passes through the
                // function below before it reaches the ResponseSubscriber.
                subscriptions.a(ApiClient.getInstance().getRetrofit().create(HotelService.class).getHotelDetail(detailRequest)
                        .b(Schedulers.io())
                        .a(new g<ApiResponse, j<ApiResponse>>() {
                            @Override
                            public j<ApiResponse> call(final ApiResponse apiResponse) {
                                // With code 1, the UI thread shows msg as a toast when data and
                                // msg are both non-null, then hides progress and finishes 200 ms
                                // later. Every response, this one included, is still passed
                                // downstream unchanged.
                                if (apiResponse != null && apiResponse.getCode() == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (apiResponse.getData() == null) {
                                                a_2.a("");
                                            } else if (apiResponse.getMsg() != null) {
                                                Toast.makeText(BookingHotelDetailActivity.this, apiResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                            }
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                    finish();
                                                }
                                            }, 200);
                                        }
                                    });


                                } else if (apiResponse != null) {
                                    apiResponse.getCode();
                                }
                                return j.a(apiResponse);
                            }
                        }).a(rx.a.b.a_2.a())
                        .b(new ResponseSubscriber(handler, this) {
                            @Override
                            protected void onData(@Nullable JsonElement elem) {

                                if (elem != null) {
                                    try {

                                        hotelInfo = gson.fromJson(elem, new TypeToken<HotelInfo>() {
                                        }.getType());

                                        if (hotelInfo != null) {
                                            roomAdapter.setHotelInfo(hotelInfo);
                                            rooms = hotelInfo.getRooms();
                                            // The header texts are filled only when the hotel has
                                            // at least one room; an empty list closes the screen
                                            // through finishWithMessage.
                                            if (rooms.size() > 0) {

                                                hideProgress();
                                                if (hotelInfo.getTrafficGuide() != null) {
                                                    if (hotelInfo.getTrafficGuide().contains("")) {
                                                        trafficGuideView.setText(hotelInfo.getTrafficGuide().substring(0, hotelInfo.getTrafficGuide().indexOf("")));
                                                    } else if (hotelInfo.getTrafficGuide().contains("")) {
                                                        trafficGuideView.setText(hotelInfo.getTrafficGuide().substring(0, hotelInfo.getTrafficGuide().indexOf("") - 1));
                                                    }

                                                }
                                                String openTimeStr = "";
                                                // An open time of 0 is treated as unset, so no
                                                // open-time text is appended after the star name.
                                                if (hotelInfo.getOpenTime() != 0) {
                                                    long openTime = hotelInfo.getOpenTime();
                                                    openTimeStr = b.a(openTime, "") + "";
                                                }


                                                // The star text is set only when getStars() is
                                                // non-null. StarFormatter names the stars value, or
                                                // the category when stars is empty, and the
                                                // open-time text is appended when present.
                                                if (hotelInfo.getStars() != null) {
                                                    String strInfo = "";
                                                    if (!hotelInfo.getStars().equals("")) {
                                                        strInfo = StarFormatter.getStarName(hotelInfo.getStars()) + "";

                                                    } else {

                                                        strInfo = StarFormatter.getStarName(hotelInfo.getCategory()) + "";

                                                    }
                                                    if (!openTimeStr.equals("")) {
                                                        strInfo += "";
                                                        strInfo += openTimeStr;
                                                    }

                                                    trafficView.setText(strInfo);

                                                }

                                                com.bumptech.glide.i.a(BookingHotelDetailActivity.this).a(hotelInfo.getPicture()).f(R.drawable.img_hotel_default).a(pictureView);
                                                // The score comes from the event-supplied hotelData,
                                                // not from the response; a null or empty score
                                                // clears the view.
                                                if (hotelData.getScore() == null || hotelData.getScore().equals("")) {
                                                    scoreView.setText("");
                                                } else {
                                                    scoreView.setText(hotelData.getScore() + "");

                                                }

                                            } else {
                                                finishWithMessage("");
                                            }
                                        }


                                    } catch (Exception i) {
                                        // Any exception while parsing or filling the views ends
                                        // here: it is logged, progress is hidden and the
                                        // load-failure text is passed on.
                                        Log.i(logTag, "" + i.getMessage());
                                        hideProgress();
                                        a_2.a("数据加载失败，请检查网络后退出重新尝试");
                                    }
                                }
                            }

                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Only an HttpException adds its status code, so a 404 gives
                                // "404"; for any other throwable the text stays empty, and
                                // progress is hidden either way.
                                String reqInfo = "";
                                if (throwable instanceof HttpException) {
                                    int code = ((HttpException) throwable).code();
                                    reqInfo += (code + "");
                                }
                                a_2.a(reqInfo);
                                hideProgress();

                            }

                            @Override
                            public void onNext(Object o) {
                                // Each emitted item is cast to ApiResponse and routed to the
                                // superclass onResponse.
                                super.onResponse((ApiResponse) o);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        }));
            } else {
                finishWithMessage("酒店房间已售完");
            }


            // The five serializable extras are added only when hotelData and applyInfo are
            // non-null, but the start type and both timestamps are always added, so the check
            // screen gets the same values this screen received.
            roomAdapter.onRoomSelectListener = new RoomSelectListener() {
                @Override
                public void startCheck(RoomProduct roomProduct, HotelRoomInfo rooms, HotelInfo info) {
                    Intent intent = new Intent(BookingHotelDetailActivity.this, BookingHotelCheckActivity.class);
                    Bundle bundle = new Bundle();
                    if (hotelData != null && applyInfo != null) {
                        bundle.putSerializable(KEY_CHECK_DATE, hotelData);
                        bundle.putSerializable(KEY_CHECK_ORDER, applyInfo);
                        bundle.putSerializable(KEY_CHECK_ROOM_DATA, roomProduct);
                        bundle.putSerializable(KEY_DETAIL_ROOMS, rooms);
                        bundle.putSerializable(KEY_DETAIL_HOTEL_DATA, info);
                    }
                    bundle.putInt("start_type", startType);
                    bundle.putLong("indate", checkinTime);
                    bundle.putLong("outdate", checkoutTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };

        }


    }

    @Override
    protected void onDestroy() {
        // This unregister matches the register in onCreate; without it, the default bus would keep
        // a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
