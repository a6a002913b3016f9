/*
 * Shows one travel order (plane, hotel or train) passed in through the intent and offers floating
 * actions on it. onCreate reads the Order and wires the listeners. initToolbar then decides which
 * action buttons are visible from the order's source, platform flag, type, state and packageId,
 * fills the text views, and sets fromPlace/toPlace, which the two place listeners later send to
 * SimpleTextActivity. The hotel reserve, cancel and refund buttons post JSON to HotelService
 * through RxJava, and each has its own subscriber that toasts the server message and finishes on
 * code 0. Withdraw opens a booking activity for request code 231, whose result goes to
 * handleError; the update menu item refetches the order and redraws it through initToolbar.
 */
package com.obdevo.nortavel.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.nortavel.R
import com.obdevo.nortavel.base.BaseActivity
import com.obdevo.nortavel.booking.HotelService
import com.obdevo.nortavel.booking.activity.h5Booking.CTripActivity
import com.obdevo.nortavel.booking.activity.h5Booking.CTripBizActivity
import com.obdevo.nortavel.booking.activity.h5Booking.XingLuTongActivity
import com.obdevo.nortavel.utils.ClickUtils
import com.obdevo.nortavel.utils.ListUtils
import com.obdevo.nortavel.utils.MoneyUtils
import com.obdevo.nortavel.net.ApiResponse
import com.obdevo.nortavel.net.NetUtils
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber
import com.obdevo.nortavel.order.activity.SimpleTextActivity
import com.obdevo.nortavel.order.entity.HotelOrder
import com.obdevo.nortavel.order.entity.Order
import com.obdevo.nortavel.order.entity.PlaneOrder
import com.obdevo.nortavel.order.entity.TrainOrder
import com.obdevo.nortavel.setting.activity.SupportActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Silences the lint warning about an activity that is not declared in the manifest.
 */
@SuppressLint("Registered")
class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the intent in onCreate and replaced by a freshly parsed subclass instance in
     * OrderInfoSubscriber; every later use unwraps it with !!, so it must be set before
     * initToolbar or any menu callback runs.
     */
    private var order: Order? = null
    /**
     * fromPlace and toPlace stay null until initToolbar fills them: places for plane and train
     * orders, room type name and hotel info for hotel orders. They are shown in the left and right
     * views and passed whole to SimpleTextActivity.
     */
    private var fromPlace: String? = null
    private var toPlace: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // The cast throws if the extra is missing or is not an Order, so the caller must put a
        // Serializable Order under "delivery_entity".
        order = intent.getSerializableExtra("delivery_entity") as Order
        findViewById<TextView>(R.id.tv_order_left).setOnClickListener(FromPlaceClickListener(this))
        findViewById<TextView>(R.id.tv_order_right).setOnClickListener(ToPlaceClickListener(this))
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).setOnClickListener(this)
        // Runs last because it reads order, which is assigned above.
        initToolbar()
    }

    /**
     * Reads activity.fromPlace at click time rather than at construction, so it shows whatever the
     * latest initToolbar call set, including after a refresh; taps are gated by
     * ClickUtils.canClick.
     */
    class FromPlaceClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.canClick()) {
                val intent = Intent(activity, SimpleTextActivity::class.java)
                intent.putExtra("simple_data", activity.fromPlace)
                activity.startActivity(intent)
            }
        }

    }

    /**
     * Mirror of FromPlaceClickListener for toPlace, shown by the right-hand view.
     */
    internal class ToPlaceClickListener(private val activity: OrderDetailActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.canClick()) {
                val intent = Intent(activity, SimpleTextActivity::class.java)
                intent.putExtra("simple_data", activity.toPlace)
                activity.startActivity(intent)
            }
        }

    }

    /**
     * Handles the order refresh started from the update menu item and rebuilds the screen from the
     * server copy.
     */
    internal class OrderInfoSubscriber(private val activity: OrderDetailActivity, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun onSuccess(data: JsonElement?) {
            // Posts message 1001 to the activity's handler before parsing; every handled failure
            // branch below sends the same message.
            activity.handler.sendEmptyMessage(1001)
            val gson = activity.gson
            // Chooses the concrete subclass from the current orderType: 2 gives PlaneOrder, 3
            // gives HotelOrder, anything else TrainOrder. This matches the casts in initToolbar,
            // so the refreshed object passes them.
            val orderClass: Class<out Order?> = when (activity.order!!.orderType) {
                2 -> PlaneOrder::class.java
                3 -> HotelOrder::class.java
                else -> TrainOrder::class.java
            }
            // Only the first array element is used; null data, a non-array element or an empty
            // array throws here.
            val element = data!!.asJsonArray[0]
            activity.order = gson.fromJson(element, orderClass)
            // Redraws visibility and all fields from the new order object.
            activity.initToolbar()
        }

        /**
         * The four listed codes each send 1001, show a fixed toast resource and return without
         * calling the base handling; any other code falls through to super.onFailure.
         */
        override fun onFailure(code: Int, errorMsg: String, data: JsonElement?) {
            when (code) {
                1001 -> {
                    activity.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, 2131689928, Toast.LENGTH_SHORT).show()
                    return
                }
                2007 -> {
                    activity.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, 2131690081, Toast.LENGTH_SHORT).show()
                    return
                }
                2015 -> {
                    activity.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, 2131690132, Toast.LENGTH_SHORT).show()
                    return
                }
                10003 -> {
                    activity.handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, 2131689635, Toast.LENGTH_SHORT).show()
                    return
                }
            }
            super.onFailure(code, errorMsg, data)
        }

    }

    /**
     * Handles the hotel refund request. onSuccess is empty; the result is handled in onResponse,
     * which onNext forwards to.
     */
    internal class UnsubscribeHotelOrderSubscriber(private val activity: OrderDetailActivity, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun onSuccess(data: JsonElement?) {

        }

        override fun onResponse(responseBean: ApiResponse?) {
            super.onResponse(responseBean)
            Log.i("OrderDetailActivity", "unsubscribeHotelOrder onNext toString " + responseBean)
            // A null response throws here.
            val response = responseBean!!
            val code = response.code
            // Code 0 shows the server message and closes the screen; any other code shows the
            // message and keeps the screen open.
            if (code == 0) {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                activity.finish()
            } else {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Forwards each emitted item to onResponse; an item that is not an ApiResponse fails the
         * cast.
         */
        override fun onNext(responseBean: Any?) {
            onResponse(responseBean as ApiResponse?)
        }
    }

    /**
     * Handles the hotel cancel request with the same code-0 rule as the refund subscriber, and
     * also logs errors.
     */
    internal class CancelHotelOrderSubscriber(private val activity: OrderDetailActivity, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun onSuccess(data: JsonElement?) {

        }

        override fun onResponse(responseBean: ApiResponse?) {
            super.onResponse(responseBean)
            Log.i("OrderDetailActivity", "cancelHotelOrder onNext toString " + responseBean)
            val response = responseBean!!
            val code = response.code
            if (code == 0) {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                activity.finish()
            } else {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            // e!! throws on a null error, and only the cause is logged, which may itself be null.
            Log.i("OrderDetailActivity", "cancelHotelOrder onError  " + e!!.cause)

        }

        override fun onNext(responseBean: Any?) {
            onResponse(responseBean as ApiResponse?)
        }
    }

    /**
     * Handles the hotel reserve request with the same code-0 rule as the other hotel subscribers.
     */
    internal class ReserveHotelOrderSubscriber(private val activity: OrderDetailActivity, handler: Handler, context: Context) : ResponseSubscriber(handler, context) {

        override fun onSuccess(data: JsonElement?) {

        }

        override fun onResponse(responseBean: ApiResponse?) {
            super.onResponse(responseBean)
            Log.i("OrderDetailActivity", "reserveHotelOrder onSuccess toString " + responseBean)
            val response = responseBean!!

            val code = response.code
            if (code == 0) {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                activity.finish()
            } else {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onNext(responseBean: Any?) {
            onResponse(responseBean as ApiResponse?)
        }
    }

    /**
     * Only request 231 with RESULT_OK and non-null data is handled; cancelled results and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                231 -> {
                    // The returned error code defaults to -1 when absent, and the two strings are
                    // null when absent; all three go to handleError unchanged.
                    val errorCode = data.getIntExtra("simple_data", -1)
                    val errorMsg = data.getStringExtra("not_simple_data")
                    val gsonError = data.getStringExtra("just_complex_data")
                    handleError(errorCode, errorMsg, gsonError)
                }
                else -> {
                }
            }
        }
    }


    /**
     * Dispatches the four floating buttons registered in onCreate; any other view id falls to the
     * empty else.
     */
    override fun onClick(v: View) {
        if (!ClickUtils.canClick()) {
            return
        }


        when (v.id) {
            // The reserve body is {orderId: code, totalAmount: total}; code must be non-null or !!
            // throws before any request is sent.
            R.id.fab_order_detail_hotel_reserve -> {
                val code = order!!.code!!
                val amount = order!!.total
                val json = JsonObject()
                json.addProperty("orderId", code)
                json.addProperty("totalAmount", amount)
                // The request runs on the io scheduler and the subscriber runs on the main thread,
                // so it can show toasts and finish the activity; the subscription is kept in
                // subscriptions.
                subscriptions.add(NetUtils.getInstance().retrofit.create(HotelService::class.java)
                        .getOrderReserve(json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReserveHotelOrderSubscriber(this, handler, this)))

            }
            // Cancel sends the order code with an empty cancelDesc.
            R.id.fab_order_detail_hotel_cancellation -> {

                val json = JsonObject()
                json.addProperty("orderId", order!!.code!!)
                json.addProperty("cancelDesc", "")
                subscriptions.add(NetUtils.getInstance().retrofit.create(HotelService::class.java)
                        .getOrderCancel(json)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CancelHotelOrderSubscriber(this, handler, this)))


            }
            // Refund identifies the order by oid rather than code, with an empty refundDesc.
            R.id.fab_order_detail_hotel_unsubscribe -> {

                val json2 = JsonObject()
                json2.addProperty("oid", order!!.oid!!)
                json2.addProperty("refundDesc", "")
                subscriptions.add(NetUtils.getInstance().retrofit.create(HotelService::class.java)
                        .getOrderRefund(json2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UnsubscribeHotelOrderSubscriber(this, handler, this)))


            }
            // Picks the booking activity from packageId; a packageId matching none of the three
            // constants launches nothing and shows no message.
            R.id.fab_order_detail_withdraw -> {
                val intent: Intent

                when (order!!.packageId) {
                    // Maps orderType to start_type as 1 to 4, 2 to 3 and 3 to 5; for example a
                    // hotel order (type 3) starts with start_type 5. Any other type shows a toast
                    // and returns before launching.
                    Order.PACKAGE_CTRIP -> {
                        intent = Intent(this, CTripActivity::class.java)
                        intent.putExtra("simple_data", order!!.companyId)
                        intent.putExtra("not_simple_data", order!!.oid)
                        when (order!!.orderType) {
                            1 -> intent.putExtra("start_type", 4)
                            2 -> intent.putExtra("start_type", 3)
                            3 -> intent.putExtra("start_type", 5)
                            else -> {
                                Toast.makeText(this, R.string.tip_cannot_operate_order_for_no_this_type, Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                        // Request code 231 is the one onActivityResult handles.
                        startActivityForResult(intent, 231)
                    }
                    // Same extras and start_type mapping as the branch above, sent to a different
                    // activity.
                    Order.PACKAGE_CTRIP_BIZ -> {
                        intent = Intent(this, CTripBizActivity::class.java)
                        intent.putExtra("simple_data", order!!.companyId)
                        intent.putExtra("not_simple_data", order!!.oid)
                        when (order!!.orderType) {
                            1 -> intent.putExtra("start_type", 4)
                            2 -> intent.putExtra("start_type", 3)
                            3 -> intent.putExtra("start_type", 5)
                            else -> {
                                Toast.makeText(this, R.string.tip_cannot_operate_order_for_no_this_type, Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                        startActivityForResult(intent, 231)
                    }
                    // This package passes orderType through unchanged as start_type and sends no
                    // oid extra.
                    Order.PACKAGE_XLTKJ -> {
                        intent = Intent(this, XingLuTongActivity::class.java)
                        intent.putExtra("simple_data", order!!.companyId)
                        when (order!!.orderType) {
                            1 -> intent.putExtra("start_type", order!!.orderType)
                            2 -> intent.putExtra("start_type", order!!.orderType)
                            3 -> intent.putExtra("start_type", order!!.orderType)
                            else -> {
                                Toast.makeText(this, R.string.tip_cannot_operate_order_for_no_this_type, Toast.LENGTH_SHORT).show()
                                return
                            }
                        }
                        startActivityForResult(intent, 231)
                    }
                }

            }
            else -> {
            }
        }

    }

    /**
     * Sets action visibility first, then fills every field from order. Each branch sets only the
     * views it names; views not named keep the visibility they had from the layout or an earlier
     * call.
     */
    private fun initToolbar() {

        // Billing-source orders never show the three hotel buttons.
        when (order!!.source) {

            Order.SOURCE_BILLING ->{
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE

                // An empty or null accountsId keeps the menu visible with withdraw hidden;
                // otherwise the whole menu is hidden.
                if (TextUtils.isEmpty(order!!.accountsId)) {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                } else {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
                }
            }
            else ->{

            // Platform hotel orders never show withdraw. Apply-success shows reserve and cancel,
            // booking-success shows only refund, and any other state hides the menu.
            if(order!!.orderPlatform && order!!.orderType == Order.TYPE_HOTEL) {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                if (order!!.orderState == Order.HOTEL_ORDER_STATE_APPLY_SUCCESS) {

                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.VISIBLE

                }else if (order!!.orderState == Order.HOTEL_ORDER_STATE_BOOKING_SUCCESS) {

                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.VISIBLE

                }else{
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE

                }

            }else {

                // Packages whose id starts with Order.PACKAGE_SGGL hide the menu; all others show
                // the menu with only withdraw.
                if (order!!.packageId.startsWith(Order.PACKAGE_SGGL)) {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE

                } else {
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.VISIBLE

                }
            }
        }

        }


        findViewById<TextView>(R.id.tv_order_money).text = MoneyUtils.formatMoney(order!!.total)
        // Orders from Order.SOURCE_ORDER display customId as their number; every other source
        // displays code.
        val orderNumber = if (order!!.source == Order.SOURCE_ORDER) {
            order!!.customId
        } else {
            order!!.code
        }

        findViewById<TextView>(R.id.tv_order_number).text = orderNumber
        findViewById<TextView>(R.id.tv_order_supplier).text = getString(R.string.support_by, ListUtils.getPackageName(order!!.packageId))
        findViewById<TextView>(R.id.tv_order_remark).text = order!!.remark
        findViewById<TextView>(R.id.tv_order_date).text = getString(R.string.order_info_order_time, order!!.orderTime)
        // Each branch casts order to its subclass, so orderType must agree with the runtime class,
        // as OrderInfoSubscriber ensures after a refresh.
        when (order!!.orderType) {
            2 -> {
                val planeOrder = order as PlaneOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.order_time_type_plane)
                // Falls back in order: depatureTime2, then depatureTime, then orderTime; for
                // example an empty depatureTime2 with depatureTime "08:30" shows "08:30".
                findViewById<TextView>(R.id.tv_order_time).text = if (!TextUtils.isEmpty(planeOrder.depatureTime2)) {
                    planeOrder.depatureTime2
                } else {
                    if (!TextUtils.isEmpty(planeOrder.depatureTime)) {
                        planeOrder.depatureTime
                    } else {
                        planeOrder.orderTime
                    }
                }
                findViewById<TextView>(R.id.tv_order_title).text = planeOrder.number
                // setTextSize(float) uses sp. Sizes are set in every branch, so a refresh that
                // changes type also resets the sizes set by the hotel branch.
                findViewById<TextView>(R.id.tv_order_left).textSize = 20f
                findViewById<TextView>(R.id.tv_order_right).textSize = 20f
                fromPlace = planeOrder.fromPlace
                toPlace = planeOrder.toPlace
                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.page_order_detail_plane_type)
                // Prefers the readable shippingClassName and uses the raw shippingClass only when
                // the name is empty.
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.delivery_sub_plane, planeOrder.userName, if (!TextUtils.isEmpty(planeOrder.shippingClassName))
                    planeOrder.shippingClassName
                else
                    planeOrder.shippingClass)
                // The ticket row appears only when ticketNum is non-empty.
                if (!TextUtils.isEmpty(planeOrder.ticketNum)) {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_third).text = ListUtils.formatTicketNum(planeOrder.ticketNum)
                } else {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
                }
            }
            3 -> {
                val hotelOrder = order as HotelOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.order_time_type_hotel)
                // Uses startTime, falling back to orderTime when it is empty.
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(hotelOrder.startTime)) hotelOrder.orderTime else hotelOrder.startTime
                // The hotel branch sizes the side views in pixels from a dimension resource,
                // because they hold longer text here.
                findViewById<TextView>(R.id.tv_order_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.order_third_text_size))
                findViewById<TextView>(R.id.tv_order_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.order_third_text_size))
                findViewById<TextView>(R.id.tv_order_title).text = hotelOrder.hotelName
                // For hotels the side views hold the room type name and formatted hotel info
                // instead of places.
                fromPlace = ListUtils.getRoomTypeName(hotelOrder.roomType)
                toPlace = ListUtils.formatHotelInfo(hotelOrder)
                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.page_order_detail_hotel_type)
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.delivery_sub_hotel, hotelOrder.userName, hotelOrder.roomCount)
                // Centre gravity is set only in this branch; the other branches do not reset it.
                findViewById<TextView>(R.id.tv_order_sub).gravity = Gravity.CENTER

                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
            else -> {
                val trainOrder = order as TrainOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.order_time_type_train)
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(trainOrder.depatureTime)) {
                    trainOrder.orderTime
                } else {
                    trainOrder.depatureTime
                }
                findViewById<TextView>(R.id.tv_order_title).text = trainOrder.number
                findViewById<TextView>(R.id.tv_order_left).textSize = 20f
                findViewById<TextView>(R.id.tv_order_right).textSize = 20f
                fromPlace = trainOrder.fromPlace
                toPlace = trainOrder.toPlace
                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.page_order_detail_train_type)
                // Train orders reuse the plane subtitle string, with seat as the second argument.
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.delivery_sub_plane, trainOrder.userName, trainOrder.seat)
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
        }

        // Applied after the branch, so both views always show the values the branch just set.
        findViewById<TextView>(R.id.tv_order_left).text = fromPlace
        findViewById<TextView>(R.id.tv_order_right).text = toPlace
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_order, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hides order_update for billing orders and for any packageId other than the single package
     * constant compared here. The first branch tolerates a missing item, but the second unwraps it
     * with !!.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.order_update)
        if (order!!.source == Order.SOURCE_BILLING) {
            item?.isVisible = false
        } else {
            if (Order.PACKAGE_CTRIP != order!!.packageId) {
                item!!.isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Update refetches the order by oid, and OrderInfoSubscriber redraws it; support opens
     * SupportActivity. The call to super runs even when canClick blocks the tap.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (ClickUtils.canClick()) {
            when (item.itemId) {
                R.id.order_update -> subscriptions.add(
                        NetUtils.getInstance().getOrderInfo(order!!.oid, OrderInfoSubscriber(this, handler, this)))
                R.id.order_support -> startActivity(Intent(this, SupportActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
