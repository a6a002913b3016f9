/*
 * Shows attachment thumbnails in a list and, while editable, lets each one be removed in place.
 * Binding first loads the image through Glide and sets the delete button. After that,
 * onBindViewHolder forces both views to fixed dp sizes. A delete tells the registered listener,
 * removes the item from the shared items list and then notifies the adapter so later rows rebind
 * with their new positions.
 */
package com.obdevo.yueshu.applyFor.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.obdevo.yueshu.R
import com.obdevo.yueshu.base.BaseListAdapter
import com.obdevo.yueshu.file.model.Attachment
import com.obdevo.yueshu.helper.DensityUtils
import java.util.ArrayList

class AttachmentAdapter(context: Context, list: ArrayList<Attachment>) : BaseListAdapter<Attachment, AttachmentAdapter.AttachmentViewHolder>(context, list, true, false) {

    private var deleteListener: OnItemDeleteListener? = null
    private var editable = true
    var isModified = false

    /**
     * The sizes are applied after the base bind on every call, so they override any size the
     * layout declares: 48dp thumbnails and 12dp delete icons.
     */
    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val thumbnailLp = holder.thumbnail.layoutParams
        thumbnailLp.width = DensityUtils.dp2px(context, 48f)
        thumbnailLp.height = DensityUtils.dp2px(context, 48f)
        holder.thumbnail.layoutParams = thumbnailLp
        val deleteLp = holder.deleteButton.layoutParams
        deleteLp.width = DensityUtils.dp2px(context, 12f)
        deleteLp.height = DensityUtils.dp2px(context, 12f)
        holder.deleteButton.layoutParams = deleteLp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val itemView = LayoutInflater.from(context).inflate(2131427573, null)
        return AttachmentViewHolder(itemView)
    }

    override fun onBindItem(holder: AttachmentViewHolder, position: Int, item: Attachment) {
        // Remote images need the referer header
        val request = if (item.url.contains("http")) {
            Glide.with(context).load(GlideUrl(item.url, LazyHeaders.Builder().addHeader("referer", "https://api.service.example/").build()))
        } else {
            Glide.with(context).load(item.url)
        }
        // Images are cached on disk but skip the memory cache, so each bind reloads from disk or
        // network.
        request.placeholder(2131231405).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(holder.thumbnail)
        // When not editable the button is only hidden; its earlier click listener is left in
        // place.
        if (!editable) {
            if (holder.deleteButton.visibility == View.VISIBLE) {
                holder.deleteButton.visibility = View.GONE
            }
        } else {
            if (holder.deleteButton.visibility == View.GONE) {
                holder.deleteButton.visibility = View.VISIBLE
            }
            holder.deleteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (deleteListener != null) {
                        // The listener runs before the removal, so it can still read the item at
                        // this position.
                        deleteListener!!.onItemDelete(position)
                    }
                    items.removeAt(position)
                    notifyItemRemoved(position)
                    // The removed item captured its position when it was bound. With 5 items,
                    // deleting position 2 leaves 4 and rebinds positions 2 and 3 so their
                    // listeners get the shifted positions. Deleting the last one (position 4)
                    // leaves itemCount 4, so no range update is needed.
                    if (position != itemCount) {
                        notifyItemRangeChanged(position, itemCount - position)
                    }
                }
            })
        }
    }

    fun setOnItemDeleteListener(onItemDeleteListener: OnItemDeleteListener) {
        this.deleteListener = onItemDeleteListener
    }

    protected fun getDeleteListener(): OnItemDeleteListener? = deleteListener

    fun isEditable(): Boolean = editable

    /**
     * A full refresh is needed because every bound row must show or hide its delete button.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail = itemView.findViewById<View>(R.id.iv_item_attachment) as ImageView
        val deleteButton = itemView.findViewById<View>(R.id.iv_item_attachment_delete) as ImageView

    }

    /**
     * Receives the adapter position of an attachment just before it is removed from the list.
     */
    interface OnItemDeleteListener {

        fun onItemDelete(position: Int)

    }

}
