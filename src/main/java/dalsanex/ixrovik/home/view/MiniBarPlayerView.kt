/*
 * A mini player bar that shows whatever audio or video is playing and starts hidden. Nearly every
 * action is passed to one of two data handles, and the handle is picked again on each access by
 * checking whether video mode is active. Clicks, window attach and detach, service connections and
 * EventBus events all reach the handle this way. While playback runs, a Runnable re-posts itself
 * once a second to refresh the progress bar. Attaching registers EventBus and one service
 * callback, and detaching removes EventBus and both callbacks.
 */
package dalsanex.ixrovik.home.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import dalsanex.ixrovik.analytic.tme.model.lr.element.MinibarReportInfo
import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.setDebounceClick
import dalsanex.ixrovik.home.impl.AudioMinibarPlayerDataHandle
import dalsanex.ixrovik.home.impl.MinibarPlayerDataHandle
import dalsanex.ixrovik.home.impl.VideoMinibarPlayerDataHandle
import dalsanex.ixrovik.home.model.MinibarResourceInfo
import dalsanex.ixrovik.home.utils.MiniBarHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.databinding.HomeLayoutMiniBarPlayerBinding
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.VideoPlayerManager

import cl.LogConfig
import cl.LogFactory

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import dg.PlayStateEvent
import dg.ResourceEvent

import f0.ExposureReporter

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import l7.ChapterSortEvent
import l7.PlayerEvent

import mb.PlayQueueInitStatusEvent

import o4.PlayerUpdateEvent

import ej.BindControllerEvent
import ej.ServiceEvent

import g8.RadioProgressCalculator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import dalsanex.ixrovik.mediaplayer.PlayerManager

class MiniBarPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before the init block, so the binding and both handles already
     * exist when init calls initView and init().
     */
    val viewBinding: HomeLayoutMiniBarPlayerBinding =
        HomeLayoutMiniBarPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Replaced by each PlayerUpdateEvent this view accepts. dtReport reads it, so with the default
     * value the report uses resId "0" and type 0, because resourceType 1 is not 2.
     */
    private var miniParam: MiniParam = MiniParam()
    /**
     * A single instance, so removeCallbacks can cancel the pending run. Each run calls
     * updatePlayProgress, which posts it again while playing, forming a one-second loop.
     */
    private val playProgressRunnable = Runnable { updatePlayProgress() }
    private val audioDataHandel = AudioMinibarPlayerDataHandle()
    private val videoDataHandel = VideoMinibarPlayerDataHandle()
    /**
     * Seeded from isDarkMode at construction and overwritten by setTheme. Other code reads it
     * through getCurrentDarkModeForUi.
     */
    private var currentDarkMode = isDarkMode()

    /**
     * 音频service连接回调
     */
    private val mediaServiceCallback = object : PlayerManager.RecommendListener {
        override fun getServiceKey(): String {
            return this@MiniBarPlayerView.javaClass.name
        }

        override fun onServiceConnected(playerController: PlayerController?) {
            this@MiniBarPlayerView.onServiceConnected()
        }

        override fun onServiceDisconnected() {
        }
    }

    /**
     * 视频service连接回调
     */
    private val videoServiceCallback = object : VideoPlayerManager.PlaybackCallback {
        override fun getServiceKey(): String {
            return this@MiniBarPlayerView.javaClass.name
        }

        override fun onServiceConnected(playerController: PlayerController2<VideoPlayItem<*>>?) {
            this@MiniBarPlayerView.onServiceConnected()
        }

        override fun onServiceDisconnected() {
        }
    }

    /**
     * Within this class the bar becomes VISIBLE only in the PlayStateEvent callback. The
     * registration check is needed because onAttachedToWindow registers too, and EventBus throws
     * if the same subscriber registers twice.
     */
    init {
        visibility = GONE
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        iMinibarPlayerDataHandle.init()
    }

    /**
     * 绑定service与播放器回调
     */
    private fun bindMediaServiceCallback() {
        // Only the callback for the current mode is registered. Unbinding removes both, since the
        // mode may have changed in the meantime.
        if (isVideoType()) {
            VideoPlayerManager.registerCallback(AppContextHolder.provide(), videoServiceCallback)
        } else {
            PlayerManager.getInstance().register(AppContextHolder.provide(), mediaServiceCallback)
        }
    }

    private fun dtReport() {
        ExposureReporter.getPageTracker().traversePage(this)

        // When songMid is set, the bar reports a song. For example, songMid "abc" gives resType 6
        // and songName. With no songMid, resourceId 42 and resourceType 2 give "42" and type 1,
        // and any other type gives 0.
        val resId = if (miniParam.songMid.isNullOrEmpty()) "${miniParam.resourceId}" else miniParam.songMid
        val resType = if (miniParam.songMid.isNullOrEmpty()) {
            if (miniParam.resourceType == 2) 1 else 0
        } else {
            6
        }
        val resName = if (miniParam.songMid.isNullOrEmpty()) miniParam.resourceName else miniParam.songName
        ExposureReporter.getReportTracker().report(MinibarReportInfo(viewBinding.flMatchView, "play_button", resId, resType, resName,true))
        ExposureReporter.getReportTracker().report(MinibarReportInfo(viewBinding.viewPlayController, "play_button", resId, resType, resName,false))
        ExposureReporter.getReportTracker().report(MinibarReportInfo(viewBinding.ivPlayCatalog, "detail_button", resId, resType, resName,false))
    }

    /**
     * 初始化目录按钮
     */
    private fun initCatalog() {
        // In video mode the catalog button always shows. For audio it is hidden only when the
        // current item is a children's radio.
        if (VideoPlayerManager.isVideoMode()) {
            viewBinding.ivPlayCatalog.visibility = VISIBLE
        } else {
            val item = PlayerManager.getInstance().controller?.currentMusic
            if (item != null && item.isChildrenRadioType) { // 儿童电台不展示
                viewBinding.ivPlayCatalog.visibility = GONE
            } else {
                viewBinding.ivPlayCatalog.visibility = VISIBLE
            }
        }
    }

    private fun initView() {
        // Each click is wrapped between onViewClickedBefore and onViewClicked. The handle's work
        // happens in between. Only the catalog button uses a debounced listener.
        viewBinding.flMatchView.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            iMinibarPlayerDataHandle.onMinibarClick(this)
            EventCollector.getInstance().onViewClicked(v)
        }
        viewBinding.viewPlayController.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            iMinibarPlayerDataHandle.onPlayButtonClick(this)
            EventCollector.getInstance().onViewClicked(v)
        }
        viewBinding.ivPlayCatalog.setDebounceClick { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            iMinibarPlayerDataHandle.onCatalogClick(this)
            EventCollector.getInstance().onViewClicked(v)
        }

        // 观察播放状态
        iMinibarPlayerDataHandle.loadInitData(this) { isPlaying ->
            if (isPlaying) {
                startReceivePlayProgress()
            }
        }

        initCatalog()
        dtReport()
    }

    /**
     * Runs after a PlayerUpdateEvent. The handle redraws first, then progress is refreshed at once
     * instead of waiting for the next tick.
     */
    private fun setUi() {
        initCatalog()
        dtReport()
        iMinibarPlayerDataHandle.setUi(this)
        updatePlayProgress()
    }

    /**
     * A MARQUEE ellipsize scrolls only while the TextView is selected. A repeat limit of -1
     * scrolls forever.
     */
    private fun startMarquee() {
        viewBinding.tvMiniBarChapterName.isSelected = true
        viewBinding.tvMiniBarChapterName.ellipsize = TextUtils.TruncateAt.MARQUEE
        viewBinding.tvMiniBarChapterName.marqueeRepeatLimit = -1
    }

    private fun stopMarquee() {
        viewBinding.tvMiniBarChapterName.isSelected = false
        viewBinding.tvMiniBarChapterName.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * The progress bar takes a fraction. For example, pos 30000 and duration 120000 give 0.25, and
     * a zero or negative duration gives 0.
     */
    private fun updatePlayProgress() {
        val pos = getPlayPos()
        val duration = getPlayDuration()

        // 儿童电台得特殊处理
        if (PlayerManager.getInstance().controller?.currentMusic?.isChildrenRadioType == true) {
            val music = PlayerManager.getInstance().controller?.currentMusic
            // Children's radio progress comes from RadioProgressCalculator, not from position and
            // duration.
            viewBinding.progressPlay.setProgress(RadioProgressCalculator.calculate(music!!).toFloat())
        } else {
            if (duration <= 0) {
                viewBinding.progressPlay.setProgress(0.0f)
            } else {
                viewBinding.progressPlay.setProgress(pos * 1.0f / duration)
            }
        }

        // This re-post keeps the one-second loop running. Once playback stops, the loop ends after
        // the next tick.
        if (isPlaying()) {
            startReceivePlayProgress()
        }

        // 音频 音乐类型不展示
        val currentMusic = PlayerManager.getInstance().controller?.currentMusic
        // True only for a non-children's item with duration above 0 whose data is not a
        // ResourceChapterItem carrying a non-empty musicRadioSongId. Data of another type gives a
        // null id, which counts as empty.
        val isAudioMusic = if (currentMusic != null && !currentMusic.isChildrenRadioType) {
            val data = currentMusic.data
            val songRadioId = if (data is ResourceChapterItem) data.musicRadioSongId else null
            songRadioId.isNullOrEmpty() && duration > 0
        } else {
            false
        }

        // 视频或者非儿童电台的音频资源刷新剩余时间的ui
        if ((isVideoType() || isAudioMusic) && duration > 0) {
            // Needs duration > 0 in both branches, so items without a known length never get this
            // text.
            iMinibarPlayerDataHandle.updateProgressText(viewBinding, pos, duration)
        }
    }

    /**
     * isSuccess is only logged. The handle is notified whether initialisation succeeded or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEvent(event: PlayQueueInitStatusEvent) {
        Logger2.info("MiniBarPlayerView PlayQueueInitStatusEvent success=${event.isSuccess}")
        iMinibarPlayerDataHandle.onPlayListInitComplete(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: BindControllerEvent) {
        Logger2.info("BindControllerEvent isactive=${VideoPlayerManager.isVideoMode()}")
        iMinibarPlayerDataHandle.handleEvent(this, event)
    }

    /**
     * Registration is repeated here because detaching unregisters, and the same view can be
     * attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bindMediaServiceCallback()
        iMinibarPlayerDataHandle.onAttachedToWindow(this)
    }

    /**
     * Cancelling the pending runnable stops progress ticks from reaching a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stopReceivePlayProgress()
        unBindMediaServiceCallback()

        iMinibarPlayerDataHandle.onDetachedFromWindow()
    }

    /**
     * Only the handle redraws. Catalog, progress and exposure reporting are left untouched.
     */
    fun setTheme(darkMode: Boolean) {
        currentDarkMode = darkMode
        iMinibarPlayerDataHandle.setUi(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEvent(event: PlayStateEvent) {
        // Polling and the marquee start or stop together, and the bar is shown in either case.
        iMinibarPlayerDataHandle.handleEvent(this, event) { isPlaying ->
            if (isPlaying) {
                startReceivePlayProgress()
                startMarquee()
            } else {
                stopReceivePlayProgress()
                stopMarquee()
            }
            visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PlayerUpdateEvent) {
        // Events whose sourceHash equals this view's hashCode are ignored. All others replace
        // miniParam and redraw.
        if (hashCode() != event.sourceHash) {
            miniParam = MiniBarHelper.copyParam(event.param)
            iMinibarPlayerDataHandle.handleEvent(miniParam, event)
            setUi()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: PlayerEvent) {
        iMinibarPlayerDataHandle.handleEvent(this, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ResourceEvent) {
        iMinibarPlayerDataHandle.handleEvent(this, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ServiceEvent) {
        iMinibarPlayerDataHandle.handleEvent(this, event)
    }

    /**
     * Because this getter runs on every access, calls made before and after a mode switch can
     * reach different handles.
     */
    private val iMinibarPlayerDataHandle: MinibarPlayerDataHandle
        get() {
            return if (isVideoType()) videoDataHandel else audioDataHandel
        }

    private fun getPlayDuration(): Long {
        return iMinibarPlayerDataHandle.getDuration()
    }

    private fun getPlayPos(): Long {
        return iMinibarPlayerDataHandle.getPosition()
    }

    private fun isPlaying(): Boolean {
        return iMinibarPlayerDataHandle.isPlaying()
    }

    private fun isVideoType(): Boolean {
        return VideoPlayerManager.isVideoMode()
    }

    private fun onServiceConnected() {
        iMinibarPlayerDataHandle.onPlayServiceConnected(this)
    }

    private fun startReceivePlayProgress() {
        // Delayed by one second, so the first progress tick after a start comes a second later.
        postDelayed(playProgressRunnable, 1000L)
    }

    private fun stopReceivePlayProgress() {
        removeCallbacks(playProgressRunnable)
    }

    private fun unBindMediaServiceCallback() {
        VideoPlayerManager.unregisterCallback(AppContextHolder.provide(), videoServiceCallback)
        PlayerManager.getInstance().unregister(AppContextHolder.provide(), mediaServiceCallback)
    }

    fun getCurrentDarkModeForUi(): Boolean {
        return currentDarkMode
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleChapterSortEvent(event: ChapterSortEvent) {
        iMinibarPlayerDataHandle.handleEvent(event)
    }

    companion object {
        @JvmStatic
        fun isDarkMode(): Boolean {
            // Both conditions must hold: the NetworkUtil check and API level 29 (Q) or above.
            return NetworkUtil.isDarkModeSupported(AppContextHolder.provide()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }

        fun postUpdateEvent(miniParam: MiniParam) {
            // hashCode() here belongs to the companion object, and that value becomes the event's
            // sourceHash.
            EventBus.getDefault().post(PlayerUpdateEvent(MiniBarHelper.copyParam(miniParam), hashCode()))
        }

        fun printLog(content: String?) {
            // Null content is dropped without logging.
            if (content == null) {
                return
            }
            val logger = LogFactory.getLogger(LogConfig)
            logger.d("LrLog_Mini_Bar", content)
        }
    }

    fun setMiniBarPlayerDataFetch(miniBarPlayerDataFetch: MiniBarView.MiniBarPlayerDataFetch?) {
        iMinibarPlayerDataHandle.setDataFetch(miniBarPlayerDataFetch)
    }

    fun updateResourceIfPageRefresh(resourceInfo: MinibarResourceInfo?) {
        iMinibarPlayerDataHandle.updateResourceIfPageRefresh(this, resourceInfo)
    }

    /**
     * 封装 参数数据类
     */
    class MiniParam(
        // 资源相关数据
        var resourceId: Long = 0,
        var resourceType: Int = 1,
        var chapterId: Long = 0,
        var resourceName: String? = null,
        var chapterName: String? = null,
        // 歌曲相关数据
        var songMid: String? = null,
        var songName: String? = null,
        var singerName: String? = null,
        var cover: String? = null,
        var audioLength: Long = 0
    ) : BaseModel() {

        // 电台相关数据
        var radioCover: String? = null
        /**
         * These radio fields are outside the constructor, so they keep their defaults until set.
         */
        var radioId: Long = 0
        var radioName: String? = null

        companion object {
            /**
             * The three levels are 0, 10 and 20. isHighLevelSource compares them with dataLevel.
             */
            const val DATA_LEVEL_PLAYER = 0  // 播放器数据等级

            const val DATA_LEVEL_PAGE = 10   // 页面数据等级

            const val DATA_LEVEL_RECOMMEND = 20   // 推荐数据等级

            /**
             * A null param or an item without episodeInfo counts as different. Otherwise only the
             * collection id is compared with resourceId.
             */
            fun isDiffComic(param: MiniParam?, it: VideoItem): Boolean {
                if (param == null) {
                    return true
                }
                if (it.episodeInfo == null) {
                    return true
                }
                return param.resourceId != it.episodeInfo.collectionId
            }

            fun isDiffResource(param: MiniParam?, it: ResourceChapterItem): Boolean {
                if (param == null) {
                    return true
                }

                // Resource types other than 2 and 63 map to 0. So resourceType 1 matches only an
                // item whose parentType is 0, and the id and chapter must match as well.
                val radioType = when (param.resourceType) {
                    2 -> 2
                    63 -> 63
                    else -> 0
                }

                return !(radioType == it.parentType && param.resourceId == it.parentId && param.chapterId == it.chapterId)
            }

            // 判断是否是不同资源或者章节
            fun isDiffResource(param: MiniParam?, it: VideoItem): Boolean {
                if (param == null) {
                    return true
                }
                if (it.episodeInfo == null) {
                    return true
                }
                // The same resource needs collectionId equal to resourceId and videoId equal to
                // chapterId.
                return !(param.resourceId == it.episodeInfo.collectionId && param.chapterId == it.episodeInfo.videoId)
            }
        }

        /**
         * The default 999 is above every level constant, so a new param returns true from
         * isHighLevelSource for all of them.
         */
        var dataLevel: Int = 999

        fun isEmpty(): Boolean {
            // A param holding only radio data, with resourceId 0 and no songMid, still counts as
            // empty.
            return this.resourceId == 0L && songMid.isNullOrEmpty()
        }

        fun isHighLevelSource(playerLevel: Int): Boolean {
            // The comparison is strict. With dataLevel 10, playerLevel 0 returns true, while 10 or
            // 20 returns false.
            return playerLevel < dataLevel
        }
    }
}
