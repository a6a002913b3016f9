/*
 * Renders a mixed list of approval steps and change-history records, picking a layout per item by
 * its runtime type and showing at most three rows until the adapter is told to expand.
 * getItemCount caps the rows and getItemViewType picks a layout. onCreateViewHolder builds that
 * layout, and onBindItem fills it. History rows can also fold their change list open or shut
 * through ExpandClickListener, which uses the arrow icon's rotation as its only open/closed state.
 * The expanded flag is shared by the row cap and the bind-time folding.
 */
package com.obdevo.yueshu.applyFor.adapter

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.ApplyProcess
import com.obdevo.yueshu.applyFor.model.DocumentChangeHistory
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.view.CheckAdviceDialog
import java.io.Serializable
import java.util.ArrayList

/**
 * Items of any other Serializable type get the fallback view type from the base class, but
 * onBindItem writes nothing into such rows.
 */
class ApprovalAdapter<T : Serializable>(context: Context, list: ArrayList<T>?) : BaseListAdapter<T, RecyclerView.ViewHolder>(context, list) {

    /**
     * While false, long lists are cut to three rows and history rows are folded shut each time
     * they bind.
     */
    private var expanded: Boolean = false

    override fun getItemCount(): Int {
        // The cap applies only above four items: 5 items show 3 rows, while exactly 4 items show
        // all 4.
        return if (!expanded && super.getItemCount() > 4) 3 else super.getItemCount()
    }

    /**
     * Type 1 is an approval step and type 2 is a change-history record; the numbers must match the
     * when branches in onCreateViewHolder and onBindItem.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item is ApplyProcess) {
            return 1
        } else if (item is DocumentChangeHistory) {
            return 2
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                itemView = LayoutInflater.from(context).inflate(2131427608, parent, false)
                // Margins and height are set in code from dimension resources, so they replace
                // whatever the inflated layout declared.
                val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = context.resources.getDimensionPixelSize(2131165406)
                layoutParams.rightMargin = context.resources.getDimensionPixelSize(2131165407)
                layoutParams.height = context.resources.getDimensionPixelSize(2131165384)
                itemView.layoutParams = layoutParams
                val locationTv = itemView.findViewById<TextView>(R.id.tv_item_approval_sub)
                locationTv.setTextColor(ResourcesCompat.getColor(context.resources, 2131100044, null))

                viewHolder = ProgressViewHolder(itemView)
            }
            2 -> {
                itemView = LayoutInflater.from(context).inflate(2131427576, parent, false)
                viewHolder = ChangedViewHolder(itemView)
            }
            else -> {
                // Unknown view types get the history layout so a holder is always returned.
                itemView = LayoutInflater.from(context).inflate(2131427576, parent, false)
                viewHolder = ChangedViewHolder(itemView)
            }
        }
        return viewHolder
    }

    /**
     * Every view lookup goes through itemView.findViewById on each bind, so the holder classes
     * carry no cached views.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder, position: Int, item: T) {
        when (getItemViewType(position)) {
            1 -> {
                val progressViewHolder = holder as ProgressViewHolder
                val process = item as ApplyProcess
                // The state picks one of three icons; -1 and 2 share the same one.
                when (process.state) {
                    1 -> progressViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(2131230825)
                    -1, 2 -> progressViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(2131230824)
                    else -> progressViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(2131230826)
                }
                // Only steps with advice text get the comment icon and a click that opens the
                // advice dialog.
                if (process.content != null) {
                    progressViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_comment).visibility = View.VISIBLE
                    progressViewHolder.itemView.setOnClickListener {
                        CheckAdviceDialog(context, true, process.content).show()
                    }
                } else {
                    progressViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_comment).visibility = View.GONE
                    // Clearing the listener matters because recycled holders would otherwise keep
                    // a previous step's dialog.
                    progressViewHolder.itemView.setOnClickListener(null)
                }
                progressViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval).visibility = View.GONE
                progressViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval_main).text = process.realName
                // The end time is preferred over the start time, and the literal fallback shows
                // when both are null.
                progressViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval_sub).text =
                        if (process.endTime != null) {
                            process.endTime
                        } else if (process.startTime != null) {
                            process.startTime
                        } else {
                            "无"
                        }
            }
            2 -> {
                val changedViewHolder = holder as ChangedViewHolder
                val history = item as DocumentChangeHistory
                val title: String
                // The non-empty check ensures that get(0) below always has an element, since
                // distinct() of a non-empty list is non-empty.
                if (!CommonUtils.isListEmpty(history.contentList)) {
                    // Two distinct kinds of change mean both the travel time and the itinerary changed
                    title = history.contentList
                        .map { s -> if (s.contains("结束时间")) s else null }
                        .map { if (it != null) "出行时间已变更" else "行程已变更" }
                        .distinct()
                        .run {
                            // For example, one entry containing the end-time marker and one
                            // without it give both labels, so the size is 2 and the combined title
                            // is used.
                            if (size == 2) {
                                null
                            } else {
                                this
                            }
                        }
                        ?.get(0) ?: "出行时间与行程已变更"
                    changedViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval_change_title).text = title
                    // A new HistoryAdapter and LinearLayoutManager are attached on every bind.
                    changedViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).adapter = HistoryAdapter(context, history.contentList)
                    changedViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).layoutManager = LinearLayoutManager(context)
                } else {
                    // Both the title and the inner adapter are cleared so a recycled row cannot
                    // show an earlier record's changes.
                    changedViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval_change_title).text = ""
                    changedViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).adapter = null
                }
                changedViewHolder.itemView.findViewById<TextView>(R.id.tv_item_approval_change_date).text = history.time
                // The same listener toggles the row whether the user taps it or the bind code
                // below clicks it.
                changedViewHolder.itemView.setOnClickListener(ExpandClickListener(changedViewHolder))
                // Any rotation other than 90 passes through the listener's else branch and ends at
                // 90 with the list hidden. This folds every history row when the adapter is not
                // expanded.
                if (!expanded && changedViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation != 90F) {
                    changedViewHolder.itemView.performClick()
                }
            }
        }
    }

    /**
     * Nothing is notified here, so the new row cap and folding take effect only when the list is
     * refreshed.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Rotation 90 means folded with the change list gone, and 270 means open with the list
     * visible; each click flips between them.
     */
    private class ExpandClickListener(private val changedViewHolder: ChangedViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            if (changedViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation == 90F) {
                changedViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation = 270F
                changedViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).visibility = View.VISIBLE
            } else {
                changedViewHolder.itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation = 90F
                changedViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).visibility = View.GONE
            }
        }

    }

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ChangedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
