/*
 * Runs the order-confirmation screen for one flight cabin. onCreate binds the views, reads the
 * cabin, application and flight from the intent extras, builds the passenger adapter and then
 * calls showFlightInfo, which fills the header, prices and booker contact and writes the shared
 * requestParams and orderJson objects. Any change to the passenger adapter reruns updateTotalPrice
 * through a data observer, so totals follow the list. On submit, checkAndFillOrder validates the
 * contact fields and adds flights and passengers to orderJson, the user confirms, and checkPrice
 * sends requestParams for a price check that either chains the order request or asks the user to
 * accept a changed fare before submitOrder sends orderJson. A successful order opens the
 * paid-order screen with the same objects, and failures show a message and return to ticket search
 * after two seconds.
 */
package com.obdevo.yueshu.booking.activity.sscl.plane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.applyFor.model.ApplyFor;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.activity.BookingOrderPayedActivity;
import com.obdevo.yueshu.booking.adapter.TravellerAdapter;
import com.obdevo.yueshu.booking.fragment.FlightPolicyFragment;
import com.obdevo.yueshu.booking.fragment.FragmentCallback;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.FlightPassenger;
import com.obdevo.yueshu.booking.model.FlightSegment;
import com.obdevo.yueshu.company.model.PayAccount;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.booking.BaseOrder;
import com.obdevo.yueshu.staff.model.Staff;
import com.obdevo.yueshu.traveller.activity.TravellerListActivity;
import com.obdevo.yueshu.utils.CheckUtils;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PreferenceUtils;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Order confirmation screen for one flight and cabin. It fills the order from the selected flight,
 * validates the price with the supplier, and submits. Totals are recalculated whenever the
 * passenger list changes.
 */
public class BookingPlaneOrderActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, FragmentCallback {

    //航空公司图标
    private ImageView flightImage;
    //航空公司、航班号、机型及舱位等级
    private TextView airlineText;
    //起飞时间
    private TextView takeOffDateText;
    //着陆时间
    private TextView landingTimeText;
    //第二天标记
    private TextView nextDayTagText;
    /**
     * Decorative shadow under the header; onCreate only switches it to a software layer, and no
     * other method here touches it.
     */
    private View headerShadow;
    //起飞日期
    private TextView takeOffDateTimeText;
    //着陆日期
    private TextView landingDateTimeText;
    //飞行时间
    private TextView flightDurationText;
    //从xx机场
    private TextView takeOffPortText;
    //到xx机场
    private TextView landingPortText;
    //共享标记
    private TextView sharedTagText;
    //价格明细
    private TextView priceDetailText;
    /**
     * Shadow above the footer; like the header shadow, it is only given a software layer in
     * onCreate.
     */
    private View footerShadow;
    //退改签说明
    private TextView flightRulesText;
    //剩余座位
    private TextView seatsLeftText;
    //添加乘机人按钮
    private Button travellerButton;
    //乘机人提示
    private TextView passengerHintText;
    //乘机人列表
    private RecyclerView travellerList;
    //联系电话
    EditText phoneInput;
    //邮箱
    EditText emailInput;
    /**
     * Shows the value returned by bookingOrder.getTxm(), written once per showFlightInfo run.
     */
    private TextView orderTxmText;
    //退改签提示
    private TextView noticeText;
    /**
     * Bottom shadow view; onCreate gives it a software layer and nothing else changes it.
     */
    private View bottomShadow;
    //遮罩层
    View detailMask;
    //底部价格明细
    View detailPanel;
    //机票单价
    private TextView priceText;
    //机建/燃油费
    private TextView fareSumText;
    //订单总价
    private TextView totalFareText;
    //乘机人数
    private TextView passengerCountText;
    //展开详细信息的箭头
    private ImageView expandArrow;
    //展开详细信息的按钮
    private View expandButton;
    //总价
    private TextView totalPriceText;
    //服务费
    private TextView serviceAmountText;
    /**
     * Shown and hidden together with serviceAmountText in updateTotalPrice, so the suffix never
     * appears without a service amount beside it.
     */
    private TextView serviceAmountSuffixText;
    //提交订单
    private TextView submitText;
    //滚动
    private NestedScrollView scrollView;
    /**
     * Hidden while the detail panel is closed; when the panel opens after at least 34 px of
     * scrolling it is shown at 0.9 alpha, and it is hidden again once the slide-out ends.
     */
    AppBarLayout appBarLayout;

    //航班信息
    Flight flightInfo;

    /**
     * Cabin from the COMMON_ENTITY extra. Its finallyPrice is the unit fare and is overwritten
     * when the price check reports a changed price, and its refund, sign and change policies are
     * overwritten by the rules lookup.
     */
    FlightCabin cabinInfo;

    /**
     * Travel application from the COMMON_ENTITY_SUB extra. It supplies the company id, staff id,
     * apply id and the pool of travellers, and it is passed on to the next screen in every exit
     * path.
     */
    ApplyFor bookingOrder;

    //订单航班信息
    private List<FlightSegment> flightOrderItems;
    //乘机人
    private List<FlightPassenger> passengerOrderItems;

    /**
     * Holds the chosen passengers. Its item count multiplies every total, and its items become the
     * passengers array in orderJson.
     */
    TravellerAdapter travellerAdapter;

    //订单总金额，机票金额，机建加燃油
    private double totalFare;
    /**
     * Unit fare, parsed from cabinInfo's finallyPrice on each showFlightInfo run, so it follows a
     * price change from the check.
     */
    private double ticketFare;
    /**
     * Airport fee plus fuel fee, added as doubles and then truncated. Example: 50.0 and 60.5 add
     * to 110.5, which is stored as 110.
     */
    private int adultTaxPrice;

    /**
     * Price-check parameters, created in onCreate and filled by showFlightInfo. A rerun of
     * showFlightInfo puts the same keys again, so old values are replaced rather than kept beside
     * the new ones.
     */
    Map requestParams;

    //订单相关的信息
    JsonObject orderJson;

    //订票人的数据
    Staff bookerStaff;

    /**
     * Progress dialog created once in onCreate; it is shown and dismissed only around the
     * refund-rule lookup.
     */
    CustomerProgressDialog loadingDialog;
    //服务商套餐，含客服电话
    private PayAccount servicePackage;

    /**
     * 显示提示，稍后返回机票查询页
     */
    private void showOrderToast(final String toastText) {
        // The toast is posted to the UI thread because this method is also called from inside the
        // flatMap in checkPrice, which runs before observeOn moves delivery to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SmartToast.showLong(toastText);
            }
        });
        // Opens the main screen, then the ticket search with START_TYPE -1 on top of it. This
        // activity is not finished here.
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BookingPlaneOrderActivity.this, MainReplaceActivity.class));
                Intent intent = new Intent(BookingPlaneOrderActivity.this, BookingPlaneTicketActivity.class);
                // Only the application goes back to ticket search; the flight and cabin chosen
                // here are not passed along.
                intent.putExtra("delivery_entity", bookingOrder);
                intent.putExtra("START_TYPE", -1);
                startActivity(intent);
            }
        }, 2000L);
    }

    /**
     * 显示航班的基本信息
     */
    final void showFlightInfo() {
        // Title is the two city names joined by " - ", for example "CityA - CityB".
        setTitle(flightInfo.getTakeOffCityName() + " - " + flightInfo.getToCityName(), false);
        // The logo is cached on disk but skips the memory cache, so each rerun of showFlightInfo
        // after a price change loads it again from Glide's disk cache.
        Glide.with(this).load(flightInfo.getFlightImg()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(flightImage);
        // The airline name may arrive as the literal text "null". That value and an empty one both
        // leave the name out of the header.
        if (!TextUtils.isEmpty(flightInfo.getAirlineName()) && !"null".equals(flightInfo.getAirlineName())) {
            airlineText.setText(flightInfo.getAirlineName() + " " + flightInfo.getFlightNum() + " " + flightInfo.getPlaneType() + " " +
                    flightInfo.getPlaneSize() + " " + cabinInfo.getCabinGrade());
        } else {
            airlineText.setText(flightInfo.getFlightNum() + " " + flightInfo.getPlaneType() + " " +
                    flightInfo.getPlaneSize() + " " + cabinInfo.getCabinGrade());
        }
        // Next-day mark: shown only when the take-off and landing dates differ under the
        // "yyyy-MM-dd HH:mm" pattern.
        takeOffDateText.setText(DateUtils.getPlaneHour(flightInfo.getTakeOffTime()));
        //如果起飞与降落时间不在同一天，则显示次日标记
        if (!DateUtils.sameDay(DateUtils.getCustomTime(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm"), DateUtils.getCustomTime(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm"))) {
            final String landingDate = DateUtils.getTravelHour(flightInfo.getLandingTime());
            SpannableString ss = new SpannableString(landingDate);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
            int start = landingDate.length();
            ss.setSpan(new SuperscriptSpan(), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(span, start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            landingTimeText.setText(ss);
            // The tag is set in both branches, so a rerun of showFlightInfo resets it to match the
            // current take-off and landing times.
            nextDayTagText.setVisibility(View.VISIBLE);
        } else {
            landingTimeText.setText(DateUtils.getTravelHour(flightInfo.getLandingTime()));
            nextDayTagText.setVisibility(View.GONE);
        }
        // Take-off and landing dates are parsed with a seconds pattern, reformatted as "MM月dd日"
        // and followed by the weekday from getWeek2.
        takeOffDateTimeText.setText(DateUtils.getShortDate(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日")
                + " " + DateUtils.getWeek2(DateUtils.getCustomTime(flightInfo.getTakeOffTime(), "yyyy-MM-dd HH:mm:ss")));
        landingDateTimeText.setText(DateUtils.getShortDate(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日")
                + " " + DateUtils.getWeek2(DateUtils.getCustomTime(flightInfo.getLandingTime(), "yyyy-MM-dd HH:mm:ss")));
        // The flight time is shown exactly as received, with 约 placed in front of it.
        flightDurationText.setText("约" + flightInfo.getFlightTime());

        // Terminals are appended only when present and not the literal "null". Example: port name
        // plus terminal "T2" joined without a space.
        takeOffPortText.setText(CommonUtils.INSTANCE.isTextEmpty(flightInfo.getTakeOffTerminal()) || "null".equals(flightInfo.getTakeOffTerminal()) ?
                flightInfo.getTakeOffPortname() : flightInfo.getTakeOffPortname() + flightInfo.getTakeOffTerminal());

        landingPortText.setText(CommonUtils.INSTANCE.isTextEmpty(flightInfo.getToTerminal()) || "null".equals(flightInfo.getToTerminal()) ?
                flightInfo.getLandingPortName() : flightInfo.getLandingPortName() + flightInfo.getToTerminal());


        //共享航班判断
        if (!TextUtils.isEmpty(flightInfo.getShareFlag()) && "Y".equals(flightInfo.getShareFlag())) {
            sharedTagText.setText("共享");
        } else {
            sharedTagText.setVisibility(View.GONE);
        }

        //机票价格
        ticketFare = Double.parseDouble(cabinInfo.getFinallyPrice());
        adultTaxPrice = (int) (Double.parseDouble(flightInfo.getAdultAirportPrice()) + Double.parseDouble(flightInfo.getAdultFuelPrice()));
        // Both amounts are shown as whole numbers; a fare of 799.9 is truncated to 799 in this
        // line.
        priceDetailText.setText(String.format("机票价￥%d 机建/燃油费￥%d", (int) ticketFare, adultTaxPrice));
        // Styling starts at a fixed offset of 4 into the refund title string, so it depends on
        // that resource's wording.
        SpannableString spannableString = new SpannableString(getString(R.string.booking_plane_order_refundTitle) + " (只限申请单内人员)");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_black_text)), 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8f), 4, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passengerHintText.setText(spannableString);

        //剩余票数
        if (!TextUtils.isEmpty(cabinInfo.getSeating()) && !cabinInfo.getSeating().contains(">9")) {
            seatsLeftText.setVisibility(View.VISIBLE);
            seatsLeftText.setText("余票" + cabinInfo.getSeating() + "张");
        } else {
            seatsLeftText.setVisibility(View.GONE);
        }

        //订票人手机及邮箱
        phoneInput.setText("");
        emailInput.setText("");

        // The booker is looked up in the cached staff of the application's company first. Only
        // when not found is a network query made.
        ArrayList<Staff> staffInfos = PreferenceUtils.getInstance(this).getCompanyStaffs(bookingOrder.getCompanyId());
        if (!CommonUtils.INSTANCE.isListEmpty(staffInfos)) {
            // getStaff looks for the application's staffId among the cached staff; if nothing
            // matches, bookerStaff stays null and the network query below runs.
            bookerStaff = CommonUtils.INSTANCE.getStaff(bookingOrder.getStaffId(), staffInfos);
        }

        if (bookerStaff != null) {
            if (!TextUtils.isEmpty(bookerStaff.getStaffUserPhone())) {
                phoneInput.setText(bookerStaff.getStaffUserPhone());
            }
            if (!TextUtils.isEmpty(bookerStaff.getStaffUserEmail())) {
                emailInput.setText(bookerStaff.getStaffUserEmail());
            }
        } else {
            // The query selects only the booker's staff id. The first result is used and cached
            // for later lookups.
            final JsonObject object = new JsonObject();
            final List<String> list = new ArrayList<>(1);
            list.add(bookingOrder.getStaffId());
            // The request body has the form {"select": [staffId]}, asking for that single staff
            // member.
            object.add("select", gson.toJsonTree(list));
            NetUtils.getInstance(this).getStaffs(bookingOrder.getCompanyId(), object, new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(@Nullable JsonElement data) {
                    ArrayList<Staff> staffInfos = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                    }.getType());
                    if (!CommonUtils.INSTANCE.isListEmpty(staffInfos)) {
                        bookerStaff = staffInfos.get(0);
                        PreferenceUtils.getInstance(BookingPlaneOrderActivity.this).addCompanyStaff(bookerStaff.getCompanyId(), bookerStaff);
                    }
                    if (null != bookerStaff) {
                        // bookerName is set again here because the order fields below were written
                        // with an empty name before this reply arrives.
                        orderJson.addProperty("bookerName", bookerStaff.getStaffUserName());
                        phoneInput.setText(bookerStaff.getStaffUserPhone());
                        emailInput.setText(bookerStaff.getStaffUserEmail());
                    } else {
                        // With no staff found the inputs stay empty, and checkAndFillOrder rejects
                        // every submit until the user types a phone and an email that pass
                        // validation.
                        phoneInput.setText("");
                        emailInput.setText("");
                    }
                }
            });
        }

        orderTxmText.setText(bookingOrder.getTxm());
        // booking_refundwz is a format string into which the airline name is inserted.
        String wz = String.format(getString(R.string.booking_refundwz), flightInfo.getAirlineName());
        SpannableString spannableStr = new SpannableString(wz);
        // The accent color starts at a fixed offset of 14, so the resource text before the airline
        // name must keep that length for the styling to land on the intended words.
        spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.accentColor)), 14, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeText.setText(spannableStr);
        noticeText.setVisibility(View.GONE);
        // Must come after ticketFare and adultTaxPrice are set above, since the totals are
        // computed from them.
        updateTotalPrice();

        //价格校验参数
        requestParams.put("fromCity", flightInfo.getTakeOffCity());
        requestParams.put("toCity", flightInfo.getToCity());
        // getNiDingDate on the take-off time is also used for the FlightSegment built in
        // checkAndFillOrder, so the check and the order carry the same date.
        requestParams.put("flightDate", DateUtils.getNiDingDate(flightInfo.getTakeOffTime()));
        requestParams.put("flightNum", cabinInfo.getFlightNum());
        requestParams.put("supplierId", cabinInfo.getSupplierId());
        requestParams.put("cabinId", cabinInfo.getId());
        requestParams.put("applyId", bookingOrder.getApplyId());

        //接口参数
        orderJson.addProperty("applyId", bookingOrder.getApplyId());
        orderJson.addProperty("supplierId", cabinInfo.getSupplierId());
        orderJson.addProperty("paymentFlag", "Y");
        // Passengers, flights, mobile and email are added later by checkAndFillOrder, just before
        // submission.
        orderJson.addProperty("bookerNum", bookingOrder.getStaffId());
        orderJson.addProperty("bookerName", bookerStaff != null ? bookerStaff.getStaffUserName() : "");

        // The first cached package with the cabin's packageId supplies the service phone. If none
        // matches, servicePackage stays null and the dial menu uses booking_tel.
        ArrayList<PayAccount> packageFaceList = PreferenceUtils.getInstance(this).getPayAccount(bookingOrder.getCompanyId());
        if (!CommonUtils.INSTANCE.isListEmpty(packageFaceList)) {
            for (PayAccount packageInfo : packageFaceList) {
                if (packageInfo.getPackageId().equals(cabinInfo.getPackageId())) {
                    servicePackage = packageInfo;
                    break;
                }
            }
        }
    }

    /**
     * 更新价格
     */
    final void updateTotalPrice() {
        //乘机人数量
        int size = travellerAdapter.getItemCount();
        // Example: fare 800.0 plus tax 110 with 2 passengers gives 1820. With no passengers the
        // total is 0.
        totalFare = (ticketFare + adultTaxPrice) * size;

        // The currency sign is drawn at half size in the price color, and the amount that follows
        // is bold in the same color.
        SpannableString sub1 = new SpannableString("￥");
        int color = getResources().getColor(R.color.price_color);
        sub1.setSpan(new ForegroundColorSpan(color), 0, sub1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sub1.setSpan(new RelativeSizeSpan(0.5f), 0, sub1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The total is truncated to whole units for display; 1820.6 would be shown as 1820.
        SpannableString sub2 = new SpannableString(String.format("%d", (int) totalFare));
        sub2.setSpan(new ForegroundColorSpan(color), 0, sub2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sub2.setSpan(new StyleSpan(Typeface.BOLD), 0, sub2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //如果服务费存在，分开显示
        if (!TextUtils.isEmpty(cabinInfo.getServiceAmount()) && !cabinInfo.getServiceAmount().startsWith("0.0")) {
            totalPriceText.setText(TextUtils.concat(sub1, sub2));
            serviceAmountText.setVisibility(View.VISIBLE);
            // The service fee is charged per passenger and shown next to the total rather than
            // added into totalFare: "30" with 2 passengers shows +￥60 while totalFare is
            // unchanged.
            double serviceTotal = Double.parseDouble(cabinInfo.getServiceAmount()) * size;
            serviceAmountText.setText("+￥" + (int) serviceTotal);
            serviceAmountSuffixText.setVisibility(View.VISIBLE);
        } else {
            totalPriceText.setText(TextUtils.concat(sub1, sub2));
            serviceAmountText.setVisibility(View.GONE);
            serviceAmountSuffixText.setVisibility(View.GONE);
        }

        //机票单价
        SpannableString sub3 = new SpannableString("￥" + String.format("%d", (int) Float.parseFloat(cabinInfo.getFinallyPrice())));
        sub3.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(sub3);
        //机建/燃油费
        fareSumText.setText("￥" + adultTaxPrice);
        //机票总价
        SpannableString sub4 = new SpannableString("￥" + String.format("%d", (int) totalFare));
        sub4.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalFareText.setText(sub4);
        //乘机人数
        passengerCountText.setText(String.format("共%d人", travellerAdapter.getItemCount()));
    }

    /**
     * 检查信息的有效性，并填入提交订单需要的字段
     */
    private boolean checkAndFillOrder() {
        // Checks run in the order phone, email, travellers, and only the first failure is reported
        // to the user.
        String toast = null;
        // An empty input fails before CheckUtils.isPhone is called; otherwise isPhone decides
        // which numbers are accepted, and isEmail does the same for the email below.
        if (TextUtils.isEmpty(phoneInput.getText()) || !CheckUtils.isPhone(phoneInput.getText().toString())) {
            toast = getString(R.string.string_validate_phone_input_error_content);
        } else if (TextUtils.isEmpty(emailInput.getText()) || !CheckUtils.isEmail(emailInput.getText().toString())) {
            toast = getString(R.string.string_validate_email_input_error_content);
        } else {
            // Contact fields are written before the traveller check. They are overwritten on the
            // next attempt, so a failed check leaves no stale values behind.
            orderJson.addProperty("bookerMobile", phoneInput.getText().toString());
            orderJson.addProperty("bookerEmail", emailInput.getText().toString());
            //同步订票人的联系方式
            if (null != bookerStaff) {
                bookerStaff.setStaffUserPhone(phoneInput.getText().toString());
                bookerStaff.setStaffUserEmail(emailInput.getText().toString());
            }
            ArrayList<Traveller> travellers = travellerAdapter.getItems();
            if (CommonUtils.INSTANCE.isListEmpty(travellers)) {
                // The message comes from a shared format string with 乘机人 inserted as the missing
                // field.
                final String format = String.format(getResources().getString(R.string.string_validate_position_input_error_content), "乘机人");
                toast = format;
            } else {
                // Both lists are created on the first attempt that passes the contact and
                // traveller checks, then reused on later attempts.
                if (flightOrderItems == null) {
                    flightOrderItems = new ArrayList<>(7);
                }
                if (passengerOrderItems == null) {
                    passengerOrderItems = new ArrayList<>(7);
                }
                // Both lists are rebuilt on every attempt, so repeated submits never accumulate
                // duplicate flights or passengers.
                if (!CommonUtils.INSTANCE.isListEmpty(flightOrderItems)) {
                    flightOrderItems.clear();
                }
                // Exactly one segment is sent, built from the same flight and cabin values that
                // went into requestParams.
                FlightSegment item = new FlightSegment();
                item.setFromCity(flightInfo.getTakeOffCity());
                item.setToCity(flightInfo.getToCity());
                item.setFlightDate(DateUtils.getNiDingDate(flightInfo.getTakeOffTime()));
                item.setFlightNum(cabinInfo.getFlightNum());
                item.setCabinId(cabinInfo.getId());
                flightOrderItems.add(item);
                if (!CommonUtils.INSTANCE.isListEmpty(passengerOrderItems)) {
                    passengerOrderItems.clear();
                }
                for (Traveller traveller : travellers) {
                    FlightPassenger p = new FlightPassenger();
                    p.setPassengerName(traveller.getName());//乘机人姓名
                    p.setPassengerMobile(traveller.getPhone());//乘机人联系方式
                    p.setPassengerEmail(traveller.getEmail());//乘机人邮箱
                    p.setIdType(CommonUtils.INSTANCE.getTravellerIdType3(traveller.getIdType()));//乘机人证件类型
                    p.setIdNumber(traveller.getIdNumber());//证件号码
                    passengerOrderItems.add(p);
                }
                // toJsonTree builds new JSON trees from the lists, so clearing the lists on a
                // later attempt does not change orderJson until these two keys are replaced.
                orderJson.add("orderFlights", gson.toJsonTree(flightOrderItems));
                orderJson.add("passengers", gson.toJsonTree(passengerOrderItems));
                // Returning true makes onClick show the booking confirmation dialog.
                return true;
            }
        }
        // toast is always set on this path, since every failing branch assigns it.
        SmartToast.show(toast);
        return false;
    }

    /**
     * 隐藏详细的信息面板
     */
    private void toggleDetailPanel() {
        // This only ever closes the panel; when the mask is already hidden nothing happens, not
        // even the arrow rotation.
        if (detailMask.getVisibility() == View.VISIBLE) {
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
            // setDuration forces 300 ms regardless of the duration declared in the animation
            // resource.
            anim.setDuration(300);
            detailPanel.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The views are hidden only after the slide-down finishes, so the animation
                    // stays visible while it plays.
                    appBarLayout.setVisibility(View.GONE);
                    detailPanel.setVisibility(View.GONE);
                    detailMask.setVisibility(View.GONE);
                    // The toolbar goes back to full opacity after being dimmed to 0.5 when the
                    // panel was opened.
                    toolbar.setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The arrow alternates between 0 and 180 degrees to mirror the panel state.
            if (180.0f == expandArrow.getRotation()) {
                expandArrow.setRotation(0);
            } else {
                expandArrow.setRotation(180f);
            }
        }
    }

    /**
     * 校验价格，通过后提交订单
     */
    private void checkPrice() {
        subscriptions.add(NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class).validateZtePrice(requestParams)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // Views are touched only through runOnUiThread inside this mapping; only
                        // the subscriber below updates the screen directly.
                        JsonObject object = (JsonObject) o;
                        // Any rc other than "0" enters this branch; within it only "1" is examined
                        // further, and other non-zero codes end in an empty result with no
                        // message.
                        if (!"0".equals(object.get("rc").getAsString())) {
                            if ("1".equals(object.get("rc").getAsString())) {
                                if (object.has("data")) {
                                    JsonObject data = object.getAsJsonObject("data");
                                    // On rc "1" the resultFlag "C" means the fare has changed to
                                    // resultPrice, and the user decides in the dialog whether to
                                    // continue.
                                    if (data != null && "C".equals(data.get("resultFlag").getAsString())) {
                                        final String price = data.get("resultPrice").getAsString();
                                        // The new price is stored before showFlightInfo reruns, so
                                        // the fare line and totals both show it. Example:
                                        // resultPrice "860.0" makes ticketFare 860.0 and the
                                        // dialog say 860.
                                        cabinInfo.setFinallyPrice(price);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showFlightInfo();
                                                new AlertDialog.Builder(BookingPlaneOrderActivity.this).setTitle(R.string.prompt)
                                                        .setMessage("票价已变为" + (int) Float.parseFloat(price) + ",是否继续提交?")
                                                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // On the rc "1" branch, declining the new price
                                                                // leaves this screen and reopens the ticket screen
                                                                // without extras. On the rc "0" branch, declining
                                                                // only closes the dialog.
                                                                Intent intent = new Intent(BookingPlaneOrderActivity.this, BookingPlaneTicketActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        })
                                                        .setNeutralButton("是", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                // Accepting goes through submitOrder, which uses
                                                                // NetUtils.submitZteOrder, not the submitZteOrder call
                                                                // chained elsewhere in this method.
                                                                submitOrder();
                                                            }
                                                        }).create().show();
                                            }
                                        });
                                        // No order request is chained on this path; the dialog
                                        // decides whether to submit.
                                        return Observable.empty();
                                    }
                                    // On rc "1" the flag "N" chains the order request at once,
                                    // without asking the user.
                                    if (data != null && "N".equals(data.get("resultFlag").getAsString())) {
                                        return NetUtils.getInstance(BookingPlaneOrderActivity.this).getPlatformRetrofit().create(BookingService.class).submitZteOrder(orderJson);
                                    }
                                }
                            }
                            if ("1".equals(object.get("rc").getAsString())) {
                                // Reached for rc "1" when the flag is neither "C" nor "N", or data
                                // is absent. The server message is shown, and the user is sent
                                // back to the ticket screen after two seconds.
                                showOrderToast(object.get("msg").getAsString());
                            }
                        } else {
                            // On rc "0" a reply with no data chains the order request directly.
                            if (!object.has("data")) {
                                return NetUtils.getInstance(BookingPlaneOrderActivity.this).getPlatformRetrofit().create(BookingService.class).submitZteOrder(orderJson);
                            }
                            JsonObject data = object.getAsJsonObject("data");
                            if (data != null && "Y".equals(data.get("resultFlag").getAsString())
                                    || "N".equals(data.get("resultFlag").getAsString())) {
                                // Flags "Y" and "N" on rc "0" chain the order request without a
                                // prompt.
                                return NetUtils.getInstance(BookingPlaneOrderActivity.this).getPlatformRetrofit().create(BookingService.class).submitZteOrder(orderJson);
                            }
                            // Flag "E" only shows the price-check tip; no order is sent and the
                            // user stays on this screen.
                            if (data != null && "E".equals(data.get("resultFlag").getAsString())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmartToast.showLong(getString(R.string.booking_price_check_tips));
                                    }
                                });
                            } else {
                                // Any flag other than "Y", "N", "E" or "C" also chains the order
                                // request directly; only "C" reaches the changed-price dialog
                                // below.
                                if (data == null || !"C".equals(data.get("resultFlag").getAsString())) {
                                    return NetUtils.getInstance(BookingPlaneOrderActivity.this).getPlatformRetrofit().create(BookingService.class).submitZteOrder(orderJson);
                                }
                                final String price = data.get("resultPrice").getAsString();
                                cabinInfo.setFinallyPrice(price);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFlightInfo();
                                        new AlertDialog.Builder(BookingPlaneOrderActivity.this).setTitle(R.string.prompt)
                                                .setMessage("票价已变为" + (int) Float.parseFloat(price) + ",是否继续提交?")
                                                .setNegativeButton("否", null)
                                                .setNeutralButton("是", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        submitOrder();
                                                    }
                                                }).create().show();
                                    }
                                });
                            }
                        }
                        // Reached after the rc "1" message path, the "E" tip and any unhandled rc,
                        // so the chain completes without an order request.
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber(this, actionHandler) {
                    @Override
                    public void onError(Throwable e) {
                        // CommonSubscriber's own error handling runs first, then the toast and the
                        // delayed return to ticket search.
                        super.onError(e);
                        // A failed check or submit also returns the user to the ticket screen
                        // after the two-second delay.
                        showOrderToast("价格校验失败");
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {
                        // On success the same extra keys this screen received are forwarded, plus
                        // the booker and the chosen travellers, and this screen is closed.
                        if ("0".equals(data.get("rc").getAsString())) {
                            Intent intent = new Intent(BookingPlaneOrderActivity.this, BookingOrderPayedActivity.class);
                            intent.putExtra("COMMON_ENTITY", cabinInfo);
                            intent.putExtra("COMMON_ENTITY_SUB", bookingOrder);
                            intent.putExtra("COMMON_DATA", flightInfo);
                            intent.putExtra("COMMON_DATA_SUB", bookerStaff);
                            intent.putExtra("COMMON_DATA_SUB2", travellerAdapter.getItems());
                            startActivity(intent);
                            finish();
                        } else if ("1".equals(data.get("rc").getAsString())) {
                            showOrderToast(data.get("msg").getAsString());
                        }
                    }
                }));
    }

    /**
     * 直接提交订单
     */
    private void submitOrder() {
        // Sends orderJson as it stands without another price check; its only callers are the two
        // "是" buttons of the changed-price dialogs in checkPrice.
        subscriptions.add(NetUtils.getInstance(this).submitZteOrder(orderJson, new CommonSubscriber(this, actionHandler) {
            @Override
            public void onError(Throwable e) {
                // super.onError is not called here, so the only reaction to a failure is this
                // toast followed by the delayed return.
                showOrderToast("生成订单失败");
            }

            @Override
            protected void onSuccess(JsonObject data) {
                // Success handling matches the subscriber in checkPrice: the same five extras go
                // to the paid-order screen, and this screen is finished.
                if ("0".equals(data.get("rc").getAsString())) {
                    Intent intent = new Intent(BookingPlaneOrderActivity.this, BookingOrderPayedActivity.class);
                    intent.putExtra("COMMON_ENTITY", cabinInfo);
                    intent.putExtra("COMMON_ENTITY_SUB", bookingOrder);
                    intent.putExtra("COMMON_DATA", flightInfo);
                    intent.putExtra("COMMON_DATA_SUB", bookerStaff);
                    intent.putExtra("COMMON_DATA_SUB2", travellerAdapter.getItems());
                    startActivity(intent);
                    finish();
                } else if ("1".equals(data.get("rc").getAsString())) {
                    showOrderToast(data.get("msg").getAsString());
                }
            }
        }));
    }

    @Override
    public final void onFragmentCreated() {
        // Called through the FragmentCallback listener that the rules lookup sets on
        // FlightPolicyFragment; the activity toolbar stays hidden until onViewDestroyed shows it
        // again.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public final void onViewDestroyed() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 218 is the request code used when opening the traveller list. The returned list
            // replaces the adapter's passengers, and the totals refresh through the observer
            // registered in onCreate.
            if (requestCode == 218) {
                // The traveller list returns the full selection under delivery_entity, the same
                // key used to send the current selection in onClick.
                ArrayList<Traveller> travellers = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                travellerAdapter.setItems(travellers);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back closes the price detail panel first and leaves the screen only when the panel is
        // closed.
        if (detailMask.getVisibility() == View.VISIBLE) {
            toggleDetailPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click here, including the panel toggle, is dropped while canClick reports false.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_bottomBar:
                // The arrow flips on every tap, whether this tap opens the panel or closes it.
                if (180.0f == expandArrow.getRotation()) {
                    expandArrow.setRotation(0);
                } else {
                    expandArrow.setRotation(180f);
                }
                // The mask's visibility stands for the panel's open state; the mask is hidden only
                // when the slide-out ends, so a tap during that slide-out is still treated as a
                // close.
                if (detailMask.getVisibility() == View.GONE) {
                    // The 34 threshold matches onScrollChange. The app bar is shown over the panel
                    // only once the toolbar has switched to the accent background.
                    if (scrollView.getScrollY() >= 34) {
                        appBarLayout.setVisibility(View.VISIBLE);
                        appBarLayout.setAlpha(0.90f);
                    }
                    detailMask.setVisibility(View.VISIBLE);
                    // The toolbar is dimmed to half opacity while the panel is open and restored
                    // when it closes.
                    toolbar.setAlpha(0.5f);
                    detailPanel.setVisibility(View.VISIBLE);
                    final Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
                    anim.setDuration(300);
                    detailPanel.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The panel is made visible before the slide-up and stays visible when it ends.
                            detailPanel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    // This close path repeats the slide-out in toggleDetailPanel, except that the
                    // arrow has already been flipped above.
                    final Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
                    anim.setDuration(300);
                    detailPanel.startAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            appBarLayout.setVisibility(View.GONE);
                            detailPanel.setVisibility(View.GONE);
                            detailMask.setVisibility(View.GONE);
                            toolbar.setAlpha(1.0f);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                break;
            case R.id.v_booking_express:
                // Tapping the mask around the panel closes it.
                toggleDetailPanel();
                break;
            case R.id.airlineRules:
                //查询退改签规则
                Map<String, Object> map = new HashMap<>(10);
                map.put("airline", flightInfo.getAirline());
                map.put("takeOffPort", flightInfo.getTakeOffPort());
                map.put("landingPort", flightInfo.getLandingPort());
                map.put("flightDate", flightInfo.getFlightDate());
                map.put("flightNum", flightInfo.getFlightNum());
                map.put("cabin", cabinInfo.getCabin());
                map.put("initTicketPrice", cabinInfo.getInitTicketPrice());
                map.put("productType", cabinInfo.getProductType());
                map.put("applyForId", bookingOrder.getApplyId());
                map.put("supplierId", cabinInfo.getSupplierId());

                // The lookup runs on the io scheduler and delivers on the main thread, so the
                // fragment transaction below runs on the UI thread.
                Subscription subscription = NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class).searchZteFlightRules(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {
                            @Override
                            public void onException(Throwable e) {
                            }

                            @Override
                            public void onSuccess(CommonBean response) {
                                // The loading dialog is shown in onStart and dismissed on both
                                // response and error. onException is left empty so nothing else runs
                                // there.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Only rc 0 with data opens the policy fragment; any other reply
                                // toasts the server message and leaves the screen as it is.
                                if (response.getRc() == 0 && response.getData() != null) {
                                    JsonObject data = gson.fromJson(response.getData(), JsonObject.class);
                                    // With flag "Y", any missing policy key is cleared to null so
                                    // an older rule is not shown. With other flags the fragment
                                    // still opens with the policies already on cabinInfo.
                                    if ("Y".equals(data.get("flag").getAsString())) {
                                        if (data.has("refund")) {
                                            cabinInfo.setBackPolicy(data.get("refund").getAsString());
                                        } else {
                                            cabinInfo.setBackPolicy(null);
                                        }
                                        if (data.has("sign")) {
                                            cabinInfo.setSignPolicy(data.get("sign").getAsString());
                                        } else {
                                            cabinInfo.setSignPolicy(null);
                                        }
                                        if (data.has("change")) {
                                            cabinInfo.setChangePolicy(data.get("change").getAsString());
                                        } else {
                                            cabinInfo.setChangePolicy(null);
                                        }
                                    }
                                    FlightPolicyFragment policyFragment = FlightPolicyFragment.newInstance(flightInfo, cabinInfo, bookingOrder, false);
                                    // The listener is this activity, so the fragment can reach the
                                    // onFragmentCreated and onViewDestroyed methods above.
                                    policyFragment.setListener(BookingPlaneOrderActivity.this);
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                    ft.addToBackStack(null);

                                    // A fresh fragment from newInstance is not yet added, so the
                                    // add-and-commit branch is the one taken.
                                    if (policyFragment.isAdded()) {
                                        ft.show(policyFragment);
                                    } else {
                                        // The fragment goes into R.id.layout; each tap on the
                                        // rules text creates and adds a new instance on the back
                                        // stack.
                                        ft.add(R.id.layout, policyFragment);
                                        ft.commit();
                                    }
                                } else {
                                    SmartToast.showLong(response.getMsg());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                super.onError(e);
                            }

                            @Override
                            public void onStart() {
                                // onStart runs on subscription, before the request goes out, so
                                // the dialog appears as soon as the rules text is tapped.
                                if (!loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                                super.onStart();
                            }
                        });
                subscriptions.add(subscription);
                break;
            case R.id.trsl_tvTraveller:
                Intent travellerListIntent = new Intent(BookingPlaneOrderActivity.this, TravellerListActivity.class);
                // The application's travellers are the pool to pick from; the current selection is
                // passed so it appears checked.
                travellerListIntent.putExtra("delivery_entity_sub", bookingOrder.getTravellers());//申请单内的乘机人
                travellerListIntent.putExtra("delivery_entity", travellerAdapter.getItems());//已经选中的乘机人
                travellerListIntent.putExtra("simple_data", bookingOrder.getCompanyId());//企业编号
                travellerListIntent.putExtra("start_type", 3);
                travellerListIntent.putExtra("COMMON_TYPE_CREATE", false);//添加乘机人按钮
                travellerListIntent.putExtra("COMMON_TYPE_BTNSHOW", false);//底部确认按钮
                travellerListIntent.putExtra("COMMON_TYPE_IVNEXTSHOW", false);//右侧添加按钮
                travellerListIntent.putExtra("FROM_TYPE", BaseOrder.Companion.getTYPE_PLANE());//按类型查乘机人
                // The result comes back through onActivityResult with request code 218.
                startActivityForResult(travellerListIntent, 218);
                break;
            case R.id.booking_submitText:
                // Validation and the filling of orderJson happen before the confirmation, so
                // pressing cancel still leaves contact, flights and passengers written into
                // orderJson for the next attempt.
                if (checkAndFillOrder()) {
                    //二次确认
                    new android.app.AlertDialog.Builder(this, R.style.BConstants_Dialog_Theme)
                            .setTitle(R.string.prompt)
                            .setMessage("确定需要订票?")
                            .setNegativeButton(R.string.string_cancel, null)
                            .setPositiveButton(R.string.string_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    bookingOrder.getApplyStartDate();
                                    // Each confirmation starts a new price check, which decides
                                    // whether the order is sent.
                                    checkPrice();
                                }
                            }).create().show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar, gson, actionHandler and subscriptions used throughout this class are
        // inherited from BaseActivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_plane_order);
        // The toolbar starts white; onScrollChange switches it to the accent color once the page
        // is scrolled 34 px or more.
        toolbar.setBackgroundResource(R.color.white);
        toolbar.setTitleTextAppearance(this, R.style.bookingToolStyle);
        appBarLayout = findViewById(R.id.appbar);
        scrollView = findViewById(R.id.ns_scrollView);
        scrollView.setOnScrollChangeListener(this);
        flightImage = findViewById(R.id.v_booking_basePrice);
        airlineText = findViewById(R.id.v_booking_airline);
        takeOffDateText = findViewById(R.id.booking_takeOffDateText);
        landingTimeText = findViewById(R.id.v_booking_Airport);
        nextDayTagText = findViewById(R.id.booking_nextDayTagText);
        headerShadow = findViewById(R.id.anchorView);
        headerShadow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        takeOffDateTimeText = findViewById(R.id.v_booking_refund);
        landingDateTimeText = findViewById(R.id.v_booking_noticeIcon);
        flightDurationText = findViewById(R.id.booking_flightDurationText);
        takeOffPortText = findViewById(R.id.v_booking_Main);
        landingPortText = findViewById(R.id.v_booking_Desc);
        sharedTagText = findViewById(R.id.v_booking_be);
        priceDetailText = findViewById(R.id.v_booking_discount);
        footerShadow = findViewById(R.id.bottomAnchorView);
        footerShadow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        flightRulesText = findViewById(R.id.airlineRules);
        flightRulesText.setOnClickListener(this);
        seatsLeftText = findViewById(R.id.tv_bpt_verifyCode);
        travellerButton = findViewById(R.id.trsl_tvTraveller);
        travellerButton.setOnClickListener(this);
        passengerHintText = findViewById(R.id.textView5);
        travellerList = findViewById(R.id.booking_centerTravellerList);
        travellerList.setLayoutManager(new FullyLinearLayoutManager(this));
        phoneInput = findViewById(R.id.et_bp_bookerPhone);
        emailInput = findViewById(R.id.et_bp_bookerMail);
        orderTxmText = findViewById(R.id.tv_home_refund);
        noticeText = findViewById(R.id.v_booking_refundNotice);
        bottomShadow = findViewById(R.id.bottomView);
        bottomShadow.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        detailMask = findViewById(R.id.v_booking_express);
        detailMask.setOnClickListener(this);
        detailPanel = findViewById(R.id.gift);
        priceText = findViewById(R.id.v_booking_Time);
        findViewById(R.id.v_booking_priceTitle);
        fareSumText = findViewById(R.id.v_booking_Seat);
        totalFareText = findViewById(R.id.v_booking_securing);
        passengerCountText = findViewById(R.id.v_booking_toSpecial);
        // The panel starts closed; the mask's visibility is the open flag read by onClick,
        // toggleDetailPanel and onBackPressed.
        detailMask.setVisibility(View.GONE);
        expandButton = findViewById(R.id.rl_bottomBar);
        expandButton.setOnClickListener(this);
        expandArrow = findViewById(R.id.flightEndTimeText);
        totalPriceText = findViewById(R.id.v_booking_basePriceTitle);
        serviceAmountText = findViewById(R.id.tv_bp_serviceAmount);
        serviceAmountSuffixText = findViewById(R.id.tv_bp_serviceAmountSuffix);
        submitText = findViewById(R.id.booking_submitText);
        submitText.setOnClickListener(this);
        // requestParams and orderJson must exist before showFlightInfo runs at the end of
        // onCreate, because it writes the price-check and order fields into both.
        requestParams = new HashMap(7);
        orderJson = new JsonObject();

        // The dialog is created once with the ic_loading drawable and reused for every rules
        // lookup.
        loadingDialog = new CustomerProgressDialog(this, R.drawable.ic_loading);


        // All three extras are required. showFlightInfo and the traveller setup dereference them
        // without null checks, so a missing extra fails during onCreate.
        cabinInfo = (FlightCabin) getIntent().getSerializableExtra("COMMON_ENTITY");
        bookingOrder = (ApplyFor) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");
        flightInfo = (Flight) getIntent().getSerializableExtra("COMMON_DATA");
        getIntent().getStringExtra("COMMON_DATA_SUB");

        if (bookingOrder.getTravellers() != null && bookingOrder.getTravellers().size() > 0) {
            // The application's travellers are copied into a new list, so removing a passenger on
            // this screen leaves bookingOrder's own list unchanged.
            travellerAdapter = new TravellerAdapter(this, new ArrayList(bookingOrder.getTravellers()));
        } else {
            travellerAdapter = new TravellerAdapter(this, new ArrayList<Traveller>());
        }

        // On delete, the item at the tapped position is fetched and then removed by value through
        // the adapter.
        travellerAdapter.setDeleteListener(new TravellerAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                Traveller item = travellerAdapter.getItem(position);
                travellerAdapter.removeItem(item);
            }
        });

        // Every kind of adapter change refreshes the totals, so price and passenger count always
        // follow the list. That includes removal, insertion and full reloads from the traveller
        // picker.
        travellerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateTotalPrice();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateTotalPrice();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateTotalPrice();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateTotalPrice();
            }
        });
        // The adapter must be set before showFlightInfo, because updateTotalPrice reads
        // travellerAdapter's item count.
        travellerList.setAdapter(travellerAdapter);
        // showFlightInfo runs last, after every view, the two request objects, the extras and the
        // adapter it relies on have been set up.
        showFlightInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_shop supplies the textView_com_cus item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the dialer rather than calling directly. The fallback resource is used as the
        // whole URI, so it must carry its own tel: prefix.
        if (item.getItemId() == R.id.textView_com_cus) {
            // 使用隐式意图调用打电话方法，需要传入要拨打的电话号码
            Intent intent = new Intent();
            // 设置动作类型
            intent.setAction(Intent.ACTION_DIAL);
            // 设置Uri
            intent.setData(Uri.parse(servicePackage != null && !TextUtils.isEmpty(servicePackage.getServiceTelphone()) ?
                    "tel:" + servicePackage.getServiceTelphone() : getResources().getString(R.string.booking_tel)));
            // 开启系统拨号器
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 34 px of scroll switches the toolbar to the accent color. The same value gates the app
        // bar in onClick.
        if (scrollY >= 34) {
            toolbar.setBackgroundResource(R.color.accentColor);
        } else {
            toolbar.setBackgroundResource(R.color.white);
        }
    }
}
