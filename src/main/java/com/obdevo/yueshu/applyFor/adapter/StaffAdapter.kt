/*
 * Feeds a RecyclerView a flat list in which String entries act as group headers and Staff or
 * Traveller entries act as rows under them. Callers fill or empty the list through appendStaffs
 * and clearStaffs, which send range notifications. An observer registered in init reacts to each
 * notification by recomputing groupCount and childCount. onBindViewHolder then reads those two
 * fields to append a count to header titles. Headers and rows use separate holder classes, and
 * clicks go to the optional parent and child listeners with the bound position.
 */
package com.obdevo.yueshu.applyFor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.Traveller
import com.obdevo.yueshu.staff.model.Staff
import com.obdevo.yueshu.utils.CommonUtils
import java.io.Serializable

/**
 * A null staffs list is treated as empty by getItemCount, and appendStaffs creates it on first
 * use.
 */
open class StaffAdapter(var staffs: ArrayList<Serializable>?, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The listeners are checked at bind time, so one must be set before rows are bound for their
     * clicks to reach it.
     */
    var parentListener: OnParentClickListener? = null
    var childListener: OnChildClickListener? = null
    /**
     * When false, headers show only their title without the count suffix.
     */
    var expanded = true
    /**
     * Both counts are -1 when no group applies; only the observer below writes them, so they are
     * stale until the next notify call.
     */
    var groupCount = -1
    var childCount = -1
    init {

        // Every kind of change notification funnels into the same recount, so counts stay in step
        // with whatever appendStaffs or clearStaffs reported.
        registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver() {

            // Derives the item counts of the first group and of the following group from the header positions among the first items
            fun updateGroupCounts() {
                val itemCount = itemCount
                if (itemCount > 0) {

                    // Only the first seven positions are scanned, so a second header beyond index
                    // 6 is not found and the list counts as a single group.
                    val stopIndex = (if (itemCount > 7) 7 else itemCount) - 1
                    val parentIndexes = mutableListOf<Int>()
                    for (i in 0..stopIndex) {
                        if (getItem(i) is String) {
                            parentIndexes.add(i)
                        }
                    }

                    // With one header, every other item counts as its child; groupCount stays -1
                    // so position 0 shows childCount.
                    if (parentIndexes.size == 1 ) {
                        childCount = itemCount - 1
                        groupCount = -1
                    } else if (parentIndexes.isNotEmpty()){
                        groupCount = parentIndexes[1] - 1
                        childCount = itemCount - parentIndexes[1] - 1
                    } else {
                        groupCount = -1
                        childCount = -1
                    }
                } else {
                    groupCount = -1
                    childCount = -1
                }
            }

            override fun onChanged() {
                super.onChanged()
                updateGroupCounts()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateGroupCounts()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                updateGroupCounts()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                updateGroupCounts()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                updateGroupCounts()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                updateGroupCounts()
            }
        })
    }

    fun appendStaffs(staffs: ArrayList<out Serializable>) {
        if (this.staffs == null) {
            this.staffs = arrayListOf<Serializable>()
        }
        // The start index is taken before adding, so the inserted range covers exactly the new
        // items; an empty input notifies a zero-length range.
        val startIndex = this.staffs!!.size
        val appendSize = staffs.size

        staffs.forEach { this.staffs?.add(it) }
        notifyItemRangeInserted(startIndex, appendSize)
    }

    fun clearStaffs() {
        var removeSize = 0
        if (staffs != null) {
            removeSize = staffs!!.size
            staffs!!.clear()
        }

        // Nothing is notified when the list was already null or empty.
        if (removeSize > 0) {
            notifyItemRangeRemoved(0, removeSize)
        }
    }

    /**
     * Returns null only when the list itself is null; an out-of-range position throws from
     * ArrayList.get.
     */
    fun getItem(position: Int): Serializable? = staffs?.get(position)

    override fun getItemCount() = if (staffs == null) 0 else staffs!!.size

    /**
     * Any item that is neither String nor Staff gets type 2 and is later cast to Traveller, so the
     * list may hold only these three types.
     */
    override fun getItemViewType(position: Int) = when(getItem(position)){
        is String -> 0
        is Staff -> 1
        else -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            0 -> {
                // 设置parent.title
                val title = getItem(position) as String
                if (expanded) {
                    val parentViewHolder = holder as ParentViewHolder
                    // Only the header at position 0 shows groupCount, and only when it is
                    // positive; every later header shows childCount. For a title "A" with
                    // childCount 4 this yields "A(4)".
                    val spans = if (position > 0 || groupCount <= 0) {
                        SpannableStringBuilder(title).apply {
                            append("($childCount)")
                        }.also { sp ->
                            sp.setSpan(ForegroundColorSpan(0x61000000), title.length, sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        }
                    } else {
                        SpannableStringBuilder(title).apply {
                            append("($groupCount)")
                        }.also { sp ->
                            sp.setSpan(ForegroundColorSpan(0x61000000), title.length, sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        }
                    }
                    parentViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_parent).text = spans
                } else {
                    val parentViewHolder = holder as ParentViewHolder
                    parentViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_parent).text = title
                }
                if (parentListener != null) {
                    // The lambda captures the position at bind time, so the reported position is
                    // the one from the last bind of this holder.
                    holder.itemView.setOnClickListener {
                        parentListener!!.onParentClick(position, title)
                    }
                }
            }

            2 -> {
                //设置child.title、subtitle、type
                val traveller = getItem(position) as Traveller
                val staffViewHolder = holder as StaffViewHolder

                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_title).text = traveller.name
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_subtitle).text = traveller.phone
                // The type, number type and gender texts are derived from Traveller fields through
                // CommonUtils and resource lookups rather than set directly.
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_type).text = CommonUtils.getTravellerType(traveller.source)
                // GENDER_MAN, GENDER_WOMAN and any other value each get a different string resource.
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_gender).setText(
                        if (traveller.gender == Traveller.GENDER_MAN) {
                            2131689878
                        } else if (traveller.gender == Traveller.GENDER_WOMAN) {
                            2131690316
                        } else {
                            2131689975
                        })
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_number_type).text = CommonUtils.createTypeString(traveller)
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_number).text = traveller.idNumber

                if (childListener != null) {
                    holder.itemView.setOnClickListener {
                        childListener!!.onChildClick(position, traveller, viewType)
                    }
                }

                // Traveller rows always hide the divider, unlike Staff rows below.
                staffViewHolder.itemView.findViewById<View>(R.id.divider_item_staff).visibility = View.GONE
            }

            1 -> {

                //设置child.title、type
                val staff = getItem(position) as Staff
                val staffViewHolder = holder as StaffViewHolder
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_title).text = staff.staffUserName
                staffViewHolder.itemView.findViewById<TextView>(R.id.tv_item_staff_type).text = staff.staffUserDepartment

                if (childListener != null) {
                    holder.itemView.setOnClickListener {
                        childListener!!.onChildClick(position, staff, viewType)
                    }
                }

                // A Staff row hides its divider when it is the last item or the next item is a
                // header, so dividers appear only between rows of the same group.
                if (position == itemCount-1 || getItemViewType(position + 1) == 0) {
                    staffViewHolder.itemView.findViewById<View>(R.id.divider_item_staff).visibility = View.GONE
                } else {
                    staffViewHolder.itemView.findViewById<View>(R.id.divider_item_staff).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Types 1 and 2 share StaffViewHolder and the same layout; only headers get ParentViewHolder,
     * which the casts in onBindViewHolder rely on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == 0) {
        ParentViewHolder(LayoutInflater.from(context).inflate(2131427641, parent, false))
    } else {
        StaffViewHolder(LayoutInflater.from(context).inflate(2131427640, parent, false))
    }

    class StaffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnChildClickListener {
        /**
         * item is the Staff or Traveller at position, and viewType tells which of the two it is.
         */
        fun onChildClick(position: Int, item: Serializable, viewType: Int)
    }

    interface OnParentClickListener {
        fun onParentClick(position: Int, title: String)
        /**
         * Declared alongside onParentClick but not called by this adapter.
         */
        fun onParentShow(position: Int, title: String)
    }
}
