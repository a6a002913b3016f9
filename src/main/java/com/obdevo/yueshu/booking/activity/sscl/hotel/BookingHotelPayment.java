/*
 * Shows a hotel booking summary for the user to confirm, then submits the order for payment. The
 * booking arrives either as a serializable Intent extra read in onCreate or as a sticky
 * HotelPaymentInfo event in messageEventBus. Either way it is stored in bookingInfo and passed to
 * bindData, which fills the views and builds the breakfast list and the guest list. The pay button
 * sends orderId and totalAmount through requestOrderReserve, and on success the screen is replaced
 * by the main and order screens. The detail toggle slides a price detail panel in or out and dims
 * the toolbar while the panel is open.
 */
package com.obdevo.yueshu.booking.activity.sscl.hotel;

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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.HotelService;
import com.obdevo.yueshu.booking.adapter.BreakfastAdapter;
import com.obdevo.yueshu.booking.adapter.RoomSelectAdapter;
import com.obdevo.yueshu.booking.model.HotelPaymentInfo;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.activity.OrderActivity;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.schedulers.Schedulers;

public class BookingHotelPayment extends BaseActivity implements View.OnClickListener {

    private ImageView hotelImage;
    private TextView startDate;
    private TextView startWeek;
    private TextView bookDays;
    private TextView endDate;
    private TextView endWeek;
    private TextView hotelName;
    private TextView hotelAddress;
    private TextView hotelRoomsName;
    private TextView facilityType;
    private TextView personPhone;
    private RecyclerView personList;
    private RoomSelectAdapter personAdapter;

    private TextView priceText;
    private TextView priceSummary;
    private TextView roomsCount;
    private NestedScrollView scrollView;
    private LinearLayout detailToggle;
    private LinearLayout detailPanel;
    private LinearLayout detailContent;

    private TextView bottomAmount, bottomInfo;
    private TextView payButton;
    /**
     * Set from the Intent in onCreate and overwritten by any later sticky event; onClick reads
     * orderId and totalAmount from it, so it must hold the latest booking when pay is pressed.
     */
    private HotelPaymentInfo bookingInfo; // 用于接收 Activity 传递的数据
    private TextView cancelRule;     //  取消规则

    /**
     * Must run after setContentView, because every field here comes from findViewById; data is
     * bound only if onCreate already found a booking in the Intent.
     */
    private void initView() {
        toolbar.setBackgroundResource(R.color.sscb_toolbar_background);
        toolbar.setTitleTextAppearance(this, R.style.sscb_toolbar_title_text);
        setTitle("确认支付订单", false);
        hotelImage = findViewById(R.id.sscb_hotel_item_image);
        startDate = findViewById(R.id.sscb_payment_startdate);
        startWeek = findViewById(R.id.sscb_payment_startweek);
        bookDays = findViewById(R.id.sscb_payment_days);
        endDate = findViewById(R.id.sscb_payment_enddate);
        endWeek = findViewById(R.id.sscb_payment_endweek);
        hotelName = findViewById(R.id.sscb_hotel_name);
        hotelAddress = findViewById(R.id.sscb_hotel_address);
        hotelRoomsName = findViewById(R.id.sscb_payment_hotel_rooms_name);
        facilityType = findViewById(R.id.sscb_payment_guarantee_type);
        personList = findViewById(R.id.sscb_payment_person_list);
        personPhone = findViewById(R.id.sscb_booking_phone);
        scrollView = findViewById(R.id.sscb_payment_contnet_container);
        priceText = findViewById(R.id.sscb_price_summary);
        priceSummary = findViewById(R.id.sscb_total_amount);
        roomsCount = findViewById(R.id.sscb_rooms_count);
        // The bottom-bar views are looked up inside this container, so their ids are resolved
        // within the bar rather than across the whole layout.
        View pricedetail = findViewById(R.id.sscb_hotel_payment_bottom_bar_container);
        detailToggle = findViewById(R.id.sscb_hotel_detail_toggle);
        bottomAmount = pricedetail.findViewById(R.id.sscb_hotel_payment_bottom_amount);
        LinearLayout tvWarning = pricedetail.findViewById(R.id.sscb_hotel_payment_bottom_warning_info);
        bottomInfo = pricedetail.findViewById(R.id.sscb_hotel_payment_bottom_info);
        payButton = pricedetail.findViewById(R.id.sscb_hotel_payment_bottom_btn_next);
        payButton.setText("确认支付");
        payButton.setBackgroundResource(R.color.sscb_btn_primary); // 按钮背景
        cancelRule = findViewById(R.id.sscb_hotel_cancel_rule);
        detailPanel = findViewById(R.id.sscb_hotel_detail_panel);
        detailContent = findViewById(R.id.sscb_hotel_detail_content);
        // The panel starts hidden, so the first toggleDetail call takes the show branch.
        detailPanel.setVisibility(View.GONE);
        detailPanel.setOnClickListener(this);
        payButton.setOnClickListener(this);
        bottomInfo.setOnClickListener(this);
        bottomAmount.setOnClickListener(this);
        detailToggle.setOnClickListener(this);

        // 给视图绑定数据
        if (bookingInfo != null) {
            Log.i("BookingHotelPayment", "messageEventBus:*** " + bookingInfo.toString());
            bindData(bookingInfo);
        }
    }

    // 给视图绑定数据
    private void bindData(HotelPaymentInfo info) {
        //宾馆主图片
        DrawableRequestBuilder camBookBuilder = Glide.with(this).load(info.getCheckInfo().getBigPicUrl());
        // The placeholder image stays in hotelImage until Glide finishes loading the picture URL.
        camBookBuilder.placeholder(R.drawable.sscb_leaderboard_default_bg);
        camBookBuilder.into(hotelImage);
        startDate.setText(info.getCheckInfo().getStartDate());//入住日期
        startWeek.setText(info.getCheckInfo().getStartWeek()); //入住日期星期
        bookDays.setText(info.getCheckInfo().getBookDays());//入住天数
        endDate.setText(info.getCheckInfo().getEndDate()); //离店日期
        endWeek.setText(info.getCheckInfo().getEndWeek());//离店日期星期
        hotelName.setText(info.getCheckInfo().getHotelName());//酒店名字
        hotelAddress.setText(info.getCheckInfo().getHotelAddress());//酒店地址
        hotelRoomsName.setText(info.getCheckInfo().getHotelRoomsName());//房间名字属性
        facilityType.setText(info.getCheckInfo().getCheckFacilityType());//担保方式类型
        personPhone.setText(info.getCheckInfo().getCheckPersonPhone());
        // The bottom bar shows the raw amount, while the two summary fields add the yuan sign,
        // e.g. "580" becomes "￥580".
        bottomAmount.setText(info.getCheckInfo().getTotalAmount());//总额
        priceText.setText("￥" + info.getCheckInfo().getTotalAmount());//总额
        priceSummary.setText("￥" + info.getCheckInfo().getTotalAmount());
        // For example, 2 rooms are shown as "共2间".
        roomsCount.setText("共"+info.getCheckInfo().getRoomsNumber()+"间");
        // The room count sets the breakfast adapter's room count and the guest adapter's "N间"
        // label.
        int num = info.getCheckInfo().getRoomsNumber();
        // When the rule is null, the text view keeps whatever text it had before, including text
        // from an earlier bind.
        if (info.getCheckInfo() != null && info.getCheckInfo().getCancelRule() != null) {
            cancelRule.setText(info.getCheckInfo().getCancelRule());
        }


        // 初始化适配器
        RecyclerView mGridView = findViewById(R.id.sscb_payment_gridView);
        BreakfastAdapter mAdapter;
        // Breakfast rows come from the product prices of the selected room product.
        mAdapter = new BreakfastAdapter(this, info.getRoomsProductsBean().getProductPrices());
        mAdapter.setRoomCount(num);
        mGridView.setLayoutManager(new FullyLinearLayoutManager(this));
        mGridView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // For num = 2 the label is "2间"; it is passed to the constructor and set again below
        // through setSelectedRoomCount.
        String s = num+"间";
        personAdapter = new RoomSelectAdapter(this, s, info.getPersonLis());
        personAdapter.setReadOnly(true);

        personList.setLayoutManager(layoutManager);
        personList.setAdapter(personAdapter);
        // The guest list is passed to the constructor and also set through setItems.
        personAdapter.setItems(info.getPersonLis());
        personAdapter.setSelectedRoomCount(num+"间");
    }

    //消息总线获取数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEventBus(HotelPaymentInfo msg) {
        if (msg != null) {
            Log.i("BookingHotelPayment", "messageEventBus: " + msg.toString());
            bookingInfo = msg;
            bindData(msg); // 更新视图数据
        }
    }


    /**
     * Picks its branch from detailPanel's visibility. Showing makes the panel visible at once,
     * dims the toolbar to half alpha and slides the content in. Hiding slides the content out
     * first and hides both views only when the animation ends.
     */
    private void toggleDetail() {
        if (detailPanel.getVisibility() == View.GONE) {
            int nowScrollY = scrollView.getScrollY();
            detailPanel.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0.5F);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.sscb_slide_in_top_down);
            // setDuration replaces whatever duration the animation resource declares, so both
            // directions take 300 ms.
            animation.setDuration(300);
            detailContent.setVisibility(View.VISIBLE);
            detailContent.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.sscb_slide_out_down_top);
            animation.setDuration(300);
            detailContent.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The views are hidden only at the end of the animation; hiding them sooner would
                // remove the content before the slide-out could be seen.
                @Override
                public void onAnimationEnd(Animation animation) {
                    detailContent.setVisibility(View.GONE);
                    detailPanel.setVisibility(View.GONE);
                    toolbar.setAlpha(1.0F);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    /**
     * Only the pay button and the detail toggle have cases here; clicks on the other registered
     * views match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sscb_hotel_payment_bottom_btn_next:
                // The request is sent only when bookingInfo, its orderId and its totalAmount are
                // all non-null; otherwise a toast reports the missing fields.
                if (bookingInfo != null && !(bookingInfo.getCheckInfo().getOrderId() == null || bookingInfo.getCheckInfo().getTotalAmount() == null)) {                    // 按钮点击逻辑
                    requestOrderReserve(bookingInfo.getCheckInfo().getOrderId(), bookingInfo.getCheckInfo().getTotalAmount());
                } else {
                    com.coder.zzq.smartshow.toast.SmartToast.show("缺少必要的参数或者字段");
                }
                break;
            case R.id.sscb_hotel_detail_toggle:
                toggleDetail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sscb_activity_hotel_booking_payment);
        Intent intent = getIntent();
        // The key comes from BookingHotelCheckActivity; if the extra is absent this is null,
        // initView skips binding, and the views stay empty until a sticky event arrives.
        bookingInfo = (HotelPaymentInfo) intent.getSerializableExtra(BookingHotelCheckActivity.orderPaymentKey);
        initView();
    }

    /**
     * Sends a JSON body of the form {"orderId": ..., "totalAmount": ...}; the call runs on the io
     * scheduler, its callbacks run on the main thread, and the subscription is added to
     * subscriptions.
     */
    private void requestOrderReserve(String orderId, String totalAmount) {
        JsonObject params = new JsonObject();
        params.addProperty("orderId", orderId);
        params.addProperty("totalAmount", totalAmount);

        subscriptions.add(
                NetUtils.getInstance(this).getHotelPlatformRetrofit().create(HotelService.class)
                        .getOrderReserve(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Shows the "submitting" progress as the subscription starts,
                                // before any response comes back.
                                BookingHotelPayment.this.onStartRequest(BookingHotelPayment.this.getString(R.string.sscb_progress_submitting));
                            }

                            @Override
                            public void onSuccess(CommonBean bean) {
                                BookingHotelPayment.this.onEndRequest();
                                BookingHotelPayment.this.runOnUiThread(() -> {
                                    Toast.makeText(BookingHotelPayment.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                });
                                /*关键跳转代码*/
                                Intent clearIntent = new Intent(BookingHotelPayment.this, MainReplaceActivity.class);
                                // CLEAR_TASK only works together with NEW_TASK; the existing task
                                // is cleared so MainReplaceActivity becomes its root, and
                                // OrderActivity opens on top of it.
                                clearIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                clearIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(clearIntent);
                                // Posts a sticky Boolean true, so any Boolean subscriber receives
                                // it even if it registers after this point.
                                EventBus.getDefault().postSticky(true);
                                Intent orderIntent = new Intent(BookingHotelPayment.this, OrderActivity.class);
                                startActivity(orderIntent);
                                // Closes the payment screen once both new screens have been
                                // started.
                                finish();
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                BookingHotelPayment.this.onEndRequest();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast toast;
                                // An HttpException carries the HTTP status code, and the toast
                                // shows it; any other error gets a general network-failure
                                // message.
                                if (e instanceof HttpException) {
                                    toast = Toast.makeText(BookingHotelPayment.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(BookingHotelPayment.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                BookingHotelPayment.this.onEndRequest();
                            }

                            @Override
                            public void onException(Throwable e) {
                            }
                        })
        );
    }
}
