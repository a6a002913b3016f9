/*
 * Train ticket refund screen. It reads the TrainOrder passed in the intent and shows the
 * passenger, train and seat. It estimates the refund fee from the hours left before departure.
 * After a confirm dialog, it posts the order id to the refund endpoint and closes with RESULT_OK
 * when the server returns rc 0.
 */
package com.obdevo.yueshu.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.model.PassengerInfo;
import com.obdevo.yueshu.booking.model.TrainInfo;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.order.booking.TrainOrder;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description : 火车票退票
 */
public class OrderTrainRefundActivity extends BaseActivity implements View.OnClickListener {

    private TrainOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_train_refund);
        setTitle("我要退票");
        // Callers must put a TrainOrder under "ORDER_REFUND_DATA", because bindOrder uses it right
        // away.
        order = (TrainOrder) getIntent().getSerializableExtra("ORDER_REFUND_DATA");
        findViewById(R.id.tv_confirm_train_refund).setOnClickListener(this);
        bindOrder();
    }

    private void bindOrder() {
        // Passenger rows are left empty when the order has no passenger.
        PassengerInfo passenger = order.getPassenger();
        if (passenger != null) {
            ((TextView) findViewById(R.id.tv_passager_name_refund)).setText(passenger.getPassengerName());
            // The card type name and two spaces are put before the card number. If either part is
            // missing, it is left out, so an order with neither shows an empty line.
            String card = TextUtils.isEmpty(passenger.getCardTypeName()) ? "" : passenger.getCardTypeName() + "  ";
            ((TextView) findViewById(R.id.tv_passager_id_refund)).setText(card + (passenger.getCardNum() == null ? "" : passenger.getCardNum()));
        }
        TrainInfo train = order.getTrain();
        TrainInfo.TrainSeat seat = order.getTrainSeat();
        // Train number and route, seat class and seat number are joined with two spaces, and any
        // missing part is left out.
        StringBuilder seatInfo = new StringBuilder();
        if (train != null) {
            seatInfo.append(train.getTrainNo()).append("  ").append(train.getFromStation()).append(" - ").append(train.getToStation());
        }
        if (seat != null) {
            seatInfo.append("  ").append(seat.getSeatName());
        }
        if (!TextUtils.isEmpty(order.getSeatNo())) {
            seatInfo.append("  ").append(order.getSeatNo());
        }
        ((TextView) findViewById(R.id.tv_seat_info_refund)).setText(seatInfo.toString());

        // Without seat info the price is 0, so all three amounts show ￥0.00.
        double price = seat != null ? seat.getPrice() : 0;
        // Fee is price times rate. For example, a price of 100 with 30 hours left gives a rate of
        // 0.1, a fee of ￥10.00 and a refund of ￥90.00.
        double fee = price * getRefundRate();
        ((TextView) findViewById(R.id.tv_orignal_price_value_refund)).setText(String.format("￥%.2f", price));
        ((TextView) findViewById(R.id.tv_expect_price_fee_refund)).setText(String.format("￥%.2f", fee));
        ((TextView) findViewById(R.id.tv_refund_price_value_refund)).setText(String.format("￥%.2f", price - fee));
    }

    /**
     * 按距发车时间估算退票费率：8天以上不收，48小时以上5%，24小时以上10%，不足24小时20%
     */
    private double getRefundRate() {
        // Integer division truncates, so 47.9 hours counts as 47 and gets the 24-hour rate. A
        // departure already past gives negative hours and the 20% rate.
        long hours = (DateUtils.getLongTime(order.getDepatureTime()) - System.currentTimeMillis()) / 3600000L;
        // 8 * 24 = 192 hours.
        if (hours >= 8 * 24) {
            return 0;
        } else if (hours >= 48) {
            return 0.05;
        } else if (hours >= 24) {
            return 0.1;
        }
        return 0.2;
    }

    @Override
    public void onClick(View v) {
        // The dialog opens only for the confirm view and only on a tap that is not too soon after
        // the last one.
        if (v.getId() == R.id.tv_confirm_train_refund && RepeatedlyClickUtils.isNotFastClick()) {
            new AlertDialog.Builder(this, R.style.BConstants_Dialog_Theme)
                    .setTitle(R.string.prompt)
                    .setMessage("确定要退票吗?")
                    .setNegativeButton(R.string.string_cancel, null)
                    .setPositiveButton(R.string.string_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitRefund();
                        }
                    }).show();
        }
    }

    private void submitRefund() {
        Map<String, Object> params = new HashMap<>();
        // Only the order id is sent. The fee shown on screen is an estimate and is not submitted.
        params.put("oid", order.getOid());
        // The subscription is added to the activity's subscriptions. The network call runs on the
        // io scheduler, and its result arrives on the main thread.
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .refundZiRuTrainOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler) {
                    @Override
                    public void onException(Throwable e) {
                    }

                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        // rc 0 means the refund was accepted. Any other rc shows the server
                        // message and keeps the screen open.
                        if (commonBean.getRc() == 0) {
                            Toast.makeText(context, "退票申请已提交", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(context, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}
