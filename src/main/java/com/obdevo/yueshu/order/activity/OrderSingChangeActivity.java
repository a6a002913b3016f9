/*
 * Lets the user ask for a refund or a rebooking of one flight ticket, chosen by the SING_TYPE
 * extra, for the order passed as COMMON_ENTITY. onCreate calls initView, which finds the views and
 * then calls initData; initData fills the screen, seeds refundParams and ends with initPopMenu.
 * Reasons come from a dictionary request and are shown in a popup list, and onReasonSelected
 * stores the pick in selectedReason. Confirm shows a warning dialog, then validateRefundForm;
 * after that a refund is posted with refundParams, while a change opens ChooseBookingDateActivity
 * with the order and reason. The rules link loads flight policies into FlightPolicyFragment, which
 * hides the confirm button while it is shown.
 */
package com.obdevo.yueshu.order.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.base.BaseActivity;
import com.obdevo.yueshu.base.BaseListAdapter;
import com.obdevo.yueshu.booking.BookingService;
import com.obdevo.yueshu.booking.ChooseBookingDateActivity;
import com.obdevo.yueshu.booking.fragment.FlightPolicyFragment;
import com.obdevo.yueshu.booking.fragment.FragmentCallback;
import com.obdevo.yueshu.booking.model.Flight;
import com.obdevo.yueshu.booking.model.FlightCabin;
import com.obdevo.yueshu.booking.model.FlightPassenger;
import com.obdevo.yueshu.main.activity.MainReplaceActivity;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.net.NetUtils;
import com.obdevo.yueshu.net.subscriber.CommonBeanSubscriber;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.order.adapter.DictAdapter;
import com.obdevo.yueshu.order.booking.Dict;
import com.obdevo.yueshu.order.booking.PlaneOrder;
import com.obdevo.yueshu.travel.TravelService;
import com.obdevo.yueshu.utils.CommonUtils;
import com.obdevo.yueshu.utils.DateUtils;
import com.obdevo.yueshu.utils.PopMenuUtil;
import com.obdevo.yueshu.utils.RepeatedlyClickUtils;
import com.obdevo.yueshu.view.CustomerProgressDialog;
import com.obdevo.yueshu.view.decoration.CustomDividerDecoration;
import com.obdevo.yueshu.view.layoutmanager.FullyLinearLayoutManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Description : 订单退改签
 */
public class OrderSingChangeActivity extends BaseActivity implements View.OnClickListener, FragmentCallback {

    /**
     * Set once in initData from the COMMON_ENTITY extra; its ticket number, flight, cabin and
     * passenger are read by every later step.
     */
    private PlaneOrder order;
    private TextView dateText,
            routeText,
            rulesText,
            reasonText,//原因
            popTitleText,
            reasonLabel,
            passengerNameText,
            idText;
    private LinearLayout otherReasonLayout;
    private EditText reasonEdit;
    private LinearLayout refundOnlyLayout;
    private RadioButton freeWillYesButton, freeWillNoButton;
    /**
     * Read from the SING_TYPE extra, defaulting to 0; 538446112 selects the refund flow and any
     * other value selects the change flow.
     */
    private int singType;//退票或者签转
    /**
     * Seeded with four order keys in initData; validateRefundForm adds the free-will flag and
     * reason keys, and submitRefund sends the map.
     */
    private Map refundParams;//参数
    private View headerView, titleBarView;
    private Button confirmButton;
    private CustomerProgressDialog progressDialog;

    private View popView;
    private RecyclerView popRecycler;
    /**
     * Null until onReasonSelected runs; for the "其他" reason validateRefundForm overwrites its
     * dictName with the typed text.
     */
    private Dict selectedReason;
    private DictAdapter reasonAdapter;
    /**
     * Replaced whenever a loadReasonList response arrives, so it may still be null right after the
     * screen opens.
     */
    private ArrayList<Dict> reasonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sing_change);
        // initView has to run after setContentView, since it finds views in that layout; it also
        // triggers initData.
        initView();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        headerView.setBackgroundResource(R.drawable.bg_order_header_sing);
        toolbar.setBackgroundResource(R.color.color_transparent);
        ViewCompat.setElevation(toolbar, 0);
        ViewCompat.setZ(titleBarView, 2);
        order = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
        singType = getIntent().getIntExtra("SING_TYPE", 0);
        // The date line is filled only when the departure time has a space, e.g. "yyyy-MM-dd
        // HH:mm:ss" splits into two parts and is parsed; a date-only value gives one part and the
        // date text is left as the layout set it.
        if (order.getDepatureTime().split(" ").length > 1) {
            long depatureTime = DateUtils.getCustomTime(order.getDepatureTime(),
                    "yyyy-MM-dd HH:mm:ss");
            dateText.setText(DateUtils.getShortDateInCN(depatureTime) + "  " + DateUtils.getWeek2(depatureTime));
        }

        routeText.setText(order.getFromPlace() + " - " + order.getToPlace());
        reasonText.setText("");
        FlightPassenger flightPassenger = order.getPassenger();
        passengerNameText.setText(flightPassenger.getPassengerName());
        // The id type is parsed with Integer.parseInt, so it must be a numeric string or this
        // throws NumberFormatException.
        idText.setText(CommonUtils.INSTANCE.getTravellerIdType2(Integer.parseInt(flightPassenger.getIdType()))
                + "  " + flightPassenger.getIdNumber());
        // Only the refund flow shows refundOnlyLayout; validateRefundForm checks that visibility
        // to decide whether the free-will choice is required.
        if (singType == 538446112) {
            confirmButton.setText(2131690193);
            setTitle("我要退票");
            reasonLabel.setText("退票原因");
            // The reason request is asynchronous, so this assignment gets whatever the field held
            // at call time, and the response later replaces the field.
            reasonList = loadReasonList("flight_refund_type");
            reasonText.setHint("请选择退票原因");
            reasonEdit.setHint("请输入退票说明");
            refundOnlyLayout.setVisibility(View.VISIBLE);

        } else {
            reasonList = loadReasonList("flight_change_type");
            reasonText.setHint("请选择改签原因");
            reasonEdit.setHint("请输入改签说明");
            confirmButton.setText(2131690194);
            refundOnlyLayout.setVisibility(View.GONE);
            setTitle("我要改签");
            reasonLabel.setText("改签原因");

        }
        // Capacity 7 matches the keys this map can hold: four seeded here plus freewillFlag,
        // refundOrChangeReasonExplain and refundOrChangeReasonNumber.
        refundParams = new HashMap(7);
        refundParams.put("orderNumber", this.order.getCustomId());
        refundParams.put("ticketNum", order.getTicketNum());
        refundParams.put("applyForId", order.getApplyId());
        refundParams.put("supplierId", order.getCabin().getSupplierId());
        progressDialog = new CustomerProgressDialog(this, R.drawable.custom_progress_dialog);
        // Runs last because the popup title uses singType and the adapter is built from
        // reasonList.
        initPopMenu();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        headerView = findViewById(R.id.order_sing_header);
        titleBarView = findViewById(R.id.rl_toolbar);
        dateText = findViewById(R.id.tv_order_sing_change_date);
        routeText = findViewById(R.id.tv_order_sing_change_route);
        rulesText = findViewById(R.id.tv_order_sing_change_rules);
        rulesText.setOnClickListener(this);
        otherReasonLayout = findViewById(R.id.ll_order_sing_change_course);
        reasonEdit = findViewById(R.id.et_order_sing_change_course);
        refundOnlyLayout = findViewById(R.id.ll_order_sing_change_confirm);
        freeWillYesButton = findViewById(R.id.sing_change_yes_radio_button);
        freeWillNoButton = findViewById(R.id.sing_change_no_radio_button);
        reasonEdit = findViewById(R.id.et_order_sing_change_course);
        reasonLabel = findViewById(R.id.tv_order_sing_change_title);
        reasonText = findViewById(R.id.tv_order_sing_change_reason);
        reasonText.setOnClickListener(this);
        passengerNameText = findViewById(R.id.tv_order_sing_change_id);
        idText = findViewById(R.id.tv_hotel_order_id);
        confirmButton = findViewById(R.id.order_sing_confirm);
        confirmButton.setOnClickListener(this);

        // initData reads and writes the views found above, so it must come after every
        // findViewById.
        initData();
    }

    /**
     * 异步加载原因列表，返回当前已有的列表
     */
    private ArrayList loadReasonList(String dictName) {

        // Fetches the named dictionary on an IO thread and handles the result on the main thread,
        // so the field assignment below happens on the UI thread.
        NetUtils.getInstance(this).getRetrofit().create(TravelService.class).getSeatByDict(dictName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        // A null payload leaves the current list untouched.
                        if (data == null) {
                            return;
                        }
                        try {
                            // A parse failure is only logged and keeps the previous list.
                            reasonList = new Gson().fromJson(data, new TypeToken<List<Dict>>() {
                            }.getType());
                        } catch (Exception e) {
                            Log.i("", "err: " + e.getMessage());
                        }
                    }
                });
        // Returns before the response arrives; callers get the field's current value, not the
        // fetched list.
        return reasonList;
    }

    /**
     * -1 means no reason picked yet; each new adapter gets this index so reopening the popup
     * highlights the last choice.
     */
    private int selectedIndex = -1;

    /**
     * 取消
     */
    private void dismissPopup() {
        PopMenuUtil.dismissPopMenu();
    }

    /**
     * 初始化弹出框
     */
    private void initPopMenu() {
        // Inflated once with no parent and reused for every showPopMenu call; only its adapter is
        // replaced later.
        popView = LayoutInflater.from(this).inflate(R.layout.popup_list, null);
        popRecycler = popView.findViewById(R.id.lv_pop);
        popTitleText = popView.findViewById(R.id.tv_pop_title);
        popTitleText.setText(singType == 538446112 ? "退票原因" : "改签原因");
        CustomDividerDecoration customDividerDecoration = new CustomDividerDecoration(LinearLayoutManager.VERTICAL,
                ContextCompat.getColor(this, R.color.colorNewSplit));
        customDividerDecoration.setEnableFirst(true);
        popRecycler.addItemDecoration(customDividerDecoration);
        // Built from reasonList as it is now; onClick builds a fresh adapter each time the popup
        // opens, which replaces this one.
        reasonAdapter = new DictAdapter(this, reasonList);
        reasonAdapter.setSelectedPosition(selectedIndex);
        reasonAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                onReasonSelected(position);
            }
        });
        popRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
        popRecycler.setAdapter(reasonAdapter);

    }

    /**
     * Returns false after a toast when the free-will choice is missing (refund only) or the "其他"
     * text is empty; otherwise writes the free-will flag and the two reason keys into refundParams
     * and returns true.
     */
    private boolean validateRefundForm() {
        if (refundOnlyLayout.getVisibility() == View.VISIBLE) {
            if (!freeWillNoButton.isChecked() && !freeWillYesButton.isChecked()) {
                SmartToast.show("请选择是否自愿退票");
                return false;
            } else {
                if (freeWillYesButton.isChecked()) {
                    this.refundParams.put("freewillFlag", "Y");
                } else if (freeWillNoButton.isChecked()) {
                    this.refundParams.put("freewillFlag", "N");
                }
            }
        }
        // A listed reason sends its dictionary name and value. For "其他" the typed text becomes the
        // explanation and the dictionary value of that entry is kept as the number.
        if (!reasonText.getText().toString().trim().equals("其他")) {
            refundParams.put("refundOrChangeReasonExplain", selectedReason.getDictName());
            refundParams.put("refundOrChangeReasonNumber", selectedReason.getDictValue());
        } else {
            String reason = reasonEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(reason)) {
                refundParams.put("refundOrChangeReasonExplain", reason);
                // Writing the text into selectedReason also carries it into the COMMON_ENTITY_SUB
                // extra of the change flow.
                selectedReason.setDictName(reason);
                refundParams.put("refundOrChangeReasonNumber", selectedReason.getDictValue());
            } else {
                SmartToast.show("请输入备注说明");
                return false;
            }
        }
        return true;
    }


    /**
     * 退票
     */
    private void submitRefund() {
        // A missing ticket number stops the refund here, before any request is made.
        String ticketNum = order.getTicketNum();
        if (CommonUtils.INSTANCE.isTextEmpty(ticketNum)) {
            SmartToast.show("该订单暂时无法退票");
            return;
        }

        NetUtils.getInstance(this).submitZteRefund(refundParams, new CommonSubscriber(this,
                actionHandler) {

            @Override
            protected void onSuccess(JsonObject result) {
                // rc "0" opens OrderActivity and shows success; rc "1" shows the server message
                // and returns to the order list after a delay; any other rc does nothing here.
                if ("0".equals(result.get("rc").getAsString())) {
                    Intent intent = new Intent(OrderSingChangeActivity.this, OrderActivity.class);
                    OrderSingChangeActivity.this.startActivity(intent);
                    SmartToast.show("退票成功");

                } else if ("1".equals(result.get("rc").getAsString())) {
                    returnToOrderList(result.get("msg").getAsString());
                }
            }
        });
    }


    /**
     * 查询航班政策
     */
    private void queryFlightRules() {
        // Capacity 10 matches the ten policy query keys put below.
        Map<String, Object> params = new HashMap(10);
        final Flight flight = order.getFlight();
        final FlightCabin second = order.getCabin();
        params.put("airline", flight.getAirline());
        params.put("takeOffPort", flight.getTakeOffPort());
        params.put("landingPort", flight.getLandingPort());
        params.put("flightDate", flight.getFlightDate());
        params.put("flightNum", flight.getFlightNum());
        params.put("cabin", second.getCabin());
        params.put("initTicketPrice", second.getInitTicketPrice());
        params.put("productType", second.getProductType());
        params.put("applyForId", order.getApplyId());
        params.put("supplierId", second.getSupplierId());
        // Uses the platform Retrofit instance, and the subscription is added to subscriptions.
        Subscription subscription = NetUtils.getInstance(this).getPlatformRetrofit().create(BookingService.class)
                .searchZteFlightRules(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonBeanSubscriber(this, actionHandler, true, false) {

                    @Override
                    public void onStart() {
                        // Shows the progress dialog before the request starts, unless it is
                        // already showing.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the dialog before the base error handling runs.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        super.onError(e);
                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onSuccess(CommonBean result) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A non-zero rc or a missing payload shows the message and opens no policy
                        // view.
                        if (result.getRc() != 0 || result.getData() == null) {
                            SmartToast.show(result.getMsg());
                            return;
                        }
                        JsonObject rules = OrderSingChangeActivity.this.gson.fromJson(result.getData(), JsonObject.class);
                        // Only when flag is "Y" are the refund, sign and change policies copied
                        // onto the cabin, and a missing key sets that policy to null; for other
                        // flags the cabin keeps its existing policies.
                        if ("Y".equals(rules.get("flag").getAsString())) {
                            if (rules.has("refund")) {
                                second.setBackPolicy(rules.get("refund").getAsString());
                            } else {
                                second.setBackPolicy(null);
                            }
                            if (rules.has("sign")) {
                                second.setSignPolicy(rules.get("sign").getAsString());
                            } else {
                                second.setSignPolicy(null);
                            }
                            if (rules.has("change")) {
                                second.setChangePolicy(rules.get("change").getAsString());
                            } else {
                                second.setChangePolicy(null);
                            }

                        }
                        // A new fragment is created on each successful query and added to
                        // fragment_stub; addToBackStack lets Back remove it.
                        FlightPolicyFragment fragment = FlightPolicyFragment.newInstance(flight, second, null, false);
                        // Registers this activity as the FragmentCallback whose two methods below
                        // hide and restore the confirm button.
                        fragment.setListener(OrderSingChangeActivity.this);
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.addToBackStack(null);
                        if (fragment.isAdded()) {
                            transaction.show(fragment);
                        } else {
                            transaction.add(R.id.fragment_stub, fragment);
                            transaction.commit();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 展示弹出框
     */
    private void showPopMenu() {
        // The popup is anchored to the confirm button at the bottom gravity.
        PopMenuUtil.showPopMenu(popView, confirmButton, null, Gravity.BOTTOM);
    }

    @Override
    public void onViewDestroyed() {
        // Restores the confirm button once the policy fragment's view is gone.
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFragmentCreated() {
        // Hides the confirm button while the policy fragment is shown.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after a previous one are ignored.
        if (!RepeatedlyClickUtils.isNotFastClick())
            return;

        switch (v.getId()) {
            case R.id.tv_order_sing_change_reason:
                // Asks again for the reason list if none has arrived yet; the adapter is then
                // rebuilt from the field, so a list that arrived after initPopMenu is shown now.
                if (reasonList == null) {
                    reasonList = loadReasonList(singType == 538446112 ? "flight_refund_type" : "flight_change_type");
                }
                reasonAdapter = new DictAdapter(this, reasonList);
                reasonAdapter.setSelectedPosition(selectedIndex);
                reasonAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        selectedIndex = position;
                        onReasonSelected(position);
                    }
                });
                popRecycler.setLayoutManager(new FullyLinearLayoutManager(this));
                popRecycler.setAdapter(reasonAdapter);

                showPopMenu();
                break;
            case R.id.order_sing_confirm:
                // Submission only happens from the dialog's positive button; the negative button
                // has no text or listener.
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("如果您已经值机，可能会导致退改签失败。")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Validation runs in both flows, so the change flow also requires
                                // a reason and fills refundParams, though only the reason object
                                // is passed on.
                                if (!validateRefundForm())
                                    return;
                                if (singType != 538446112) {
                                    // The change flow also needs a picked reason and a ticket
                                    // number before it opens date selection with SING_TYPE
                                    // 538446105, the reason and the order.
                                    if (selectedReason == null) {
                                        SmartToast.show("退改签原因不能为空");
                                        return;
                                    }
                                    String ticketNum = order.getTicketNum();
                                    if (!CommonUtils.INSTANCE.isTextEmpty(ticketNum)) {
                                        Intent intent = new Intent(OrderSingChangeActivity.this, ChooseBookingDateActivity.class);
                                        intent.putExtra("SING_TYPE", 538446105);
                                        intent.putExtra("COMMON_ENTITY_SUB", selectedReason);
                                        intent.putExtra("COMMON_ENTITY", order);
                                        startActivity(intent);
                                    } else {
                                        SmartToast.show("该订单暂时无法改签");
                                    }
                                } else {
                                    submitRefund();

                                }
                            }
                        })
                        .setNegativeButton(null, null)
                        .show();
                break;
            case R.id.tv_order_sing_change_rules:
                queryFlightRules();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the message, then after 2000 ms opens MainReplaceActivity with the ORDERLIST extra and
     * finishes this screen.
     */
    private void returnToOrderList(String msg) {
        SmartToast.show(msg);
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OrderSingChangeActivity.this, MainReplaceActivity.class);
                //定义一个值，回到订单UI
                intent.putExtra("ORDERLIST","ORDERLIST");
                startActivity(intent);
                finish();

            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        // Closes any popup shown through PopMenuUtil before the activity goes away.
        dismissPopup();
        super.onDestroy();
    }

    /**
     * Closes the popup, highlights the row, shows its name and stores it as selectedReason; the
     * "其他" entry also shows the free-text field.
     */
    public void onReasonSelected(int position) {
        PopMenuUtil.dismissPopMenu();
        Dict dict = reasonAdapter.getItem(position);
        reasonAdapter.setSelectedPosition(position);
        reasonText.setText(dict.getDictName());
        if (reasonText.getText().toString().trim().equals("其他")) {
            otherReasonLayout.setVisibility(View.VISIBLE);
        } else {
            otherReasonLayout.setVisibility(View.GONE);
        }
        // Makes sure the confirm button is enabled once a reason has been chosen.
        if (!confirmButton.isEnabled()) {
            confirmButton.setEnabled(true);
        }
        selectedReason = dict;
    }
}
