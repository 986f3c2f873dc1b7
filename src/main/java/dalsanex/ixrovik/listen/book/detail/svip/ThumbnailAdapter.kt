/*
 * Binds a fixed list of highlight videos into thumbnail cells, each with a rounded cover under a
 * gradient mask, an episode label, a shortened description and a play count, and reports exposure
 * and clicks to the tracking libraries. The adapter keeps the selected index and a playing flag.
 * The host calls setSelectedPosition or setSelectedAndPlaying, which mark only the affected rows
 * as changed. onBindViewHolder then reads both fields to choose between the animated PAG icon and
 * the static icon. Each ViewHolder owns its own PAG composition, loaded from assets the first time
 * its icon is reset or played.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.HighlightVideoView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import org.libpag.PAGFile
import org.libpag.PAGView
import report.TrackerProvider
import uiutil.DpUtil

/**
 * SVIP 高光视频缩略图列表 RecyclerView 适配器
 */
class ThumbnailAdapter(
    private val items: List<HighlightVideoView>,
    private val mediaType: Int,
    private val mediaId: Long,
    private val onItemClick: (position: Int, item: HighlightVideoView) -> Unit
) : RecyclerView.Adapter<ThumbnailAdapter.ViewHolder>() {

    /**
     * -1 means no cell is selected, and both setters skip notifying a row whose index is -1.
     */
    private var selectedPosition: Int = -1

    /** 当前选中项是否处于播放状态 */
    private var playing: Boolean = false

    /**
     * Changes only the selection and leaves playing as it was. The previous and new rows are both
     * rebound, so the old one drops its indicator and the new one gains it.
     */
    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old != -1) notifyItemChanged(old)
        if (position != -1) notifyItemChanged(position)
    }

    /**
     * 同时设置选中项和播放状态。
     * 当 [position] 发生变化时，仅重绘新旧两个 item；当只需要切换播放状态时，仅重绘当前 item。
     */
    fun setSelectedAndPlaying(position: Int, isPlaying: Boolean) {
        val old = selectedPosition
        // Computed before selectedPosition is overwritten. When only the playing flag flips, e.g.
        // (3, true) after (3, false), old equals position and row 3 is rebound once through the
        // second branch.
        val positionChanged = old != position
        selectedPosition = position
        playing = isPlaying
        if (positionChanged && old != -1) notifyItemChanged(old)
        if (position != -1) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(dalsanex.ixrovik.pro.R.layout.item_svip_thumbnail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // 1. 标题封面 + 统一的渐变遮罩
        ImageLoader.loadImageUrl(
            holder.thumbnailImage, item.thumbnail,
            null, RequestOptions().transform(RoundedCorners(DpUtil.dpToPx(4)))
        )

        ImageLoader.loadImageRes(
            holder.maskImage,
            dalsanex.ixrovik.pro.R.drawable.bg_svip_media_control_gradient,
            null, RequestOptions().transform(RoundedCorners(DpUtil.dpToPx(4)))
        )

        // 2. 章节标签 "第1集"
        val ji = AppContextHolder.getAppContext().resources.getString(dalsanex.ixrovik.pro.R.string.dir_ji)
        holder.chapterText.text = "${item.episode}$ji"

        // 3. 描述文字（最多显示9个字符）
        val desc = item.desc?.let {
            // Longer text is cut to its first 9 characters plus an ellipsis, so a 12-character
            // description shows 9 characters and "...". A null description becomes an empty
            // string.
            if (it.length > 9) it.substring(0, 9) + "..." else it
        } ?: ""
        holder.descText.text = desc

        // 4. 播放次数
        holder.playCountText.text = "${formatPlayCount(item.playCount)}播放"

        // 5. 选中指示和图标
        val isSelected = position == selectedPosition
        holder.playIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE

        if (isSelected) {
            // 选中项：显示 PAG 动画图标，播放中从头播放，否则停在初始帧
            holder.playIcon.visibility = View.VISIBLE
            holder.playIconStatic.visibility = View.GONE
            // A selected row animates only while playing is true. A selected but paused row keeps
            // the PAG view visible, held at frame zero.
            if (playing) {
                playPagIcon(holder)
            } else {
                resetPagIcon(holder)
            }
        } else {
            // 非选中项：PAG 暂停并回到初始帧，显示静态图标
            resetPagIcon(holder)
            holder.playIcon.visibility = View.GONE
            holder.playIconStatic.visibility = View.VISIBLE
        }

        // The listener captures the position and item of this bind, so the callback receives the
        // values from when the row was last bound.
        holder.itemView.setOnClickListener {
            handleItemClick(position, item, it)
        }

        reportExposure(holder.itemView, item, position)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    /**
     * The host callback runs between the collector's before-click and after-click hooks.
     */
    private fun handleItemClick(position: Int, item: HighlightVideoView, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        onItemClick(position, item)
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * 暂停 PAG 动画并回到初始帧（不播放动画），首次使用时设置 composition。
     */
    private fun resetPagIcon(holder: ViewHolder) {
        holder.playIcon.apply {
            // Composition, repeat count and scale mode are set only on the first reset of a view.
            // Later resets only pause, rewind and redraw.
            if (composition == null) {
                composition = holder.composition
                setRepeatCount(-1)
                setScaleMode(3)
            }
            pause()
            // Setting progress to 0.0 rewinds to the first frame, and flush redraws it, so the
            // paused icon shows the initial frame rather than the frame where it stopped.
            progress = 0.0
            flush()
        }
    }

    /**
     * 先 stop() 再重新设置 composition，使 PAG 动画从头循环播放。
     */
    private fun playPagIcon(holder: ViewHolder) {
        holder.playIcon.apply {
            stop()
            composition = holder.composition
            setRepeatCount(-1)
            setScaleMode(3)
            play()
        }
    }

    private fun reportExposure(view: View, item: HighlightVideoView, position: Int) {
        // lr_media_type is 1 only when mediaType is 2 and 0 otherwise. A missing episode is sent
        // as "0" and a missing video URL as an empty string.
        TrackerProvider.getTracker().reportView(view, "short_video", position, mapOf(
            "lr_media_id" to mediaId,
            "lr_media_type" to if (mediaType == 2) 1 else 0,
            "section" to (item.episode ?: "0"),
            "url" to (item.videoUrl ?: "")
        ))
    }

    private fun formatPlayCount(count: Long): String {
        // Counts of 10000 and above are shown in units of ten thousand with one decimal, so 12345
        // becomes 1.2 followed by the unit character. Below that the raw number is printed, so
        // 9999 stays 9999.
        return if (count >= 10000) {
            String.format("%.1f万", count / 10000.0)
        } else {
            "$count"
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailImage: ImageView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_image)
        val maskImage: ImageView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_mask)
        val chapterText: TextView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_chapter)
        val descText: TextView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_desc)
        val playCountText: TextView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_play_count)
        val playIndicator: View = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_play_indicator)
        val playIcon: PAGView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_play_icon)
        val playIconStatic: ImageView = itemView.findViewById(dalsanex.ixrovik.pro.R.id.svip_thumbnail_play_icon_static)

        // 第一次访问时才从 assets 加载 PAGFile
        val composition: PAGFile by lazy {
            PAGFile.Load(itemView.context.assets, "playing_svip_hero.pag")
        }
    }
}
