/*
 * Binds a list of VideoView episodes to rows showing cover, name and duration, and marks the row
 * that matches the episode now playing. The content callbacks of BaseSimpleRecyclerAdapter create
 * one ItemViewHolder per row and bind it with the item at its position. Binding stores the item,
 * fills the views, computes the highlight from PlayerManager's current item and reports an
 * exposure. A row click passes the stored item to itemClickListener.
 */
package dalsanex.ixrovik.shortvideo2.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.databinding.ItemVideoPlayListBinding
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter

/**
 * 带Header的播放列表适配器
 */
class PlayListWithHeaderAdapter(
    val itemClickListener: ((VideoView?) -> Unit)? = null,
) : BaseSimpleRecyclerAdapter<VideoView>() {

    companion object {}

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            val item = getByPosition(position)
            holder.bind(item, position)
        }
    }

    override fun onCreateContentViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemVideoPlayListBinding.inflate(LayoutInflater.from(group?.context), group, false)
        return ItemViewHolder(binding)
    }

    override fun getContentItemCount(): Int {
        return super.getContentItemCount()
    }

    /**
     * Only one content view type exists, so every row uses ItemViewHolder.
     */
    override fun getContentItemViewType(position: Int): Int {
        return 0
    }

    inner class ItemViewHolder(val binding: ItemVideoPlayListBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Both are set in bind. A click before the first bind does nothing, because position is
         * still null.
         */
        private var videoItem: VideoView? = null
        private var position: Int? = null

        init {
            itemView.setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                position?.let { _position ->
                    itemClickListener?.invoke(videoItem)
                }
                EventCollector.getInstance().onViewClicked(it)
            }
        }

        /**
         * 绑定数据
         */
        fun bind(data: VideoView, position: Int) {
            videoItem = data
            this.position = position

            ImageLoader.loadImage(binding.cover, data.cover)
            // shortName is shown when it is non-empty; otherwise title is shown.
            if (StringUtil.isNotEmpty(data.shortName)) {
                binding.name.text = data.shortName
            } else {
                binding.name.text = data.title
            }

            // duration
            if (data.duration >= 0) {
                binding.time.visibility = View.VISIBLE
                binding.time.text = AndroidUtils.formatSeconds(data.duration)
            } else {
                binding.time.visibility = View.GONE
            }

            // highlight
            refreshHighlight()

            reportExposure(itemView)
        }

        private fun reportExposure(itemView: View) {
            val params = mutableMapOf<String, Any?>().apply {
                put("lr_media_id", videoItem?.collectionId)
                put("lr_media_type", 63)
                put("section", videoItem?.section)
                put("dt_audio_contentid", videoItem?.videoId)
            }
            // The params map's hashCode is passed as the element key, so rows with equal
            // collectionId, section and videoId produce the same key.
            ExposureReporter.instance.getReporter().reportElement(itemView, "chapter", params.hashCode(), params)
        }

        /**
         * 刷新高亮状态
         */
        fun refreshHighlight() {
            val currentEpisode = getCurrentEpisode()

            // No current episode means no highlight. A positive videoId match wins; otherwise the
            // row matches when both collectionId and section are equal. Example: current videoId
            // 5, collectionId 7, section 3 against a row with videoId 9, collectionId 7, section 3
            // fails the id test but is still highlighted by the second test.
            val isHighlight = if (currentEpisode == null) {
                false
            } else if (currentEpisode.videoId > 0 && videoItem?.videoId == currentEpisode.videoId) {
                true
            } else {
                videoItem?.collectionId == currentEpisode.collectionId && videoItem?.section == currentEpisode.section
            }

            if (isHighlight) {
                binding.root.background = ColorDrawable(Color.parseColor("#0D000000"))
                binding.name.setTextColor(Color.parseColor("#FE6C35"))
            } else {
                // A fully transparent background and the theme colour resource undo a highlight
                // left from a previous bind of this reused holder.
                binding.root.background = ColorDrawable(Color.parseColor("#00000000"))
                binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_333333_cccccc))
            }
        }

        /**
         * 获取当前播放的集数信息
         */
        private fun getCurrentEpisode(): VideoView? {
            val player = PlayerManager.getPlayerController()
            // An episode is returned only when the current item's data is a VideoItem. A missing
            // player or any other data gives null, which turns the highlight off.
            return when (val data = player?.getCurrentItem()?.data) {
                is VideoItem -> data.episodeInfo
                else -> null
            }
        }
    }
}
