/*
 * Keeps the short-video play queue fed and warmed up. It holds shared paging flags, a
 * recommendation cursor, preload flags and the key of the item now playing. Episode and
 * recommendation requests run on Dispatchers.IO through VideoServerApi, and their results are
 * spliced into the PlayerController2 play list on Dispatchers.Main. Neighbouring items then get
 * their video paths fetched and handed to the controller's preload. A reset clears the flags
 * before a queue is built, and playControllerPrepareEpisode updates hasPrevPage and hasNextPage.
 * Recommendations are requested only after hasNextPage turns false, and preloading waits until
 * shouldPreload or pendingPreload is set.
 */
package dalsanex.ixrovik.shortvideo2.utils

import oj.VideoApi
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.PrepareRecommendEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logkit.LogConfig
import logkit.LogFactory
import numbers.NumberParser
import remoteconfig.RemoteConfigUtils
import server.VideoServerApi

object VideoStreamDataManager {

    /**
     * The paging and recommend flags are written inside launched coroutines and IO blocks and read
     * from callers, so they are volatile to keep reads up to date across threads.
     */
    @Volatile
    private var hasPrevPage = true
    @Volatile
    private var hasNextPage = true
    /**
     * Cursor for the recommendation feed; "" means no request has been made since reset, and "END"
     * means the feed is exhausted.
     */
    @Volatile
    private var recommendReferId = ""
    /**
     * Mirrors isFetchingRecommend from the last PrepareRecommendEpisodeParam returned by
     * playControllerPrepareRecommend, and is handed to the next request.
     */
    @Volatile
    private var fetchingRecommend = false
    /**
     * Set by preparePlayerResource when the item was not yet in the play list;
     * preloadBySectionChange consumes and clears it.
     */
    @Volatile
    private var pendingPreload = false
    @Volatile
    private var shouldPreload = false
    /**
     * Holds "collectionId_videoId" of the playing item, or "" when none is known; it is compared
     * by isCurrentItem.
     */
    private var currentItemKey: String = ""
    /**
     * The getter is renamed on the JVM so the property does not clash with the getPreloadCount()
     * function. Because of lazy, remote config is read once on first use, and later config changes
     * are not picked up.
     */
    @get:JvmName("preloadCountValue")
    val preloadCount: Int by lazy {
        NumberParser.parseInt(RemoteConfigUtils.getParam(AppContextHolder.getContext(), "param_video_preload_count"), 2)
    }

    fun getDefaultPrevCount() = 5

    fun getDefaultPage() = 1

    fun getPageSize() = 20

    fun getPreloadCount() = preloadCount

    fun isEndRecommend(referId: String): Boolean {
        return referId == "END"
    }

    fun setHasPrevPage(status: Boolean) {
        hasPrevPage = status
    }

    fun setRecommendReferId(id: String) {
        recommendReferId = id
    }

    fun getHasNextPage() = hasNextPage

    /**
     * An empty cursor still counts as more recommendations, so a freshly reset manager allows one
     * recommend request.
     */
    fun hasMoreRecommend(): Boolean {
        return !isEndRecommend(recommendReferId)
    }

    fun getHasPrevPage() = hasPrevPage

    fun isShouldPreload() = shouldPreload

    fun setShouldPreload(value: Boolean) {
        shouldPreload = value
    }

    fun isPendingPreload() = pendingPreload

    fun setPendingPreload(value: Boolean) {
        pendingPreload = value
    }

    /**
     * 是否是当前处于正在播放的item
     */
    fun isCurrentItem(item: VideoItem?): Boolean {
        // Builds the key the same way as updateCurrentItemKey; for example, collectionId 12 and
        // videoId 345 give "12_345".
        val episodeInfo = item?.episodeInfo ?: return false
        val itemKey = "${episodeInfo.collectionId}_${episodeInfo.videoId}"
        Logger2.debug("isCurrentItemKey currentItemKey=${currentItemKey} key=$itemKey")
        return currentItemKey == itemKey
    }

    /**
     * 加载上一页
     */
    fun loadPreAndPreload() {
        // The check happens before launching, so no coroutine is started once the start of the
        // series has been reached.
        if (!hasPrevPage) {
            Logger2.log("LrVideo===", "无上一页数据，无需加载")
            return
        }
        appScope().launchSafely {
            val controller = PlayerManager.getPlayController() ?: return@launchSafely
            // The current item is fetched around in both directions, limited by the current
            // hasPrevPage and hasNextPage.
            playControllerPrepareEpisode(controller, controller.getCurrentItem()?.data as? VideoItem)
            // Only the single item just before the current index is preloaded here.
            preloadPre(controller.getCurrentIndex(), controller.getPlayList())
        }
    }

    /**
     * 加载下一页
     */
    fun loadNextAndPreload() {
        // Proceeds if either more episodes or more recommendations may remain.
        if (!getHasNextPage() && !hasMoreRecommend()) {
            Logger2.log("LrVideo===", "无下一页数据和推荐数据，无需加载")
            return
        }
        appScope().launchSafely {
            val controller = PlayerManager.getPlayController() ?: return@launchSafely
            val currentItem = controller.getCurrentItem()?.data as? VideoItem
            playControllerPrepareEpisode(controller, currentItem)
            // hasNextPage is read again here because playControllerPrepareEpisode may have just
            // set it false; recommendations load only once the episode fetch reports no further
            // page.
            if (!hasNextPage && currentItem != null) {
                playControllerPrepareRecommend(controller, currentItem)
            }
            // Warms up to preloadCount items after the current index, including any just appended.
            preloadNext(preloadCount, controller.getCurrentIndex(), controller.getPlayList())
        }
    }

    /**
     * 重置，在初始化数据时调用
     */
    fun reset() {
        // Restores both paging flags and the recommend cursor so the next fetch asks in every
        // direction; the preload flags and currentItemKey are left as they are.
        hasPrevPage = true
        setHasNextPage(true)
        recommendReferId = ""
    }

    /**
     * 仅保留当前播放项，再异步加载前后剧集
     */
    fun saveCurrentAndLoadPage() {
        val controller = PlayerManager.getPlayController() ?: return
        val currentPlay = controller.getCurrentItem() ?: return
        reset()
        // The controller is read again after reset; the !! throws if it became null since the
        // first read.
        val newController = PlayerManager.getPlayController()!!
        // The queue is cut to the playing item at index 0; neighbours are then re-added by
        // playControllerPrepareEpisode, which prepends and shifts the index.
        newController.setPlayList(listOf(currentPlay), 0)
        appScope().launchSafely {
            playControllerPrepareEpisode(newController, currentPlay.data as? VideoItem)
        }
    }

    /**
     * 设置是否有下一页的状态
     */
    fun setHasNextPage(hasNext: Boolean) {
        Logger2.debug("hasNextPage set value=$hasNext")
        hasNextPage = hasNext
    }

    fun updateHasNextPage(hasNext: Boolean) {
        setHasNextPage(hasNext)
    }

    /**
     * 更新当前播放项的key，非强制更新时仅在应用处于前台时生效
     */
    fun updateCurrentItemKey(item: VideoItem?, from: String?, ignoreOnBackground: Boolean = false) {
        // Unless ignoreOnBackground is true, a call made while the app is in the background leaves
        // the key unchanged.
        if (!ignoreOnBackground && !AppForegroundUtil.isAppForeground()) {
            return
        }
        val episodeInfo = item?.episodeInfo
        if (episodeInfo == null) {
            currentItemKey = ""
            Logger2.debug("updateCurrentItemKey is empty tag=$from")
            return
        }
        val itemKey = "${episodeInfo.collectionId}_${episodeInfo.videoId}"
        Logger2.debug("updateCurrentItemKey=$itemKey tag=$from")
        currentItemKey = itemKey
    }

    /**
     * 获取视频路径
     */
    fun fetchVideoPath(videoInfo: VideoView): VideoPath {
        AppInitializer.onRequestStart()
        val response = VideoServerApi.getVideoPaths(videoInfo.collectionId, listOf(videoInfo.videoId))
        val videoPath = response?.data?.pathList
        AppInitializer.onRequestEnd()
        // Only the first returned path is used; a null or empty list yields an empty VideoPath.
        return if (videoPath.isNullOrEmpty()) VideoPath() else videoPath[0]
    }

    /**
     * 构建VideoItem列表
     */
    fun buildVideoItems(
        seriesResponse: CollectionDetailResponse?,
        views: List<VideoView>?,
        paths: List<VideoPath>?
    ): List<VideoItem> {
        if (views == null) return emptyList()
        // Paths are matched to views by videoId. A view without a match gets an empty VideoPath,
        // which preloadNext and preloadPre later fill by calling fetchVideoPath.
        return views.map { view ->
            val path = paths?.find { it.videoId == view.videoId } ?: VideoPath()
            VideoItem(seriesResponse, view, path)
        }
    }

    /**
     * 从播放列表中取出VideoItem
     */
    fun extractVideoItems(videoList: List<VideoPlayItem<*>>): MutableList<VideoItem> {
        // Entries whose data is not a VideoItem are dropped, so positions in the result may not
        // line up with the play list.
        return videoList.mapNotNull { it.data as? VideoItem }.toMutableList()
    }

    /**
     * 初始化播放队列/重置播放队列成功时触发
     */
    fun handleInitQueueSuccess() {
        appScope().launchSafely {
            val controller = PlayerManager.getPlayController() ?: return@launchSafely
            // Passing null makes playControllerPrepareEpisode use
            // PlayerManager.getCurrentVideoItem().
            playControllerPrepareEpisode(controller, null)
            if (!hasNextPage) {
                PlayerManager.getCurrentVideoItem()?.let { playControllerPrepareRecommend(controller, it) }
            }
        }
    }

    /**
     * 准备必要的数据
     */
    suspend fun preparePlayerResource(item: VideoPlayItem<*>, currentPlayList: List<VideoPlayItem<*>>?) {
        withContext(Dispatchers.IO) {
            // A null list or an item not found by equals gives -1.
            val position = currentPlayList?.indexOf(item) ?: -1
            if (position < 0) {
                // 队列尚未就绪，等待区段切换时再预加载
                pendingPreload = true
                return@withContext
            }
            // From here on every section change also triggers preloading through
            // preloadBySectionChange.
            shouldPreload = true
            preloadNext(preloadCount, position, currentPlayList)
            preloadPre(position, currentPlayList)
        }
    }

    /**
     * 切换选集
     */
    suspend fun playControllerPrepareEpisode(controller: PlayerController2<VideoPlayItem<*>>, item: VideoItem?) {
        // The current video item is used when none is passed; with neither, nothing is fetched.
        val videoItem = item ?: PlayerManager.getCurrentVideoItem() ?: return
        val seriesResponse = videoItem.seriesInfo
        val param = prepareEpisode(
            PrepareEpisodeParam(
                videoItem,
                controller.getCurrentIndex(),
                seriesResponse,
                extractVideoItems(controller.getPlayList()),
                hasPrevPage,
                hasNextPage
            )
        )
        // Whatever flags the fetches left in param become the manager's shared state, which later
        // decides whether recommendations load.
        hasPrevPage = param.hasPrevPage
        this.setHasNextPage(param.hasNextPage)
        // Earlier episodes are prepended first, since addPlayList moves the current index forward
        // by the number inserted; later episodes are then appended.
        param.preEpisodeList?.let {
            addPlayList(
                controller = controller,
                item = videoItem,
                videoList = it,
                left = true
            )
        }
        param.nextEpisodeList?.let {
            addPlayList(
                controller = controller,
                item = videoItem,
                videoList = it,
                left = false
            )
        }
    }

    /**
     * 切换选集推荐
     */
    suspend fun playControllerPrepareRecommend(controller: PlayerController2<VideoPlayItem<*>>, item: VideoItem) {
        val videoList = extractVideoItems(controller.getPlayList())
        val param = prepareRecommend(
            PrepareRecommendEpisodeParam(item, recommendReferId, hasNextPage, fetchingRecommend, videoList).apply {
                block = { isFetchingRecommend = true }
            }
        )
        fetchingRecommend = param.isFetchingRecommend
        recommendReferId = param.recommendReferId
        val recommendItemList = param.recommendEpisodeList
        if (recommendItemList != null) {
            recommendItemList.forEach {
                it.isRecommendItem = true // 作为明显的区分，打上是推荐的标识
            }
            // Recommended items are always tagged, but they join the queue only when no further
            // episode page exists.
            if (!hasNextPage) {
                // 无下一页播放项时，创建推荐播放列表
                val playItems = ArrayList<VideoPlayItem<*>>()
                recommendItemList.forEach {
                    playItems.add(VideoPlayItem<VideoItem>().apply {
                        this.data = it
                    })
                }
                controller.appendPlayList(playItems)
            }
        }
    }

    /**
     * 获取推荐并转换为播放项
     */
    suspend fun playControllerPrepareRecommendV2(controller: PlayerController2<VideoPlayItem<*>>, item: VideoItem): List<*> {
        val videoList = extractVideoItems(controller.getPlayList())
        // Unlike playControllerPrepareRecommend, false is passed for both flags, fetchingRecommend
        // is left untouched, and the wrapped items are returned rather than appended.
        val param = prepareRecommend(PrepareRecommendEpisodeParam(item, recommendReferId, false, false, videoList))
        setRecommendReferId(param.recommendReferId)
        val playItems = ArrayList<VideoPlayItem<*>>()
        param.recommendEpisodeList?.forEach { recommendItem ->
            playItems.add(VideoPlayItem<VideoItem>().apply {
                this.data = recommendItem
            })
        }
        return playItems
    }

    /**
     * 预加载后面的数据
     * @param step 向后预加载的条数
     */
    suspend fun preloadNext(step: Int, pos: Int, currentPlayList: List<VideoPlayItem<*>>?) {
        if (!PlayerManager.canPreload()) {
            LogFactory.getLogger(LogConfig).d("LrVideo===", "preloadNext 存在漫剧播放器页")
            return
        }
        // Checks indices pos+1 through pos+step; for example, pos=3 and step=2 check 4 and 5.
        // return@repeat only ends the current pass, so each item with a path is preloaded, and
        // out-of-range indices just log.
        repeat(step) { k ->
            val nextItemData = currentPlayList?.getOrNull(pos + 1 + k)?.data as? VideoItem
            LogFactory.getLogger(LogConfig)
                .d("LrVideo===", "VideoPreloadUtil next preload pos=$pos nextItem.isnull=${nextItemData == null}")
            if (nextItemData != null) {
                LogFactory.getLogger(LogConfig).d(
                    "LrVideo===",
                    "VideoPreloadUtil next preload name=${nextItemData.episodeInfo?.title} collectionName=${nextItemData.episodeInfo?.collectionName}"
                )
                if (nextItemData.pathWrapper?.path.isNullOrEmpty()) {
                    // The fetched path is stored on the item, so later preload passes skip the
                    // request.
                    nextItemData.pathWrapper = fetchVideoPath(nextItemData.episodeInfo!!)
                }
                if (PlayerManager.getPlayController() != null && !nextItemData.pathWrapper?.path.isNullOrEmpty()) {
                    PlayerManager.getPlayController()!!.preload(
                        nextItemData.pathWrapper!!.path,
                        nextItemData.episodeInfo?.title,
                        nextItemData.loadSize
                    )
                    return@repeat
                }
                LogFactory.getLogger(LogConfig).d(
                    "LrVideo===",
                    "controller=${PlayerManager.getPlayController()} VideoPreloadUtil next preload url 为空"
                )
            }
        }
    }

    /**
     * 预加载前面的数据
     */
    suspend fun preloadPre(pos: Int, currentPlayList: List<VideoPlayItem<*>>?) {
        if (!PlayerManager.canPreload()) {
            LogFactory.getLogger(LogConfig).d("LrVideo===", "preloadPre 存在漫剧播放器页")
            return
        }
        // Only index pos-1 is considered; for pos 0, getOrNull(-1) gives null and nothing is
        // preloaded.
        val prevItemData = currentPlayList?.getOrNull(pos - 1)?.data as? VideoItem
        LogFactory.getLogger(LogConfig)
            .d("LrVideo===", "VideoPreloadUtil pre preload pos=$pos prevItem.isNull=${prevItemData == null}")
        if (prevItemData != null) {
            LogFactory.getLogger(LogConfig).d(
                "LrVideo===",
                "VideoPreloadUtil pre preload name=${prevItemData.episodeInfo?.title} collectionName=${prevItemData.episodeInfo?.collectionName}"
            )
            if (prevItemData.pathWrapper?.path.isNullOrEmpty()) {
                prevItemData.pathWrapper = fetchVideoPath(prevItemData.episodeInfo!!)
            }
            if (PlayerManager.getPlayController() != null && !prevItemData.pathWrapper?.path.isNullOrEmpty()) {
                PlayerManager.getPlayController()!!.preload(
                    prevItemData.pathWrapper!!.path,
                    prevItemData.episodeInfo?.title,
                    prevItemData.loadSize
                )
                // Here return exits the whole function after the one preload.
                return
            }
            LogFactory.getLogger(LogConfig).d(
                "LrVideo===",
                "controller=${PlayerManager.getPlayController()} VideoPreloadUtil pre preload url 为空"
            )
        }
    }

    /**
     * 可预加载时触发
     */
    fun preloadBySectionChange(position: Int) {
        appScope().launchSafely {
            // Nothing is preloaded until preparePlayerResource has set one of the two flags.
            if (!shouldPreload && !pendingPreload) {
                return@launchSafely
            }
            // The pending flag is one-shot, whereas shouldPreload stays set.
            pendingPreload = false
            val playList = PlayerManager.getPlayController()?.getPlayList()
            preloadNext(preloadCount, position, playList)
            preloadPre(position, playList)
        }
    }

    /**
     * 请求前后剧集
     */
    suspend fun prepareEpisode(param: PrepareEpisodeParam): PrepareEpisodeParam = withContext(Dispatchers.IO) {
        if (param.hasPrevPage) {
            param.preEpisodeList = fetchPrevEpisodesInfo(param)
        }
        if (param.hasNextPage) {
            // The value 0 is sent when the item is not a VideoItem or lacks episode info.
            val lastVideoId = (param.videoItem as? VideoItem)?.episodeInfo?.videoId ?: 0L
            param.nextEpisodeList = fetchNextEpisodesInfo(param, lastVideoId, recommendReferId)
        }
        param
    }

    /**
     * 请求推荐剧集
     */
    suspend fun prepareRecommend(param: PrepareRecommendEpisodeParam): PrepareRecommendEpisodeParam =
        withContext(Dispatchers.IO) {
            // The optional block runs before the fetch, which lets callers mark state on the IO
            // thread.
            param.block?.invoke()
            param.recommendEpisodeList = fetchNextRecommendList(param)
            param
        }

    /**
     * 向播放队列的前面或后面追加剧集
     */
    suspend fun addPlayList(
        controller: PlayerController2<VideoPlayItem<*>>,
        item: VideoItem,
        videoList: List<VideoItem>,
        left: Boolean
    ) {
        // Play-list changes go through the main thread.
        withContext(Dispatchers.Main) {
            val playItems: List<VideoPlayItem<*>> = videoList.map { videoItem ->
                VideoPlayItem<VideoItem>().apply { data = videoItem }
            }
            if (left) {
                // The current index is shifted by the number of prepended items, so the same item
                // stays current; for example, index 0 with 5 items prepended becomes index 5.
                controller.setPlayList(playItems + controller.getPlayList(), controller.getCurrentIndex() + playItems.size)
            } else {
                controller.appendPlayList(playItems)
            }
        }
    }

    // ========== 接口请求 ==========

    /**
     * 获取漫剧播放点历史
     */
    suspend fun getListenHistory(collectionId: Long): ListenHistory? = withContext(Dispatchers.IO) {
        VideoServerApi.getListenHistory(collectionId)
    }

    /**
     * 获取剧集基础信息
     */
    suspend fun fetchEpisodeList(
        response: CollectionDetailResponse?,
        lastVideoId: Long?,
        page: Int
    ): Pair<VideoListPage?, List<VideoItem>?> = withContext(Dispatchers.IO) {
        // A null API result becomes Pair(null, null).
        VideoServerApi.getEpisodeList(response, lastVideoId, page, getPageSize()) ?: Pair(null, null)
    }

    /**
     * 获取剧集详情 (null when the call failed)
     */
    suspend fun getSeriesInfo(seriesId: Long): CollectionDetailResponse? = withContext(Dispatchers.IO) {
        // Only status 0 is accepted; any other status or a null response yields null.
        VideoApi.getCollectionDetail(seriesId)?.takeIf { it.status == 0 }?.data
    }

    /**
     * 获取当前剧集之后的剧集信息
     */
    suspend fun fetchNextEpisodesInfo(
        param: PrepareEpisodeParam,
        lastVideoId: Long,
        referId: String
    ): List<VideoItem> = withContext(Dispatchers.IO) {
        VideoServerApi.getNextEpisodes(param, lastVideoId, referId)
    }

    suspend fun fetchMultipleEpisodeLists(
        requests: List<Pair<CollectionDetailResponse, Long?>>,
        page: Int = 1,
        size: Int = 10
    ): List<VideoItem> = withContext(Dispatchers.IO) {
        // Requests run one after another, and each list is cut to size; for example, 3 requests
        // with size 10 give at most 30 items, and a missing list adds none.
        requests.flatMap { (response, lastVideoId) ->
            fetchEpisodeList(response, lastVideoId, page).second.orEmpty().take(size)
        }
    }

    /**
     * 获取上一页剧集
     */
    suspend fun fetchPrevEpisodesInfo(
        param: PrepareEpisodeParam,
        size: Int = getDefaultPrevCount()
    ): List<VideoItem> = withContext(Dispatchers.IO) {
        // The default of 5 comes from getDefaultPrevCount.
        VideoServerApi.getPrevEpisodes(param, size)
    }

    /**
     * 获取视频推荐列表
     */
    suspend fun fetchNextRecommendList(param: PrepareRecommendEpisodeParam): List<VideoItem> =
        withContext(Dispatchers.IO) {
            VideoServerApi.getRecommendEpisodes(param)
        }

    /**
     * 获取剧集的视频路径
     */
    suspend fun fetchSeriesList(collectionId: Long, videoIds: List<Long>): List<VideoPath> =
        withContext(Dispatchers.IO) {
            // A missing response or path list becomes an empty list.
            VideoServerApi.getVideoPaths(collectionId, videoIds)?.data?.pathList ?: emptyList()
        }

}
