/*
 * Shows the orders a user has not submitted within the company's allowed number of days, opens one
 * in a detail screen on tap, and drops an order from the list when that screen returns it.
 * onCreate fills the shared orders list from an optional intent extra, builds the adapter and
 * recycler over it, then calls loadTimeoutOrders. That method builds a GET query from the current
 * company's settings and sends it on an OkHttp background thread. It parses each returned entry
 * into a typed order by its orderType and refills the list on the UI thread. onActivityResult
 * removes the order that the detail screen sends back.
 */
package com.obdevo.yueshu.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obdevo.yueshu.R
import com.obdevo.yueshu.base.BaseActivity
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.net.CommonBean
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.interceptor.RequestAuthInterceptor
import com.obdevo.yueshu.net.interceptor.ServerSettingInterceptor
import com.obdevo.yueshu.order.adapter.OrderListAdapter2
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.order.booking.CarOrder
import com.obdevo.yueshu.order.booking.HotelOrder
import com.obdevo.yueshu.order.booking.PlaneOrder
import com.obdevo.yueshu.order.booking.TrainOrder
import com.obdevo.yueshu.utils.DateUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.view.ColoredSwipe
import com.obdevo.yueshu.view.LoadMoreRecyclerView
import com.obdevo.yueshu.view.decoration.CustomSpacingDecoration
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

class TimeoutOrderActivity : BaseActivity() {
    /**
     * The response callback clears and refills this list in place and then notifies the adapter,
     * which was handed this list when it was built.
     */
    var orders = ArrayList<BaseOrder>()
    var adapter: OrderListAdapter2<BaseOrder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_common_refresh_recycler)

        // The extra is read before the adapter is created, so the adapter starts out with the
        // passed orders rather than the empty default list.
        if (intent.hasExtra("simple_data")) {
            @Suppress("UNCHECKED_CAST")
            orders = intent.getSerializableExtra("simple_data") as ArrayList<BaseOrder>
        }

        adapter = OrderListAdapter2(this, orders).apply {
            setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // This reads the outer adapter property, which is assigned once apply returns
                    // and so is already set before any click can arrive.
                    val orderItem = adapter?.getItem(position)
                    val orderDetailIntent = Intent(this@TimeoutOrderActivity, OrderDetailActivity::class.java)
                    orderDetailIntent.putExtra("delivery_entity", orderItem)
                    // Request code 212 is the value onActivityResult checks before removing the
                    // returned order.
                    startActivityForResult(orderDetailIntent, 212)
                }
            })
        }

        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).apply {
            setAdapter(this@TimeoutOrderActivity.adapter)
            layoutManager = LinearLayoutManager(this@TimeoutOrderActivity)
            addItemDecoration(CustomSpacingDecoration().apply {
                setTop(resources.getDimensionPixelOffset(R.dimen.margin_half))
                setLeft(resources.getDimensionPixelOffset(R.dimen.margin_normal))
                setRight(resources.getDimensionPixelOffset(R.dimen.margin_normal))
                setExtraBottom(resources.getDimensionPixelOffset(R.dimen.margin_half))
                setExtraPosition(-1)
            })
            setBackgroundColor(ResourcesCompat.getColor(resources, R.color.color_bg_order_item_info, null))
        }

        findViewById<ColoredSwipe>(R.id.sr_refresh_common).apply {
            // Swipe-to-refresh is turned off, so the list is loaded only once, from onCreate.
            isEnabled = false
        }
        loadTimeoutOrders()
    }

    private fun loadTimeoutOrders() {
        val netUtils = NetUtils.getInstance(this@TimeoutOrderActivity)
        netUtils.retrofit
        val preferenceUtils = PreferenceUtils.getInstance(this@TimeoutOrderActivity)
        val company = preferenceUtils.currentCompany
        val queryUrl = HttpUrl.get("https://api.service.example/rest/orderInfo").newBuilder()
        if (company != null) {
            val companyBasicConfig = company.companyBasicConfig
            // Query parameters are added only when a company config exists and its timeout days
            // are nonzero; otherwise the request is sent with no parameters at all.
            if (companyBasicConfig != null && companyBasicConfig.orderSubmitTimeoutDays != 0) {
                // Only orders ending at least orderSubmitTimeoutDays before today
                val utcDate = DateUtils.getDateReduce(System.currentTimeMillis(), "yyyy-MM-dd",
                        companyBasicConfig.orderSubmitTimeoutDays)
                // This builds a one-element array of the form [{"endDate":"<yyyy-MM-dd date>"}].
                // Its text is URL-encoded here and passed through addEncodedQueryParameter, so
                // OkHttp does not encode it a second time.
                val timeRanges = JsonArray(1).apply {
                    add(JsonObject().apply {
                        addProperty("endDate", utcDate)
                    })
                }.toString()
                // Only page 0 is requested, with a fixed size, and no later page is ever fetched.
                queryUrl.addQueryParameter("companyId", company.companyId)
                        .addQueryParameter("hasSubmitted", "0")
                        .addQueryParameter("isCorpAccounts", "1")
                        .addQueryParameter("page", "0")
                        .addQueryParameter("size", "2333")
                        .addQueryParameter("source", "1")
                        .addEncodedQueryParameter("timeRangeList", URLEncoder.encode(timeRanges))
            }
        }

        val request = Request.Builder()
            .url(queryUrl.build())
            .get().build()
        // A new client is built for each call, with a 30-second connect timeout, a 60-second read
        // timeout and the two interceptors in the order they are added.
        val call = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(RequestAuthInterceptor(this@TimeoutOrderActivity))
            .addInterceptor(ServerSettingInterceptor())
            .build().newCall(request)
        // enqueue runs the callbacks on an OkHttp worker thread, so any change that touches the
        // adapter has to go through runOnUiThread.
        call.enqueue(object : okhttp3.Callback {

            override fun onResponse(call: okhttp3.Call, response: Response) {
                val responseBody = response.body()

                if (null != responseBody) {
                    val commonBean = gson.fromJson(responseBody.string(), CommonBean::class.java)
                    // The data element is read as an object whose content field holds the array of
                    // orders.
                    if (null != commonBean && null != commonBean.data && !commonBean.data.isJsonNull) {
                        val fetched = ArrayList<BaseOrder>()
                        val dataElement = commonBean.data
                        val content = dataElement.asJsonObject["content"]
                        val jsonArray = content.asJsonArray

                        for (i in 0 until jsonArray.size()) {
                            // Each entry is parsed in its own try block, so one malformed entry is
                            // logged and skipped while the rest still load. An orderType that
                            // matches none of the four branches is left out without any error.
                            try {
                                val element = jsonArray.get(i)
                                val jsonObject = element.asJsonObject
                                val orderType = jsonObject["orderType"].asInt

                                when (orderType) {
                                    BaseOrder.typePlane -> fetched.add(gson.fromJson(jsonObject, PlaneOrder::class.java))
                                    BaseOrder.typeTrain -> fetched.add(gson.fromJson(jsonObject, TrainOrder::class.java))
                                    BaseOrder.typeCar -> fetched.add(gson.fromJson(jsonObject, CarOrder::class.java))
                                    BaseOrder.typeHotel -> fetched.add(gson.fromJson(jsonObject, HotelOrder::class.java))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        // The new orders are collected off the UI thread in fetched and copied
                        // into orders only here, so the list the adapter reads changes only on the
                        // UI thread.
                        runOnUiThread {
                            orders.clear()
                            orders.addAll(fetched)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onFailure(call: okhttp3.Call, throwable: IOException) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This acts only on request 212 with RESULT_OK and non-null data. It removes the order the
        // detail screen returns under "delivery_entity", the same key used when the order was
        // sent.
        if (212 == requestCode && Activity.RESULT_OK == resultCode && null != data)
            adapter?.removeItem(data.getSerializableExtra("delivery_entity") as BaseOrder)
    }
}
