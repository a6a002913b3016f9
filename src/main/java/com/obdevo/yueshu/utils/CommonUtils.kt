/*
 * Stateless helpers that turn numeric or string codes from orders, approvals, travellers, staff
 * and train data into display text, icon or colour resource ids, or other codes, plus small
 * parsing and lookup routines. Bank lookups read and parse the bundled card-bin JSON asset again
 * on every call and keep nothing between calls. Airport and station lookups go through the
 * DataCacheHelper singleton bound to the application instance. getState collapses a list of
 * ApprovalRecord entries into one overall state, using the private compare and getOrder pair to
 * pick which duplicate record survives. localLogout clears preferences and the cache database,
 * then restarts the task at the login screen.
 */
package com.obdevo.yueshu.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.ApplyFor
import com.obdevo.yueshu.applyFor.model.DictionaryEntry
import com.obdevo.yueshu.applyFor.model.Traveller
import com.obdevo.yueshu.base.ApprovalRecord
import com.obdevo.yueshu.base.CustomApplication
import com.obdevo.yueshu.booking.model.Airport
import com.obdevo.yueshu.booking.model.TrainInfo
import com.obdevo.yueshu.booking.model.TrainStation
import com.obdevo.yueshu.db.DataCacheHelper
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.order.booking.HotelOrder
import com.obdevo.yueshu.setting.model.BankItem
import com.obdevo.yueshu.staff.model.Staff
import com.obdevo.yueshu.user.activity.LoginActivity

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.ParseException
import java.util.Locale

object CommonUtils {

    /**
     * Replaces whatever is currently on the system clipboard with a single plain-text clip
     * labelled by title.
     */
    fun copyToClipBoard(context: Context, title: String, content: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(title, content))
    }

    /**
     * 根据证件类型 创建字符串
     */
    fun createTypeString(item: Traveller): String = StringBuilder().apply {
        // The when value is appended last. For types 1 to 3 it is just the document name. The else
        // branch first appends the ID-card label, an opening bracket and the number's last four
        // characters, then yields the closing bracket. So "440101199001011234" becomes
        // "身份证（1234）", and a number of four characters or fewer is shown whole.
        append(
                when (item.idType) {
                    1 -> "护照"
                    2 -> "港澳通行证"
                    3 -> "台湾通行证"
                    else -> {
                        append("身份证")
                        append("（")
                        val idNumber = item.idNumber
                        val length = idNumber.length
                        append(if (length > 4) idNumber.substring(length - 4) else idNumber)
                        "）"
                    }
                })
    }.toString()

    /**
     * 根据 dictName 查找对应的 dictValue
     */
    fun findStatusByDictName(dictName: String?, dictDatas: List<DictionaryEntry>): String? = if (isTextEmpty(dictName) || isListEmpty(dictDatas)) null else dictDatas.find { it.dictName == dictName }?.dictValue

    /**
     * 从缓存中查询飞机场库
     */
    fun getAirportCached(cityName: String?): Airport? = DataCacheHelper.getInstance(CustomApplication.instance).findAirPortByCityName(cityName)

    /**
     * Newest records come first because of the descending sort by startTime. The result is the
     * approvalId of the latest record addressed to this staff member that is still in state 0, or
     * null if there is none.
     */
    fun getApprovalId(staffId: String, processes: ArrayList<out ApprovalRecord>): String? {
        var approvalId: String? = null
        processes.sortedByDescending { it.startTime }.find { it.target == staffId && it.state == 0 }?.let { approvalId = it.approvalId }
        return approvalId
    }

    fun getApprovalStateString(context: Context, state: Int): String {
        // Any state other than 1, 2 or -1, including 0 and 3, is shown as still under review. The
        // -1 here is the value getState returns for a null or empty record list.
        return when (state) {
            1 -> context.getString(R.string.state_approval_passed)
            2 -> context.getString(R.string.state_approval_reject)
            -1 -> context.getString(R.string.state_not_submit)
            else -> context.getString(R.string.state_approval_checking)
        }
    }

    fun getBankDrawableFromName(bankName: String, context: Context): Drawable? {
        // The asset is parsed on every call. The icon itself comes from the app's internal files
        // directory, not from assets, so it is found only if a PNG named BANK_<bankMark> is
        // present under bank_icon there.
        val bankArray = Gson().fromJson(FileUtils.readAssetsFile(context, "local_card_bin.json"), JsonArray::class.java)
        bankArray.forEach {
            val bankItem = it.asJsonObject
            // Only the first entry with an exact name match is used. Null is returned when no name
            // matches.
            if (bankName == bankItem["bankName"].asString) {
                val bankMark = bankItem["bankMark"].asString
                val ic = "BANK_$bankMark"
                val path = context.filesDir.absolutePath + "/bank_icon/$ic.png"
                return Drawable.createFromPath(path)
            }
        }
        return null
    }

    /**
     * 获取所有银行信息
     */
    fun getBankList(context: Context): ArrayList<BankItem> {
        val bankList: ArrayList<BankItem> = arrayListOf()
        // Only the icon path string is built; the file is not checked to exist.
        val bankArray = Gson().fromJson(FileUtils.readAssetsFile(context, "local_card_bin.json"), JsonArray::class.java)
        bankArray.forEach {
            val bankItem = it.asJsonObject
            val bankBean = BankItem()
            bankBean.bankName = bankItem["bankName"].asString
            bankBean.bankIcon = context.filesDir.absolutePath + "/bank_icon/BANK_" + bankItem["bankMark"].asString + ".png"
            bankList.add(bankBean)
        }
        return bankList
    }

    fun getBankName(num: String, context: Context): String {
        // Matches a card number against each entry's semicolon-separated BIN prefixes, in asset
        // order. The first entry that matches wins, and an empty string means no match.
        val bankArray = Gson().fromJson(FileUtils.readAssetsFile(context, "local_card_bin.json"), JsonArray::class.java)
        bankArray.forEach {
            val bankItem = it.asJsonObject
            val bin = bankItem["bin"].asString
            val bines = bin.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val binList = bines.filter { !TextUtils.isEmpty(it) }
            binList.forEach {
                // Prefix matching works in both directions so partial input can match too. With
                // BIN "622202", the number "6222021234" matches because it starts with the BIN.
                // The input "622" also matches, because the BIN starts with it.
                if (if(num.length > it.length) num.startsWith(it) else it.startsWith(num)) {
                    return bankItem["bankName"].asString
                }
            }
        }
        return ""
    }

    fun getHotelOrderState(state: Int): String {
        return when (state) {
            // Unknown hotel states map to an empty string rather than a default label.
            BaseOrder.hotelOrderStateApplyFail -> "下单失败"
            BaseOrder.hotelOrderStateApplySuccess -> "待确认"
            BaseOrder.hotelOrderStateReserving -> "预定中"
            BaseOrder.hotelOrderStateBookingSuccess -> "预订成功"
            BaseOrder.hotelOrderStateBookingFail -> "预订失败"
            BaseOrder.hotelOrderStateCheckout -> "已离店"
            BaseOrder.hotelOrderStateCanceling -> "订单取消处理中"
            BaseOrder.hotelOrderStateCanceled -> "订单已取消"
            BaseOrder.hotelOrderStateRefunding -> "退订处理中"
            BaseOrder.hotelOrderStateRefunded -> "已退订"
            BaseOrder.hotelOrderStateNotCheckIn -> "未入住"
            else -> ""
        }
    }

    fun getIdTypeByTrain(state: Int): String {
        // Converts a local ID-type index into the train booking code. Indexes 0, 1 and 2 give "1",
        // "2" and "6", and anything else gives "7".
        return when (state) {
            0 -> "1"
            1 -> "2"
            2 -> "6"
            else -> "7"
        }
    }

    fun getIdTypeNameByTrain(idType: String): Int {
        // Reverse of getIdTypeByTrain for "2" and "6" only. "1", "7" and any other code all give
        // index 0.
        return when (idType) {
            "2" -> 1
            "6" -> 2
            else -> 0
        }
    }

    fun getIdTypeNameByTrain(state: Int): String {
        return when (state) {
            0 -> "身份证"
            1 -> "护照"
            2 -> "港澳通行证"
            else -> "其他"
        }
    }

    /**
     * Returns 0.0 for null, empty or "." input and -1.0 when parsing fails. Callers can therefore
     * tell blank input from bad input. DecimalFormat.parse reads a leading number and ignores
     * trailing text, so "12.5元" gives 12.5.
     */
    fun getMoney(item: String?): Double {
        var money = 0.0
        if (!TextUtils.isEmpty(item) && item != ".") {
            val df = DecimalFormat("####0.00")
            try {
                money = df.parse(item).toDouble()
            } catch (e: ParseException) {
                money = -1.0
                e.printStackTrace()
            }

        }
        return money
    }

    fun getOrderState(state: Int): String {
        return when (state) {
            // Unknown flight order states map to an empty string.
            BaseOrder.orderTicketOut -> "出票中"
            BaseOrder.orderTicketOuted -> "已出票"
            BaseOrder.orderTicketOutFailed -> "出票失败"
            BaseOrder.orderTicketBacking -> "退票中"
            BaseOrder.orderTicketBacked -> "已退票"
            BaseOrder.orderTicketBackFailed -> "退票失败"
            BaseOrder.orderTicketChanging -> "改签中"
            BaseOrder.orderTicketChanged -> "已改签"
            BaseOrder.orderTicketChangeFailed -> "改签失败"
            BaseOrder.orderTicketFinished -> "已完成"
            else -> ""
        }
    }

    // 返回订单状态图标的 drawable 资源 id
    fun getOrderStateDrawble(state: Int): Int {
        return when (state) {
            // Failed out, refund and change states share one icon, and refunded and changed share
            // another. Issued and finished share a third, and every other state falls to the
            // default.
            BaseOrder.orderTicketOutFailed, BaseOrder.orderTicketBackFailed, BaseOrder.orderTicketChangeFailed -> 2131231145
            BaseOrder.orderTicketBacked, BaseOrder.orderTicketChanged -> 2131231144
            BaseOrder.orderTicketOuted, BaseOrder.orderTicketFinished -> 2131231146
            else -> 2131231148
        }
    }

    /**
     * Counts days inclusively from start to end. diff is in milliseconds, and the integer division
     * floors it to whole days before 1 is added. A same-day range gives 1, a 36-hour range gives
     * 2, and an end before the start gives 0.
     */
    fun getPlaneEffectDays(applyFor: ApplyFor?): Int {
        return if (applyFor == null) 0 else {
            val diff = applyFor.applyEndDate - applyFor.applyStartDate
            val days = diff / (24 * 60 * 60 * 1000)
            if (diff >= 0) Math.ceil((days + 1).toDouble()).toInt() else 0
        }
    }

    fun getStaff(staffId: String?, staffList: ArrayList<Staff>?): Staff? {
        var staffTem: Staff? = null
        // Returns the first staff member with an equal id. Null is returned for a null or empty
        // list, an empty id, or no match.
        if (staffList != null && staffList.size > 0 && !isTextEmpty(staffId)) {
            for (staff in staffList) {
                if (staff.staffId == staffId) {
                    staffTem = staff
                    break
                }
            }
        }
        return staffTem
    }

    fun getStaffType(state: Int): String {
        // Value 4 has no label and, like any other unlisted value, gives an empty string.
        return when (state) {
            0 -> "正式员工"
            1 -> "派遣员工"
            2 -> "实习生"
            3 -> "外包员工"
            5 -> "正式员工不打补助"
            else -> ""
        }
    }

    /**
     * Returns -1 for a null or empty list and the record's own state for a single record. With
     * more records the result is 2 if any kept record is rejected, else 0 if any is in state 0 or
     * 3, else 1.
     */
    fun getState(list: ArrayList<out ApprovalRecord>?): Int {
        var state = -1
        if (list != null && list.size > 0) {
            if (list.size == 1) {
                state = list[0].state
            } else {
                var rejectedExsit = false
                var approvalExsit = false
                val recordList = arrayListOf<ApprovalRecord>()
                // Records equal under ApprovalRecord's equals are merged so only one of each
                // survives. The new record replaces the stored one only when compare ranks it
                // higher. The merged record is moved to the end of the list, which does not affect
                // the outcome.
                list.forEach {
                    if (recordList.contains(it)) {
                        val indexOf = recordList.indexOf(it)
                        val before = recordList.removeAt(indexOf)
                        if (!compare(it, before)) {
                            recordList.add(before)
                        } else {
                            recordList.add(it)
                        }
                    } else {
                        recordList.add(it)
                    }
                }
                recordList.forEach {
                    when (it.state) {
                        2 -> {
                            rejectedExsit = true
                            return@forEach
                        }
                        0 -> approvalExsit = true
                        3 -> approvalExsit = true
                    }
                }

                // A rejection outranks everything. Pending states come next, and only a list with
                // neither counts as passed.
                state = if (rejectedExsit) {
                    2
                } else {
                    if (!approvalExsit) 1 else 0
                }
            }

        }
        return state
    }

    fun getString(string: String?): String {
        // Turns null into an empty string; any non-empty string is returned unchanged.
        return if (!TextUtils.isEmpty(string)) string ?: "" else ""
    }

    fun getSupplier(supplier: String?): String {
        // A null or unknown supplier code falls back to the app's own platform name.
        return when (supplier) {
            BaseOrder.packageCtrip -> "携程"
            BaseOrder.packageCtripBiz -> "携程商旅"
            BaseOrder.packageNiding -> "你定旅行网"
            BaseOrder.packageSzzc -> "神州专车"
            BaseOrder.packageYgcx -> "阳光出行"
            BaseOrder.packageSggl -> "首钢国旅"
            BaseOrder.packageXltkj -> "兴路通"
            BaseOrder.packageTc -> "同程商旅"
            BaseOrder.packageHz -> "华住"
            BaseOrder.packageZiru -> "梓如"
            else -> "粤商旅"
        }
    }

    /**
     * Same inclusive day count as getPlaneEffectDays, but capped at 31. A 40-day range gives 31.
     */
    fun getTrainEffectDays(applyFor: ApplyFor?): Int {
        return if (applyFor == null) 0 else {
            val diff = applyFor.applyEndDate - applyFor.applyStartDate
            val days = diff / (24 * 60 * 60 * 1000)
            if (diff >= 0) Math.ceil((days + 1).toDouble()).toInt().let {
                if (it > 31) 31 else it
            } else 0
        }
    }

    fun getTrainOrderState(state: Int): String {
        return when (state) {

            // Unknown train order states map to an empty string.
            BaseOrder.orderTicketOutingTrain -> "出票中"
            BaseOrder.orderTicketOutedTrain -> "已出票"
            BaseOrder.orderTicketOutFailedTrain -> "出票失败"
            BaseOrder.orderTicketBackingTrain -> "退票中"
            BaseOrder.orderTicketBackedTrain -> "已退票"
            BaseOrder.orderTicketBackFailedTrain -> "退票失败"
            BaseOrder.orderTicketChangingTrain -> "改签中"
            BaseOrder.orderTicketChangedTrain -> "已改签"
            BaseOrder.orderTicketChangeConfirmTrain -> "待确认改签"
            BaseOrder.orderHoldingSeatTrain -> "占座中"
            BaseOrder.orderHoldingSeatFailedTrain -> "占座失败"
            BaseOrder.orderCanceledTrain -> "已取消"
            BaseOrder.orderNeedPayTrain -> "待支付"
            else -> ""
        }
    }

    // 返回火车票订单状态图标的 drawable 资源 id
    fun getTrainOrderStateDrawble(state: Int): Int {
        return when (state) {
            // Follows the same icon grouping as getOrderStateDrawble, with seat-hold failure added
            // to the failed group. Only issued tickets get the success icon.
            BaseOrder.orderHoldingSeatFailedTrain, BaseOrder.orderTicketOutFailedTrain, BaseOrder.orderTicketBackFailedTrain -> 2131231145
            BaseOrder.orderTicketBackedTrain, BaseOrder.orderTicketChangedTrain -> 2131231144
            BaseOrder.orderTicketOutedTrain -> 2131231146
            else -> 2131231148
        }
    }

    /**
     * Returns 0 for null data. Otherwise it gives the number of whole days between the departure
     * and arrival dates, taken at day precision, with a minimum of 1. Same-day arrival gives 1 and
     * next-day arrival also gives 1.
     */
    fun getTrainOverDays(data: TrainInfo?): Int {
        var dif = 1
        if (data != null) {
            val depart = DateUtils.getCustomTime(data.departureDate, "yyyy-MM-dd")
            val arrive = DateUtils.getCustomTime(data.arriveDate, "yyyy-MM-dd")
            val daysDiff = ((arrive - depart) / (1000 * 60 * 60 * 24)).toInt()
            if (daysDiff >= 1)
                dif = daysDiff
        } else
            dif = 0

        return dif
    }

    fun getTrainSaleFlag(trainInfo: TrainInfo?): String? {
        var saleFlag: String? = null
        // Codes 2 and 3 share the not-on-sale text. A null trainInfo or any other code returns
        // null, meaning no sale notice is shown.
        when (trainInfo?.saleFlag) {
            "1" -> saleFlag = "列车运行图调整，暂停发售"
            "2", "3" -> saleFlag = "未开售"
            "4" -> saleFlag = "列车停运"
        }
        return saleFlag
    }

    fun getTrainSeatPrice(seat:TrainInfo.TrainSeat?):Double
    {
        // A null seat costs 0.0. A seat whose price is not positive falls back to lowerPrice.
        if(seat==null) return 0.0
        else if(seat.price>0) return seat.price
        else return seat.lowerPrice
    }

    /**
     * 从缓冲中查火车站
     */
    fun getTrainStationCached(cityCode: String?): TrainStation? = DataCacheHelper.getInstance(CustomApplication.instance).findTrainStationByName(cityCode)

    fun getTravelTypeString(state: Int): String {
        // Codes 10, 11 and 14 are transport modes. Every other code, hotel or not, is labelled
        // hotel.
        return when (state) {
            10 -> "飞机"
            11 -> "火车"
            14 -> "长途汽车"
            else -> "酒店"
        }
    }

    /**
     * Every slash becomes a space, so "ZHANG/SAN" turns into "ZHANG SAN".
     */
    fun getTravellerFormatName(name: String): String = name.replace("/".toRegex(), " ")

    fun getTravellerIdType(state: Int): String {
        // Unlike getIdTypeNameByTrain(Int), here index 0 and every unknown value are ID card, and
        // 1 is passport.
        return when (state) {
            1 -> "护照"
            2 -> "港澳通行证"
            3 -> "台湾通行证"
            else -> "身份证"
        }
    }

    fun getTravellerIdType2(state: Int): String {
        return when (state) {
            0 -> "身份证"
            1 -> "护照"
            else -> "其他"
        }
    }

    fun getTravellerIdType3(state: Int): String {
        // Values 0 and 1 pass through as text; every other value collapses to "2".
        return when (state) {
            0 -> "0"
            1 -> "1"
            else -> "2"
        }
    }

    fun getTravellerType(source: Int): String {
        // Source 1 is a colleague and 2 an outsider. Any other value, including 0, means the user
        // themselves.
        return when (source) {
            1 -> "同事"
            2 -> "外部人员"
            else -> "自己"
        }
    }

    // 返回出行人类型对应的颜色资源 id
    fun getTypeColor(source: Int): Int {
        // Uses the same source grouping as getTravellerType: 1, 2, and everything else.
        return when (source) {
            1 -> 2131100067
            2 -> 2131100063
            else -> 2131100065
        }
    }

    // 返回出行人类型对应的 54% 透明度颜色资源 id
    fun getTypeColor54(source: Int): Int {
        return when (source) {
            1 -> 2131100068
            2 -> 2131100064
            else -> 2131100066
        }
    }

    fun hasCachedAirport(): Boolean = !isListEmpty(DataCacheHelper.getInstance(CustomApplication.instance).airPorts)

    fun hasCachedTrainStation(): Boolean = !isListEmpty(DataCacheHelper.getInstance(CustomApplication.instance).trainStations)

    fun hasTrainSleeper(trainInfo: TrainInfo?): Boolean {
        val info = trainInfo ?: return false
        // A sleeper train is one with at least one seat whose name contains "卧". A null trainInfo
        // or null seat list gives false.
        return info.seats?.filter { it.seatName.contains("卧") }?.isNotEmpty() == true
    }

    fun hotelNights(order: HotelOrder?): String = String.format(Locale.getDefault(), "%d 间夜", order?.night)

    //是否余票不足
    fun isEmptyTrainTicket(trainInfo: TrainInfo?): Boolean {
        // Starts as true and becomes false only when some seat has a non-empty count that is not
        // the not-yet-on-sale text and parses to at least 1. Null or empty seat lists therefore
        // count as sold out.
        var pos = true
        val info = trainInfo
        if (info != null && info.seats != null && info.seats!!.size > 0) {
            for (seat in info.seats!!) {
                if (!isTextEmpty(seat.seatNum) && !seat.seatNum.contains("未开放预售") && Integer.parseInt(seat.seatNum) >= 1) {
                    pos = false
                    break
                }
            }
        }
        return pos
    }

    /**
     * Both null and empty count as empty, so callers need no separate null check.
     */
    fun isListEmpty(list: List<*>?): Boolean = list == null || list.isEmpty()

    /**
     * Unlike isTextEmpty, whitespace-only strings count as blank here.
     */
    fun isNotBlank(s: String?) = s != null && s.isNotBlank()

    fun isTextEmpty(sequence: CharSequence?): Boolean = sequence == null || sequence.isEmpty()

    /**
     * 本地退出登录：清除偏好设置和缓存数据库，并跳转到登录页
     */
    fun localLogout(context: Activity) {
        // Preferences are cleared before the login screen starts, so it does not see the old
        // session's settings.
        PreferenceUtils.getInstance(context).clear()

        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK drops every activity in the current back stack, so
        // Back cannot return into the logged-out session.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
        // The helper is closed before its database file is deleted, so no open connection holds
        // the file. The explicit data_cache.db path check below covers the case where the named
        // delete left the file behind.
        DataCacheHelper.getInstance(context).close()
        context.deleteDatabase(DataCacheHelper.getInstance(context).databaseName)
        context.getDatabasePath("data_cache.db")?.apply {
            if (exists()) delete()
        }
        context.finish()
    }

    /**
     * Only code 3003 rewrites the message. In that case the original msg is discarded and replaced
     * by a header plus one line per supplier whose rc is 300 or more, showing the supplier's
     * display name and its msg. Any other code returns msg unchanged. For code 3003, data must be
     * a JSON object whose values are objects with rc and msg fields.
     */
    fun recreateMsg(code: Int, msg: String, data: JsonElement) :String{
        var map = StringBuilder(msg)
        if (code == 3003) {
            map = StringBuilder("\n调用以下合作服务商接口失败：\n")
            val dataMap = data.asJsonObject
            if (dataMap.size() > 0) {
                val iterator = dataMap.entrySet().iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val key = next.key
                    val obj = next.value.asJsonObject
                    if (obj["rc"].asInt >= 300) {
                        map.append(getSupplier(key)).append("：").append(obj["msg"].asString).append("\n")
                    }
                }
            }
        }
        return map.toString()
    }

    fun roomType(str: String?): String {
        // Null or empty input gives the no-room-type label, and "普通房间" is returned as is.
        // Otherwise the text before the first "房" is kept, so "大床房" gives "大床". Text without "房"
        // keeps the default label, and a leading "房" gives an empty string.
        var st = "无房间类型"
        if (!TextUtils.isEmpty(str))
            if ("普通房间".equals(str, ignoreCase = true)) {
                st = "普通房间"
            } else {
                val length: Int = str?.indexOf("房") ?: -1
                if (length != -1)
                    st = str?.substring(0, length).orEmpty()
            }
        return st
    }

    /**
     * 依次按“区”、“市”、“省”截取两个地址的后半部分，相同时返回该部分，否则返回空字符串
     */
    fun similarStart(from: String?, to: String?): String {
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            // Each substring starts at the first occurrence of the marker and includes it. For
            // "X市A区Y路" and "Z市B区Y路" the district step compares "区Y路" with "区Y路" and returns it. If
            // the tails differ, the city marker and then the province marker are tried the same
            // way.
            var fromCode = from!!.indexOf("区")
            var toCode = to!!.indexOf("区")
            if (fromCode != -1 && toCode != -1) {
                val start = from.substring(fromCode, from.length)
                val end = to.substring(toCode, to.length)
                if (start == end){
                    return start
                }
            }
            fromCode = from.indexOf("市")
            toCode = to.indexOf("市")
            if (fromCode != -1 && toCode != -1) {
                val start = from.substring(fromCode, from.length)
                val end = to.substring(toCode, to.length)
                if (start == end){
                    return start
                }
            }
            fromCode = from.indexOf("省")
            toCode = to.indexOf("省")
            if (fromCode != -1 && toCode != -1) {
                val start = from.substring(fromCode, from.length)
                val end = to.substring(toCode, to.length)
                if (start == end){
                    return start
                }
            }
        }
        return ""
    }



    /**
     * 按 vCard 的方式编码字符串（URL 编码后将 % 替换为 =）
     */
    fun vCardEncode(name:String?):String?{
        // Null and empty input are returned unchanged, so null stays null. Otherwise the string is
        // URL-encoded as UTF-8 and each % becomes =. "张" encodes to "%E5%BC%A0" and is returned as
        // "=E5=BC=A0". Spaces become "+", as URLEncoder does.
        var result: String? = ""
        if(!TextUtils.isEmpty(name)){
            try {
                result=URLEncoder.encode(name,"utf-8").replace("[%]".toRegex(),"=")
            } catch (e: UnsupportedEncodingException) {
                result=name.toString()
                e.printStackTrace()
            }
        }else{
            result=name
        }
        return result
    }

    /**
     * Both records are copied through a Gson round trip, so filling a missing endTime with
     * startTime changes only the copies. Returns true when value1's endTime plus startTime in
     * milliseconds, plus its state weight, is greater than value2's.
     */
    private fun compare(value1: ApprovalRecord, value2: ApprovalRecord): Boolean {
        val gson = Gson()
        val json = gson.toJson(value1)
        val v1 = gson.fromJson(json, ApprovalRecord::class.java)
        val json2 = gson.toJson(value2)
        val v2 = gson.fromJson(json2, ApprovalRecord::class.java)
        if (TextUtils.isEmpty(v1.endTime)) {
            v1.endTime = v1.startTime
        }
        if (TextUtils.isEmpty(v2.endTime)) {
            v2.endTime = v2.startTime
        }
        return (DateUtils.getLongTime(v1.endTime) + DateUtils.getLongTime(v1.startTime) + getOrder(v1.state) > DateUtils.getLongTime(v2.endTime) + DateUtils.getLongTime(v2.startTime) + getOrder(v2.state))
    }

    /**
     * The weight only matters when the time sums are equal or nearly so. Rejected (2) outranks
     * pending (0), and pending outranks every other state. With equal times, a rejected record
     * replaces a pending duplicate in getState.
     */
    private fun getOrder(state: Int): Int {
        return when (state) {
            0 -> 1
            2 -> 2
            else -> 0
        }
    }

}
