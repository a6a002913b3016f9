/*
 * Lists the booking channels open to one application document and opens the booking screen for the
 * channel the user taps. initView reads the book type and the document from the arguments and
 * builds the list. If the document has a company id, it starts a chain: loadApply refetches the
 * document, then loadPayAccounts fetches the project's process config and the company's pay
 * accounts and turns them into rows. Taps dispatch on a row's access and package id, and plane
 * bookings first pass checkTravelExists. Results from the booking screens (request 231) and the
 * application screen (207) return through onActivityResult.
 */
package com.obdevo.yueshu.booking.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.obdevo.yueshu.R
import com.obdevo.yueshu.company.model.PayAccount
import com.obdevo.yueshu.applyFor.ApplyForActivityReplace
import com.obdevo.yueshu.applyFor.event.ApplyEvent
import com.obdevo.yueshu.applyFor.model.ApplyFor
import com.obdevo.yueshu.applyFor.model.ProcessConfig
import com.obdevo.yueshu.base.BaseFragment
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.booking.AccessPackage
import com.obdevo.yueshu.booking.activity.h5Booking.AirzxActivity
import com.obdevo.yueshu.booking.activity.h5Booking.CTripActivity
import com.obdevo.yueshu.booking.activity.h5Booking.CTripBizActivity
import com.obdevo.yueshu.booking.activity.h5Booking.ShenZhouCar
import com.obdevo.yueshu.booking.activity.h5Booking.XingLuTongActivity
import com.obdevo.yueshu.booking.activity.sscl.hotel.BookingHotelActivity
import com.obdevo.yueshu.booking.activity.sscl.plane.BookingPlaneTicketActivity
import com.obdevo.yueshu.booking.activity.sscl.train.BookingTrainTicketActivity
import com.obdevo.yueshu.booking.adapter.TransportAdapter
import com.obdevo.yueshu.company.CompanyService
import com.obdevo.yueshu.companyProject.ProjectService
import com.obdevo.yueshu.net.NetUtils
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import com.obdevo.yueshu.utils.RepeatedlyClickUtils
import com.obdevo.yueshu.view.LoadMoreRecyclerView
import com.obdevo.yueshu.view.decoration.DividerDecoration
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Collections

/**
 * Rows are filled only by the load chain, so the list is empty until both network requests
 * succeed.
 */
class BookingListFragment : BaseFragment() {
    /**
     * 0 accepts every available type. Any other value keeps only rows whose type equals it (see
     * onSuccess in loadPayAccounts).
     */
    private var bookType = 0
    private var recyclerView: LoadMoreRecyclerView? = null
    private lateinit var adapter: TransportAdapter
    /**
     * Starts as the argument copy, is replaced by the server copy in loadApply and is set to null
     * after result 207. It is passed to every booking screen as delivery_entity.
     */
    private var delivery: ApplyFor? = null
    /**
     * Maps a lowercase access name such as "train" to the package ids allowed for it, taken from
     * the first process config. Null means no restriction is applied.
     */
    private var payAccountLimit: HashMap<String, ArrayList<String>>? = null
    private var cache: HashMap<*, *>? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            bookType = bundle.getInt("BOOK_TYPE")
            delivery = bundle.getSerializable("delivery_entity") as ApplyFor?
        }
        contentView = inflater.inflate(R.layout.fragment_booking_list, container, false)
        // Pull-to-refresh and load-more are both switched off because the rows come from a single
        // load.
        contentView.findViewById<SwipeRefreshLayout>(R.id.sr_refresh_common).isEnabled = false
        recyclerView = contentView.findViewById(R.id.rv_list)
        recyclerView?.addItemDecoration(DividerDecoration(activity, LinearLayoutManager.VERTICAL, resources.getDimensionPixelSize(R.dimen.divider_height), 0))
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.setEnableLoad(false)
        adapter = TransportAdapter(activity, null)
        adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores rapid repeat taps so a booking screen is not opened twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val item = adapter.getItem(position)
                    val intent = Intent()
                    // The access string is uppercased, so its case in the server data does not
                    // matter. Unknown access values fall through to the empty branch and nothing
                    // happens.
                    when (item!!.access.toUpperCase()) {
                        "TRAIN" -> {
                            // The first two package screens receive a literal start_type (1 train,
                            // 0 plane, 2 hotel). Other packages receive the BaseOrder type
                            // constant, and the sscl train and plane screens read it under the
                            // uppercase key START_TYPE.
                            if (item.packageId == BaseOrder.packageCtrip) {
                                intent.setClass(activity, CTripActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 1)
                            } else if (item.packageId == BaseOrder.packageCtripBiz) {
                                intent.setClass(activity, CTripBizActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 1)
                            } else if (item.packageId == BaseOrder.packageXltkj) {
                                intent.setClass(activity, XingLuTongActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", BaseOrder.typeTrain)
                            } else if (item.packageId == BaseOrder.packageSscl) {
                                intent.setClass(activity, BookingTrainTicketActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("START_TYPE", BaseOrder.typeTrain)
                            } else {
                                // A package id with no matching screen ends the tap without
                                // starting anything.
                                return
                            }
                            // Request code 231 routes the screen's result to handleRequestError in
                            // onActivityResult.
                            startActivityForResult(intent, 231)
                        }
                        "PLANE" -> {
                            // Plane booking needs a travel of type 10 in the document. Otherwise a
                            // dialog is shown and the tap ends here.
                            if (!checkTravelExists(10)) {
                                return
                            }
                            if (item.packageId == BaseOrder.packageCtrip) {
                                intent.setClass(activity, CTripActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 0)
                            } else if (item.packageId == BaseOrder.packageCtripBiz) {
                                intent.setClass(activity, CTripBizActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 0)
                            } else if (item.packageId == BaseOrder.packageXltkj) {
                                intent.setClass(activity, XingLuTongActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", BaseOrder.typePlane)
                            } else if (item.packageId == BaseOrder.packageAirzx) {
                                intent.setClass(activity, AirzxActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", BaseOrder.typePlane)
                            } else if (item.packageId == BaseOrder.packageSscl) {
                                intent.setClass(activity, BookingPlaneTicketActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("START_TYPE", BaseOrder.typePlane)
                            } else {
                                return
                            }
                            startActivityForResult(intent, 231)
                        }
                        "TAXI" -> {
                            // Only this package is handled for TAXI, and other packages are
                            // ignored. If the document or its company id is null, the elvis return
                            // leaves onItemClick.
                            if (item.packageId == BaseOrder.packageSzzc) {
                                //深州租车
                                val company = PreferenceUtils.getInstance(activity).getCompany(delivery?.companyId ?: return)
                                // The staff phone is passed as simple_data. The screen is opened
                                // with startActivity, so no result comes back. An empty phone
                                // shows a toast instead.
                                if (!TextUtils.isEmpty(company!!.staff.staffUserPhone)) {
                                    intent.setClass(activity, ShenZhouCar::class.java)
                                    intent.putExtra("simple_data", company.staff.staffUserPhone)
                                    startActivity(intent)
                                } else {
                                    Toast.makeText(activity, R.string.toast_staff_phone_unavailable, Toast.LENGTH_SHORT).show()
                                }

                            }
                        }
                        "HOTEL" -> {
                            if (item.packageId == BaseOrder.packageCtrip) {
                                intent.setClass(activity, CTripActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 2)
                            } else if (item.packageId == BaseOrder.packageCtripBiz) {
                                intent.setClass(activity, CTripBizActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", 2)
                            } else if (item.packageId == BaseOrder.packageXltkj) {
                                intent.setClass(activity, XingLuTongActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                                intent.putExtra("start_type", BaseOrder.typeHotel)
                            } else if (item.packageId == BaseOrder.packageSscl) {
                                intent.setClass(activity, BookingHotelActivity::class.java)
                                intent.putExtra("delivery_entity", delivery)
                            } else {
                                return
                            }
                            startActivityForResult(intent, 231)
                        }
                        else -> {

                        }
                    }
                }
            }
        })
        recyclerView?.adapter = adapter
        // Without a company id no request runs, and the list stays empty.
        if (delivery != null && !TextUtils.isEmpty(delivery!!.companyId)) {
            loadApply()
        }
    }

    /**
     * Maps a type constant to the access name used by the click dispatch. Lowercased, it is also
     * the key into payAccountLimit. Any other type returns null, and the caller then skips that
     * row.
     */
    private fun accessForType(type: Int): String? {
        if (type == BaseOrder.typeTrain) {
            return "TRAIN"
        } else if (type == BaseOrder.typePlane) {
            return "PLANE"
        } else if (type == BaseOrder.typeHotel) {
            return "HOTEL"
        } else if (type == BaseOrder.typeCar) {
            return "TAXI"
        }
        return null
    }

    /**
     * Runs two requests in a chain: the project config for the document's company and project,
     * then the company's pay accounts. The flatMap stores payAccountLimit before the second
     * request is sent, so onSuccess sees it. Work runs on the io scheduler and the callbacks run
     * on the main thread.
     */
    private fun loadPayAccounts() {
        requestCanceller.add(NetUtils.getInstance(activity).retrofit.create(ProjectService::class.java).getProjectByCompanyIdAndProjectId(delivery!!.companyId, delivery!!.projectId).flatMap { commonBean ->
            val data: ArrayList<ProcessConfig> = gson.fromJson(commonBean.data, ProjectTypeToken().type)
            // Only the first config in the returned list is read.
            payAccountLimit = data[0].payAccountLimit
            NetUtils.getInstance(activity).retrofit.create(CompanyService::class.java).getPayAccounts(delivery!!.companyId)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(object : NetHandleSubscriber(handler, activity) {
            public override fun onStart() {
                showProgressDialog()
            }

            public override fun onSuccess(element: JsonElement?) {
                // Each enabled account yields one row per matching available type. Example:
                // bookType 0, an account with types [typeTrain, typePlane] and a limit of
                // {"train": [its package]}. The train row is kept, and the plane row is dropped
                // because the limit has no "plane" key.
                val accounts: ArrayList<PayAccount> = gson.fromJson(element, PayAccountTypeToken().type)
                val packages = ArrayList<AccessPackage>()
                for (account in accounts) {
                    if (!account.isEnable) {
                        continue
                    }
                    val availableType = account.availableType
                    if (availableType != null && availableType.size() > 0) {
                        val iterator = availableType.iterator()
                        while (iterator.hasNext()) {
                            val type = iterator.next().asInt
                            if (bookType == 0 || type == bookType) {
                                val accessPackage = AccessPackage()
                                accessPackage.companyId = account.companyId
                                accessPackage.packageId = account.packageId
                                accessPackage.type = type
                                // A type with no access name skips this row only. The loop goes on
                                // to the next type.
                                accessPackage.access = accessForType(type) ?: continue
                                accessPackage.name = account.name
                                //先判断流程中有无限制支付方式
                                if (payAccountLimit != null) {
                                    val payAccounts = payAccountLimit!![accessPackage.access.toLowerCase()]
                                    if (payAccounts == null || !payAccounts.contains(account.packageId)) {
                                        continue
                                    }
                                }
                                packages.add(accessPackage)
                            }
                        }
                    }
                }
                // The dialog is hidden here for the success path. onLogicError hides it again for
                // the empty case.
                hideProgressDialog()
                if (CommonUtils.isListEmpty(packages)) {
                    // No usable rows are reported through the logic-error path with code 2007.
                    // That path shows the empty text, sends message 1001 to the handler and shows
                    // a toast.
                    onLogicError(2007, "", null)
                } else {
                    // Rows are sorted by ascending type. The stable sort keeps server order among
                    // rows of equal type.
                    packages.sortWith(TypeComparator)
                    val cache = ArrayList<AccessPackage>()
                    // Moves the "com.sscl" package to the front
                    for ((index, item) in packages.withIndex()) {
                        if (item.packageId == "com.sscl") {
                            Collections.swap(packages, 0, index)
                        }
                    }
                    // addItems adds the rows to the adapter, which starts with null data.
                    adapter.addItems(packages)
                }
            }

            // Any error code other than 2007 goes to the base subscriber's handling after the
            // empty text is set.
            public override fun onLogicError(code: Int, msg: String, jsonElement: JsonElement?) {
                hideProgressDialog()
                recyclerView?.setEmpty(getString(R.string.empty_data_error))
                if (code == 2007) {
                    //支付方式不足
                    handler.sendEmptyMessage(1001)
                    Toast.makeText(activity, R.string.toast_pay_accounts_illegal, Toast.LENGTH_SHORT).show()
                } else {
                    super.onLogicError(code, msg, jsonElement)
                }
            }
        }))
    }

    /**
     * Returns true as soon as any travel in the document has the given type. Otherwise it shows a
     * dialog and returns false at once, because the dialog does not block.
     */
    private fun checkTravelExists(type: Int): Boolean {
        if (delivery != null && !CommonUtils.isListEmpty(delivery!!.travels)) {
            for (travel in delivery!!.travels) {
                if (travel.type == type) {
                    return true
                }
            }
        }
        // The positive button opens the application screen with start_type 1 and the current
        // document under request 207. The negative button just closes the dialog.
        AlertDialog.Builder(activity).setTitle(R.string.dialog_book).setMessage(R.string.dialog_book_info_no_travel).setPositiveButton(R.string.booking_add_right_now, DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent(activity, ApplyForActivityReplace::class.java)
            intent.putExtra("start_type", 1)
            intent.putExtra("delivery_entity", delivery)
            startActivityForResult(intent, 207)
        }).setNegativeButton(R.string.booking_add_later, null).show()
        return false
    }

    /**
     * Fetches the document by applyId. On success it replaces delivery and then calls
     * loadPayAccounts, so the company and project ids come from the fresh copy. On error it hides
     * the dialog and shows the error text, and loadPayAccounts is not called.
     */
    private fun loadApply() {
        requestCanceller.add(NetUtils.getInstance(activity).getApply(delivery!!.applyId, object : NetHandleSubscriber(handler, activity) {
            public override fun onStart() {
                // The loading text is shown in the empty list until the rows arrive.
                recyclerView?.setEmpty(getString(R.string.main_loading_tips))
                showProgressDialog()
            }

            public override fun onSuccess(element: JsonElement?) {
                delivery = gson.fromJson(element, ApplyFor::class.java)
                loadPayAccounts()
            }

            public override fun onError(throwable: Throwable) {
                hideProgressDialog()
                recyclerView?.setEmpty(getString(R.string.empty_data_error))
            }
        }))
    }

    /**
     * Only RESULT_OK results are handled. Cancelled screens change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                207 -> {
                    //清除单据缓存
                    delivery = null
                    PreferenceUtils.getInstance(activity).setApplyCached(PreferenceUtils.getInstance(activity).currentCompanyId, null)
                    EventBus.getDefault().post(ApplyEvent(6, null))
                }
                // Forwards the booking screen's three extras to handleRequestError. The integer
                // falls back to -1 when it is absent.
                231 -> handleRequestError(data!!.getIntExtra("simple_data", -1), data.getStringExtra("not_simple_data"), data.getStringExtra("just_complex_data"))
                else -> {
                }
            }
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearCache()
    }

    /**
     * Gson needs these subclasses to keep the list's element type when parsing the JSON arrays.
     */
    private class ProjectTypeToken : TypeToken<ArrayList<ProcessConfig?>?>()

    private class PayAccountTypeToken : TypeToken<ArrayList<PayAccount?>?>()

    /**
     * Orders packages by their type value in ascending order. Equal types compare as 0.
     */
    private object TypeComparator : Comparator<AccessPackage> {
        override fun compare(accessPackage1: AccessPackage, accessPackage2: AccessPackage): Int {
            return if (accessPackage1.type < accessPackage2.type) -1 else if (accessPackage1.type == accessPackage2.type) 0 else 1
        }
    }
}
