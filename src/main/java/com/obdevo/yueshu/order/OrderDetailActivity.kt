/*
 * Shows one booked order (plane, hotel or train) taken from the launching intent and offers
 * actions on it. onCreate reads the serialized order, wires every click listener, then calls
 * initData. initData picks which floating action buttons show from the order's source, platform
 * flag, type, state and package, fills the text views for the order type, and caches the matching
 * PayAccount. The hotel cancel, reserve and refund actions post a JSON body to HotelService and
 * close the screen when the reply's rc is 0, while refreshOrder reloads the order and reruns
 * initData. The call button opens CallPopup, and popupListener dials the number that the popup
 * shows.
 */
package com.obdevo.yueshu.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.yueshu.R
import com.obdevo.yueshu.company.model.PayAccount
import com.obdevo.yueshu.base.BaseActivity
import com.obdevo.yueshu.booking.HotelService
import com.obdevo.yueshu.booking.activity.h5Booking.CTripActivity
import com.obdevo.yueshu.booking.activity.h5Booking.CTripBizActivity
import com.obdevo.yueshu.booking.activity.h5Booking.XingLuTongActivity
import com.obdevo.yueshu.net.CommonBean
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.order.activity.SimpleTextActivity
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.order.booking.HotelOrder
import com.obdevo.yueshu.order.booking.PlaneOrder
import com.obdevo.yueshu.order.booking.TrainOrder
import com.obdevo.yueshu.setting.activity.SupportActivity
import com.obdevo.yueshu.utils.AccountUtils
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.utils.RepeatedlyClickUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@SuppressLint("Registered")
class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the "delivery_entity" extra and replaced by refreshOrder; most methods
     * dereference it with !! and so rely on onCreate having run first.
     */
    private var order: BaseOrder? = null
    /**
     * The left and right labels are set per order type in initData and read again by the
     * place-view click listeners, so a tap shows the label from the latest initData run.
     */
    private var leftLabel: String? = null
    private var rightLabel: String? = null
    private var callView: View? = null
    /**
     * The cached PayAccount whose packageId equals the order's, or null if none is cached for the
     * company. It is only assigned when a match is found and never reset to null, so a match from
     * an earlier initData run stays.
     */
    private var payAccount: PayAccount? = null
    //popup客户电话
    var callPopup: CallPopup? = null
        private set

    /**
     * Can run more than once, from onCreate and after refreshOrder. A view hidden by one run stays
     * hidden unless a later run's branch sets it visible again.
     */
    private fun initData() {
        //额外信息
        val order = order!!
        val source = order.source
        val constants = BaseOrder.Companion
        // For non-billing orders, a platform hotel order in hotelOrderStateApplySuccess shows
        // reserve and cancellation but hides unsubscribe and withdraw. In
        // hotelOrderStateBookingSuccess it shows only unsubscribe, and in any other state the
        // whole menu is hidden.
        if (source != constants.sourceBilling) {
            if (order.orderPlatform && order.orderType == constants.typeHotel) {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                if (this.order!!.orderState == constants.hotelOrderStateApplySuccess) {
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.VISIBLE
                } else if (this.order!!.orderState == constants.hotelOrderStateBookingSuccess) {
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.VISIBLE
                } else {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
                }
            } else if (this.order!!.packageId.contains(constants.packageSggl)) {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
            } else {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.VISIBLE
            }
        } else {
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE
            if (TextUtils.isEmpty(this.order!!.accountsId)) {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
            } else {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_order_money).text = AccountUtils.getFormatMoney(order.total)
        // Orders from sourceOrder show customId; every other source shows code.
        findViewById<TextView>(R.id.tv_order_number).text = if (this.order!!.source == constants.sourceOrder) this.order!!.customId else this.order!!.code
        // getString with arguments formats a string resource, here filled with the supplier name
        // that CommonUtils derives from packageId.
        findViewById<TextView>(R.id.tv_order_supplier).text = getString(2131689745, CommonUtils.getSupplier(this.order!!.packageId))
        findViewById<TextView>(R.id.tv_order_remark).text = this.order!!.remark
        findViewById<TextView>(R.id.tv_order_date).text = getString(2131689738, this.order!!.orderTime)
        // Any type other than plane or hotel goes to the train branch, and its cast requires the
        // object to be a TrainOrder.
        when (this.order!!.orderType) {
            BaseOrder.typePlane//飞机
            -> {
                // Because of the nullable cast, the fields below are read through safe calls.
                val planeOrder = this.order as PlaneOrder?
                findViewById<TextView>(R.id.tv_order_time_show).setText(2131689675)
                // Falls back in order: depatureTime2, then depatureTime, then orderTime. For
                // example, an empty depatureTime2 with a set depatureTime shows depatureTime.
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(planeOrder?.depatureTime2)) if (TextUtils.isEmpty(planeOrder?.depatureTime)) planeOrder?.orderTime else planeOrder?.depatureTime else planeOrder?.depatureTime2
                findViewById<TextView>(R.id.tv_order_title).text = planeOrder?.number
                findViewById<TextView>(R.id.tv_order_left).textSize = 20f
                findViewById<TextView>(R.id.tv_order_right).textSize = 20f
                leftLabel = planeOrder?.fromPlace
                rightLabel = planeOrder?.toPlace
                findViewById<ImageView>(R.id.iv_order).setImageResource(2131231411)
                // The cabin text uses shippingClassName and falls back to shippingClass when the
                // name is empty.
                findViewById<TextView>(R.id.tv_order_sub).text = getString(2131689741,
                        planeOrder?.userName,
                        if (TextUtils.isEmpty(planeOrder?.shippingClassName)) planeOrder?.shippingClass else planeOrder?.shippingClassName)
                // The ticket-number row shows only when ticketNum is non-empty; otherwise it is
                // hidden.
                if (!TextUtils.isEmpty(planeOrder?.ticketNum)) {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_third).text = CommonUtils.getString(planeOrder?.ticketNum)
                } else {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
                }
            }
            BaseOrder.typeHotel//酒店
            -> {
                val hotelOrder = this.order as HotelOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(2131689591)
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(hotelOrder.startTime)) hotelOrder.orderTime else hotelOrder.startTime
                // Hotel labels take their size in pixels from a dimension resource, while the
                // plane and train branches use setTextSize(20f), which Android reads as 20sp.
                findViewById<TextView>(R.id.tv_order_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131165558))
                findViewById<TextView>(R.id.tv_order_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131165558))
                findViewById<TextView>(R.id.tv_order_title).text = hotelOrder.hotelName
                // For hotels the left label is the room type and the right label is the night
                // count from CommonUtils.hotelNights; they are not places.
                leftLabel = CommonUtils.roomType(hotelOrder.roomType)
                rightLabel = CommonUtils.hotelNights(hotelOrder)
                findViewById<ImageView>(R.id.iv_order).setImageResource(2131231410)
                findViewById<TextView>(R.id.tv_order_sub).text = getString(2131689734,
                        hotelOrder.userName,
                        hotelOrder.roomCount)
                findViewById<TextView>(R.id.tv_order_sub).gravity = Gravity.CENTER
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
            else//火车
            -> {
                val trainOrder = this.order as TrainOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(2131689585)
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(trainOrder.depatureTime)) trainOrder.orderTime else trainOrder.depatureTime
                findViewById<TextView>(R.id.tv_order_title).text = trainOrder.number
                findViewById<TextView>(R.id.tv_order_left).textSize = 20f
                findViewById<TextView>(R.id.tv_order_right).textSize = 20f
                leftLabel = trainOrder.fromPlace
                rightLabel = trainOrder.toPlace
                findViewById<ImageView>(R.id.iv_order).setImageResource(2131231413)
                findViewById<TextView>(R.id.tv_order_sub).text = getString(2131689741, trainOrder.userName, trainOrder.seat)
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
        }
        // Written after the when so that all three branches share the same assignment of the
        // labels to the views.
        findViewById<TextView>(R.id.tv_order_left).text = leftLabel
        findViewById<TextView>(R.id.tv_order_right).text = rightLabel

        //获取payAccount
        val payAccounts = PreferenceUtils.getInstance(this).getPayAccount(order.companyId)
        if (!CommonUtils.isListEmpty(payAccounts)) {
            for (account in payAccounts) {
                // The !! means the cached list must not hold null entries.
                if (account!!.packageId == this.order!!.packageId) {
                    payAccount = account
                    break
                }
            }
        }
    }

    /**
     * Sends {"orderId": orderId, "cancelDesc": ""} to getOrderCancel on the io scheduler and
     * handles the reply on the main thread. The subscription is added to subscriptions like the
     * other network calls here.
     */
    private fun cancelHotelOrder(orderId: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("cancelDesc", "")
        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderCancel(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    // Left empty because the reply is handled in onNext below.
                    override fun onSuccess(result: JsonElement?) {

                    }

                    @Throws(Throwable::class)
                    override fun onNext(bean: CommonBean?) {
                        // super.onNext runs first so the base subscriber's own handling still
                        // happens before the rc check.
                        super.onNext(bean)
                        Log.i("OrderDetailActivity",
                                "cancelHotelOrder onNext toString $bean")
                        // A non-zero rc shows the server message and keeps the screen open. An rc
                        // of 0 shows the message and finishes the activity.
                        if (bean!!.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            return
                        }
                        Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        finish()
                    }

                    @Throws(Throwable::class)
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Only the cause is logged; the message shown to the user comes from
                        // super.onError.
                        Log.i("OrderDetailActivity", "cancelHotelOrder onError  " + e!!.cause)
                    }
                }))
    }

    /**
     * Reloads the order by oid through refreshCtrip. The menu item that triggers this is only
     * visible for non-billing packageCtrip orders; see onPrepareOptionsMenu.
     */
    private fun refreshOrder() {
        subscriptions.add(NetUtils.getInstance(this).refreshCtrip(order!!.oid, object : NetHandleSubscriber(actionHandler, this) {
            override fun onSuccess(result: JsonElement?) {
                // Message 1001 is sent on success and on each handled logic error below, so
                // actionHandler receives it for both outcomes.
                actionHandler.sendEmptyMessage(1001)
                // The current orderType decides which subclass the reply is parsed into. The reply
                // must be a JSON array with at least one element, and only its first element is
                // used.
                order = when (order!!.orderType) {
                    BaseOrder.typePlane -> gson.fromJson(result!!.asJsonArray[0], PlaneOrder::class.java)
                    BaseOrder.typeHotel -> gson.fromJson(result!!.asJsonArray[0], HotelOrder::class.java)
                    else -> gson.fromJson(result!!.asJsonArray[0], TrainOrder::class.java)
                }
                // Rerunning initData re-applies button visibility, texts and the PayAccount lookup
                // for the refreshed order.
                initData()
            }

            override fun onLogicError(logicCode: Int, msg: String, result: JsonElement?) {
                // Each of these four codes sends 1001 and shows its own string resource; any other
                // code goes to the base handler.
                when (logicCode) {
                    1001 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, 2131689928, Toast.LENGTH_SHORT).show()
                    }
                    2007 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, 2131690081, Toast.LENGTH_SHORT).show()
                    }
                    2015 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, 2131690132, Toast.LENGTH_SHORT).show()
                    }
                    10003 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, 2131689635, Toast.LENGTH_SHORT).show()
                    }
                    else -> super.onLogicError(logicCode, msg, result)
                }
            }
        }))
    }

    /**
     * Sends {"orderId": orderId, "totalAmount": total} to getOrderReserve. The reply is handled as
     * in cancelHotelOrder: rc 0 finishes the screen, and any other rc only shows the message.
     */
    private fun reserveHotelOrder(orderId: String, total: Double) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("orderId", orderId)
        jsonObject.addProperty("totalAmount", total)
        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderReserve(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(result: JsonElement?) {

                    }

                    @Throws(Throwable::class)
                    override fun onNext(bean: CommonBean?) {
                        super.onNext(bean)
                        Log.i("OrderDetailActivity",
                                "reserveHotelOrder onSuccess toString $bean")
                        if (bean!!.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            return
                        }
                        Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }))
    }

    /**
     * Unlike cancel and reserve, which send the order code, refund sends the order's oid as "oid"
     * along with an empty "refundDesc". The screen finishes only when rc is 0.
     */
    private fun refundHotelOrder(oid: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("oid", oid)
        jsonObject.addProperty("refundDesc", "")
        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderRefund(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(result: JsonElement?) {

                    }

                    @Throws(Throwable::class)
                    override fun onNext(bean: CommonBean?) {
                        super.onNext(bean)
                        Log.i("OrderDetailActivity",
                                "unsubscribeHotelOrder onNext toString $bean")
                        if (bean!!.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            return
                        }
                        Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }))
    }

    /**
     * Chooses the booking activity from the order's packageId. For the Ctrip and CtripBiz packages
     * it passes companyId as "simple_data" and oid as "not_simple_data", with "start_type" 4 for
     * train, 3 for plane and 5 for hotel.
     */
    private fun openBookingPage() {
        val intent: Intent
        val packageId = order!!.packageId
        val constants = BaseOrder.Companion
        // An order type that none of the branches below handles shows a toast and returns without
        // starting anything.
        if (packageId == constants.packageCtrip) {
            intent = Intent(this, CTripActivity::class.java)
            intent.putExtra("simple_data", order!!.companyId)
            intent.putExtra("not_simple_data", order!!.oid)
            when {
                order!!.orderType == BaseOrder.typeTrain -> intent.putExtra("start_type", 4)
                order!!.orderType == BaseOrder.typePlane -> intent.putExtra("start_type", 3)
                order!!.orderType == BaseOrder.typeHotel -> intent.putExtra("start_type", 5)
                else -> {
                    Toast.makeText(this, 2131689973, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        } else if (packageId == constants.packageCtripBiz) {
            intent = Intent(this, CTripBizActivity::class.java)
            intent.putExtra("simple_data", order!!.companyId)
            intent.putExtra("not_simple_data", order!!.oid)
            when {
                order!!.orderType == BaseOrder.typeTrain -> intent.putExtra("start_type", 4)
                order!!.orderType == BaseOrder.typePlane -> intent.putExtra("start_type", 3)
                order!!.orderType == BaseOrder.typeHotel -> intent.putExtra("start_type", 5)
                else -> {
                    Toast.makeText(this, 2131689973, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        } else if (packageId == constants.packageXltkj) {
            // The Xltkj package gets only companyId, and its "start_type" is the orderType value
            // itself rather than a fixed number.
            intent = Intent(this, XingLuTongActivity::class.java)
            intent.putExtra("simple_data", order!!.companyId)
            when (order!!.orderType) {
                BaseOrder.typeTrain, BaseOrder.typePlane, BaseOrder.typeHotel -> intent.putExtra("start_type", order!!.orderType)
                else -> {
                    Toast.makeText(this, 2131689973, Toast.LENGTH_SHORT).show()
                    return
                }
            }
        } else {
            // A package that matches none of the branches returns silently.
            return
        }
        // Request code 231 is the one onActivityResult matches to handle the returned data.
        startActivityForResult(intent, 231)
    }

    /**
     * Acts only on RESULT_OK with non-null data. For request 231 it passes "simple_data" (an int,
     * -1 when absent), "not_simple_data" and "just_complex_data" to onFatal, and ignores every
     * other request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null)
        //根据requestCode来区分请求业务
            when (requestCode) {
                231 -> //返回信息
                    onFatal(data.getIntExtra("simple_data", -1),
                            data.getStringExtra("not_simple_data"),
                            data.getStringExtra("just_complex_data")
                    )
                else -> {
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first because initData and every findViewById below need its views.
        setContentView(2131427418)

        // The non-null cast means the activity must be started with a BaseOrder under
        // "delivery_entity".
        order = intent.getSerializableExtra("delivery_entity") as BaseOrder

        //地点详细信息
        findViewById<TextView>(R.id.tv_order_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val intent = Intent(this@OrderDetailActivity, SimpleTextActivity::class.java)
                    intent.putExtra("simple_data", leftLabel)
                    startActivity(intent)
                }
            }
        })
        findViewById<TextView>(R.id.tv_order_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val intent = Intent(this@OrderDetailActivity, SimpleTextActivity::class.java)
                    intent.putExtra("simple_data", rightLabel)
                    startActivity(intent)
                }
            }
        })

        // The call button and all four action buttons share this activity's onClick.
        callView = findViewById(R.id.btn_call_train)
        callView!!.setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).setOnClickListener(this)

        // Runs last, after every listener is set and the order is read.
        initData()
    }

    /**
     * Both menu actions are skipped on a fast repeat tap, but super is always called.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            val id = item.itemId
            when (id) {
                R.id.menu_item_refresh_order -> refreshOrder()
                R.id.menu_item_support -> startActivity(Intent(this, SupportActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides refresh for billing orders and for every package other than packageCtrip. In the
     * second branch the item must exist in the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.menu_item_refresh_order)
        val order = order!!
        val source = order.source
        val constants = BaseOrder.Companion
        if (source == constants.sourceBilling) {
            if (item != null)
                item.isVisible = false
        } else if (constants.packageCtrip != this.order!!.packageId) {
            item!!.isVisible = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the menu from a raw resource id; onPrepareOptionsMenu then adjusts the refresh
        // item.
        menuInflater.inflate(2131492888, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The fast-click check gates every button handled below.
     */
    override fun onClick(view: View) {
        if (RepeatedlyClickUtils.isNotFastClick())
            when (view.id) {
                R.id.btn_call_train -> {
                    val preferences = PreferenceUtils.getInstance(this)
                    // The popup shows the PayAccount's service phone when it is non-empty, and
                    // otherwise the cached train-order number. With neither, callNumber is never
                    // called and the button keeps its layout text.
                    val trainOrderTelnumber = preferences.trainOrderTelnumberCache
                    callPopup = CallPopup(this, popupListener)
                    callPopup!!.showAtLocation(findViewById<View>(R.id.rl_order_detail),
                            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    if (payAccount != null && !TextUtils.isEmpty(payAccount!!.serviceTelphone))
                        callPopup!!.callNumber(payAccount!!.serviceTelphone!!)
                    else if (trainOrderTelnumber != null) callPopup!!.callNumber(trainOrderTelnumber)
                }

                // Cancellation and reserve send the order's code, while unsubscribe sends its oid;
                // each !! requires that field to be set.
                R.id.fab_order_detail_hotel_cancellation -> //退单
                    cancelHotelOrder(order!!.code!!)

                R.id.fab_order_detail_hotel_reserve -> //预定
                    reserveHotelOrder(order!!.code!!, order!!.total)

                R.id.fab_order_detail_hotel_unsubscribe -> //退订
                    refundHotelOrder(order!!.oid!!)
                // Withdraw opens the booking page for the order's package.
                R.id.fab_order_detail_withdraw -> //在线提现
                    openBookingPage()
                else -> {
                }
            }
    }

    /**
     * 拨打电话弹窗的点击事件
     */
    private val popupListener: View.OnClickListener = object : View.OnClickListener {
        // Dismisses the popup first, then repeats onClick's number choice so the dialer gets the
        // number the button showed. ACTION_DIAL only opens the dialer and does not place the call;
        // with no number, the intent has no data and the dialer opens empty.
        override fun onClick(view: View) {
            //隐藏当前PopWin
            callPopup!!.dismiss()
            var phoneNumber: String? = null
            when (view.id) {
                R.id.btn_call_phone -> {
                    val preferences = PreferenceUtils.getInstance(this@OrderDetailActivity)
                    val trainOrderTelnumber = preferences.trainOrderTelnumberCache
                    if (payAccount != null && !TextUtils.isEmpty(payAccount!!.serviceTelphone))
                        phoneNumber = payAccount!!.serviceTelphone
                    else if (trainOrderTelnumber != null)
                        phoneNumber = trainOrderTelnumber
                    val intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    if (phoneNumber != null) {
                        intent.data = Uri.parse("tel:$phoneNumber")
                    }
                    startActivity(intent)
                }

                R.id.btn_cancel ->
                    callPopup!!.dismiss()
            }
        }
    }

    /**
     * Full-width, content-height popup with a focusable translucent backdrop, built from the
     * alert_dialog layout. Its cancel button dismisses it directly, and its call button runs the
     * listener passed in.
     */
    inner class CallPopup(context: Activity, listener: View.OnClickListener) : PopupWindow(context) {
        private val menuView: View
        private val callButton: Button
        private val cancelButton: Button

        init {
            this.menuView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.alert_dialog, null)
            this.callButton = menuView.findViewById<View>(R.id.btn_call_phone) as Button
            cancelButton = menuView.findViewById<View>(R.id.btn_cancel) as Button
            cancelButton.setOnClickListener { dismiss() }
            callButton.setOnClickListener(listener)
            setContentView(menuView)
            //设置弹出窗体的宽
            width = ViewGroup.LayoutParams.MATCH_PARENT
            //设置弹出窗体的高
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            //设置弹出窗体可点击
            isFocusable = true
            //实例化一个ColorDrawable颜色为半透明
            val dw = ColorDrawable(-0x50000000)
            //设置弹出窗体的背景
            setBackgroundDrawable(dw)
            //menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            menuView.setOnTouchListener { v, event ->
                val height = menuView.findViewById<View>(R.id.pop_layout).top
                // On ACTION_UP, a touch whose y is above the top of pop_layout closes the popup,
                // so tapping the dimmed area dismisses it. The listener returns true and so
                // consumes every touch on menuView.
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                true
            }
        }

        /**
         * Only changes the button's text; the dialing itself is done by popupListener, which picks
         * the number again.
         */
        fun callNumber(number: String) {
            callButton.text = "呼叫$number"
        }
    }
}
