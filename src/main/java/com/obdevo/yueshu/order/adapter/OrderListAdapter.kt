/*
 * Shows a mixed list of plane, hotel and train orders in a RecyclerView, one row per order. The
 * list-editing methods change the nullable `items` list and then notify the adapter, and
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder. bindItem resets every row field
 * and fills it in per order type. It then replaces the type icon with a platform logo when the
 * package matches. Finally it sets the fields shared by every type: name, date, total and the
 * account marker. Clicks go to the registered listener with the row's current position.
 */
package com.obdevo.yueshu.order.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.order.booking.BaseOrder
import com.obdevo.yueshu.order.booking.HotelOrder
import com.obdevo.yueshu.order.booking.PlaneOrder
import com.obdevo.yueshu.order.booking.TrainOrder
import com.obdevo.yueshu.utils.AccountUtils
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.DateUtils
import com.obdevo.yueshu.utils.PreferenceUtils
import android.widget.ImageView
import android.widget.TextView
import com.obdevo.yueshu.R

/**
 * Each of these properties calls findViewById every time it is read, with no caching, so every use
 * in bindItem searches the row's view tree again.
 */
private val View.tv_item_order_list_name: TextView get() = findViewById(R.id.tv_item_order_list_name)
private val View.tv_item_order_list_from_tocity: TextView get() = findViewById(R.id.tv_item_order_list_from_tocity)
private val View.tv_item_order_list_airline: TextView get() = findViewById(R.id.tv_item_order_list_airline)
private val View.tv_item_order_list_state: TextView get() = findViewById(R.id.tv_item_order_list_state)
private val View.tv_item_order_list_date: TextView get() = findViewById(R.id.tv_item_order_list_date)
private val View.tv_item_order_list_money: TextView get() = findViewById(R.id.tv_item_order_list_money)
private val View.iv_item_order_list: ImageView get() = findViewById(R.id.iv_item_order_list)
private val View.iv_item_order_list_account: ImageView get() = findViewById(R.id.iv_item_order_list_account)
private val View.view_item_order_list_divider2: View get() = findViewById(R.id.view_item_order_list_divider2)

/**
 * A null `items` list is treated as empty by getItemCount, so no row is bound until a list is set
 * or added.
 */
class OrderListAdapter<T : BaseOrder>(
        private val context: Context,
        private var items: ArrayList<T>? = null)
    : RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

    // Stays null until setItemClickListener is called, and until then row clicks do nothing.
    private var itemClickListener: BaseListAdapter.OnItemClickListener? = null

    // Merges without duplicates, judged by equals/hashCode of T. Existing items keep their order
    // and new ones are appended, so [A,B] plus [B,C] gives [A,B,C]. Repeats inside `list` are also
    // dropped. A null `list` still turns a null `items` into an empty list, but it returns before
    // notifying.
    fun addItems(list: ArrayList<T>?) {
        if (items == null)
            items = ArrayList()
        list ?: return
        // Copying into a LinkedHashSet keeps insertion order, which a plain HashSet would not.
        val linkedHashSet = LinkedHashSet<T>(items!!)
        linkedHashSet.addAll(list)
        items = ArrayList(linkedHashSet)
        notifyDataSetChanged()
    }

    fun clear() {
        // With a null list this only notifies. After setItems, this empties the caller's own list,
        // because the adapter holds that same instance.
        items?.clear()
        notifyDataSetChanged()
    }

    // Throws if `items` is null or the position is out of range. RecyclerView only asks for
    // positions below getItemCount, which is 0 for a null list.
    fun getItem(position: Int) = items!![position]

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        // The position is read when the click happens, not when the row is bound. This keeps it
        // correct after notifyItemRemoved shifts rows without rebinding them.
        holder.itemView.setOnClickListener{
            itemClickListener?.onItemClick(holder.adapterPosition)
        }
        bindItem(holder, position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(LayoutInflater.from(context).inflate(2131427618, parent, false))
    }

    override fun getItemCount() = if (items == null) 0 else items!!.size

    // indexOf matches by equals and removes only the first match. notifyItemRemoved updates just
    // that row instead of redrawing the whole list.
    fun removeItem(item:T){
        if(items!=null){
            val removePosition=items!!.indexOf(item)
            if (removePosition < 0) return
            items!!.removeAt(removePosition)
            notifyItemRemoved(removePosition)
        }
    }

    fun setItems(list: ArrayList<T>) {
        // Keeps the given list itself, not a copy, and replaces any merged content.
        this.items=list
        notifyDataSetChanged()
    }

    fun setItemClickListener(onItemClickListener: BaseListAdapter.OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    @SuppressLint("SetTextI18n")
    private fun bindItem(holder: OrderViewHolder, position: Int, data: BaseOrder) {

        println("金额是:" + data.total)
        val orderType = data.orderType

        holder.itemView.tv_item_order_list_name.text = ""
        holder.itemView.tv_item_order_list_from_tocity.text = ""
        holder.itemView.tv_item_order_list_airline.text = ""
        holder.itemView.tv_item_order_list_state.text = ""
        holder.itemView.tv_item_order_list_date.text = ""
        holder.itemView.tv_item_order_list_money.text = ""
        holder.itemView.tv_item_order_list_airline.visibility = View.VISIBLE
        holder.itemView.tv_item_order_list_date.visibility = View.VISIBLE

        when (orderType) {
            BaseOrder.typePlane -> {
                val planeOrder = data as PlaneOrder
                // A null place is concatenated as the text "null".
                holder.itemView.tv_item_order_list_from_tocity.text = planeOrder.fromPlace + " - " + planeOrder.toPlace

                val flight = planeOrder.flight
                if (flight != null) {
                    // Builds "airline  number", for example "X  123". An empty airline name leaves
                    // just the number, and both empty gives an empty line that stays visible.
                    val sb = StringBuffer("")
                    if (!TextUtils.isEmpty(flight.airlineName)) {
                        sb.append(flight.airlineName)
                        sb.append("  ")
                    }
                    if (!TextUtils.isEmpty(flight.flightNum)) {
                        sb.append(flight.flightNum)
                    }
                    holder.itemView.tv_item_order_list_airline.text = sb.toString()
                } else {
                    holder.itemView.tv_item_order_list_airline.visibility = View.GONE
                }
                // The type icon set here may be overwritten by the platform logo chosen after this
                // branch.
                holder.itemView.iv_item_order_list.setImageResource(2131231274)

                // An order that has an accounts id and comes from the billing source shows no
                // state. Any other order shows the mapped state text, and three states are drawn
                // in a highlight colour.
                if (!CommonUtils.isTextEmpty(data.accountsId) && data.source == BaseOrder.Companion.sourceBilling) {
                    holder.itemView.tv_item_order_list_state.text = ""
                } else {
                    if (data.orderState == BaseOrder.orderTicketOut || data.orderState == BaseOrder.orderTicketBacking || data.orderState == BaseOrder.orderTicketChanging) {
                        val ss = SpannableString(CommonUtils.getOrderState(data.orderState))
                        ss.setSpan(ForegroundColorSpan(context.resources.getColor(2131099842)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.itemView.tv_item_order_list_state.text = ss
                    } else {
                        holder.itemView.tv_item_order_list_state.text = CommonUtils.getOrderState(data.orderState)
                    }
                }
            }
            BaseOrder.typeHotel -> {
                val hotelOrder = data as HotelOrder
                holder.itemView.tv_item_order_list_from_tocity.text = hotelOrder.hotelName
                holder.itemView.tv_item_order_list_airline.visibility = View.GONE
                holder.itemView.iv_item_order_list.setImageResource(2131231270)

                // The `!!` makes this throw if getInstance returns null.
                val isCheckOrderState = PreferenceUtils.getInstance(context)!!.isOrderFilerSource()
                // The second test always holds inside this branch, so only orderPlatform decides.
                // The coloured state is shown, and the date hidden, only when the preference flag
                // is false. In every other case the hotel state stays blank from the reset above.
                if (hotelOrder.orderPlatform && hotelOrder.orderType == BaseOrder.typeHotel) {
                    if (!isCheckOrderState) {
                        val ss = SpannableString(CommonUtils.getHotelOrderState(data.orderState))
                        ss.setSpan(ForegroundColorSpan(context.resources.getColor(2131099842)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.itemView.tv_item_order_list_state.text = ss
                        holder.itemView.tv_item_order_list_date.visibility = View.GONE
                    }
                }
            }
            else -> {
                // Every order type other than plane or hotel is cast to TrainOrder, so any other
                // subclass would throw ClassCastException.
                val trainOrder = data as TrainOrder
                holder.itemView.tv_item_order_list_from_tocity.text = trainOrder.fromPlace + " - " + trainOrder.toPlace
                val train = trainOrder.train
                if (train != null) {
                    // Builds "train number  train type", with empty parts left out in the same way
                    // as the airline line.
                    val sb = StringBuffer("")
                    if (!TextUtils.isEmpty(train.trainNo)) {
                        sb.append(train.trainNo)
                        sb.append("  ")
                    }
                    if (!TextUtils.isEmpty(train.trainTypeName)) {
                        sb.append(train.trainTypeName)
                    }
                    holder.itemView.tv_item_order_list_airline.text = sb.toString()
                } else {
                    holder.itemView.tv_item_order_list_airline.visibility = View.GONE
                }
                holder.itemView.iv_item_order_list.setImageResource(2131231126)

                if (!CommonUtils.isTextEmpty(data.accountsId) && data.source == BaseOrder.Companion.sourceBilling) {
                    holder.itemView.tv_item_order_list_state.text = ""
                } else {
                    // The train state comes straight from the order's status string rather than a
                    // state-code mapping. Exactly three status strings get the highlight colour.
                    if ("退票中" == trainOrder.status || "改签中" == trainOrder.status || "出票中" == trainOrder.status) {
                        val ss = SpannableString(trainOrder.status)
                        ss.setSpan(ForegroundColorSpan(context.resources.getColor(2131099842)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.itemView.tv_item_order_list_state.text = ss
                    } else {
                        holder.itemView.tv_item_order_list_state.text = trainOrder.status
                    }
                }
            }
        }

        // The booking platform's logo replaces the order type icon
        when {
            // Only the first matching package wins. An unmatched package keeps the type icon from
            // the branch above.
            data.packageId == BaseOrder.packageCtrip || data.packageId == BaseOrder.packageCtripBiz
            -> holder.itemView.iv_item_order_list.setImageResource(2131231267)
            data.packageId == BaseOrder.packageXltkj -> holder.itemView.iv_item_order_list.setImageResource(2131231283)
            data.packageId == BaseOrder.packageSggl -> holder.itemView.iv_item_order_list.setImageResource(2131231275)
            data.packageId == BaseOrder.packageNiding -> holder.itemView.iv_item_order_list.setImageResource(2131231273)
            data.packageId == BaseOrder.packageSzzc -> holder.itemView.iv_item_order_list.setImageResource(2131231277)
            data.packageId == BaseOrder.packageYgcx -> holder.itemView.iv_item_order_list.setImageResource(2131231284)
            data.packageId == BaseOrder.packageAntu -> holder.itemView.iv_item_order_list.setImageResource(2131231263)
            data.packageId == BaseOrder.packageZiru -> holder.itemView.iv_item_order_list.setImageResource(2131231285)
            data.packageId == BaseOrder.packageHz -> holder.itemView.iv_item_order_list.setImageResource(2131231271)
            data.packageId == BaseOrder.packageCa -> holder.itemView.iv_item_order_list.setImageResource(2131230817)
            data.packageId == BaseOrder.packageAirhn -> holder.itemView.iv_item_order_list.setImageResource(2131230820)
            data.packageId == BaseOrder.packageTc -> holder.itemView.iv_item_order_list.setImageResource(2131231280)
        }

        holder.itemView.tv_item_order_list_name.text = data.userName

        // Plane and train rows show the departure time. Every other order, including hotel, shows
        // the order time under the same label and the pattern yyyy-MM-dd HH:mm.
        if (data is PlaneOrder)
            holder.itemView.tv_item_order_list_date.text = "出发时间：${DateUtils.getCustomDate(DateUtils.getLongTime(data.depatureTime), "yyyy-MM-dd HH:mm")}"
        else if (data is TrainOrder)
            holder.itemView.tv_item_order_list_date.text = "出发时间：${DateUtils.getCustomDate(DateUtils.getLongTime(data.depatureTime), "yyyy-MM-dd HH:mm")}"
        else
            holder.itemView.tv_item_order_list_date.text = "出发时间：${DateUtils.getCustomDate(DateUtils.getLongTime(data.orderTime), "yyyy-MM-dd HH:mm")}"

        // The total is formatted with a currency symbol by AccountUtils.
        holder.itemView.tv_item_order_list_money.text = "合计：${AccountUtils.getSymbolMoney(data.total)}"

        holder.itemView.view_item_order_list_divider2.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The marker appears when the accounts id is empty and the source is billing. That is the
        // opposite accounts-id test from the one that blanks the state for plane and train rows.
        holder.itemView.iv_item_order_list_account.visibility = if (isExternAccounts(data)) View.VISIBLE else View.GONE
    }

    private fun isExternAccounts(data: BaseOrder): Boolean {
        return CommonUtils.isTextEmpty(data.accountsId) && data.source == BaseOrder.Companion.sourceBilling
    }

    // Holds only the root view, and fields are found through the extension properties at the top
    // of the file.
    class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
