/*
 * Shows share targets in a RecyclerView and binds each row's name and icon from a ClientPanel.
 * Binding a row wires a click handler that passes the item's flagId to the caller's callback, with
 * EventCollector's before-click and after-click hooks around it. Binding then reports a view
 * exposure for the row and tells EventCollector about the bind. Exposure parameters combine the
 * caller's mediaParams with a share type for each platform.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientPanel
import dalsanex.ixrovik.social.share.widget.ClientPanelLayout

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import report.ExposureReporter

/**
 * 分享平台适配器
 */
class SharePlatformAdapter(
    private val items: List<ClientPanel>,
    private val mediaParams: Map<String, Any>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<SharePlatformAdapter.PlatformViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlatformViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_platform, parent, false)
        return PlatformViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlatformViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener is set again on every bind, so a recycled holder always reports the item
        // that is now at its position.
        holder.itemView.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            onItemClick(item.flagId)
            EventCollector.getInstance().onViewClicked(it)
        }
        reportPlatformExposure(holder, item)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int = items.size

    inner class PlatformViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_platform_icon)
        val name: TextView = itemView.findViewById(R.id.tv_platform_name)

        fun bind(item: ClientPanel) {
            name.text = item.flagName
            icon.setImageResource(item.flagIcon)
        }
    }

    private fun reportPlatformExposure(holder: PlatformViewHolder, item: ClientPanel) {
        // The share type comes from ClientPanelLayout.getShareType, except that flagId 100 is
        // always reported as 11, whatever that call returns.
        val lrShareType = ClientPanelLayout.getShareType(item.flagId).let { if (item.flagId == 100) 11 else it }
        // mediaParams is copied in first, so lr_share_type overwrites any key of the same name
        // that the caller passed in.
        val extMap = LinkedHashMap<String, Any>().apply {
            putAll(mediaParams)
            put("lr_share_type", lrShareType)
        }
        // The element id is the hash of a string built from flagId, so flagId 3 hashes
        // "video_share_platform_3" and gets the same id on every bind.
        ExposureReporter.instance.getReporter().reportViewExposure(
            holder.itemView,
            "share_thd_platform",
            "video_share_platform_${item.flagId}".hashCode(),
            extMap
        )
    }
}
