/*
 * Keeps an in-memory play list, a current item and an index into that list, and drives a
 * PlayerAdapter through a PlayerHelper. The navigation methods (playAt, playItem, playNext,
 * playPrevious, setCurrentItem) update currentItem and playIndex and then hand the item to a
 * freshly built VideoPlayInterceptor. That interceptor's callback either prepares the adapter with
 * the item's URL or reports an error and stops playback. At either end of the list, the page
 * loader fetches more items, which are appended or prepended while playIndex is kept pointing at
 * the right item. Subclasses supply the URL, cache key, cache status, load size and name that go
 * into the prepare arguments.
 */
package dalsanex.ixrovik.shortvideo2.player.controller

import android.content.Context
import android.os.Binder
import android.util.Log
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.ChapterActionData
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPlayError
import dalsanex.ixrovik.shortvideo2.player.ExoPlayerAdapter
import dalsanex.ixrovik.shortvideo2.player.IVideoPlayInterceptor
import dalsanex.ixrovik.shortvideo2.player.PlayCallback
import dalsanex.ixrovik.shortvideo2.player.VideoPlayInterceptor
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.OnProgressListener
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import hookapi.PageLoader
import hooks.PlayerHooks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logkit.LogConfig
import logkit.LogFactory
import playercore.PlayerAdapter
import playercore.PlayerHelper
import playerevent.PlayerEvents
import report.ChapterReporter

abstract class VideoPlayerController<T>(protected val context: Context, val playerAdapter: PlayerAdapter) :
    Binder(), PlayerController2<T> {

    /**
     * -1 means no pending seek. playCallback.onSuccess applies any other value after preparing and
     * then resets it. playNext, playPrevious and nextWithLoadCheck clear it so that a stale
     * position is not applied to a different item.
     */
    var seekPos: Long = -1L

    companion object {

    }

    /**
     * The default 1 matches neither repeat branch in playNext, so reaching the last item either
     * loads the next page or does nothing.
     */
    private var repeatMode = 1 // 0 为单曲循环，2 为列表循环
    @get:JvmName("playListValue")
    val playList = mutableListOf<T>()
    @get:JvmName("currentItemValue")
    var currentItem: T? = null
    internal val playerHelper = PlayerHelper(context, playerAdapter)
    internal var state = 1
    var progressJob: Job? = null

    override fun appendPlayList(list: List<T>) {
        playList.addAll(list)
    }

    override fun prependPlayList(list: List<T>) {
        playList.addAll(0, list)
        // Prepending shifts every index, so playIndex is looked up again by equality. It becomes
        // -1 if currentItem is not in the list.
        playIndex = playList.indexOf(currentItem)
    }

    /**
     * The interceptor calls this once it has finished with an item. onSuccess ignores items that
     * were removed from playList in the meantime. It checks the URL of the delivered item but
     * prepares currentItem, which navigation set before starting the interceptor.
     */
    private val playCallback = object :PlayCallback<T>{
        override suspend fun onSuccess(data: T) {
            Logger2.log("视频callback.onSuccess")
            if (playList.indexOf(data) != -1) {
                val playUrl = getPlayUrl(data)
                if (!playUrl.isNullOrEmpty()) {
                    prepareAndPlayTarget(currentItem)
                    if (seekPos != -1L) {
                        seek(seekPos)
                    }
                } else {
                    stopAndReset(false)
                    onError(Throwable("success:播放地址为空"))
                }
            }
            Logger2.log("callback seekPos=${currentPosition()}")
            // This is reset on every path, including when the item was no longer in the list.
            seekPos = -1L
        }

        override fun onError(throwable: Throwable) {
            seekPos = -1L
            Logger2.log("视频callback.onError throwable=${throwable}")
            // Error code 1 is posted before stopping, so observers learn of the failure even
            // though progress tracking is torn down afterwards.
            PlayerManager.playErrorData().postValue(VideoPlayError(1, throwable))
            stopAndReset(false)
            PlayerHooks.playReporter()?.onError(currentItem, throwable)
        }
    }

    // 每次访问都会取消旧的拦截器并重新创建
    private var interceptor: VideoPlayInterceptor<T>? = null
        get() {
            // Each read of the property cancels the previous interceptor and builds a new one, so
            // at most one item resolution is in flight. Every `interceptor?.start(...)` call
            // therefore starts from a clean chain.
            field?.cancel()
            field = VideoPlayInterceptor(playCallback, PlayerHooks.interceptors() as List<IVideoPlayInterceptor<T>>)
            return field
        }

    internal var playIndex = 0

    init {
        // This runs during construction, before subclass property initializers, so an override of
        // initPlayerAdapter cannot rely on subclass fields.
        playerAdapter.setPlayerHelper(playerHelper)
        initPlayerAdapter()
    }

    abstract fun initPlayerAdapter()

    override fun requestNextPage(isAuto: Boolean) {
        Logger2.log("requestNextPage start stack=${Log.getStackTraceString(Throwable("autoPlay=$isAuto"))}")
        PlayerHooks.pageLoader()?.loadNext(object : PageLoader.Callback<T> {
            override fun onResult(
                data: List<T>?,
                hasFullPage: Boolean
            ) {
                // For null or empty data, hasFullPage only decides which message is logged. The
                // list and index stay unchanged.
                if (data.isNullOrEmpty()) {
                    if (hasFullPage) {
                        Logger2.log("下一页数据加载失败")
                    } else {
                        Logger2.log("已经是最后一页数据了")
                    }
                    return
                }
                Logger2.log("requestNextPage 下一页数据加载成功 list.size=${data.size} playList.size=${playList.size}")

                // 分页去重：按 videoId 过滤掉已存在的条目
                val existingVideoIds = playList.mapNotNull { item ->
                    ((item as? VideoPlayItem<*>)?.data as? VideoItem)?.episodeInfo?.videoId
                }.toSet()
                // With no known ids (an empty list, or items that do not wrap a VideoItem),
                // nothing is filtered.
                val filteredData = if (existingVideoIds.isNotEmpty()) {
                    data.filter { item ->
                        val videoId = ((item as? VideoPlayItem<*>)?.data as? VideoItem)?.episodeInfo?.videoId
                        // Items without a videoId are always kept. For example, existing ids {a,
                        // b} and incoming [b, c, no-id] leave [c, no-id].
                        videoId == null || videoId !in existingVideoIds
                    }
                } else {
                    data
                }
                Logger2.log("requestNextPage dedup: original=${data.size} deduped=${filteredData.size} existingIds=$existingVideoIds")

                playList.addAll(filteredData)
                // This assumes playIndex was on the last item, so the increment lands on the first
                // appended item. For example, size 10 at index 9 plus 3 new items moves to index
                // 10.
                if (isAuto && filteredData.isNotEmpty()) {
                    playIndex += 1
                    currentItem = playList[playIndex]
                    currentItem?.let {
                        interceptor?.start(it)
                    }
                } else if (isAuto && filteredData.isEmpty()) {
                    // 所有新数据都是重复的，继续调用 playNext
                    Logger2.log("requestNextPage autoPlay 但 dedup 后为空，尝试继续 next")
                    // playIndex is still the last index, so playNext reaches the end-of-list
                    // branch again and, if auto load is on, requests another page.
                    playNext(isAuto)
                }
                Logger2.log("requestNextPage 下一页数据加载成功，playIndex=$playIndex currentItem=${GsonUtils.toJson(currentItem)} playList.size=${playList.size}")
                Logger2.log("下一页数据加载成功 2 playList.size=${playList.size}")
            }
        })
    }

    override fun onRateChanged(rate: Float) {
        stopPlayerTracking()
    }

    override fun isReady(): Boolean {
        return playerAdapter.isPlayWhenReady()
    }

    override fun setPlayList(list: List<T>?, index: Int) {
        playList.clear()
        list?.let {
            playList.addAll(it)
        }
        // An index of -1 or one out of range replaces the list but keeps the previous currentItem
        // and playIndex.
        if (index != -1 && index < playList.size) {
            currentItem = playList[index]
            playIndex = index
        }
        postChapterAction(2, "", 0)
    }

    fun logMessage(msg: String) {
        Logger2.log(msg)
    }

    /**
     * Chapter action codes follow the callers: 0 from playPrevious, 1 from playNext and 2 from
     * setPlayList. Each code is posted to LiveData and also passed to ChapterReporter.
     */
    private fun postChapterAction(chapterAction: Int, s: String, chapterPosition: Int) {
        PlayerManager.chapterActionData().postValue(
            ChapterActionData(
                chapterAction,
                s,
                chapterPosition
            )
        )
        ChapterReporter.report(context, chapterAction)
    }

    private fun bindPlayerCallbacks() {
        val adapter = playerAdapter
        // Only an ExoPlayerAdapter gets event and progress listeners. Play state is posted only
        // while PlayerManager reports this controller as the current one, but reporter events go
        // out regardless.
        if (adapter is ExoPlayerAdapter) {
            adapter.setPlayerEventListener(object : PlayerEvents.Listener {
                override fun onEvent() {
                    if (PlayerManager.currentController() === this@VideoPlayerController) {
                        PlayerManager.getPlayStateLiveData().postValue(getPlayState())
                    }
                    PlayerHooks.playReporter()?.onPlayerEvent(currentItem)
                }
            })
            adapter.setProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Int) {
                    PlayerHooks.playReporter()
                        ?.onProgress(currentItem, progress, (playerAdapter as ExoPlayerAdapter).isPlayWhenReady())
                }
            })
        }
    }

    /**
     * A new Main-thread scope is created on each call, so the returned Job is the only way to stop
     * the loop. It posts currentItem's hash code once a second until cancelled.
     */
    private fun startProgressJob() = CoroutineScope(Dispatchers.Main).launch {
        while (true) {
            PlayerManager.progressData().postValue(currentItem.hashCode())
            delay(1000L)
        }
    }

    /**
     * This stops the progress coroutine, the progress timer and the tracker before releasing the
     * helper's player resource.
     */
    override fun release() {
        progressJob?.cancel()
        cancelProgress()
        stopPlayerTracking()
        playerHelper.playerResource()?.release()
        Logger2.log("播放控制器release：isPlaying=${isPlaying()} hashcode=${hashCode()} ${Log.getStackTraceString(Throwable("release"))}")
        Logger2.log("播放控制器release：currentItem=${((currentItem as? VideoPlayItem<*>)?.data as VideoItem?)?.episodeInfo?.title}")
    }

    override fun playAt(index: Int) {
        // Indices of -1 or past the end are ignored without any state change.
        if (index == -1 || index >= playList.size) {
            return
        }
        // reInitPlayer does nothing unless the adapter has been released, so this is cheap on the
        // normal path.
        reInitPlayer()
        stopPlayerTracking()
        LogFactory.create(LogConfig)
            .d("LrVideo_PlayStart", "这里 play ！！playIndex=${playList}[index]")
        currentItem = playList.get(index)
        playIndex = index
        // The adapter is stopped and started before the interceptor resolves the URL. The actual
        // prepare happens later, in playCallback.onSuccess.
        playerAdapter.stop(true)
        playerAdapter.play()
        interceptor?.start(currentItem!!)
    }

    override fun playItem(musicItem: T?) {
        if (musicItem == null) {
            return
        }
        val index = playList.indexOf(musicItem)
        // Items not present in playList are ignored, and currentItem is left unchanged.
        if (index == -1) return
        stopPlayerTracking()
        currentItem = musicItem
        LogFactory.create(LogConfig)
            .d("LrVideo_PlayStart", " 这里 play  currentItem = musicItem  currentItem=${GsonUtils.toJson(currentItem)}")
        playIndex = index
        playerAdapter.stop(true)
        playerAdapter.play()
        interceptor?.start(musicItem)
    }

    override fun resetPlayList(list: List<T>?, index: Int) {
        reInitPlayer()
        stopPlayerTracking()
        this.setPlayList(list, index)
        // If the index is invalid, the list is still replaced but playAt returns without playing
        // anything.
        playAt(index)
    }

    override fun seek(positionMs: Long) {
        stopPlayerTracking()
        playerAdapter.seekTo(positionMs)
        // This posts right away, so progress observers refresh without waiting for the next
        // one-second tick.
        PlayerManager.progressData().postValue(currentItem.hashCode())
    }

    override fun getPlayListCopy(): List<T> {
        return playList.toList()
    }

    abstract fun getCacheStatus(item: T?): Boolean?

    // 下一首
    override fun playNext(autoPlay: Boolean) {
        seekPos = -1
        stopPlayerTracking()
        logMessage("下一首，自动下一首：$autoPlay 播放列表数量：${playList.size} 当前播放index：$playIndex")
        // Branch order matters here. The empty check comes first. Single repeat is checked before
        // the end-of-list test, so a looping item restarts even at the last index. A playIndex of
        // -1 falls through to else and moves to index 0.
        when {
            playList.isEmpty() -> postChapterAction(1, "空队列", -1)
            autoPlay && repeatMode == 0 -> currentItem?.let {
                interceptor?.start(it)
            }

            playIndex == playList.size - 1 -> {
                if (repeatMode == 2) {
                    // For example, with size 5 at index 4 and repeatMode 2, playback wraps to
                    // index 0.
                    playIndex = 0
                    currentItem = playList[0]
                    currentItem?.let { interceptor?.start(it) }
                } else if (PlayerManager.isAutoLoadMore()) {
                    requestNextPage()
                }
            }

            // An index past the end is only logged, and nothing plays.
            playIndex >= playList.size -> Logger2.log("next index异常：$playIndex size=${playList.size}")

            else -> {
                playIndex += 1
                currentItem = playList[playIndex]
                currentItem?.let { interceptor?.start(it) }
                // The next-chapter action is posted only for a plain step forward, not for wraps,
                // repeats or page loads.
                postChapterAction(1, "", 0)
            }
        }
    }

    abstract fun getLoadSize(data: T?): Long?

    override fun setRepeatMode(mode: Int) {
        repeatMode = mode
    }

    open fun stopPlayback() {
        // This has the same body as stopAndReset: it cancels the progress coroutine, tracking and
        // the helper timer, but it does not stop the adapter.
        progressJob?.cancel()
        stopPlayerTracking()
        cancelProgress()
    }

    fun getContextValue(): Context = context

    open fun restartProgress() {
        progressJob?.cancel()
        // The previous coroutine is cancelled first, so only one progress loop ever posts at a
        // time.
        progressJob = startProgressJob()
        startProgress()
    }

    // 带 autoLoad 检测的 next
    fun nextWithLoadCheck(autoPlay: Boolean) {
        seekPos = -1
        // While the page loader is busy, an auto next returns without advancing, so it is dropped
        // rather than queued. A manual next always proceeds.
        if (autoPlay && PlayerManager.isAutoLoadMore()) {
            PlayerHooks.pageLoader()?.let {
                if (it.isLoading()) return
            }
        }
        playNext(autoPlay)
    }

    // 当切换当前播放时
    abstract fun onItemChanged(old: T?, new: T?)

    abstract fun getCacheKey(data: T?): String?
    abstract fun getItemName(item: T?): String?

    fun startProgress() {
        playerHelper.progressTimer()?.start()
    }

    override fun getRepeatMode(): Int {
        return repeatMode
    }

    fun cancelProgress() {
        playerHelper.progressTimer()?.cancel()
    }

    override fun stopPlayerTracking() {
        playerHelper.playTracker()?.stop()
    }

    open fun stopAndReset(isAuto: Boolean) {
        progressJob?.cancel()
        stopPlayerTracking()
        cancelProgress()
    }

    fun prepareAndPlayTarget(item: T?, resetPosition: Boolean = true) {
        Logger2.log("视频 prepareAndPlayTarget")
        if (item == null) {
            logMessage("准备播放，但播放item为空")
            return
        }
        val playUrl = getPlayUrl(item)
        // If a URL already exists, the player is prepared directly and keeps its current
        // playWhenReady. Otherwise the interceptor resolves it, and its onSuccess calls back here
        // with currentItem.
        if (StringUtil.isNotEmpty(playUrl)) {
            logMessage("[LrVideo_PlayStart] prepareAndPlayTarget branch=directPrepare playUrlExists=true")
            logMessage("准备播放,播放链接=${playUrl}")
            preparePlayer(item, resetPosition, playerAdapter.isPlayWhenReady())
        } else {
            logMessage("[LrVideo_PlayStart] prepareAndPlayTarget branch=interceptor playUrlExists=false")
            logMessage("准备播放:播放地址为空")
            interceptor?.start(item)
        }
    }

    // 切换播放item
    override fun setCurrentItem(item: T?, resetPosition: Boolean) {
        val old = currentItem
        // onItemChanged sees the old and new items before currentItem is overwritten.
        onItemChanged(old, item)
        currentItem = item
        Logger2.log("[LrVideo_PlayStart]:prepare 这个时候看 currentItem是否有内容，调用了没有 currentItem=${GsonUtils.toJson(currentItem)}")
        if (item != null) {
            // An item that is not in the list replaces the whole list with that single item, so
            // playIndex becomes 0. A null item leaves the list alone, and indexOf then yields -1
            // unless the list holds null.
            if (playList.isEmpty() || playList.indexOf(item) == -1) {
                playList.clear()
                playList.add(item)
            }
        }
        playIndex = playList.indexOf(item)
        prepareAndPlayTarget(item, resetPosition)
    }

    override fun playPrevious() {
        stopPlayerTracking()
        seekPos = -1
        when {
            playList.isEmpty() -> postChapterAction(0, "空队列", -1)
            // At index 0, the previous page is requested instead of stepping back. A negative
            // index is only logged.
            playIndex == 0 -> requestPreviousPage()
            playIndex < 0 -> Logger2.log("pre index异常：$playIndex")
            else -> {
                playIndex -= 1
                currentItem = playList[playIndex]
                currentItem?.let { interceptor?.start(it) }
                postChapterAction(0, "", 0)
            }
        }
    }

    private fun preparePlayer(
        item: T?,
        resetPosition: Boolean,
        playWhenReady: Boolean
    ) {
        if (item == null) return
        // The reporter receives currentItem while the tracker receives item. These usually match,
        // because callers pass currentItem.
        PlayerHooks.playReporter()?.onPrepare(currentItem)
        playerHelper.playTracker()?.onPrepare(item)
        val loadSize = getLoadSize(item)
        // The adapter reads these keys when preparing. Null values from the abstract getters are
        // passed through as they are.
        val args = mapOf(
            "playMusicItem" to item,
            "continueLoadingCheckIntervalBytesForExo" to loadSize,
            "playWhenReady" to playWhenReady,
            "cache_key" to getCacheKey(item),
            "cache_status" to getCacheStatus(item),
            "video_name" to getItemName(item)
        )
        val url = getPlayUrl(item)
        val msg =
            "prepare阶段:resetPosition=$resetPosition,playWhenReady=$playWhenReady,playUrl=${url} loadSize=${loadSize} name=${getItemName(currentItem)}"
        logMessage(msg)
        beforePrepare(url, currentItem)
        playerAdapter.prepare(url, resetPosition, args)
    }

    abstract fun getPlayUrl(item: T?): String?

    open fun reInitPlayer() {
        // This is a no-op unless the adapter reports that it is released. The helper is reattached
        // before initPlayerAdapter so that the subclass setup sees it.
        if (!playerAdapter.isReleased()) {
            return
        }
        Logger2.log(
            "[VideoPlayerController.reInitPlayer]:重新初始化播放器代码 isRelease:${
                playerAdapter.isReleased()
            } currentItem=${GsonUtils.toJson(currentItem)}"
        )
        playerAdapter.setPlayerHelper(playerHelper)
        initPlayerAdapter()
        playerAdapter.reInit(context)
        playerHelper.init()
        CacheManager.init()
        onReInit(true)
    }

    fun initPlayer(context: Context) {
        Logger2.log("[VideoPlayerController.initPlayer]:初始化播放器代码")
        // Listeners are bound before the adapter is initialised, so early events already reach the
        // reporter.
        bindPlayerCallbacks()
        playerAdapter.init(context)
        playerHelper.init()

        CacheManager.init()
    }

    override fun requestPreviousPage(isAuto: Boolean) {
        PlayerHooks.pageLoader()?.loadPrevious(object : PageLoader.Callback<T> {
            override fun onResult(
                data: List<T>?,
                hasFullPage: Boolean
            ) {
                if (data.isNullOrEmpty()) {
                    if (hasFullPage) {
                        Logger2.log("上一页数据加载失败")
                    } else {
                        Logger2.log("已经是第一页数据了 2")
                    }
                    return
                }
                Logger2.log("上一页数据加载成功 list.size=${data.size} playList.size=${playList.size}")
                // Prepending shifts every existing index by data.size.
                playList.addAll(0, data)
                if (isAuto) {
                    // When called from playPrevious, playIndex was 0, so this selects the last
                    // prepended item. For example, 0 + 5 - 1 gives 4.
                    playIndex = playIndex + data.size - 1
                    currentItem = playList[playIndex]
                    currentItem?.let { interceptor?.start(it) }
                } else {
                    // Without auto play, the selection stays on the same item at its new position.
                    playIndex = playList.indexOf(currentItem)
                }
                Logger2.log("requestPre 2 playList.size=${playList.size}")
            }
        })
    }

}
