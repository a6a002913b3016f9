/*
 * Maps expense item type codes to title strings and icons, tells allowance types apart from
 * transport and lodging types, and formats money with grouping and two decimals.
 */
package com.obdevo.yueshu.utils

import com.obdevo.yueshu.R

import java.text.DecimalFormat

object AccountUtils {

    /**
     * 科目类型名称（字符串资源）：10 机票，11 火车，12 其他交通，14 长途汽车，16 酒店
     */
    fun getType(type: Int): Int = when (type) {
        // Type 12 has no case of its own, so it shares the else branch with unknown codes.
        10 -> R.string.travel_default_title_plane
        11 -> R.string.travel_default_title_train
        14 -> R.string.travel_default_title_coach
        16 -> R.string.ctrip_hotel
        else -> R.string.travel_default_title_other
    }

    /**
     * Types 12 and 14 and any unknown code all share the coach icon.
     */
    fun getTypeImage(type: Int): Int = when (type) {
        10 -> R.drawable.ic_trip_type_plane
        11 -> R.drawable.ic_trip_type_train
        16 -> R.drawable.ic_trip_type_hotel
        else -> R.drawable.ic_trip_type_coach
    }

    /**
     * 交通、住宿以外的科目都是补助
     */
    fun isAllowance(type: Int): Boolean = type !in intArrayOf(10, 11, 12, 14, 16)

    /**
     * For example, 1234.5 gives "1,234.50". A new formatter is built on each call, and rounding
     * uses DecimalFormat's default HALF_EVEN.
     */
    @JvmStatic
    fun getFormatMoney(money: Double): String = DecimalFormat("#,##0.00").format(money)

    @JvmStatic
    fun getSymbolMoney(money: Double): String = "¥" + getFormatMoney(money)
}
