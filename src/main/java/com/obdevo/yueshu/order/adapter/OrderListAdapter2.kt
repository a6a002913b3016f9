/*
 * Shows a list of travel orders in a RecyclerView, one item_order_list row per order.
 * onCreateViewHolder inflates a row and onBindViewHolder wires its click and hands the order to
 * bindItemView. bindItemView picks the visible fields by order type, replaces the row icon by
 * package id, then fills the shared name, date, money and account fields. The adapter keeps the
 * list it was given, so removeItem changes that same list and tells the RecyclerView which row
 * went away. Clicks go to the listener set through setOnItemClickListener.
 */
package com.obdevo.yueshu.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obdevo.yueshu.R
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.order.booking.BaseOrder.packageCtrip as PackageCtrip
import com.obdevo.yueshu.order.booking.BaseOrder.packageCtripBiz as PackageCtripBiz
import com.obdevo.yueshu.order.booking.BaseOrder.packageHz as PackageHangzhou
import com.obdevo.yueshu.order.booking.BaseOrder.packageNiding as PackageNiding
import com.obdevo.yueshu.order.booking.BaseOrder.packageSggl as PackageSggl
import com.obdevo.yueshu.order.booking.BaseOrder.packageSzzc as PackageSzzc
import com.obdevo.yueshu.order.booking.BaseOrder.packageTc as PackageTongcheng
import com.obdevo.yueshu.order.booking.BaseOrder.packageXltkj as PackageXltkj
import com.obdevo.yueshu.order.booking.BaseOrder.packageYgcx as PackageYgcx
import com.obdevo.yueshu.order.booking.BaseOrder.packageZiru as PackageZiru
import com.obdevo.yueshu.order.booking.CarOrder
import com.obdevo.yueshu.order.booking.HotelOrder
import com.obdevo.yueshu.order.booking.PlaneOrder
import com.obdevo.yueshu.order.booking.TrainOrder
import com.obdevo.yueshu.utils.AccountUtils
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.DateUtils

import java.util.ArrayList

/**
 * T must be a BaseOrder. items may be null, which shows an empty list, and the adapter stores the
 * given list itself rather than a copy.
 */
class OrderListAdapter2<T : BaseOrder>(private val context: Context, private var items: ArrayList<T>?) : RecyclerView.Adapter<OrderListAdapter2.OrderViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and until then row clicks do nothing.
     */
    private var itemClickListener: BaseListAdapter.OnItemClickListener? = null

    /**
     * Rows are recycled, so each branch sets the visibility of all six layout views. A view hidden
     * for a hotel row would otherwise stay hidden when the row is reused for a plane order. The
     * casts depend on orderType matching the runtime class: a hotel type on an order that is not a
     * HotelOrder throws ClassCastException.
     */
    private fun bindItemView(holder: OrderViewHolder, position: Int, data: BaseOrder) {
        // Assigned once in whichever package branch matches. That when has no else, so an unknown
        // packageId leaves it unset and keeps the type icon.
        val resId: Int
        // order type 2 is a plane order, 3 a hotel order, anything else a train or car order
        when (data.orderType) {
            BaseOrder.typeHotel -> {
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.VISIBLE
                val hotelOrder = data as HotelOrder
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).text = hotelOrder.hotelName
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.type_hotel_order)
            }
            BaseOrder.typePlane -> {
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.GONE
                val planeOrder = data as PlaneOrder
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).text = planeOrder.fromPlace
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).text = planeOrder.toPlace
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.type_plane_order)
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.GONE
                // Any order in this branch that is not a CarOrder is treated as a TrainOrder, and
                // the cast throws for any other class.
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).text = if (data is CarOrder) data.fromPlace else (data as TrainOrder).fromPlace
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).text = if (data is CarOrder) data.toPlace else (data as TrainOrder).toPlace
                // Car and train orders share the train icon here, though the package step below
                // can replace it.
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.type_train_order)
            }
        }

        // Runs after the type branch on purpose. It writes to the same ImageView, so a known
        // package icon overrides the type icon set above.
        with(BaseOrder.Companion) {
            when (data.packageId) {
                // Both package ids map to one drawable.
                PackageCtrip, PackageCtripBiz -> {
                    resId = R.drawable.package_ctrip
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageNiding -> {
                    resId = R.drawable.package_niding
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageTongcheng -> {
                    resId = R.drawable.package_tongcheng
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageHangzhou -> {
                    resId = R.drawable.package_hangzhou
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageSggl -> {
                    resId = R.drawable.package_sggl
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageSzzc -> {
                    resId = R.drawable.package_szzc
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageXltkj -> {
                    resId = R.drawable.package_xltkj
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageYgcx ->{
                    resId = R.drawable.package_ygcx
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
                PackageZiru ->{
                    resId = R.drawable.package_ziru
                    holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(resId)
                }
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_name).text = data.userName
        // orderTime is first turned into a long by DateUtils and then formatted with a two-digit
        // year and 24-hour time.
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_date).text = DateUtils.getCustomDate(DateUtils.getLongTime(data.orderTime), "yy-MM-dd HH:mm")
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_money).text = AccountUtils.getSymbolMoney(data.total)

        // The account marker shows only when accountsId is empty and the source equals
        // sourceBilling. Every other case hides it, and both branches are needed because a
        // recycled row may still have the marker visible.
        if (!CommonUtils.isTextEmpty(data.accountsId) || data.source != BaseOrder.Companion.sourceBilling){
            holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list_account).visibility = View.GONE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list_account).visibility = View.VISIBLE
        }
    }

    /**
     * Uses !! on items, so it throws when the list is null. onBindViewHolder is not reached in
     * that state, because getItemCount then returns 0.
     */
    fun getItem(pos: Int): T {
        return items!![pos]
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // The listener is set again on every bind. It reads holder.adapterPosition at click time
        // instead of capturing position, so after removeItem shifts rows the click still reports
        // the row's current index. During pending layout changes, RecyclerView can report
        // NO_POSITION (-1).
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(holder.adapterPosition)
        }

        // position and the looked-up item are passed separately, but bindItemView itself reads
        // only the order data.
        bindItemView(holder, position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params of the row root are applied.
        return OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false))
    }

    /**
     * indexOf finds the first element equal to item, so with duplicates only the first is removed.
     * An item not in the list, or a null list, changes nothing. notifyItemRemoved updates just
     * that row, and the rows after it shift up by one.
     */
    fun removeItem(item: T){
        if (items != null){
            val index = items!!.indexOf(item)
            if (index < 0) return
            items!!.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (items == null) 0 else items!!.size
    }

    /**
     * Replaces any listener set before, since only one is kept.
     */
    fun setOnItemClickListener(onItemClickListener: BaseListAdapter.OnItemClickListener){
        itemClickListener = onItemClickListener
    }

    /**
     * Holds no view references, so bindItemView looks up each child with findViewById on every
     * bind.
     */
    class OrderViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View): super(itemView)
    }
}
