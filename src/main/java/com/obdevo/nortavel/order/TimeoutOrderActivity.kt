/*
 * Shows the orders that have not been submitted past the company's timeout. The list starts from
 * any orders passed in the simple_data extra and is then replaced with a fresh result from the
 * server. onCreate wires the OrderAdapter to the orders list, builds the orderInfo query from the
 * stored company's config and sends it with OkHttp. The response is parsed on OkHttp's thread into
 * order subclasses by orderType and handed to the UI thread. Tapping a row opens
 * OrderDetailActivity with request code 212, and onActivityResult feeds the returned order back
 * into the adapter.
 */
package com.obdevo.nortavel.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obdevo.nortavel.R
import com.obdevo.nortavel.applyFor.adapter.OnItemClickListener2
import com.obdevo.nortavel.base.BaseActivity
import com.obdevo.nortavel.company.entity.Company
import com.obdevo.nortavel.net.ApiClient
import com.obdevo.nortavel.net.ApiResponse
import com.obdevo.nortavel.net.interceptor.RequestAuthInterceptor
import com.obdevo.nortavel.order.adapter.OrderAdapter
import com.obdevo.nortavel.order.entity.CarOrder
import com.obdevo.nortavel.order.entity.HotelOrder
import com.obdevo.nortavel.order.entity.Order
import com.obdevo.nortavel.order.entity.PlaneOrder
import com.obdevo.nortavel.order.entity.TrainOrder
import com.obdevo.nortavel.utils.PreferenceUtils
import com.obdevo.nortavel.view.ColoredSwipe
import com.obdevo.nortavel.view.LoadMoreRecyclerView
import com.obdevo.nortavel.view.decoration.ItemSpacingDecoration
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class TimeoutOrderActivity : BaseActivity() {
    var adapter: OrderAdapter<Order>? = null
        private set
    /**
     * Shared with the adapter: after onCreate it is only cleared and refilled, never reassigned,
     * so the ArrayList instance passed to OrderAdapter stays the one being updated.
     */
    var orders: ArrayList<Order> = ArrayList()
        private set

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 212 matches the request code used when a row opens OrderDetailActivity; cancelled or
        // other results leave the list as it is.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The detail screen is expected to return the edited Order under the same
                // delivery_entity key it received.
                adapter?.update(data.getSerializableExtra("delivery_entity") as Order)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeout_order)
        if (intent.hasExtra("simple_data")) {
            // This must happen before the adapter is created, since OrderAdapter receives this
            // list at construction.
            orders = intent.getSerializableExtra("simple_data") as ArrayList<Order>
        }
        adapter = OrderAdapter(this, orders)
        adapter?.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onClick(adapterPosition: Int) {
                startActivityForResult(Intent(this@TimeoutOrderActivity, OrderDetailActivity::class.java)
                        .putExtra("delivery_entity", adapter?.getItem(adapterPosition)),
                        212)
            }

        })
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).adapter = adapter
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).layoutManager = LinearLayoutManager(this)
        val itemSpacingDecoration = ItemSpacingDecoration()
        itemSpacingDecoration.setTop(resources.getDimensionPixelOffset(R.dimen.padding_six))
        itemSpacingDecoration.setLeft(resources.getDimensionPixelOffset(R.dimen.padding_three))
        itemSpacingDecoration.setRight(resources.getDimensionPixelOffset(R.dimen.padding_three))
        itemSpacingDecoration.setBottom(resources.getDimensionPixelOffset(R.dimen.padding_six))
        itemSpacingDecoration.setColor(Color.WHITE)
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common).addItemDecoration(itemSpacingDecoration)
        findViewById<LoadMoreRecyclerView>(R.id.rv_refresh_common)
                .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.backDroudColor, null))
        // Pull-to-refresh is switched off, so the single request below is the only reload this
        // screen makes.
        findViewById<ColoredSwipe>(R.id.sr_refresh_common).isEnabled = false
        // 获取超时未下单的详情列表
        ApiClient.getInstance()
        val configList: JsonArray = JsonArray(1)
        val date: JsonObject = JsonObject()
        val preferenceUtils = PreferenceUtils.getInstance(this)
        val company: Company? = preferenceUtils.getCompany()
        val httpUrl: HttpUrl = HttpUrl.get("https://api.travel.example/rest/orderInfo")
        val urlBuilder: HttpUrl.Builder = httpUrl.newBuilder()
        val companyBasicConfig = company?.companyBasicConfig

        // Query parameters are added only when a company with a non-zero orderSubmitTimeoutDays is
        // stored; otherwise the same request goes out with no parameters.
        if (company != null && companyBasicConfig != null && companyBasicConfig.orderSubmitTimeoutDays != 0) {
            // endDate is computed from the current time in milliseconds, the yyyy-MM-dd pattern
            // and orderSubmitTimeoutDays.
            date.addProperty("endDate",
                    anetwork.channel.f.b.a(System.currentTimeMillis(), "yyyy-MM-dd",
                            companyBasicConfig.orderSubmitTimeoutDays))
            configList.add(date)
            // The JSON array is percent-encoded here and then added with addEncodedQueryParameter,
            // so OkHttp does not encode it a second time. For example, [{"endDate":... becomes
            // %5B%7B%22endDate%22%3A...
            val timeParam: String = URLEncoder.encode(configList.toString())
            urlBuilder.addQueryParameter("companyId", company.companyId)
            urlBuilder.addQueryParameter("hasSubmitted", "0")
            urlBuilder.addQueryParameter("isCorpAccounts", "1")
            urlBuilder.addQueryParameter("page", "0")
            // Page 0 with size 2333 is the only page fetched; no further pages are requested.
            urlBuilder.addQueryParameter("size", "2333")
            urlBuilder.addQueryParameter("source", "1")
            urlBuilder.addEncodedQueryParameter("timeRangeList", timeParam)
        }
        val url: HttpUrl = urlBuilder.build()
        val request: Request = Request.Builder().url(url).get().build()
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(RequestAuthInterceptor(this))
                .build()
        // enqueue runs the callbacks on an OkHttp worker thread, not the main thread, which is why
        // the list is updated through runOnUiThread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            // A failed request changes nothing, so the screen keeps whatever simple_data supplied.
            override fun onFailure(call: Call, e: IOException) {
                // 请求失败时不做处理
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.body() != null) {
                    // string() reads the whole body once. data must be an object whose content
                    // field is a JSON array of orders.
                    val orderList: ApiResponse? = gson.fromJson(response.body()!!.string(), ApiResponse::class.java)
                    if (orderList == null || orderList.data == null) {
                        return
                    }
                    val fetched: ArrayList<Order> = ArrayList()
                    val array: JsonArray = orderList.data!!.asJsonObject.get("content").asJsonArray
                    for (i: Int in 0 until array.size()) {
                        // Each element is parsed in its own try, so one malformed order is logged
                        // and skipped while the rest still load.
                        try {
                            val obj: JsonObject = array[i].asJsonObject
                            // orderType selects the Order subclass that Gson builds; a type
                            // matching none of the four constants is dropped without logging.
                            when (obj.get("orderType").asInt) {
                                Order.TYPE_PLANE -> {
                                    fetched.add(gson.fromJson(obj, PlaneOrder::class.java))
                                }

                                Order.TYPE_TRAIN -> {
                                    fetched.add(gson.fromJson(obj, TrainOrder::class.java))
                                }

                                Order.TYPE_CAR -> {
                                    fetched.add(gson.fromJson(obj, CarOrder::class.java))
                                }

                                Order.TYPE_HOTEL -> {
                                    fetched.add(gson.fromJson(obj, HotelOrder::class.java))
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // Replaces rather than appends, so the server result supersedes the passed-in
                    // orders; an empty content array empties the list.
                    runOnUiThread {
                        orders.clear()
                        orders.addAll(fetched)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }
}
