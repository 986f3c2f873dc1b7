/*
 * Feeds a stream of VideoStreamItem rows, both videos and ads, to their view holders and pushes
 * player-wide settings to them as partial rebinds. Listen mode and playback speed are read from
 * SpHelper at construction and written back on each change. Their setters, postVisible,
 * setDisplayMode and isMuted notify the whole range with an integer payload, and onBindViewHolder
 * maps each payload to one holder method. Attach, detach and recycle callbacks are forwarded to
 * the matching holder type. updateList swaps the data through DiffUtil, while insertItems and
 * replaceItem edit mDataList without notifying.
 */
package dalsanex.ixrovik.shortvideo2.adapter

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.utils.AdActionHandler
import dalsanex.ixrovik.shortvideo2.viewholder.AdViewHolder
import dalsanex.ixrovik.shortvideo2.viewholder.EmptyViewHolder
import dalsanex.ixrovik.shortvideo2.viewholder.VideoViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import logging.LogConfig
import logging.LogFactory
import preference.SpHelper

/**
 * 视频流适配器
 */
class VideoStreamAdapter(private val actionHandler: AdActionHandler) : BaseSimpleRecyclerAdapter<VideoStreamItem>() {

    companion object {
        private const val LISTEN_MODE_STATE = "video_is_listen_mode"
        private const val PLAYBACK_SPEED_STATE = "video_speed"

        /**
         * Payload codes for notifyItemRangeChanged. onBindViewHolder checks each code separately,
         * so several can arrive in one rebind.
         */
        private const val POSITION_CHANGE_STATE = 1
        private const val LISTEN_MODE_CHANGE_STATE = 2
        private const val SPEED_CHANGE_STATE = 3
        private const val LOOP_MODE_CHANGE_STATE = 4
        private const val DISPLAY_CHANGE_STATE = 5
    }

    var selectedItem: VideoStreamItem? = null
    /**
     * indexOf compares items with equals. The result is -1 when selectedItem is null or no longer
     * in the list, and isReady tests exactly that.
     */
    val selectedPosition: Int
        get() = data.indexOf(selectedItem)

    var loopEnabled: Boolean = false
    var isMuted: Boolean = false
        set(value) {
            field = value
            // 通知整个列表刷新
            notifyItemRangeChanged(0, itemCount, LOOP_MODE_CHANGE_STATE)
        }

    var visible = false
        private set
    private var changeListener: ((Boolean) -> Unit)? = null
    private val logTag = "VideoStreamAdapter"

    // 横竖屏模式
    private var displayMode: Int = Configuration.ORIENTATION_PORTRAIT
    fun setDisplayMode(mode: Int) {
        // Setting the same mode returns early, which avoids rebinding every row. With an empty
        // list the mode is only stored, and later full binds pick it up.
        if (displayMode == mode) return
        displayMode = mode

        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, DISPLAY_CHANGE_STATE)
        }
    }

    // 插入数据
    fun insertItems(index: Int, items: List<VideoStreamItem>) {
        // index may equal the size, which appends; any index out of range drops the items. No
        // notify is sent, so the caller has to notify the inserted range.
        if (index < 0 || index > (mDataList?.size ?: 0)) return

        mDataList?.addAll(index, items)
    }

    // 根据 videoId 查找 VideoItem 的位置
    fun findPositionByVideoId(videoId: Long?): Int {
        // Only VideoItem rows are searched. No match gives -1 from indexOfFirst, which equals
        // RecyclerView.NO_POSITION.
        return mDataList?.indexOfFirst { it is VideoItem && it.episodeInfo.videoId == videoId } ?: RecyclerView.NO_POSITION
    }

    // 绑定内容布局
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A position past the end of the list binds nothing.
        val item = mDataList?.getOrNull(position) ?: return

        when (holder) {
            is VideoViewHolder -> {
                holder.bind(item as VideoItem, displayMode, changeListener)
            }

            is AdViewHolder -> {
                // An ad gets the videoId of the row just above it when that row is a VideoItem,
                // and null otherwise. At position 0, getOrNull(-1) gives null.
                val currentVideoId: Long? = mDataList?.getOrNull(position - 1).run { (this as? VideoItem)?.episodeInfo?.videoId }
                holder.bind(item as AdItem, currentVideoId)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list is a full bind through the base class. Otherwise each payload kind
        // is handled on its own, and a VideoItem payload rebinds the video holder with that item
        // instead of the list entry.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val payload = payloads.filterIsInstance<VideoItem>().firstOrNull()
            if (holder is VideoViewHolder && payload != null) {
                holder.bind(payload, displayMode, changeListener)
            }
            // The literal 1 equals POSITION_CHANGE_STATE, the payload posted by postVisible.
            if (payloads.contains(1)) {
                (holder as? VideoViewHolder)?.setClearState()
            }
            if (payloads.contains(LISTEN_MODE_CHANGE_STATE)) {
                (holder as? VideoViewHolder)?.updateListenLayout()
            }
            if (payloads.contains(SPEED_CHANGE_STATE)) {
                (holder as? VideoViewHolder)?.refreshSpeed()
            }
            if (payloads.contains(LOOP_MODE_CHANGE_STATE)) {
                (holder as? VideoViewHolder)?.updateLongPressState()
            }
            if (payloads.contains(DISPLAY_CHANGE_STATE)) {
                (holder as? VideoViewHolder)?.onOrientationChanged(displayMode)
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position))
    }

    // 创建内容布局
    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // View types come from getItemViewType: 0 is a video, 1 is an ad, and any other type gets
        // an empty holder.
        return when (viewType) {
            0 -> VideoViewHolder.create(parent, actionHandler)
            1 -> AdViewHolder.create(parent, actionHandler)
            else -> EmptyViewHolder.create(parent)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size.coerceAtLeast(0)
    }

    // 获取布局类型
    override fun getItemViewType(position: Int): Int {
        // A missing item maps to type 2, which falls to EmptyViewHolder.
        return mDataList.getOrNull(position)?.type ?: 2
    }

    // 子项挂载到窗口
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        LogFactory.obtainLogger(LogConfig.instance).d("LrVideo_PlayStart", "onViewAttachedToWindow: $holder")
        when (holder) {
            is VideoViewHolder -> holder.onAttachedToWindow()
            is AdViewHolder -> holder.onAttachedToWindow()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is VideoViewHolder -> holder.onDetachedFromWindow()
            is AdViewHolder -> holder.removeLayoutListener()
        }
    }

    // 子项回收
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is VideoViewHolder -> holder.onViewRecycled()
            is AdViewHolder -> holder.onRecycled()
        }
    }

    /**
     * Starts from the stored value, or false if none is stored. Each assignment writes to SpHelper
     * before updating the field.
     */
    var isListenMode: Boolean = SpHelper.getBoolean(LISTEN_MODE_STATE, false)
        set(value) {
            SpHelper.putBoolean(LISTEN_MODE_STATE, value)
            field = value
        }

    fun postVisible(visible: Boolean) {
        // The flag change and the rebind run later on the main looper, so a call from any thread
        // reaches the views on the main thread. clearPendingCallbacks drops posts that have not
        // run yet.
        mainHandler.post {
            this.visible = visible
            notifyItemRangeChanged(0, itemCount, POSITION_CHANGE_STATE)
        }
    }

    fun setChangeListener(listener: ((Boolean) -> Unit)?) {
        this.changeListener = listener
    }

    /**
     * Initialized with the instance, before postVisible can be called on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    fun clearPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Defaults to 1f when no speed is stored.
     */
    var playbackSpeed: Float = SpHelper.getFloat(PLAYBACK_SPEED_STATE, 1f)
        set(value) {
            SpHelper.putFloat(PLAYBACK_SPEED_STATE, value)
            field = value
        }

    val speed: Float get() = playbackSpeed

    /** The selected row is in the list. */
    fun isReady(): Boolean = selectedPosition >= 0

    fun setSpeed(speed: Float) {
        // The speed is persisted through the setter before every row refreshes it.
        playbackSpeed = speed
        notifyItemRangeChanged(0, itemCount, SPEED_CHANGE_STATE)
    }

    @JvmName("setListenModeInternal")
    fun setListenModeInternal(isListenMode: Boolean) {
        this.isListenMode = isListenMode
        notifyItemRangeChanged(0, itemCount, LISTEN_MODE_CHANGE_STATE)
    }

    // 替换数据项
    fun replaceItem(index: Int, item: VideoStreamItem) {
        if (index < 0 || index >= (mDataList?.size ?: 0)) return

        mDataList?.set(index, item)
    }

    fun updateList(newList: List<VideoStreamItem>) {
        val oldList = mDataList

        // 1. 计算差异
        val diffResult = DiffUtil.calculateDiff(VideoStreamDiffCallback(oldList, newList))

        // 2. 关键步骤：数据必须先更新
        this.mDataList = newList

        // 3. 分发更新
        diffResult.dispatchUpdatesTo(this)
    }
}
