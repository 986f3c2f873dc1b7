/*
 * Shows recommended rooms in a RecyclerView, one row per item with a rounded cover image, a title,
 * the anchor nickname and an optional corner tag image. updateData replaces the whole list and
 * redraws every row. onBindViewHolder passes each item to the holder's bind, routes a tap on the
 * row to the listener given through setListener, and reports each binding to EventCollector.
 */
package com.lordaren.rif.client.core.finish.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.client.R
import com.lordaren.rif.common.ui.onClick
import com.lordaren.rif.config.AppBuildConfig
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.view.GlideImageView
import proto_room.RecRoomItem

class LiveFinishRecommendAdapter(private val context: Context) :
    RecyclerView.Adapter<LiveFinishRecommendAdapter.RecommendHolder>() {

    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    private val dataList by lazy {
        ArrayList<RecRoomItem>()
    }

    private var listener: OnRecommendClickListener? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecommendHolder, position: Int) {
        val thisData = dataList[position]
        holder.bind(thisData)
        // The click handler captures this position's item and is set again on every rebind, so a
        // recycled row never reports its previous item; with no listener set, taps do nothing.
        holder.itemView.onClick {
            listener?.onItemClick(thisData)
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendHolder {
        return RecommendHolder(
            inflater.inflate(
                R.layout.rif_client_activity_live_finish_recommend_item,
                parent,
                false
            )
        )
    }

    fun setListener(listener: OnRecommendClickListener) {
        this.listener = listener
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * stay unseen until the next call; an empty list removes every row.
     */
    fun updateData(list: List<RecRoomItem>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    class RecommendHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val coverView: GlideImageView by lazy {
            view.findViewById(R.id.rif_client_item_finish_recommend_pic)
        }
        private val titleView: TextView by lazy {
            view.findViewById(R.id.rif_client_item_finish_recommend_title)
        }
        private val anchorView: TextView by lazy {
            view.findViewById(R.id.rif_client_item_finish_recommend_anchor)
        }
        private val tagView: GlideImageView by lazy {
            view.findViewById(R.id.rif_client_item_finish_recommend_anchor_tag)
        }
        /**
         * A debug build uses a placeholder drawable; any other build gets id 0, so no placeholder
         * resource is used.
         */
        private val placeholderResId = if (AppBuildConfig.DEBUG) R.drawable.rif_widget_default_avatar else 0

        fun bind(roomItem: RecRoomItem) {
            val coverUrl = roomItem.stShowInfo?.strCover
            // A null or empty cover URL skips the network load and sets the placeholder directly,
            // which replaces the cover a recycled row showed before.
            if (coverUrl.isNullOrEmpty()) {
                coverView.setImageResource(placeholderResId)
            } else {
                val options = RequestOptions().apply {
                    // Crops to fill the view first, then rounds the corners with a 5 dp radius
                    // converted to pixels, e.g. 15 px on a screen of density 3.
                    transform(CenterCrop(), RoundedCorners(DisplayUtils.dp2px(5f)))
                    placeholder(placeholderResId)
                }
                coverView.load(coverUrl, options = options)
            }
            titleView.text = roomItem.stShowInfo?.strTitle
            anchorView.text = roomItem.stAnchor?.strNick
            val url = roomItem.stExtraData?.strCornerUrl
            // Without a corner URL the tag is set to GONE, so a recycled row does not keep the tag
            // of an earlier item or reserve space for it.
            if (!url.isNullOrEmpty()) {
                tagView.visibility = View.VISIBLE
                tagView.load(url, 0)
            } else {
                tagView.visibility = View.GONE
            }
        }
    }

    /**
     * Set through setListener; receives the item bound to the tapped row.
     */
    interface OnRecommendClickListener {
        fun onItemClick(roomItem: RecRoomItem)
    }
}
