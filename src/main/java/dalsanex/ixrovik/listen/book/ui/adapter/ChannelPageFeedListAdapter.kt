/*
 * Drives a staggered two-column channel feed of PageEntityItemInfo, and adds a top-level suspend
 * helper that reopens the player at a resource's last listened section. The adapter picks a view
 * holder from each item's type field and binds it through type-specific helpers. Each helper also
 * sets up long-press dislike overlays and exposure params keyed by data position and span column.
 * lastLongClickPos ensures only one overlay is open at a time, and contentCount tracks the item
 * count between updates so appended pages can be animated as insertions. A scroll listener
 * debounces idle states, then lets exactly one in-screen video holder play. refreshPlayStateItems
 * updates play icons in place when the player state changes.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import dalsanex.ixrovik.commonlib.utils.PublishTypeHelper
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineHistoryAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import router.RouterFacade
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import autoplay.VideoAutoPlaySwitch
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.commonlib.advert.feed.BaseAdvertAdapter
import dalsanex.ixrovik.commonlib.utils.PublishTypeUtils
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.book.data.FolderView
import dalsanex.ixrovik.listen.book.data.ItemClickInfo
import dalsanex.ixrovik.listen.book.data.MusicList
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.data.RankingView
import dalsanex.ixrovik.listen.book.data.RecommendCardEntityInfo
import dalsanex.ixrovik.listen.book.data.TextCardInfo
import dalsanex.ixrovik.listen.book.data.VideoCollectionManga
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendActivityViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendAdViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendCardViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendFolderViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendMusicListViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendMusicSingleViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendRankViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendResBaseViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendResNewViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendTextCardViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendVideoBaseViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendVideoViewHolder
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView
import dalsanex.ixrovik.listen.book.ui.widget.RecommendRankChildViewV3
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ResourcePlayHelper
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.shortvideo2.utils.ShortVideoJumpUtils
import com.bumptech.glide.Glide
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import jump.ActionRouter
import logging.LogConfig
import logging.LogFactory
import parse.NumberParser
import player.PlayerManager
import report.ExposureReporter
import trace.TraceContext
import visibility.ViewExposureChecker
import java.util.UUID

/**
 * Looks up the last listened section of a book or album and opens the player with auto_play at
 * that section. The record query runs in the caller's context, and only the navigation switches to
 * Main. Inside the class, the member of the same name takes precedence over this function.
 */
suspend fun playOtherResByClickIcon(bookAlbumEntityInfo: BookAlbumEntityInfo) {
    // Record type 2 is used for entityType 2; every other entity type queries with 4.
    var resType = 4
    if(bookAlbumEntityInfo.entityType == 2){
        resType = 2
    }
    val listenRecord = ListenRecordManager.getInstance().querySyncRecentListen(
        bookAlbumEntityInfo.entityId,
        resType,
    )
    return withContext(Dispatchers.Main) {
        // Without a listen record, section 0 is passed.
        val chapterId = listenRecord?.run { MineHistoryAdapter.getSection(resType, this) } ?: 0L
        val publishType = PublishTypeHelper.toPublishType(bookAlbumEntityInfo.entityType)
        RouterFacade.getInstance().build("/listen/media_player")
            .withBoolean("auto_play", true)
            .withLong("id", bookAlbumEntityInfo.entityId)
            .withInt("publish_type", publishType)
            .withLong("section", chapterId)
            .navigation()
    }
}

/**
 * 频道页feed流
 */
open class ChannelPageFeedListAdapter(
    headerView: View? = null,
    private val onDislikeClick: ((String, Int, Int) -> Unit)? = null,
    private val onItemClick: ((ItemClickInfo) -> Unit)? = null,
    private val onFilterClick: ((String, Int, Int) -> Unit)? = null,
) : BaseAdvertAdapter<PageEntityItemInfo>(false, headerView) {

    /**
     * Present but empty in the code here.
     */
    companion object

    /**
     * Content item count after the last list update. setDataListAndNotify compares against it to
     * decide between a range insert and a full refresh, and addItem and removeItem keep it in
     * step.
     */
    private var contentCount = 0

    /** 页面 TraceContext */
    private var traceContext: TraceContext? = null

    /**
     * When set, book-album and text-card exposure report sub-tab id and name instead of the fixed
     * feed module id and name.
     */
    private var channelTab: FeedChannelTab? = null

    /** 来源标题，透传曝光 lr_src_title */
    private var sourceTitle: String? = null

    private var recyclerView: RecyclerView? = null

    fun setChannelTab(channelTab: FeedChannelTab?) {
        this.channelTab = channelTab
    }

    fun setSourceTitle(sourceTitle: String?) {
        this.sourceTitle = sourceTitle
    }

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    fun currentTraceContext(): TraceContext? = traceContext

    /**
     * 全量替换列表数据并刷新
     */
    fun setDataListAndNotify(list: List<PageEntityItemInfo?>?) {
        try {
            mDataList.clear()
            if (list != null) {
                mDataList.addAll(list.filterNotNull())
                contentCount.takeIf { it != 0 && it < contentItemCount }?.let { preCount ->
                    notifyItemRangeInserted(preCount, contentItemCount - preCount)
                } ?: run { notifyDataSetChanged() }
                contentCount = contentItemCount
            } else {
                notifyDataSetChanged()
                contentCount = contentItemCount
            }
        } catch (e: Throwable) {
            LogFactory.get(LogConfig).d(
                "ChannelPageFeedListAdapter",
                "setDataListAndNotifyItemRangeChanged:preCount=$contentCount,contentItemCount=$contentItemCount,e=${e.message}"
            )
        }
    }

    /**
     * The base class does the replacement; only the counter is resynced here.
     */
    override fun setDataList(list: List<PageEntityItemInfo>?, reset: Boolean) {
        super.setDataList(list, reset)
        contentCount = contentItemCount
    }

    override fun addDataList(list: MutableList<PageEntityItemInfo>?) {
        list?.let {
            try {
                mDataList.addAll(it)
                // The start position is shifted past the header. With a header and 20 items,
                // adding 5 notifies an insertion of 5 starting at 21.
                notifyItemRangeInserted(withHeaderOffset(mDataList.size - it.size), it.size)
                contentCount = contentItemCount
            } catch (e: Throwable) {
                LogFactory.get(LogConfig).d(
                    "ChannelPageFeedListAdapter",
                    "addDataList:preCount=$contentCount,contentItemCount=$contentItemCount,e=${e.message}"
                )
            }
        }
    }

    /**
     * When the base class returns 1001 for a content position, the item's own type field decides
     * the view type. The header row, if any, is skipped when indexing mDataList.
     */
    override fun getContentItemViewType(i: Int): Int {
        val baseType = super.getContentItemViewType(i)
        return if (baseType == 1001) {
            mDataList[if (needHeader) i - 1 else i].type
        } else {
            baseType
        }
    }

    fun getBaseContentItemViewType(i: Int): Int = super.getContentItemViewType(i)

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any type not listed here, including the folder type 21 handled in bindContentItem,
            // gets a folder holder.
            1, 2 -> RecommendResNewViewHolder.create(parent) // 新的资源卡片样式(包含书和专辑)
            10 -> RecommendRankViewHolder.create(parent)
            67 -> RecommendCardViewHolder.create(parent)
            62 -> RecommendMusicSingleViewHolder.create(parent)
            63 -> RecommendMusicListViewHolder.create(parent)
            70 -> RecommendActivityViewHolder.create(parent)
            71 -> RecommendAdViewHolder.create(parent) // 广告
            80 -> RecommendVideoViewHolder.create(parent)
            81 -> RecommendTextCardViewHolder.create(parent)
            else -> RecommendFolderViewHolder.create(parent) // 创建推荐合辑
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        // A full bind goes through the base class. A payload bind only refreshes play state for
        // book-album and text cards, and only for the "play_state_change" payload; any other
        // payload leaves the row untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, i)
        } else {
            val view = getContentItemViewType(i)
            val data = mDataList.getOrNull(withoutHeaderOffset(i))
            if (data != null) {
                when (view) {
                    1, 2 -> {
                        val bookAlbum = data.bookAlbum
                        if (bookAlbum != null && payloads.contains("play_state_change")) {
                            (holder as? RecommendResBaseViewHolder)?.bindPlayIcon(bookAlbum)
                        }
                    }

                    81 -> {
                        val textCard = data.textCard
                        if (textCard != null && payloads.contains("play_state_change")) {
                            (holder as? RecommendTextCardViewHolder)?.setPlayState(isTextCardPlayingNow(textCard))
                        }
                    }
                }
            }
        }
        // Runs for both full and partial binds.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, i, payloads, getItemId(i))
    }

    /**
     * i indexes mDataList. The third argument is used both to look up the view type and as the
     * item position passed to the bind helpers and dislike removal. Each branch returns without
     * binding when its payload is missing or empty.
     */
    override fun bindContentItem(holder: RecyclerView.ViewHolder, i: Int, type: Int) {
        val viewType = getContentItemViewType(type)
        val data = mDataList[i]
        when (viewType) {
            67 -> {
                val recommendCardInfo = data.recommendCardInfo
                if (recommendCardInfo?.list.isNullOrEmpty()) return
                bindRecommendCard(holder as RecommendCardViewHolder, recommendCardInfo!!)
            }

            21 -> {
                val folder = data.folder ?: return
                bindFolder(holder as RecommendFolderViewHolder, folder, i, type, data.type)
            }

            10 -> {
                val ranking = data.ranking
                // A null list passes this check; bindRankChildren then returns early without
                // children.
                if (ranking == null || ranking.list?.isEmpty() == true) return
                bindRanking(holder as RecommendRankViewHolder, ranking!!, i, data.type)
            }

            1, 2 -> {
                val bookAlbum = data.bookAlbum ?: return
                bindBookAlbum(holder as RecommendResBaseViewHolder, bookAlbum, i, type, data.type)
            }

            80 -> {
                val videoCollection = data.videoCollectionManga ?: return
                bindVideoCard(holder as RecommendVideoBaseViewHolder, videoCollection, i, type, data.type)
            }

            81 -> {
                val textCard = data.textCard ?: return
                bindTextCard(holder as RecommendTextCardViewHolder, textCard, i, type, data.type)
            }

            62 -> {
                val music = data.music ?: return
                bindMusicSingle(holder as RecommendMusicSingleViewHolder, music, i, type, data.type)
            }

            63 -> {
                val musicList = data.musicList ?: return
                bindMusicList(holder as RecommendMusicListViewHolder, musicList, i, type, data.type)
            }

            70 -> {
                val activity = data.activity ?: return
                // An activity with a null id is not bound or reported.
                activity.id ?: return
                (holder as? RecommendActivityViewHolder)?.also {
                    it.bind(activity)
                    // 活动曝光
                    it.reportExposure(activity, 3, "feed流", i + 1, 70)
                }
            }

            71 -> {
                val advert = data.advert ?: return
                (holder as? RecommendAdViewHolder)?.also {
                    it.bind(advert)
                    it.setClickListener {
                        // Closing the ad removes it, plus a recommend card directly after it,
                        // through removeAndRefresh.
                        removeAndRefresh(i, type)
                    }
                    // Reports 1-based order i + 1, row i / 2 + 1 and column span + 1. For example,
                    // i 5 in the right column gives 6, 3 and 2.
                    it.reportExposure(advert, 3, "feed流", i + 1, i / 2 + 1, getSpanIndexOrDefault(holder, i) + 1)
                }
            }
        }
    }

    /**
     * After the first removal, the item that slid into index i is removed as well if it is a type
     * 67 recommend card. For example, a dislike at 4 with a card at 5 drops both.
     */
    private fun removeAndRefresh(i: Int, type: Int) {
        removeItem(i, type)
        removeItemIfMatches(i, type)
    }

    /**
     * Inserts after posData and notifies at posItem + 1. The range-changed call refreshes later
     * rows so their position-based reports rebind. Failures are logged and swallowed, and
     * contentCount is then left unchanged.
     */
    fun addItem(posData: Int, posItem: Int, entityInfo: PageEntityItemInfo) {
        try {
            mDataList.add(posData + 1, entityInfo)
            notifyItemInserted(posItem + 1)
            notifyItemRangeChanged(posItem + 1, contentItemCount)
            contentCount++
        } catch (e: Throwable) {
            LogFactory.get(LogConfig)
                .d(
                    "ChannelPageFeedListAdapter",
                    "addItem:posData=$posData,posItem=$posItem,size=${mDataList.size},e=${e.message}"
                )
            e.printStackTrace()
        }
    }

    /**
     * An out-of-range posData throws inside the try, so nothing is notified and contentCount is
     * left unchanged.
     */
    fun removeItem(posData: Int, posItem: Int) {
        try {
            mDataList.removeAt(posData)
            notifyItemRemoved(posItem)
            notifyItemRangeChanged(posItem, contentItemCount)
            contentCount--
        } catch (e: Throwable) {
            LogFactory.get(LogConfig).d(
                "ChannelPageFeedListAdapter",
                "removeItem:posData=$posData,posItem=$posItem,size=${mDataList.size},e=${e.message}"
            )
            e.printStackTrace()
        }
    }

    /**
     * Only removes the item when it is in range and its type is 67; it is called after removeItem
     * has already shifted the list.
     */
    fun removeItemIfMatches(posData: Int, posItem: Int) {
        if (posData >= 0 && posData < mDataList.size) {
            val item = mDataList.getOrNull(posData)
            if (item?.type == 67) {
                removeItem(posData, posItem)
            }
        }
    }

    /**
     * Adapter position of the card whose long-press overlay is showing, or -1 when none is.
     */
    private var lastLongClickPos = -1

    /** 列表是否在滚动 */
    private var isScrolling = false

    /**
     * Runs the debounced video selection on the main thread. pendingRunnable lets a newer idle
     * state cancel the one still waiting.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null

    /** 当前可播放的视频条目 */
    private var videoHolder: RecommendVideoViewHolder? = null

    /**
     * Clears the flag on the model and rebinds that row so the overlay hides. If the stored
     * position no longer maps to an item, the method returns with lastLongClickPos unchanged.
     */
    fun resetLongTouchView() {
        try {
            if (lastLongClickPos >= 0) {
                val data = getDataItem(lastLongClickPos) ?: return

                clearLongTouchState(data)
                notifyItemChanged(lastLongClickPos)
                lastLongClickPos = -1
            }
        } catch (e: Throwable) {
            LogFactory.get(LogConfig).d(
                "ChannelPageFeedListAdapter",
                "resetLongTouchViewBefore:lastLongClickPos=$lastLongClickPos,e=${e.message}"
            )
        }
    }

    /**
     * Sets the overlay flag on any of the six known entity types. For any other object only the
     * position is recorded.
     */
    private fun setLongTouchState(adapterPosition: Int, entity: Any) {
        when (entity) {
            is BookAlbumEntityInfo -> {
                entity.isShowLongTouchView = true
            }

            is FolderView -> {
                entity.isShowLongTouchView = true
            }

            is MusicList -> {
                entity.isShowLongTouchView = true
            }

            is MusicModel -> {
                entity.isShowLongTouchView = true
            }

            is VideoCollectionManga -> {
                entity.isShowLongTouchView = true
            }

            is TextCardInfo -> {
                entity.isShowLongTouchView = true
            }
        }
        lastLongClickPos = adapterPosition
    }

    /**
     * Clears only the first non-null entity, checked in the order bookAlbum, folder, music,
     * musicList, video, then textCard.
     */
    private fun clearLongTouchState(data: PageEntityItemInfo) {
        when {
            data.bookAlbum != null -> data.bookAlbum!!.isShowLongTouchView = false
            data.folder != null -> data.folder!!.isShowLongTouchView = false
            data.music != null -> data.music!!.isShowLongTouchView = false
            data.musicList != null -> data.musicList!!.isShowLongTouchView = false
            data.videoCollectionManga != null -> data.videoCollectionManga!!.isShowLongTouchView = false
            data.textCard != null -> data.textCard!!.isShowLongTouchView = false
        }
    }

    /**
     * Converts an adapter position to a data index. Header rows and positions past the end give
     * null.
     */
    private fun getDataItem(position: Int): PageEntityItemInfo? {
        val actualPosition = if (needHeader) position - 1 else position
        return if (actualPosition >= 0 && actualPosition < mDataList.size) {
            mDataList[actualPosition]
        } else {
            null
        }
    }

    open fun withHeaderOffset(position: Int): Int = position + getHeaderOffset()

    open fun withoutHeaderOffset(position: Int): Int = position - getHeaderOffset()

    /**
     * The header occupies position 0 when present, so data index n sits at adapter position n + 1.
     */
    fun getHeaderOffset(): Int = if (needHeader) 1 else 0

    /**
     * 播放状态变化时刷新各卡片
     */
    fun refreshPlayStateItems(recyclerView: RecyclerView?) {
        data.forEachIndexed { index, info ->
            val position = withHeaderOffset(index)
            when (info.type) {
                1, 2 -> {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? RecommendResBaseViewHolder
                    if (holder != null) {
                        info.bookAlbum?.let { holder.bindPlayIcon(it) }
                    } else {
                        notifyItemChanged(position)
                    }
                }

                62 -> {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? RecommendMusicSingleViewHolder
                    if (holder != null) {
                        info.music?.songMid?.let { holder.bindPlayerState(it) }
                    } else {
                        notifyItemChanged(position)
                    }
                }

                63 -> notifyItemChanged(position)

                80 -> {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? RecommendVideoBaseViewHolder
                    if (holder != null) {
                        holder.updateMusicPlayIcon(info.videoCollectionManga)
                    } else {
                        notifyItemChanged(position)
                    }
                }

                81 -> notifyItemChanged(position, "play_state_change")
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The listener is removed before the base detach, so no scroll callback reaches a recycler
        // that is no longer attached.
        recyclerView.removeOnScrollListener(scrollListener)
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Declared after the attach override, but as a property it is created with the adapter, before
     * any attach can use it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            // Each new idle state cancels the last pending pick and schedules a fresh one 80 ms
            // later. A fling that settles quickly therefore triggers a single selection.
            if (VideoAutoPlaySwitch.isEnabled()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动结束先清除之前的延迟任务
                    pendingRunnable?.let { handler.removeCallbacks(it) }

                    // 创建新的延迟任务
                    val runnable = Runnable {
                        recyclerView.updateVideoPlayingHolder()
                    }
                    pendingRunnable = runnable

                    // 延迟80ms执行
                    handler.postDelayed(runnable, 80)
                }
            }
        }

        // During scrolling no new holder is chosen. Only the current videoHolder, if it is still a
        // child of this list, follows its on-screen state, and every other video holder is told it
        // is not visible.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!VideoAutoPlaySwitch.isEnabled()) return

            val layoutManager = recyclerView.layoutManager ?: return
            val childCount = layoutManager.childCount

            val targetHolder = videoHolder.takeIf { it?.itemView?.parent == recyclerView }

            for (childIndex in 0 until childCount) {
                val view = layoutManager.getChildAt(childIndex) ?: continue
                val holder = recyclerView.getChildViewHolder(view) as? RecommendVideoViewHolder ?: continue

                val isInScreen = isViewInScreen(view)
                if (holder == targetHolder) {
                    holder.onVisibilityChanged(isInScreen)
                } else {
                    holder.onVisibilityChanged(false)
                }
            }
        }
    }

    /**
     * 找出屏幕内可播放的视频holder，只让它处于可播放状态
     */
    private fun RecyclerView.updateVideoPlayingHolder() {
        if (!VideoAutoPlaySwitch.isEnabled()) return

        val layoutManager = layoutManager ?: return
        val childCount = layoutManager.childCount

        // 当前视频holder仍在屏幕内则继续沿用
        var firstVideoHolder: RecommendVideoViewHolder? = videoHolder?.takeIf {
            it.itemView.parent == this && isViewInScreen(it.itemView)
        }
        if (firstVideoHolder == null) {
            // 否则查找第一个在屏幕内的视频holder
            for (childIndex in 0 until childCount) {
                val view = layoutManager.getChildAt(childIndex) ?: continue
                val holder = getChildViewHolder(view)
                if (holder is RecommendVideoViewHolder && isViewInScreen(view)) {
                    firstVideoHolder = holder
                    break
                }
            }
        }

        videoHolder = firstVideoHolder

        // 只切换状态，不刷新数据
        for (childIndex in 0 until childCount) {
            val view = layoutManager.getChildAt(childIndex) ?: continue
            val holder = getChildViewHolder(view) as? RecommendVideoViewHolder ?: continue
            // Only visibility is toggled; no data is rebound.
            holder.onVisibilityChanged(holder == firstVideoHolder)
        }
    }

    private fun isViewInScreen(view: View): Boolean = ViewExposureChecker.isInScreen(view)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // A cast failure for layout params that are not from a staggered grid is caught and logged
        // below.
        try {
            // 页头、页脚类型
            if (isFooterViewType(holder.itemViewType) || isHeaderViewType(holder.itemViewType)) {
                // 设置全占位
                val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
            }
            // A video card that appears while the list is idle would not trigger the scroll
            // listener, so the selection runs here directly.
            if (holder is RecommendVideoViewHolder && VideoAutoPlaySwitch.isEnabled() && !isScrolling) {
                val recyclerView = holder.itemView.parent as? RecyclerView
                if (recyclerView != null && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.updateVideoPlayingHolder()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogFactory.get(LogConfig)
                .d("ChannelPageFeedListAdapter", "onViewAttachedToWindow:e=${e.message}")
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is RecommendVideoViewHolder) {
            holder.stopAutoPlay()
            holder.pausePlayback()
            // Clearing the reference keeps a detached holder from being reused as the playing one.
            if (holder == videoHolder) videoHolder = null
        } else if (holder is RecommendResBaseViewHolder) {
            holder.reset()
        }
    }

    /**
     * Clearing Glide requests on recycle keeps a slow image load from landing on a holder that now
     * shows another item.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is RecommendVideoViewHolder -> {
                holder.stopAutoPlay()
                holder.pausePlayback()
                if (holder == videoHolder) videoHolder = null
            }

            is RecommendResNewViewHolder -> {
                holder.reset()
                Glide.with(holder.cover).clear(holder.cover)
            }

            is RecommendFolderViewHolder -> {
                Glide.with(holder.secondCover).clear(holder.secondCover)
                Glide.with(holder.firstCover).clear(holder.firstCover)
                Glide.with(holder.thirdCover).clear(holder.thirdCover)
            }

            is RecommendActivityViewHolder -> {
                holder.clearImages()
            }

            is RecommendAdViewHolder -> {
                Glide.with(holder.viewBinding.cover).clear(holder.viewBinding.cover)
            }
        }
    }

    private fun bindLongTouch(itemView: View, touchView: View, holderPos: Int, entity: Any) {
        // Returns true so the long press is consumed and no click follows it.
        itemView.setOnLongClickListener { view ->
            EventCollector.getInstance().onViewLongClickedBefore(view)
            showLongTouchAndShow(touchView, holderPos, entity)
            EventCollector.getInstance().onViewLongClicked(view)
            true
        }
    }

    private fun showLongTouchAndShow(touchView: View, holderPos: Int, entity: Any) {
        // The previous overlay is closed first, so at most one card shows the dislike overlay.
        resetLongTouchView()
        touchView.visibility = View.VISIBLE
        setLongTouchState(holderPos, entity)
    }

    private fun setupLongTouchDislike(
        touchView: PageLongTouchView,
        dataPos: Int,
        entityId: String?,
        entityType: Int?,
        entityName: String?,
        traceId: String,
        recTraceId: String?,
        itemPos: Int,
        sourceType: Int?,
        mediaType: Int,
        spanIndex: Int,
        pt: Int,
        ptName: String,
        dislikeId: String,
        dataType: Int
    ) {
        // A dislike closes the overlay state, removes the item (and a following recommend card),
        // then passes dislikeId, dataType and dataPos to the owner.
        touchView.setOnDislikeClickListener {
            lastLongClickPos = -1
            removeAndRefresh(dataPos, itemPos)
            onDislikeClick?.invoke(dislikeId, dataType, dataPos)
        }
        // The feed order is row dataPos / 2 + 1 and column spanIndex + 1. For example, dataPos 5
        // in the second column gives 3 and 2.
        touchView.pageLongTouchDisLikeReport(
            dataPos, entityId, entityType, entityName, recTraceId, dataPos / 2 + 1, spanIndex + 1, traceId,
            sourceType, mediaType, pt, ptName
        )
    }

    /**
     * spanIndex -1 means the item is not laid out yet, so the column is guessed from pos % 2.
     * Params that are not from a staggered grid give 0.
     */
    private fun getSpanIndexOrDefault(holder: RecyclerView.ViewHolder, pos: Int): Int =
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.let { params ->
            when {
                params.spanIndex == -1 -> pos % 2
                else -> params.spanIndex
            }
        } ?: 0

    private fun bindRecommendCard(holder: RecommendCardViewHolder, data: RecommendCardEntityInfo) {
        holder.cardView.setData(data.list!!)
    }

    private fun bindFolder(holder: RecommendFolderViewHolder, folder: FolderView, dataPos: Int, itemPos: Int, dataType: Int) {
        val covers = folder.covers
        // A folder is bound only when it has exactly three covers, one for each cover view.
        if (covers.isNullOrEmpty() || covers.size != 3) return

        ImageLoader.loadImage(holder.firstCover, covers[0])
        ImageLoader.loadImage(holder.secondCover, covers[1])
        ImageLoader.loadImage(holder.thirdCover, covers[2])
        holder.nameText.text = folder.name
        if (folder.entityCount > 0) {
            holder.countText.visibility = View.VISIBLE
            // For example, 12 entities shows "12本好书"; zero or fewer hides the count.
            holder.countText.text = "${folder.entityCount}本好书"
        } else {
            holder.countText.visibility = View.GONE
        }
        holder.longTouchView.visibility = if (folder.isShowLongTouchView) View.VISIBLE else View.GONE
        // Unlike book and video cards, the trace id here is a fresh random UUID on each bind.
        val traceId = UUID.randomUUID().toString()
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // Unassigned -1 becomes column 0; any other negative value passes through unchanged.
        val spanIndex = if (params.spanIndex >= 0) params.spanIndex else if (params.spanIndex == -1) 0 else params.spanIndex
        bindLongTouch(holder.itemViews, holder.longTouchView, itemPos, folder)
        setupLongTouchDislike(
            holder.longTouchView, dataPos, null, null, null, traceId, null, itemPos, folder.sourceType, 21,
            spanIndex, folder.pt, folder.name.toString(), folder.id.toString(), dataType
        )
        bindFolderReport(holder.itemViews, folder, dataPos, dataType)
        holder.itemViews.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            ActionRouter.getInstance().build(13)
                .withLong("id", NumberParser.parseLong(folder.url))
                .navigation()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindFolderReport(view: View, folder: FolderView, dataPos: Int, dataType: Int) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        // A negative span index means layout has not placed the view yet. The report is then
        // deferred with post, and a span still at -1 is reported as column 0.
        if (spanIndex >= 0) {
            reportFolder(dataPos, spanIndex, folder, view, dataType)
        } else {
            view.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportFolder(dataPos, spanIndex, folder, view, dataType)
            }
        }
    }

    private fun reportFolder(dataPos: Int, spanIndex: Int, folder: FolderView, view: View, dataType: Int) {
        val moduleOrder = dataPos / 2 + 1
        val spanOrder = spanIndex + 1
        val reporter = ExposureReporter.reporter()
        val map = LinkedHashMap<String, Any?>()
        map["lr_module_id"] = 3
        map["lr_module_name"] = "feed流"
        // lr_module_order is the 1-based data position, while lr_feed_order is "row,column". For
        // example, dataPos 4 in the first column gives "3,1".
        map["lr_module_order"] = dataPos + 1
        map["lr_source_type"] = folder.sourceType
        map["lr_pt_name"] = folder.name.toString()
        map["lr_pt"] = folder.pt
        map["lr_url"] = if (StringUtil.isNotEmpty(folder.url)) folder.url else ""
        map["lr_feed_order"] = "$moduleOrder,$spanOrder"
        map["lr_upload_app"] = 1
        map["lr_src_type"] = dataType
        reporter.setElementParams(view, "list_entrance", folder.hashCode(), map)
    }

    private fun bindRanking(holder: RecommendRankViewHolder, ranking: RankingView, dataPos: Int, dataType: Int) {
        holder.rankTitle.text = ranking.name
        bindRankChildren(holder, ranking, dataPos, dataType)
        bindRankingReport(holder.rankTitle, holder.itemViews, ranking, dataPos, dataType)
        holder.rankTitle.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            ActionRouter.getInstance().build(ranking.pt)
                .withString("url", ranking.url)
                .navigation()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindRankChildren(holder: RecommendRankViewHolder, rankData: RankingView, position: Int, type: Int) {
        val lists = rankData.list
        if (lists.isNullOrEmpty()) return
        // Old children are removed first because the holder may have shown another ranking.
        holder.rankChildren.removeAllViews()
        var childNumber = 0
        for (child in lists.indices) {
            // At most four entries are shown; the loop stops at the fifth.
            if (childNumber < 4) {
                val view = RecommendRankChildViewV3(holder.rankChildren.context)
                view.setData(
                    child,
                    lists[child],
                    rankData.sourceType,
                    rankData.name,
                    holder.itemViews,
                    position,
                    type
                )
                holder.rankChildren.addView(view)
                childNumber++
            } else {
                break
            }
        }
    }

    private fun bindRankingReport(titleView: View, itemView: View, ranking: RankingView, dataPos: Int, dataType: Int) {
        val params = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            reportRanking(dataPos, spanIndex, ranking, titleView, dataType)
        } else {
            // Uses the item view's span index but attaches the params to the title view, the view
            // whose click opens the ranking.
            titleView.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportRanking(dataPos, spanIndex, ranking, titleView, dataType)
            }
        }
    }

    private fun reportRanking(dataPos: Int, spanIndex: Int, ranking: RankingView, view: View, dataType: Int) {
        val moduleOrder = dataPos / 2 + 1
        val spanOrder = spanIndex + 1
        val reporter = ExposureReporter.reporter()
        val map = LinkedHashMap<String, Any?>()
        map["lr_module_id"] = 3
        map["lr_module_name"] = "feed流"
        map["lr_module_order"] = dataPos + 1
        map["lr_pt_name"] = ranking.name.toString()
        map["lr_pt"] = ranking.pt
        map["lr_url"] = if (StringUtil.isNotEmpty(ranking.url)) ranking.url else ""
        map["lr_feed_order"] = "$moduleOrder,$spanOrder"
        map["lr_source_type"] = ranking.sourceType
        map["lr_upload_app"] = 1
        map["lr_src_type"] = dataType
        reporter.setElementParams(view, "list_entrance", ranking.hashCode(), map)
    }

    private fun bindBookAlbum(holder: RecommendResBaseViewHolder, bookAlbum: BookAlbumEntityInfo, dataPos: Int, itemPos: Int, dataType: Int) {
        holder.bind(bookAlbum)
        bindLongTouch(holder.itemViews, holder.touchView, itemPos, bookAlbum)
        val isAlbum = if (bookAlbum.entityType == 2) 1 else 0
        // The key is album flag_entityId_dataPos, so an album with id 9 at position 4 gives
        // "1_9_4".
        val traceId = StableTraceIdManager.obtainTraceId(traceContext, "${isAlbum}_${bookAlbum.entityId}_$dataPos")
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = if (params.spanIndex >= 0) params.spanIndex else if (params.spanIndex == -1) 0 else params.spanIndex
        setupLongTouchDislike(
            holder.touchView,
            dataPos,
            bookAlbum.entityId.toString(),
            if (bookAlbum.entityType == 2) 1 else 0,
            bookAlbum.name.toString(),
            traceId,
            bookAlbum.recTraceId.toString(),
            itemPos,
            bookAlbum.sourceType,
            if (bookAlbum.entityType == 2) 2 else 1,
            spanIndex,
            if (bookAlbum.entityType == 2) 2 else 0,
            bookAlbum.name.toString(),
            bookAlbum.entityId.toString(),
            dataType
        )
        bindBookAlbumItemReport(holder.itemViews, bookAlbum, dataPos, traceId, dataType)
        bindBookAlbumPlayReport(holder.itemViews, holder.playerIconBg, bookAlbum, dataPos, traceId, dataType)
        holder.itemViews.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // onItemClick fires before navigation, for both the card and its play button.
            onItemClick?.invoke(ItemClickInfo(itemPos, dataPos, bookAlbum.entityType, bookAlbum.entityId))
            val pt = PublishTypeUtils.getPublishType(bookAlbum.entityType)
            ActionRouter.getInstance().build(pt)
                .withLong("id", bookAlbum.entityId)
                .navigation()
            EventCollector.getInstance().onViewClicked(view)
        }
        holder.playerIconBg.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            onItemClick?.invoke(ItemClickInfo(itemPos, dataPos, bookAlbum.entityType, bookAlbum.entityId))
            // The playing book or album pauses or reopens the player; any other entity starts
            // through the member playOtherResByClickIcon.
            if (isCurrentBookAlbumPlaying(bookAlbum)) {
                resumeOrOpenPlayer()
            } else {
                playOtherResByClickIcon(bookAlbum)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindBookAlbumItemReport(view: View, bookAlbum: BookAlbumEntityInfo, dataPos: Int, traceId: String, dataType: Int) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            reportBookAlbumItem(dataPos, spanIndex, traceId, bookAlbum, view, dataType)
        } else {
            view.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportBookAlbumItem(dataPos, spanIndex, traceId, bookAlbum, view, dataType)
            }
        }
    }

    private fun reportBookAlbumItem(dataPos: Int, spanIndex: Int, traceId: String, bookAlbum: BookAlbumEntityInfo, view: View, dataType: Int) {
        reportBookAlbum(view, bookAlbum, dataPos, dataPos / 2 + 1, spanIndex + 1, traceId, "other_area", dataType)
    }

    private fun bindBookAlbumPlayReport(itemView: View, playView: View, bookAlbum: BookAlbumEntityInfo, dataPos: Int, traceId: String, dataType: Int) {
        val params = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            reportBookAlbumPlay(dataPos, spanIndex, traceId, bookAlbum, playView, dataType)
        } else {
            playView.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportBookAlbumPlay(dataPos, spanIndex, traceId, bookAlbum, playView, dataType)
            }
        }
    }

    private fun reportBookAlbumPlay(dataPos: Int, spanIndex: Int, traceId: String, bookAlbum: BookAlbumEntityInfo, view: View, dataType: Int) {
        val moduleOrder = dataPos / 2 + 1
        // The play view is marked as an element with report policy REPORT_NONE before the params
        // with click area play_button are attached.
        ExposureReporter.reporter().markElement(view, true)
        ExposureReporter.reporter().setElementReportPolicy(view, "REPORT_NONE")
        reportBookAlbum(view, bookAlbum, dataPos, moduleOrder, spanIndex + 1, traceId, "play_button", dataType)
    }

    private fun reportBookAlbum(
        view: View,
        bookAlbum: BookAlbumEntityInfo,
        dataPos: Int,
        moduleOrder: Int,
        spanOrder: Int,
        traceId: String,
        clickArea: String,
        srcType: Int
    ) {
        val srcTitle = sourceTitle
        // Tags with style 24 are left out before computing which tags fit within the card tag
        // width.
        val tagList = bookAlbum.attractTagList?.filter { it.style != 24 }
        val tagInfo = AdvantageTagUtils.getTagInfo(
            AdvantageTagUtils.getVisibleTags(view.context, tagList, RecommendResNewViewHolder.tagWidth.toInt()),
            tagList,
            bookAlbum
        )
        val map = LinkedHashMap<String, Any?>()
        // With a channel tab, the sub-tab id and name (defaulting to 0 and "全部") replace the feed
        // module id and name.
        if (channelTab != null) {
            map["lr_sub_tab_id"] = channelTab?.category ?: 0
            map["lr_sub_tab_name"] = channelTab?.categoryName ?: "全部"
        } else {
            map["lr_module_id"] = 3
            map["lr_module_name"] = "feed流"
        }
        if (clickArea == "play_button") {
            // Set only for the play button params.
            map["lr_need_temp_set"] = false
        }
        if (srcTitle != null) {
            map["lr_src_title"] = srcTitle
        }
        map["lr_module_order"] = dataPos + 1
        map["lr_trace_id"] = traceId
        map["lr_media_id"] = bookAlbum.entityId
        map["lr_media_type"] = if (bookAlbum.entityType == 2) 1 else 0
        map["lr_media_name"] = bookAlbum.name.toString()
        map["lr_source_type"] = bookAlbum.sourceType
        map["lr_rec_trace_id"] = if (StringUtil.isNotEmpty(bookAlbum.recTraceId)) bookAlbum.recTraceId ?: "" else ""
        map["lr_tf"] = if (StringUtil.isNotEmpty(bookAlbum.eagleTf)) bookAlbum.eagleTf else ""
        map["lr_feed_order"] = "$moduleOrder,$spanOrder"
        map["lr_upload_app"] = 1
        map["lr_rec_clck_area"] = clickArea
        map["lr_src_type"] = srcType
        map["lr_tag_info"] = tagInfo
        ExposureReporter.reporter().setElementParams(view, "audio_resource", bookAlbum.hashCode(), map)
    }

    private fun bindVideoCard(holder: RecommendVideoBaseViewHolder, videoCollection: VideoCollectionManga, dataPos: Int, itemPos: Int, dataType: Int) {
        holder.bindVideoInfo(videoCollection)
        holder.touchView.visibility = if (videoCollection.isShowLongTouchView) View.VISIBLE else View.GONE
        bindLongTouch(holder.itemViews, holder.touchView, itemPos, videoCollection)
        // The key is 63_collectionId_dataPos, which keeps it apart from book keys that start with
        // 0_ or 1_.
        val traceId = StableTraceIdManager.obtainTraceId(traceContext, "63_${videoCollection.collectionId}_$dataPos")
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = if (params.spanIndex >= 0) params.spanIndex else if (params.spanIndex == -1) 0 else params.spanIndex
        // The dislike report uses fixed values for this card type: entity type 63, media type 80,
        // pt 274 and the pt name "漫剧".
        setupLongTouchDislike(
            holder.touchView,
            dataPos,
            videoCollection.collectionId.toString(),
            63,
            videoCollection.name,
            traceId,
            videoCollection.recTraceId.toString(),
            itemPos,
            videoCollection.source,
            80,
            spanIndex,
            274,
            "漫剧",
            videoCollection.collectionId.toString(),
            dataType
        )
        bindVideoReport(holder.itemViews, holder.coverImage, videoCollection, dataPos, traceId, dataType)
        holder.itemViews.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // The playing reference is dropped before leaving the feed, so a later scroll must
            // pick a video again.
            if (holder == videoHolder) videoHolder = null
            val activity = holder.itemViews.context as? Activity
            ShortVideoJumpUtils.jumpToCollection(
                videoCollection.collectionId,
                source = "feeds",
                firstSectionUrl = videoCollection.firstSectionUrl,
                firstSectionVideoId = videoCollection.firstSectionVideoId,
                shareView = holder.itemViews,
                activity = activity
            )
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindVideoReport(view: View, coverView: View, videoCollection: VideoCollectionManga, dataPos: Int, traceId: String, dataType: Int) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            reportVideo(dataPos, spanIndex, traceId, videoCollection, view, dataType)
        } else {
            view.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportVideo(dataPos, spanIndex, traceId, videoCollection, view, dataType)
            }
        }
    }

    private fun reportVideo(dataPos: Int, spanIndex: Int, traceId: String, videoCollection: VideoCollectionManga, view: View, dataType: Int) {
        reportVideoCollection(view, videoCollection, dataPos, dataPos / 2 + 1, spanIndex + 1, traceId, "other_area", dataType)
    }

    private fun reportVideoCollection(
        view: View,
        videoCollection: VideoCollectionManga,
        dataPos: Int,
        moduleOrder: Int,
        spanOrder: Int,
        traceId: String,
        clickArea: String,
        srcType: Int
    ) {
        // Unlike reportBookAlbum, the module id and name are always the fixed feed values, even
        // with a channel tab, and lr_tag_info is empty.
        val srcTitle = sourceTitle
        val map = LinkedHashMap<String, Any?>()
        map["lr_module_id"] = 3
        map["lr_module_name"] = "feed流"
        if (srcTitle != null) {
            map["lr_src_title"] = srcTitle
        }
        map["lr_module_order"] = dataPos + 1
        map["lr_trace_id"] = traceId
        map["lr_media_id"] = videoCollection.collectionId
        map["lr_media_type"] = 63
        map["lr_media_name"] = videoCollection.name.toString()
        map["lr_source_type"] = videoCollection.source
        map["lr_rec_trace_id"] = if (StringUtil.isNotEmpty(videoCollection.recTraceId)) videoCollection.recTraceId else ""
        map["lr_feed_order"] = "$moduleOrder,$spanOrder"
        map["lr_upload_app"] = 1
        map["lr_rec_clck_area"] = clickArea
        map["lr_src_type"] = srcType
        map["lr_tag_info"] = ""
        ExposureReporter.reporter().setElementParams(view, "audio_resource", videoCollection.hashCode(), map)
    }

    private fun bindTextCard(holder: RecommendTextCardViewHolder, textCard: TextCardInfo, dataPos: Int, itemPos: Int, dataType: Int) {
        holder.bind(textCard)
        holder.setPlayState(isTextCardPlayingNow(textCard))
        bindLongTouch(holder.itemView, holder.touchViewView, itemPos, textCard)
        // Like folders, a random UUID is generated on each bind.
        val traceId = UUID.randomUUID().toString()
        bindTextCardReport(holder.itemView, textCard, dataPos, traceId, "other_area", dataType)
        bindTextCardPlayReport(holder.itemView, holder.playBtnView, textCard, dataPos, traceId, dataType)
        // One listener serves all four play views. For the current chapter while playing, it
        // pauses and updates the button at once; any other case opens the player for this card.
        val playClickListener = View.OnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            if (isCurrentPlayingChapter(textCard)) {
                val controller = PlayerManager.getInstance().getController()
                if (controller != null && controller.isPlaying()) {
                    controller.pause()
                    holder.setPlayState(false)
                } else {
                    openTextCardPlayer(textCard)
                }
            } else {
                openTextCardPlayer(textCard)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        holder.playBtnView.setOnClickListener(playClickListener)
        holder.playBtnBgView.setOnClickListener(playClickListener)
        holder.playBtnCView.setOnClickListener(playClickListener)
        holder.playBtnCBgView.setOnClickListener(playClickListener)
        holder.itemView.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            handleTextCardClick(textCard)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindTextCardPlayReport(itemView: View, playBtn: View, textCard: TextCardInfo, dataPos: Int, traceId: String, dataType: Int) {
        val params = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            // The play button is marked with REPORT_NONE in both branches before its params are
            // set, mirroring reportBookAlbumPlay.
            ExposureReporter.reporter().markElement(playBtn, true)
            ExposureReporter.reporter().setElementReportPolicy(playBtn, "REPORT_NONE")
            reportTextCard(playBtn, textCard, dataPos, spanIndex, traceId, "play_button", dataType)
        } else {
            playBtn.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                ExposureReporter.reporter().markElement(playBtn, true)
                ExposureReporter.reporter().setElementReportPolicy(playBtn, "REPORT_NONE")
                reportTextCard(playBtn, textCard, dataPos, spanIndex, traceId, "play_button", dataType)
            }
        }
    }

    private fun bindTextCardReport(view: View, textCard: TextCardInfo, dataPos: Int, traceId: String, clickArea: String, dataType: Int) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        var spanIndex = params.spanIndex
        if (spanIndex >= 0) {
            reportTextCard(view, textCard, dataPos, spanIndex, traceId, clickArea, dataType)
        } else {
            view.post {
                spanIndex = if (params.spanIndex == -1) 0 else params.spanIndex
                reportTextCard(view, textCard, dataPos, spanIndex, traceId, clickArea, dataType)
            }
        }
    }

    private fun reportTextCard(
        view: View,
        textCard: TextCardInfo,
        dataPos: Int,
        spanIndex: Int,
        traceId: String,
        clickArea: String,
        dataType: Int
    ) {
        val moduleOrder = dataPos / 2 + 1
        val spanOrder = spanIndex + 1
        val srcTitle = sourceTitle
        val map = LinkedHashMap<String, Any?>()
        if (channelTab != null) {
            map["lr_sub_tab_id"] = channelTab?.category ?: 0
            map["lr_sub_tab_name"] = channelTab?.categoryName ?: "全部"
        } else {
            map["lr_module_id"] = 3
            map["lr_module_name"] = "feed流"
        }
        if (clickArea == "play_button") {
            map["lr_need_temp_set"] = false
        }
        if (srcTitle != null) {
            map["lr_src_title"] = srcTitle
        }
        map["lr_module_order"] = dataPos + 1
        map["lr_trace_id"] = traceId
        map["lr_media_id"] = textCard.entityId
        // Text cards report media type 8. lr_src_type comes from the style, 100 for style 3 and 90
        // otherwise, rather than from dataType.
        map["lr_media_type"] = 8
        map["lr_media_name"] = textCard.bookName ?: ""
        map["lr_source_type"] = textCard.sourceType
        map["lr_rec_trace_id"] = textCard.recTraceId ?: ""
        map["lr_tf"] = textCard.eagleTf ?: ""
        map["lr_feed_order"] = "$moduleOrder,$spanOrder"
        map["lr_upload_app"] = 1
        map["lr_rec_clck_area"] = clickArea
        map["lr_src_type"] = if (textCard.style == 3) 100 else 90
        map["lr_tag_info"] = ""
        ExposureReporter.reporter().setElementParams(view, "audio_resource", textCard.hashCode(), map)
    }

    private fun bindMusicSingle(holder: RecommendMusicSingleViewHolder, music: MusicModel, dataPos: Int, itemPos: Int, dataType: Int) {
        val binding = holder.binding
        binding.musicSingleView.traceContext = traceContext
        bindLongTouch(binding.root, binding.touchView, itemPos, music)
        // The key is 6_songMid_dataPos; a null songMid appears as "null" in the key.
        val traceId = StableTraceIdManager.obtainTraceId(traceContext, "6_${music.songMid}_$dataPos")
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = if (params.spanIndex >= 0) params.spanIndex else if (params.spanIndex == -1) 0 else params.spanIndex
        setupLongTouchDislike(
            binding.touchView,
            dataPos,
            music.songMid,
            null,
            music.songName.toString(),
            traceId,
            null,
            itemPos,
            music.sourceType ?: 0,
            270,
            spanIndex,
            62,
            music.songName.toString(),
            music.songMid ?: "",
            dataType
        )
        // The trailing lambda lets the holder open the same overlay that a long press would.
        holder.bind(music, channelTab, dataPos, dataType) {
            showLongTouchAndShow(binding.touchView, itemPos, music)
        }
    }

    private fun bindMusicList(holder: RecommendMusicListViewHolder, musicList: MusicList, dataPos: Int, itemPos: Int, dataType: Int) {
        val binding = holder.binding
        bindLongTouch(binding.root, binding.touchView, itemPos, musicList)
        val songIds = getSongIds(musicList)
        // The key embeds every song id joined by commas, so "63_a,b_2" for two songs at position
        // 2.
        val traceId = StableTraceIdManager.obtainTraceId(traceContext, "63_${songIds}_$dataPos")
        val params = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = if (params.spanIndex >= 0) params.spanIndex else if (params.spanIndex == -1) 0 else params.spanIndex
        setupLongTouchDislike(
            binding.touchView, dataPos, null, null, null, traceId, null, itemPos, null, 63, spanIndex,
            musicList.pt, musicList.title.toString(), songIds, dataType
        )
        holder.setTraceContext(traceContext)
        holder.bind(musicList, channelTab, dataPos, dataType) {
            showLongTouchAndShow(binding.touchView, itemPos, musicList)
        }
    }

    /**
     * 歌单内歌曲 id，以逗号分隔
     */
    private fun getSongIds(musicList: MusicList): String {
        val buffer = StringBuffer()
        val songs = musicList.list
        if (songs != null) {
            for (model in songs) {
                val songMid = model.songMid ?: ""
                if (songs.indexOf(model) == songs.size - 1) {
                    buffer.append(songMid)
                    continue
                }
                buffer.append(songMid)
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    /**
     * Any playing children-radio chapter counts as no match. Otherwise parentType 2 maps to entity
     * type 2, and every other type to 1, before comparing type and id.
     */
    fun isCurrentBookAlbumPlaying(bookAlbum: BookAlbumEntityInfo): Boolean {
        val currentPlayingChapter = PlayingChapterHolder.getCurrentChapter()
        val currentChildrenRadioInfo = currentPlayingChapter?.childrenRadioExoInfo
        if (currentChildrenRadioInfo != null) {
            return false
        }
        val entityType = if (currentPlayingChapter != null && currentPlayingChapter.parentType == 2) 2 else 1
        return entityType == bookAlbum.entityType &&
                currentPlayingChapter != null &&
                currentPlayingChapter.parentId == bookAlbum.entityId
    }

    /**
     * Matches on parentId and on the type derived from the card's pt. For example, pt 85 maps to 2
     * and needs a parentType 2 chapter.
     */
    private fun isCurrentPlayingChapter(textCard: TextCardInfo): Boolean {
        val currentPlayingChapter = PlayingChapterHolder.getCurrentChapter()
        if (currentPlayingChapter?.childrenRadioExoInfo != null) {
            return false
        }
        val entityType = if (currentPlayingChapter != null && currentPlayingChapter.parentType == 2) 2 else 1
        return currentPlayingChapter != null &&
                currentPlayingChapter.parentId == textCard.entityId &&
                getEntityTypeFromPt(textCard.pt) == entityType
    }

    /**
     * True only for the current chapter while the controller reports playing. A paused current
     * chapter returns false.
     */
    private fun isTextCardPlayingNow(textCard: TextCardInfo): Boolean {
        if (isCurrentPlayingChapter(textCard)) {
            val controller = PlayerManager.getInstance().getController()
            if (controller != null && controller.isPlaying()) {
                return true
            }
        }
        return false
    }

    /**
     * Publish types 2, 85, 165 and 175 map to entity type 2; every other value maps to 1.
     */
    fun getEntityTypeFromPt(pt: Int): Int = when (pt) {
        85 -> 2
        165 -> 2
        175 -> 2
        2 -> 2
        else -> 1
    }

    /**
     * Called by the book-album play button. Playback starts in the main scope through
     * launchSafely.
     */
    fun playOtherResByClickIcon(bookAlbum: BookAlbumEntityInfo) {
        mainScope().launchSafely {
            ResourcePlayHelper.playResource(bookAlbum.entityType, bookAlbum.entityId)
        }
    }

    /** 正在播放则暂停，否则打开播放页 */
    private fun resumeOrOpenPlayer() {
        val player = PlayerManager.getInstance().getController()
        if (player != null && player.isPlaying()) {
            player.pause()
        } else {
            RouterFacade.getInstance()
                .build("/listen/media_player")
                .withBoolean("auto_play", true)
                .navigation()
        }
    }

    /** 点击文本卡片：当前项正在播放则进播放页，否则拉起播放 */
    private fun handleTextCardClick(textCard: TextCardInfo) {
        // A card that is already playing opens the player with auto_play false, so playback is not
        // restarted.
        if (isTextCardPlayingNow(textCard)) {
            RouterFacade.getInstance()
                .build("/listen/media_player")
                .withBoolean("auto_play", false)
                .navigation()
        } else {
            openTextCardPlayer(textCard)
        }
    }

    /** 打开播放页并播放该文本卡片 */
    private fun openTextCardPlayer(textCard: TextCardInfo) {
        val entityId = textCard.entityId
        val pt = textCard.pt
        val url = textCard.url
        // Without a positive pt and a non-empty url nothing happens. The url is only checked: the
        // player gets the id and pt.
        if (pt > 0 && !url.isNullOrEmpty()) {
            RouterFacade.getInstance()
                .build("/listen/media_player")
                .withBoolean("auto_play", true)
                .withLong("id", entityId)
                .withInt("publish_type", pt)
                .navigation()
        }
    }
}
