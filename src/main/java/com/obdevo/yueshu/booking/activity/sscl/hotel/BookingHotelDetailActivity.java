/*
 * Shows one hotel's detail screen: header facts, the stay dates and an expandable list of rooms,
 * and a tap on a rate plan opens BookingHotelCheckActivity with everything collected here. The
 * ApplyFor and LocationInfo arrive as sticky EventBus events, and the check-in/check-out millis
 * and start type come from intent extras. onCreate registers with EventBus before initView, and
 * initView then binds the views and calls showHotel. showHotel fills the header, creates the room
 * adapter, shows the dates, builds a HotelDetailQuery and calls loadHotelDetail. loadHotelDetail
 * fetches the detail through Retrofit and RxJava, and onSuccess fills the remaining header views
 * and hands the result to the adapter.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.booking.adapter.HotelExpandableAdapter;
import com.obdevo.yueshu.booking.adapter.HotelListAdapter;
import com.obdevo.yueshu.booking.model.RoomDetail;
import com.obdevo.yueshu.booking.model.HotelInfo2;
import com.obdevo.yueshu.booking.model.HotelDetailQuery;
import com.obdevo.yueshu.booking.model.LocationInfo;
import com.obdevo.yueshu.booking.model.RoomProduct;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.utils.SystemStatusManager;
import com.obdevo.yueshu.view.TranslucentScrollView;
import com.obdevo.yueshu.view.TranslucentToolBar;
import com.obdevo.yueshu.view.rangedate.RangeDateView;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class BookingHotelDetailActivity extends BaseActivity
        implements View.OnClickListener, TranslucentScrollView.TranslucentChangedListener,
        TranslucentToolBar.TranslucentToolBarClickListener {

    //启动传输关键字
    public static String EXTRA_CHECK_DATE = "check_date";
    /**
     * These keys name the bundle entries for the booking check screen; EXTRA_CHECK_DATE carries
     * the LocationInfo and EXTRA_CHECK_ORDER the ApplyFor.
     */
    public static String EXTRA_CHECK_ORDER = "check_order";
    public static String EXTRA_CHECK_ROOM_DATA = "check_room_data";
    public static String EXTRA_DETAIL_ROOMS = "detail_rooms";
    public static String EXTRA_DETAIL_DATE = "detail_date";
    /**
     * EXTRA_DETAIL_DATE is the key under which the map and brief screens receive hotelDetail.
     */
    public static String EXTRA_HOTEL_DETAIL_DATA = "detail_hoteldetail_data";

    //预定类型
    private int startType;

    //标题栏
    private TranslucentScrollView scrollView;
    private TranslucentToolBar toolBar;
    private View pullZoomView;

    //顶部信息
    private ImageView pictureView;
    private TextView hotelNameView,starsView,addressView,briefButton,mapButton,scoreView;

    //房型
    private TextView nightsView,checkinDateView,checkoutDateView,checkinLabelView,checkoutLabelView,trafficView;
    private ExpandableListView roomListView;
    private HotelExpandableAdapter roomAdapter;

    /**
     * Starts as an empty object and is replaced by the parsed response in onSuccess; the map and
     * brief buttons pass whatever this holds when they are tapped.
     */
    public HotelInfo2 hotelDetail = new HotelInfo2();

    //开始和结束时间
    private long checkinTime,checkoutTime;

    //酒店和申请信息
    public ApplyFor applyInfo = new ApplyFor();
    private String TAG = "BookingHotelDetailActivity";

    private List<RoomDetail> rooms = new ArrayList<>();

    private HotelDetailQuery hotelDetailRequest;
    /**
     * Replaced by the sticky LocationInfo event; it supplies the header text, the query's hotel id
     * and dates, and the score.
     */
    private LocationInfo hotel = new LocationInfo();


    /**
     * Formats both days as month/day text with weekday-style labels, takes the night count from
     * DateUtils.getDaysBetween, and then passes the range to the adapter; roomAdapter must already
     * exist, and showHotel creates it before calling this.
     */
    private void showDates(long checkin, long checkout) {

        String checkinDay = DateUtils.getAccountDate(checkin);
        String checkoutDay = DateUtils.getAccountDate(checkout);
        String mdCheckin = DateUtils.getCustomDate(checkin, "M月d日");
        String mdCheckout = DateUtils.getCustomDate(checkout, "M月d日");
        int nights = DateUtils.getDaysBetween(checkin, checkout);
        String checkinLabel = DateUtils.getDateToChinese(checkin);
        String checkoutLabel = DateUtils.getDateToChinese(checkout);

        checkinDateView.setText(mdCheckin);
        checkoutDateView.setText(mdCheckout);
        checkinLabelView.setText(checkinLabel + " 入住");
        checkoutLabelView.setText(checkoutLabel + " 离店");
        nightsView.setText(nights + "晚");

        roomAdapter.onRangeChanged(checkin, checkout);


    }

    private void showHotel(LocationInfo hotel) {
        if (hotel != null) {
            hotelNameView.setText(hotel.getHotelName());
            toolBar.tvTitle.setText(hotel.getHotelName());
            // The address is cut at the first full-width comma, or failing that at the first
            // full-width full stop: "A，B。C" shows "A" and "A。B" shows "A".
            if (hotel.getAddress().contains("，")){
                addressView.setText(hotel.getAddress().substring(0,hotel.getAddress().indexOf("，")));
            }else if (hotel.getAddress().contains("。")){
                addressView.setText(hotel.getAddress().substring(0,hotel.getAddress().indexOf("。")));
            }else
                addressView.setText(hotel.getAddress());
            //加载图片
            DrawableRequestBuilder request = com.bumptech.glide.Glide.with(BookingHotelDetailActivity.this).load(hotel.getPicture());
            request.placeholder(R.drawable.default_hotel);
            request.into(pictureView);
        }
        // The adapter is recreated on every call, and it is only attached and its first group
        // expanded when applyInfo is set.
        roomAdapter = new HotelExpandableAdapter(this, roomListView);
        if (applyInfo != null) {
            roomAdapter.bindApplyRequest(applyInfo, hotel, startType);
            roomListView.setAdapter(roomAdapter);
            //让房间列表初始显示是展开的
            roomListView.expandGroup(0);
        }
        // Dates are shown only when both intent extras were present and non-zero.
        if (checkinTime != 0 && checkoutTime != 0) {
            showDates(checkinTime, checkoutTime);
        }
        // The query combines the hotel's id and stay dates from LocationInfo with the company id
        // from the application.
        hotelDetailRequest = new HotelDetailQuery();
        hotelDetailRequest.setHotelId(hotel.getHotelId());
        hotelDetailRequest.setCheckinDate(hotel.getCheckinDate());
        hotelDetailRequest.setCheckoutDate(hotel.getCheckoutDate());
        hotelDetailRequest.setCompanyId(applyInfo.getCompanyId());

        loadHotelDetail();

        //房间的点击事件在详情页面
        bindRoomClick();
    }

    /**
     * Fetches the hotel detail and renders it; the subscription is added to the inherited
     * subscriptions collection.
     */
    private void loadHotelDetail() {
        if (hotelDetailRequest == null) {
            finishWithMessage("酒店房间已售完");
            return;
        }
        // The request runs on the io scheduler, and flatMap inspects the raw CommonBean on that
        // thread before anything reaches the main thread.
        subscriptions.add(NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class)
                .getHotelDetail(hotelDetailRequest)
                .subscribeOn(Schedulers.io()).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(final CommonBean result) {
                        // When rc is 1, a toast goes up on the UI thread (a sold-out message when
                        // data is null, otherwise the server's msg), and 200 ms later the request
                        // is ended and the screen closes.
                        if (result != null && result.getRc() == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getData() == null) {
                                        com.coder.zzq.smartshow.toast.SmartToast.show("酒店房间已售空，请重新查询");
                                    } else {
                                        if (result.getMsg() != null) {
                                            Toast.makeText(BookingHotelDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    actionHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onEndRequest();
                                            finish();
                                        }
                                    }, 200);
                                }
                            });


                        } else if (result != null && result.getRc() == 0) {
                            // Every branch passes the same result downstream, so the subscriber
                            // also sees the rc == 1 responses.
                            return Observable.just(result);
                        }
                        return Observable.just(result);
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures show the status code, and any other error shows a network
                        // hint; both end the request but leave the screen open.
                        if (e instanceof HttpException) {
                            com.coder.zzq.smartshow.toast.SmartToast.show("请求服务器失败！错误代码：" + ((HttpException) e).code());
                        } else {
                            com.coder.zzq.smartshow.toast.SmartToast.show("数据加载失败，请检查网络后退出重新尝试");
                        }
                        onEndRequest();
                    }

                    @Override
                    public void onNext(CommonBean s) {
                        super.onNext(s);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        if (data != null) {
                            try {
                                // Any failure while parsing or rendering lands in the catch below,
                                // which logs it, ends the request and shows a hint.
                                hotelDetail = gson.fromJson(data, new TypeToken<HotelInfo2>() {
                                }.getType());
                                if (hotelDetail != null) {
                                    // The adapter gets the hotel before the room check, so it
                                    // holds the detail even when the screen then closes as sold
                                    // out.
                                    roomAdapter.setHotel(hotelDetail);
                                    rooms = hotelDetail.getRooms();
                                    // A non-empty room list renders the page, and an empty one
                                    // closes the screen with the sold-out message through
                                    // finishWithMessage.
                                    if (rooms.size() > 0) {
                                        //开始渲染房间页面
                                        onEndRequest();
                                        if (hotelDetail.getTrafficGuide()!=null){
                                            // Unlike the address, the traffic guide is cut at the
                                            // first full stop before trying the comma; when it has
                                            // neither, trafficView keeps its previous text.
                                            if (hotelDetail.getTrafficGuide().contains("。")){
                                                trafficView.setText(hotelDetail.getTrafficGuide().substring(0,hotelDetail.getTrafficGuide().indexOf("。")));
                                            }else if (hotelDetail.getTrafficGuide().contains("，")){
                                                trafficView.setText(hotelDetail.getTrafficGuide().substring(0,hotelDetail.getTrafficGuide().indexOf("，")));
                                            }
                                        }

                                        String openInfo="";
                                        // An opening time of 0 counts as unknown and leaves
                                        // openInfo empty, so no "| …开业" part is appended.
                                        if (hotelDetail.getOpenTime()!=0L){
                                            openInfo = DateUtils.getCustomDate(hotelDetail.getOpenTime(),"yyyy年M月d日")+"开业";
                                        }

                                        // A null star value leaves starsView untouched, and a star
                                        // value of "0" falls back to the category for the level
                                        // text. For example, non-zero stars with an opening time
                                        // give "<level>酒店 | <date>开业"; the category branch puts
                                        // two spaces before the separator.
                                        if (hotelDetail.getStars()!=null){
                                            if (!hotelDetail.getStars().equals("0")){
                                               String openAll = HotelListAdapter.getStarLevelText(hotelDetail.getStars())+"酒店";
                                               if (!openInfo.equals("")){
                                                   openAll += " | "+openInfo;
                                               }
                                               starsView.setText(openAll);
                                            }else {
                                                String openAll = HotelListAdapter.getStarLevelText(hotelDetail.getCategory())+"酒店  ";
                                                if (!openInfo.equals("")){
                                                    openAll += " | "+openInfo;
                                                }
                                                starsView.setText(openAll);
                                            }
                                        }

                                        //加载图片
                                        DrawableRequestBuilder request = com.bumptech.glide.Glide.with(BookingHotelDetailActivity.this)
                                                .load(hotelDetail.getPicture());
                                        request.placeholder(R.drawable.default_hotel);
                                        request.into(pictureView);


                                        // The score comes from the LocationInfo passed in, not
                                        // from the fetched detail; null or "0.00%" shows the
                                        // no-reviews text, and any other value gets the
                                        // good-rating suffix.
                                        if (hotel.getScore() == null || hotel.getScore().equals("0.00%")){
                                            scoreView.setText("暂无评价");
                                        }else {
                                            scoreView.setText(hotel.getScore()+"好评");
                                        }

                                    } else {
                                        finishWithMessage("酒店房间已售完");
                                    }
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "onSuccess: From JAon " + e.getMessage());
                                onEndRequest();
                                com.coder.zzq.smartshow.toast.SmartToast.show("数据加载失败，请检查网络后退出重新尝试");
                            }
                        }
                    }
                }));
    }

    /**
     * Must run after showHotel has created roomAdapter. The hotel, application, room and detail
     * entries are added only when both hotel and applyInfo are non-null, while start type and both
     * times are always sent.
     */
    private void bindRoomClick() {
        roomAdapter.setOnRatePlanClickListener(new HotelExpandableAdapter.OnRatePlanClickListener() {
            @Override
            public void onRatePlanClick(RoomProduct roomData, RoomDetail roomDetail, HotelInfo2 hotelInfo2) {

                //跳转到预定确认页面
                Intent intent = new Intent(BookingHotelDetailActivity.this, BookingHotelCheckActivity.class);

                Bundle bundle = new Bundle();
                if (null != hotel) {
                    if (null != applyInfo) {
                        bundle.putSerializable(EXTRA_CHECK_DATE, hotel);
                        bundle.putSerializable(EXTRA_CHECK_ORDER, applyInfo);
                        bundle.putSerializable(EXTRA_CHECK_ROOM_DATA, roomData);
                        bundle.putSerializable(EXTRA_DETAIL_ROOMS, roomDetail);
                        bundle.putSerializable(EXTRA_HOTEL_DETAIL_DATA, hotelInfo2);
                    }
                }
                bundle.putInt("start_type", startType);
                bundle.putLong("indate", checkinTime);
                bundle.putLong("outdate", checkoutTime);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * After a 100 ms delay, shows the message, ends the request and closes the screen;
     * concatenating with "" turns a null message into the text "null".
     */
    private void finishWithMessage(final String message) {
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                com.coder.zzq.smartshow.toast.SmartToast.show("" + message);
                onEndRequest();
                finish();
            }
        }, 100);
    }

    private void initView() {



        // The header layout is inflated without a parent, so the views looked up in it are
        // separate from the screen's own views.
        View view = getLayoutInflater().inflate(R.layout.pass_detail_header, null);
        LinearLayout combineDate = (LinearLayout) view.findViewById(R.id.layout_combine_date);
        RangeDateView pullRangeDate = (RangeDateView) view.findViewById(R.id.rangeDateView);
        TextView nights = (TextView) view.findViewById(2131296539);
        TextView checkinLabel = (TextView) view.findViewById(2131296537);


        pullZoomView = findViewById(R.id.pull_zoom_view);

        //创建toolbar
        toolBar = (TranslucentToolBar) findViewById(R.id.tool_bar);
        // The toolbar is padded by the status bar height because the Lollipop window flags in
        // onCreate draw content under the status bar.
        toolBar.setNeedTranslucent();
        toolBar.setStatusBarHeight(getStatusBarHeight());
        toolBar.setListener(this);


        scrollView = (TranslucentScrollView) findViewById(R.id.scroll_view);
        // The scroll view reports its fade value to onTranslucentChanged, tints the toolbar with
        // the blue colour, and zooms pullZoomView when the page is pulled.
        scrollView.setTranslucentChangedListener(this);
        scrollView.setTransView(toolBar);
        scrollView.setTransColor(getResources().getColor(R.color.blue));
        scrollView.setPullZoomView(pullZoomView);

        pictureView = (ImageView) findViewById(R.id.hotel_picture);
        hotelNameView = (TextView) findViewById(R.id.hotel_name);
        starsView = (TextView) findViewById(R.id.star_level);
        addressView = (TextView) findViewById(R.id.hotel_address);
        briefButton = (TextView) findViewById(R.id.brief_info_button);
        briefButton.setOnClickListener(this);
        mapButton = (TextView) findViewById(R.id.map_button);
        mapButton.setOnClickListener(this);
        TextView callButton = (TextView) findViewById(R.id.call_button);
        scoreView = (TextView) findViewById(R.id.score);
        trafficView = (TextView) findViewById(R.id.traffic_info);
        nightsView = (TextView) findViewById(R.id.nights);
        checkinDateView = (TextView) findViewById(R.id.checkin_date);
        checkoutDateView = (TextView) findViewById(R.id.checkout_date);
        checkinLabelView = (TextView) findViewById(R.id.checkin_label);
        checkoutLabelView = (TextView) findViewById(R.id.checkout_label);
        roomListView = (ExpandableListView) findViewById(R.id.room_list);

        // Runs last, after every view field has been bound, because showHotel and showDates write
        // into them.
        if (hotel != null) {
            showHotel(hotel);
        }

    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, and then the height stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", getPackageName());
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Sticky events already posted are delivered when onCreate registers, so applyInfo is set
     * before initView reads it; a null event keeps the current value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//订阅消息
    public void messageEventBus(ApplyFor orderInfo) {
        if (orderInfo != null) {
            applyInfo = orderInfo;
        }
    }

    /**
     * Overloads are told apart by event type; this one replaces the hotel used by showHotel and by
     * the check-screen bundle.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//订阅消息
    public void messageEventBus(LocationInfo locationInfo) {
        if (locationInfo != null) {
            hotel = locationInfo;
        }
    }

    @Override
    public void onIconLeftClick() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard covers every button, so even back presses on icon_left are dropped
        // if they come too quickly.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            int id = v.getId();
            Intent intent;
            switch (v.getId()) {
                case R.id.icon_left:
                    finish();
                    break;
                case R.id.map_button:
                    // Map and brief both open only with a non-null hotelDetail and receive it
                    // under EXTRA_DETAIL_DATE.
                    if (hotelDetail == null) {
                        break;
                    }
                    intent = new Intent(BookingHotelDetailActivity.this, HotelMapActivity.class);
                    intent.putExtra(EXTRA_DETAIL_DATE, hotelDetail);
                    startActivity(intent);
                    break;
                case R.id.brief_info_button:
                    if (hotelDetail == null) {
                        break;
                    }
                    intent = new Intent(BookingHotelDetailActivity.this, BookingHotelBriefActivity.class);
                    intent.putExtra(EXTRA_DETAIL_DATE, hotelDetail);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onTranslucentChanged(int value) {
        // Once the fade value passes 88, the title appears and the back icon switches to
        // back_press; at 88 or below, the title is gone and the plain back icon shows.
        toolBar.tvTitle.setVisibility(value > 88 ? View.VISIBLE : View.GONE);
        toolBar.iconLeft.setBackgroundResource(value > 88?R.drawable.back_press:R.drawable.back);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking_hotel_detail);
        // On KitKat the status bar is made translucent and tinted blue; from Lollipop on, that
        // flag is cleared again and the layout extends under a transparent status bar, so the
        // header picture sits behind it.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemStatusManager tintManager = new SystemStatusManager(BookingHotelDetailActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.blue);
            getWindow().getDecorView().setFitsSystemWindows(true);

            //5.0以上使用原生方法
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);//控制自身的背景色
            }
        }

        //注册到Eventbus
        EventBus.getDefault().register(this);//注册

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing start type reads as -1; it is passed to the adapter and on to the check
        // screen.
        startType = getIntent().getIntExtra("start_type", -1);
        // getLong returns 0 for a missing key, which makes showHotel skip the date display.
        checkinTime = bundle.getLong("indate");
        checkoutTime = bundle.getLong("outdate");

        initView();

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops further events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
