/*
 * Binds one recommend-page card that shows a titled music list and its inner song list. It also
 * wires the more-resource button and the play-all button, and reports exposure for both. The child
 * adapter is built once, in init, and it gets its long-click callback through longClickListener,
 * which each bind replaces. bind sets the title, clicks, play icon and touch overlay at once. The
 * inner list data and the two exposure reports both need the staggered-grid spanIndex. If the
 * layout manager has not assigned a span yet, that work waits until a post runs after layout.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.listen.book.data.FeedChannelTab
import dalsanex.ixrovik.listen.book.data.MusicList
import dalsanex.ixrovik.listen.book.ui.adapter.RecommendMusicListChildAdapter
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageMusicListItemBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.model.PlayMusicParam
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import java.util.UUID
import report.ExposureReporter
import player.PlayerManager
import trace.TraceContext

/**
 * 推荐页音单列表项 ViewHolder
 */
class RecommendMusicListViewHolder(
    val binding: LayoutRecommendPageMusicListItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Assigned in init through initRecyclerView, so it exists before bind or setTraceContext can
     * run.
     */
    lateinit var songAdapter: RecommendMusicListChildAdapter

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
         */
        fun create(parent: ViewGroup): RecommendMusicListViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = LayoutRecommendPageMusicListItemBinding.inflate(layoutInflater, parent, false)
            return RecommendMusicListViewHolder(binding)
        }
    }

    init {
        initRecyclerView()
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)

        // The lambda reads longClickListener each time a long-press happens, not when the adapter
        // is built. This means the callback stored by the latest bind is the one that runs, and
        // nothing happens while it is still null.
        songAdapter = RecommendMusicListChildAdapter { longClickListener?.invoke() }

        binding.recyclerView.apply {
            adapter = songAdapter
            this.layoutManager = layoutManager
            // With nested scrolling off, the inner list does not take part in the outer feed's
            // nested scrolling.
            isNestedScrollingEnabled = false
        }

        // The gradient is chosen once, when the holder is constructed. A recycled holder keeps the
        // pair that matched the mode at creation time.
        if (NetworkUtil.isNightMode(AppContextHolder.getAppContext())) {
            binding.gradientView.setGradientColors("#2E3331,#2E3331")
        } else {
            binding.gradientView.setGradientColors("#CFE5DE,#E3F0EC")
        }
    }

    // ==================== 本地埋点上报 ====================

    /**
     * 上报"更多资源"模块曝光
     */
    fun reportMoreResource(musicModel: MusicList, tabData: FeedChannelTab?, itemIndex: Int, spanIndex: Int, moduleSrcType: Int) {
        // The model's hashCode is the exposure id, so reporting the same model again gives the
        // same id.
        val traceId = musicModel.hashCode()
        // Two feed items count as one row. For example, itemIndex 5 with spanIndex 1 gives "3,2".
        val lrFeedOrder = "${itemIndex / 2 + 1},${spanIndex + 1}"
        val params = LinkedHashMap<String, Any>().apply {
            put("lr_module_order", itemIndex + 1)
            // With a tab, its category is reported and the name falls back to "全部" when null.
            // Without a tab, the fixed feed module id and name are used instead.
            if (tabData != null) {
                put("lr_sub_tab_id", tabData.category)
                put("lr_sub_tab_name", tabData.categoryName ?: "全部")
            } else {
                put("lr_module_id", 3)
                put("lr_module_name", "feed流")
            }
            put("lr_feed_order", lrFeedOrder)
            put("lr_src_type", moduleSrcType)
        }
        // Exposure is tied to the ivMore view under the key "more_resource".
        ExposureReporter.instance.reporter.reportExposure(binding.ivMore, "more_resource", traceId, params)
    }

    /**
     * 上报"播放全部"模块曝光
     */
    fun reportPlayAll(musicModel: MusicList, tabData: FeedChannelTab?, itemIndex: Int, spanIndex: Int, moduleSrcType: Int) {
        // Uses the same keys as reportMoreResource, plus media type 6 and a new random UUID. Each
        // call therefore carries a different lr_trace_id.
        val traceId = musicModel.hashCode()
        val lrFeedOrder = "${itemIndex / 2 + 1},${spanIndex + 1}"
        val params = LinkedHashMap<String, Any>().apply {
            put("lr_module_order", itemIndex + 1)
            if (tabData != null) {
                put("lr_sub_tab_id", tabData.category)
                put("lr_sub_tab_name", tabData.categoryName ?: "全部")
            } else {
                put("lr_module_id", 3)
                put("lr_module_name", "feed流")
            }
            put("lr_feed_order", lrFeedOrder)
            put("lr_media_type", 6)
            put("lr_trace_id", UUID.randomUUID())
            put("lr_src_type", moduleSrcType)
        }
        ExposureReporter.instance.reporter.reportExposure(binding.flPlayAll, "play_all", traceId, params)
    }

    /**
     * 安全获取 StaggeredGridLayoutManager 的 spanIndex
     */
    fun resolveSpanIndex(itemView: View): Int {
        // The cast requires the item to sit in a StaggeredGridLayoutManager. Any other layout
        // params type throws ClassCastException.
        val lp = itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = lp.spanIndex
        // spanIndex 为 -1 表示尚未分配到 StaggeredGridLayoutManager 的列，兜底返回 0
        return if (spanIndex == -1) 0 else spanIndex
    }

    // ==================== 绑定方法 ====================

    var longClickListener: (() -> Unit)? = null

    /**
     * 绑定数据
     *
     * @param musicModelList 音单数据
     * @param tabData Tab 信息
     * @param itemIndex 列表项位置索引（从0开始）
     * @param moduleSrcType 模块来源类型
     * @param itemLongClick 长按回调
     */
    fun bind(musicModelList: MusicList, tabData: FeedChannelTab?, itemIndex: Int, moduleSrcType: Int, itemLongClick: () -> Unit) {
        // Stored first, so the child adapter's long-click lambda calls this bind's callback.
        longClickListener = itemLongClick
        // 设置标题
        binding.tvTitle.text = musicModelList.title

        // 列表点击跳转
        binding.ivMore.setOnClickListener {
            // Navigates to the list's pt route and passes its url as the "url" parameter.
            ActionRouter.getInstance()
                .path(musicModelList.pt)
                .param("url", musicModelList.url)
                .navigate()
        }

        // The icon reflects playback only at bind time. Later state changes need another call to
        // updatePlayIcon.
        updatePlayIcon(musicModelList.list)
        bindPlayAllListener(musicModelList.list, musicModelList.title)

        // 通过 post 延迟获取 spanIndex，确保 layoutParams 已被 StaggeredGridLayoutManager 解析
        val rootView = binding.root
        // spanIndex is -1 until the layout manager places the item, so a fresh or rebound holder
        // can take the post branch.
        val spanIndex = (rootView.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        if (spanIndex >= 0) {
            // spanIndex 已可用，直接绑定子列表
            songAdapter.setChannelInfo(tabData, itemIndex, spanIndex, moduleSrcType)
            songAdapter.sourceTag = musicModelList.title
            songAdapter.setData(musicModelList.list)
            reportMoreResource(musicModelList, tabData, itemIndex, spanIndex, moduleSrcType)
            reportPlayAll(musicModelList, tabData, itemIndex, spanIndex, moduleSrcType)
        } else {
            // spanIndex 尚未就绪，post 后重新获取并绑定
            binding.root.post {
                val root2 = binding.root
                // If the span is still unassigned after the post, resolveSpanIndex falls back to
                // 0, so the reports use column 1.
                val sIdx = resolveSpanIndex(root2)
                songAdapter.setChannelInfo(tabData, itemIndex, sIdx, moduleSrcType)
                songAdapter.sourceTag = musicModelList.title
                songAdapter.setData(musicModelList.list)
                reportMoreResource(musicModelList, tabData, itemIndex, sIdx, moduleSrcType)
                reportPlayAll(musicModelList, tabData, itemIndex, sIdx, moduleSrcType)
            }
        }

        // The long-touch overlay follows the model's flag on every bind, so a recycled holder does
        // not keep the previous item's visibility.
        binding.touchView.visibility = if (musicModelList.isShowLongTouchView) View.VISIBLE else View.GONE
    }

    // ==================== 播放相关 ====================

    fun updatePlayIcon(list: List<MusicModel>?) {
        val currentItem = PlayingChapterHolder.getCurrentChapterItem()
        val currentSongMid = currentItem?.musicRadioSongId
        // 检查当前播放的歌曲是否在列表中
        var isPlay = currentSongMid != null && list?.any { it.songMid == currentSongMid } == true
        // With no player controller, the icon is left as it was.
        if (PlayerManager.getInstance().playerController != null) {
            if (!isPlay) {
                binding.ivPlayState.setImageResource(R.drawable.icon_music_cover_play)
            } else {
                val playerController = PlayerManager.getInstance().playerController
                // The stop icon shows only when the playing song is in this list and the
                // controller reports playing. Otherwise the play icon shows.
                if (playerController != null && playerController.isPlaying) {
                    binding.ivPlayState.setImageResource(R.drawable.icon_music_cover_stop)
                } else {
                    binding.ivPlayState.setImageResource(R.drawable.icon_music_cover_play)
                }
            }
        }
    }

    fun bindPlayAllListener(list: List<MusicModel>?, sourceTag: String?) {
        binding.flPlayAll.setOnClickListener {
            // 检查当前播放的歌曲是否在列表中
            val currentSongMid = PlayingChapterHolder.getCurrentChapterItem()?.musicRadioSongId
            // The match is checked again at click time, so it follows the current playback rather
            // than the state at bind time.
            var isPlay = currentSongMid != null && list?.any { it.songMid == currentSongMid } == true
            if (isPlay) {
                val playerController = PlayerManager.getInstance().playerController
                if (playerController != null && playerController.isPlaying) {
                    // A playing song from this list gets controlPlayback(2). A paused one gets
                    // controlPlayback(1), and the player screen opens.
                    PlayerManager.getInstance().playerController?.controlPlayback(2)
                } else {
                    PlayerManager.getInstance().playerController?.controlPlayback(1)
                    MusicRadioRouterHelper.openMusicPlayer()
                }
            } else {
                // For songs not in this list, every model is flagged newMusicRadio, which changes
                // the shared objects. They are then collected into a new list for the play
                // request.
                val newList = mutableListOf<MusicModel>()
                list!!.forEach { musicModel ->
                    musicModel.newMusicRadio = true
                    newList.add(musicModel)
                }
                // The tag id comes from the first song's validTagId, or 0 for an empty list. A
                // null sourceTag becomes an empty string.
                val playMusicParam = PlayMusicParam(newList.getOrNull(0)?.validTagId ?: 0, sourceTag ?: "", "", "", newList, 1)
                // The radio id is the first song's point, else its tagId as text. It stays null
                // when the list is empty.
                playMusicParam.dtRadioId = newList.getOrNull(0)?.let { it.point ?: it.tagId?.toString() }
                playMusicParam.dtRadioName = newList.getOrNull(0)?.pointName
                MusicRadioRouterHelper.playMusicWithParam(playMusicParam)
            }
        }
    }

    /**
     * 设置埋点上下文（透传给子Adapter）
     */
    fun setTraceContext(traceContext: TraceContext?) {
        // songAdapter is built in init, so this can be called before or after bind.
        songAdapter.traceContext = traceContext
    }
}
