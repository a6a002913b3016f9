/*
 * Shows a confirmed hotel booking for payment and submits it to the server. The booking arrives
 * either as a serializable intent extra read in onCreate or through the sticky @Subscribe handler.
 * Both paths fill the views via showCheckInfo, so whichever comes later overwrites the other.
 * Tapping the bottom bar or the dim overlay toggles a detail panel with fade animations. The pay
 * button posts orderId and totalAmount to the reserve endpoint; on a response it restarts the main
 * screen as a fresh task and opens the order list on top.
 */
package com.obdevo.nortavel.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.base.BaseActivity;
import com.obdevo.nortavel.booking.HotelService;
import com.obdevo.nortavel.booking.model.HotelBookingInfo;
import com.obdevo.nortavel.booking.adapter.ProductPriceAdapter;
import com.obdevo.nortavel.booking.adapter.PersonAdapter;
import com.obdevo.nortavel.main.activity.MainReplaceActivity;
import com.obdevo.nortavel.net.ApiClient;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.net.subscriber.ApiSubscriber;
import com.obdevo.nortavel.order.activity.OrderActivity;
import com.obdevo.nortavel.view.layoutmanager.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingHotelPayment extends BaseActivity implements View.OnClickListener{

    /**
     * Booking being shown and paid. It is set from the intent extra and replaced by each non-null
     * event, and the pay handler refuses to send a request while it is null.
     */
    private HotelBookingInfo checkInfo;

    // 入住人列表
    private RecyclerView personList;
    private PersonAdapter personAdapter;

    /**
     * The visibility of this overlay doubles as the open/closed flag for detailPanel in onClick:
     * GONE means the panel is closed.
     */
    LinearLayout hotelDimOverlay;
    LinearLayout detailPanel;
    private NestedScrollView scrollView;

    // 酒店基本信息
    private ImageView hotelImage;
    private TextView startDateText;
    private TextView startWeekText;
    private TextView bookDaysText;
    private TextView endDateText;
    private TextView endWeekText;
    private TextView hotelNameText;
    private TextView hotelAddressText;
    private TextView roomsNameText;
    private TextView facilityTypeText;
    private TextView personPhoneText;
    private TextView totalPriceBottomText;
    private TextView totalPriceTopText;
    private TextView roomsCountText;
    private TextView cancelRuleText;

    // 支付区
    private LinearLayout payBar;
    private TextView totalAmountText;
    private TextView cancelButton;
    private TextView payButton;


    /**
     * Sticky delivery means a HotelBookingInfo posted before this subscriber registers is still
     * handed over. ThreadMode.MAIN keeps the view updates in showCheckInfo on the UI thread, and a
     * null event is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(HotelBookingInfo dataBean) {
        if (dataBean != null) {
            Log.i("BookingHotelPayment", "messageEventBus: " + dataBean.toString());
            checkInfo = dataBean;
            showCheckInfo(checkInfo);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sscl_booking_hotel_payment);

        // The extra may be absent, leaving checkInfo null until an event supplies it; the key
        // constant is owned by BookingHotelCheckActivity.
        checkInfo = (HotelBookingInfo)getIntent().getSerializableExtra(BookingHotelCheckActivity.ORDER_PAYMENT_KEY);

        toolbar.setBackgroundResource(R.color.main_green);
        toolbar.setTitleTextAppearance(this, R.style.Toolbar_TitleText);

        setTitleText("确认支付订单", false);

        // 酒店基本信息
        hotelImage = (ImageView) findViewById(R.id.hotel_image);
        startDateText = (TextView) findViewById(R.id.text_start_date);
        startWeekText = (TextView) findViewById(R.id.text_start_week);
        bookDaysText = (TextView) findViewById(R.id.text_book_days);
        endDateText = (TextView) findViewById(R.id.text_end_date);
        endWeekText = (TextView) findViewById(R.id.text_end_week);

        hotelNameText = (TextView) findViewById(R.id.text_hotel_name);
        hotelAddressText = (TextView) findViewById(R.id.text_hotel_address);
        roomsNameText = (TextView) findViewById(R.id.text_hotel_rooms);
        facilityTypeText = (TextView) findViewById(R.id.text_facility_type);
        personList = (RecyclerView) findViewById(R.id.person_list);
        personPhoneText = (TextView) findViewById(R.id.person_phone_text);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        totalPriceTopText = (TextView) findViewById(R.id.total_price_top);
        totalPriceBottomText = (TextView) findViewById(R.id.total_price_bottom);
        roomsCountText = (TextView) findViewById(R.id.rooms_count);

        // The total, cancel and pay controls are looked up inside this reused menu bar rather than
        // the whole layout, so ids shared with other parts of the layout resolve to the bar's own
        // views.
        View payView = findViewById(R.id.menu_bar);    //检查订单菜单
        payBar = findViewById(R.id.booking_info_bar_bottom);
        totalAmountText = payView.findViewById(R.id.text_total_price);
        payView.findViewById(R.id.text_price_detail);
        cancelButton = payView.findViewById(R.id.order_check_do_cancel);
        payButton = payView.findViewById(R.id.next_to_pay);

        // The reused bar's forward button is relabelled and restyled here as the payment
        // confirmation.
        payButton.setText("确认支付");
        payButton.setBackgroundResource(R.drawable.drawable_button_accept_selector);

        cancelRuleText = (TextView) findViewById(R.id.cancel_rule_text);
        hotelDimOverlay = findViewById(R.id.hotel_dim_overlay);
        detailPanel = findViewById(R.id.detail_panel);

        // Starting with the overlay GONE puts onClick in the "panel closed" state, so the first
        // tap opens the panel.
        hotelDimOverlay.setVisibility(View.GONE);

        // 绑定监听事件
        hotelDimOverlay.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        totalAmountText.setOnClickListener(this);
        payBar.setOnClickListener(this);

        // Views are filled here only when the intent carried the booking; otherwise they wait for
        // the event handler.
        if (checkInfo != null) {
            Log.i("BookingHotelPayment", "messageEventBus:*** "+ checkInfo.toString());
            showCheckInfo(checkInfo);
        }
    }


    /**
     * Reads every field through getCheckInfo(), apart from the room products and the person list.
     * It rebuilds both adapters on each call, so a second call (intent then event) fully replaces
     * the lists rather than appending.
     */
    private void showCheckInfo(HotelBookingInfo hotelBookingInfo) {

        // 展示酒店基本信息
        Glide.with(this).load(hotelBookingInfo.getCheckInfo().getBigPicUrl()).placeholder(R.drawable.ic_default_hotel_bg_list).into(hotelImage);
        startDateText.setText(hotelBookingInfo.getCheckInfo().getStartDate());
        startWeekText.setText(hotelBookingInfo.getCheckInfo().getStartWeek());
        bookDaysText.setText(hotelBookingInfo.getCheckInfo().getBookDays());
        endDateText.setText(hotelBookingInfo.getCheckInfo().getEndDate());
        endWeekText.setText(hotelBookingInfo.getCheckInfo().getEndWeek());
        hotelNameText.setText(hotelBookingInfo.getCheckInfo().getHotelName());
        hotelAddressText.setText(hotelBookingInfo.getCheckInfo().getHotelAddress());
        roomsNameText.setText(hotelBookingInfo.getCheckInfo().getHotelRoomsName());
        facilityTypeText.setText(hotelBookingInfo.getCheckInfo().getCheckFacilityType());
        personPhoneText.setText(hotelBookingInfo.getCheckInfo().getCheckPersonPhone());

        // The bottom bar shows the amount string as is, while the two price labels below add a ￥
        // prefix to the same value.
        totalAmountText.setText(hotelBookingInfo.getCheckInfo().getTotalAmount());
        totalPriceTopText.setText("￥"+hotelBookingInfo.getCheckInfo().getTotalAmount());
        totalPriceBottomText.setText("￥"+hotelBookingInfo.getCheckInfo().getTotalAmount());

        // The room count is wrapped in Chinese text, e.g. a count of 2 gives "共2间".
        roomsCountText.setText("共"+hotelBookingInfo.getCheckInfo().getRoomsNumber()+"间");

        int roomCount = hotelBookingInfo.getCheckInfo().getRoomsNumber();

        // The cancel rule text is replaced only when one is supplied; otherwise the layout's
        // default text stays.
        if (hotelBookingInfo.getCheckInfo() != null && hotelBookingInfo.getCheckInfo().getCancelRule() != null) {
            cancelRuleText.setText(hotelBookingInfo.getCheckInfo().getCancelRule());
        }

        RecyclerView roomProducts = (RecyclerView) findViewById(R.id.hotel_price_products);
        // The price rows come from the room product bean, and setRoomCount hands the adapter the
        // same room number shown above.
        ProductPriceAdapter pricesAdapter = new ProductPriceAdapter(this, hotelBookingInfo.getRoomsProductsBean().getProductPrices());
        pricesAdapter.setRoomCount(roomCount);
        RecyclerView.LayoutManager layoutManager = new FullyLinearLayoutManager(this);
        roomProducts.setLayoutManager(layoutManager);
        roomProducts.setAdapter(pricesAdapter);

        LinearLayoutManager personListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The room label is built as count plus "间", e.g. "2间". setItems and setRoomText below
        // pass the same list and label again after the adapter is attached.
        personAdapter = new PersonAdapter(this, roomCount + "间", hotelBookingInfo.getPersonLis());
        personAdapter.setSelectable(true);
        personList.setLayoutManager(personListLayoutManager);
        personList.setAdapter(personAdapter);
        personAdapter.setItems(hotelBookingInfo.getPersonLis());
        personAdapter.setRoomText(roomCount+"间");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The overlay shows only while the panel is open, so a tap on it closes the panel.
            case R.id.hotel_dim_overlay:
            // The overlay and the bottom bar share one toggle. Because the overlay is only visible
            // while the panel is open, a tap on it always takes the closing branch.
            case R.id.booking_info_bar_bottom:
                // Opening: the overlay is shown and the toolbar dimmed at once, then the panel
                // fades in over 300 ms and is made VISIBLE only when the animation ends.
                if (hotelDimOverlay.getVisibility() == View.GONE) {
                    int currentHeight = scrollView.getScrollY();
                    hotelDimOverlay.setVisibility(View.VISIBLE);

                    toolbar.setAlpha(0.5f);
                    Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.panel_alpha_in_current);
                    panelAnim.setDuration(300);
                    detailPanel.startAnimation(panelAnim);
                    panelAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            detailPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    // Closing: the overlay stays visible and the toolbar stays dimmed for the
                    // whole 300 ms fade. Only onAnimationEnd hides the panel and the overlay and
                    // restores the toolbar alpha, so a tap during the fade lands in this branch
                    // again and restarts the fade-out.
                    Animation panelAnim = AnimationUtils.loadAnimation(this, R.anim.panel_alpha_out_current);
                    panelAnim.setDuration(300);
                    detailPanel.startAnimation(panelAnim);
                    panelAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            detailPanel.setVisibility(View.GONE);
                            hotelDimOverlay.setVisibility(View.GONE);
                            toolbar.setAlpha(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
            case R.id.next_to_pay:
                // Any of the three missing values blocks the request and shows a toast; no
                // progress dialog is started in that case.
                if( checkInfo == null || checkInfo.getCheckInfo().getOrderId() == null || checkInfo.getCheckInfo().getTotalAmount() == null) {
                    SmartToast.show("缺少必要的参数或者字段");
                } else {
                    final String orderId = checkInfo.getCheckInfo().getOrderId();
                    final String totalAmount = checkInfo.getCheckInfo().getTotalAmount();
                    // Request body is a JSON object with two string properties, e.g.
                    // {"orderId":"…","totalAmount":"…"}, taken unchanged from the booking.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("orderId", orderId);
                    jsonObject.addProperty("totalAmount", totalAmount);

                    // The call runs on the io scheduler and its callbacks on the main thread. The
                    // Subscription is kept in subscriptions alongside the activity's other
                    // requests.
                    subscriptions.add(ApiClient.getInstance().getRetrofit()
                            .create(HotelService.class)
                            .getOrderReserve(jsonObject)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber(BookingHotelPayment.this, handler, true, false) {
                                @Override
                                public void onRequestStart() {
                                }

                                @Override
                                public void onResponse(final ApiResponse result) {
                                    // The progress opened in onStart is closed first, before the
                                    // toast and navigation.
                                    hideProgress();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(BookingHotelPayment.this, result.getMessage(), Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                    // CLEAR_TASK together with NEW_TASK empties the current task
                                    // and starts the main screen as its new root, so back from the
                                    // order list cannot return to this booking flow.
                                    Intent intent2 = new Intent(BookingHotelPayment.this, MainReplaceActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);

                                    Intent intent3 = new Intent(BookingHotelPayment.this, OrderActivity.class);
                                    // A sticky Boolean true is posted before OrderActivity starts,
                                    // so a Boolean subscriber that registers there later still
                                    // receives it.
                                    EventBus.getDefault().postSticky(true);
                                    startActivity(intent3);

                                    // Finishing here also drops this activity if the cleared task
                                    // has not yet removed it.
                                    BookingHotelPayment.this.finish();
                                }

                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                    hideProgress();
                                }

                                // An HTTP failure shows the server's status code, e.g. 500; any
                                // other throwable is reported as a network problem. The progress
                                // is hidden in both cases.
                                @Override
                                public void onError(Throwable e) {
                                    //显示错误
                                    if (e instanceof HttpException) {
                                        //如果是网络异常的话，则显示错误代码
                                        int errorCode = ((HttpException) e).code();
                                        Toast.makeText(BookingHotelPayment.this, "请求服务器失败！错误代码：" + errorCode, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //如果是其他异常的话，则提示检查网络
                                        Toast.makeText(BookingHotelPayment.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                                    }
                                    //返回了，取消加载
                                    hideProgress();
                                }

                                // Progress appears as soon as the subscription starts; it is
                                // hidden again by onResponse, onCompleted or onError.
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    showProgress(getString(R.string.progress_get_ing));
                                }

                            }));
                }

                break;
        }

    }
}
