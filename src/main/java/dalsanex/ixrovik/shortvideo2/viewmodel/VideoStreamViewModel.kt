/*
 * Keeps one series' loaded episodes, the ad slots placed between them and recommended episodes
 * from other series, and publishes them as a single row list in two forms: a StateFlow snapshot
 * and a channel of FULL_UPDATE or ITEM_RANGE_INSERTED events. Entry points such as initPlay,
 * initPlayFast, initPlayByCollectionId and recoverPlay fill episodeList and call remixStreamList,
 * which rebuilds the whole list. After that, each settled position runs prepare, which under
 * prepareMutex pages in neighbouring episodes, inserts ads, fetches recommendations and warms
 * player caches, and each change is sent as an insert event. The paging flags, insertedAds and
 * recommendReferId are shared by these steps and by the position queries the screen calls. A
 * main-thread runnable drives a loading/retry page state, and per-series watch time is summed from
 * timestamps taken at item switches and pauses.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appservice.ServiceLocator
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.PrepareRecommendEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.player.component.VideoCacheComponentV2
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.AppInitializer
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager
import dalsanex.ixrovik.shortvideo2.utils.VideoPlayerUtils
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import dalsanex.ixrovik.shortvideo2.view.LoadingStateView
import dalsanex.ixrovik.shortvideo2.view.RetryStateView
import events.SeriesMetadataRefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LogConfig
import metadatarefresh.MetadataRefreshRegistry
import org.greenrobot.eventbus.EventBus
import uistate.StateLayout
import uistatebinding.UIStateBinder
import videopath.VideoPathRepository
import kotlin.math.min

/**
 * Row order in the mixed list is episodeList order, with each ad placed right after the episode
 * whose videoId keys it in insertedAds. Recommended rows follow the episodes, added either by a
 * full rebuild once hasNextPage is false or by direct appends from prepareRecommend.
 */
class VideoStreamViewModel : ViewModel() {
    private val logTag = "VideoStreamVideoModel"

    private val prevPageSize = VideoStreamDataManager.getDefaultPrevCount()
    /**
     * Read once at construction. It is the default size of every episode page fetched here,
     * including the first page of initPlay and initPlayFast.
     */
    private val nextPageSize = VideoStreamDataManager.getPageSize()

    //current series info
    var currentSeriesInfo: CollectionDetailResponse? = null;
    //current episode list
    val episodeList = mutableListOf<VideoItem>()

    /**
     * Starts true so a stream can page backwards before any page response arrives;
     * resetSeriesState restores it. isFirstEpisodeAt only reports a first episode once this is
     * false.
     */
    var hasPrevPage = true
        private set
    /**
     * Besides paging, this gates whether remixStreamList appends recommendEpisodes and whether
     * insertAdIfNeeded treats the last loaded episode as the series end.
     */
    var hasNextPage = true
        private set

    //推荐集列表
    private val recommendEpisodes = mutableListOf<VideoItem>()

    //是否正在获取推荐集数据, 避免重复请求
    @Volatile
    private var fetchingRecommend: Boolean = false;
    //推荐集的获取id, END 表示推荐集没有数据了
    private var recommendReferId = ""
    /**
     * Only tryLock is used on this lock, so a second prepareRecommend that overlaps a running one
     * returns at once instead of queuing another request.
     */
    private val recommendMutex = Mutex()
    /**
     * Awaited with withLock, so prepare passes run one after another, and initPlayFast's
     * replacement of its placeholder cannot interleave with one.
     */
    private val prepareMutex = Mutex()

    //已插入广告的videoid
    private val insertedAds = mutableMapOf<Long, AdItem>()

    /**
     * Every mutator builds a new list and assigns it rather than changing the current one in
     * place, so comparing against the previous snapshot tells whether anything changed.
     */
    private val _mixListState = MutableStateFlow<List<VideoStreamItem>>(emptyList())
    val mixListFlow = _mixListState.asStateFlow()

    /**
     * Each event carries either a whole list (FULL_UPDATE) or a pair of start index and inserted
     * items (ITEM_RANGE_INSERTED). receiveAsFlow hands each event to a single collector, and when
     * the buffer is full the oldest pending event is discarded; mixListFlow always holds the
     * complete current list.
     */
    private val _mixListUpdates = Channel<Pair<MixListUpdateType, Any>>(Channel.BUFFERED, BufferOverflow.DROP_OLDEST)
    // Channel 转 Flow，供 Fragment collect
    val mixListUpdateFlow = _mixListUpdates.receiveAsFlow()

    /**
     * One signal each time a stream is ready to start: its first non-empty list, or the list sent
     * again to a recreated screen. Sent after that list's FULL_UPDATE, so a screen that takes both
     * in order has its rows before it starts.
     */
    private val _streamReady = Channel<Unit>(Channel.CONFLATED)
    /**
     * Because the channel is conflated, several sends made before the screen collects arrive as
     * one signal.
     */
    val streamReady = _streamReady.receiveAsFlow()

    // 缓存的 videoId 列表
    private val cachedVideoIds = mutableSetOf<Long>()

    //剧集广告管理
    var seriesAdManager: SeriesAdManager? = null
        private set

    val seriesInfoLiveData = MutableLiveData<CollectionDetailResponse>()

    // 视频流统一维护的页面状态中心。
    private val uiStateLiveData = UIStateServiceLiveData()
    /**
     * Evaluated when loadingRunnable runs, not when it is posted, so a condition that turns true
     * in between still suppresses the loading state.
     */
    private var loadingCondition: (() -> Boolean)? = null
    private var retryCallback: ((String) -> Unit)? = null

    //单集观看时长收集 [短剧/轻fun]
    private var currentItem: VideoItem? = null // 当前正在播放的 item
    /**
     * Zero means no episode is being timed. recordCurrentItem and pausePlayTracking only add
     * elapsed time while this is above zero.
     */
    private var playStartTime: Long = 0 // 当前剧集开始播放的时间 (毫秒)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper. It posts the "loading" state unless loadingCondition returns true
     * at that moment; cancelLoading removes it if it has not run yet.
     */
    private val loadingRunnable = Runnable {
        if (loadingCondition?.invoke() == true) {
            return@Runnable
        }
        uiStateLiveData.postValue("loading")
    }

    // 单集观看时长收集 [短剧/轻fun]
    private val watchDurations = mutableMapOf<Long, Long>() // <seriesId, 累积观看时长(ms)>
    /**
     * Set by initPlayFast once the real first page is known. It stays set until
     * tryApplyPendingMetadataRefresh finds the player showing an item of that series.
     */
    private var pendingMetadataRefresh: PendingMetadataRefresh? = null

    /**
     * 准备推荐集数据
     * @param item 当前可见的视频item, 判断插入position
     * 返回的集合,依次追加到 recommendEpisodes 和播放流中
     */
    suspend fun prepareRecommend(item: VideoStreamItem?) {
        // If another call holds the lock, this one returns immediately and fetches nothing.
        if (!recommendMutex.tryLock()) return
        try {
            // The request is built from a snapshot of the current fields and rows; the block given
            // to setBlock sets the param's isFetchingRecommend to true.
            val param = PrepareRecommendEpisodeParam(
                item,
                recommendReferId,
                hasNextPage,
                fetchingRecommend,
                _mixListState.value,
            ).apply {
                setBlock {
                    isFetchingRecommend = true
                }
            }
            val result = VideoStreamDataManager.prepareRecommend(
                param
            )
            // Both fields are replaced from the result. A referId of "END" means no more
            // recommendations, which canLoadMoreAt checks.
            fetchingRecommend = result.isFetchingRecommend
            recommendReferId = result.recommendReferId
            // A null list adds nothing. A non-null list is kept in recommendEpisodes, so a later
            // full rebuild without a next page keeps those rows, and is also appended to the live
            // rows at once.
            result.recommendEpisodeList?.let {
                recommendEpisodes.addAll(it)
                appendRecommendEpisodes(it)
            }
        } finally {
            // In finally, so the lock is released even when the request throws or the coroutine is
            // cancelled; otherwise every later call would return at the tryLock.
            recommendMutex.unlock()
        }
    }

    suspend fun  prepareEpisode(item: VideoStreamItem?) {
        withContext(Dispatchers.IO) {
            // Index in episodeList, not in the mixed list. It is -1 for a null or unknown item,
            // and for an ad it is the index of the neighbouring episode.
            val index = findNearestVideoItemPos(item)
            // 更新上下页数据
            val param = PrepareEpisodeParam(
                item,
                index,
                currentSeriesInfo,
                episodeList,
                hasPrevPage,
                hasNextPage
            )
            val result = VideoStreamDataManager.prepareEpisode(param)
            hasPrevPage = result.hasPrevPage
            hasNextPage = result.hasNextPage
            //防止剧集重复插入
            val existingIds = episodeList.map { it.episodeInfo.videoId }.toSet()

            val preEpisodeList = result.preEpisodeList?.filter {
                !existingIds.contains(it.episodeInfo.videoId)
            }

            val nextEpisodeList = result.nextEpisodeList?.filter {
                !existingIds.contains(it.episodeInfo.videoId)
            }

            // Earlier episodes go to the front of both episodeList and the mixed list, so existing
            // mixed indices shift by the inserted count in the ITEM_RANGE_INSERTED(0, list) event.
            preEpisodeList?.let {
                episodeList.addAll(0, it)
                prependPrevEpisodes(it)
            }

            // Only when both sides grew, the prepend event and the append event are sent 100 ms
            // apart.
            if(!preEpisodeList.isNullOrEmpty() && !nextEpisodeList.isNullOrEmpty()) {
                delay(100)
            }

            nextEpisodeList?.let {
                episodeList.addAll(it)
                appendNextEpisodes(it)
            }
        }
    }

    /**
     * 根据当前播放的位置，插入广告
     */
    fun insertAdIfNeeded(item: VideoStreamItem?) {
        // Only a VideoItem of the current series continues. A row of another series returns here,
        // and a non-VideoItem such as an ad returns at the next check.
        if(item is VideoItem && item.seriesInfo?.info?.id != currentSeriesInfo?.info?.id) {
            Logger2.i("LrVideoAd", "正在观看推荐流视频，无需广告")
            // 推荐流不插入广告
            return
        }

        // 通过 episodeList 作为中立锚点来判断广告位置
        if(item !is VideoItem) {
            Logger2.i("LrVideoAd", "item is not VideoItem")
            return
        }

        // Looks the item up by equality in episodeList, so a row that is not one of the loaded
        // episodes gets no ad.
        val currentIndex = episodeList.indexOf(item)
        if (currentIndex < 0) {
            Logger2.i("LrVideoAd", "item is not in episodeList")
            return
        }
        // No ad goes around the series' very first or very last episode, and these cases only
        // apply once the paging flags say no more pages exist on that side.
        if(currentIndex == 0 && !hasPrevPage) {
            Logger2.i("LrVideoAd", "播放第一集, 不插入广告")
            return
        }
        if(currentIndex == episodeList.size -1 && !hasNextPage) {
            Logger2.i("LrVideoAd", "播放最后一集, 不插入广告")
            return
        }
        // With no ad manager the pair defaults to (false, false) and nothing is inserted.
        val (needAdBefore, needAdAfter) = seriesAdManager?.checkAdAvailability(
            episodeList, currentIndex) ?: Pair(false, false)

        // An ad before needs an earlier loaded episode to hang from; an ad after needs either a
        // later loaded episode or a further page.
        val insertAdBefore =
            needAdBefore && (currentIndex > 0)
        val insertAdAfter =
            needAdAfter && ((currentIndex != episodeList.size - 1) || hasNextPage)
        if(insertAdBefore || insertAdAfter) {
            // While the ad is not loaded, this pass only asks for another preload and inserts
            // nothing; a later prepare pass can insert once loading succeeds.
            if (seriesAdManager?.adLoaded == false) {
                Logger2.i(logTag, "preload Ad failed, retry...")
                seriesAdManager?.preloadAd()
                return
            }
            if (insertAdBefore) {
                // The ad before the current episode is keyed by the previous episode's videoId, so
                // it sits after that episode, which is why both branches build ids of the form
                // "after_<videoId>". Example: current index 3 with the episode at index 2 having
                // videoId 101 gives key 101 and adId "series_<seriesId>_after_101". A missing
                // neighbour gives 0, which the next check skips.
                val videoId = episodeList.getOrNull(currentIndex - 1)?.episodeInfo?.videoId ?: 0L
                // The map check keeps one ad per episode, even if this method runs again for the
                // same position.
                if (videoId > 0 && !insertedAds.containsKey(videoId)) {
                    Logger2.i(
                        "LrVideoAd",
                        "广告插入位置(前): ${episodeList[currentIndex - 1].episodeInfo.title}, videoId: $videoId "
                    )
                    val adItem = AdItem(currentSeriesInfo)
                    adItem.adId = "series_${currentSeriesInfo?.info?.id ?: -1L}_after_$videoId"
                    insertedAds[videoId] = adItem
                    insertAdInMixList(videoId, adItem)
                    seriesAdManager?.persistRecordToStore()
                }
            }

            if (insertAdAfter) {
                // The ad after is keyed by the current episode itself, so it is placed right
                // behind the current row.
                val videoId = episodeList[currentIndex].episodeInfo.videoId
                if (videoId > 0 && !insertedAds.containsKey(videoId)) {
                    Logger2.i(
                        "LrVideoAd",
                        "广告插入位置(后): ${episodeList[currentIndex].episodeInfo.title}, videoId: $videoId "
                    )
                    val adItem = AdItem(currentSeriesInfo)
                    adItem.adId = "series_${currentSeriesInfo?.info?.id ?: -1L}_after_$videoId"
                    insertedAds[videoId] = adItem
                    insertAdInMixList(videoId, adItem)
                    seriesAdManager?.persistRecordToStore()
                }
            }
        }
    }

    /**
     * 构建播放流Item, 视频集+广告
     */
    private fun buildMixList() : List<VideoStreamItem>{
        // Example: episodeList A(1), B(2), C(3) with insertedAds {2: ad} gives [A, B, ad, C]. Ads
        // keyed by an id that is no longer in episodeList are left out.
        val result = mutableListOf<VideoStreamItem>()
        episodeList.forEach { videoItem ->
            result.add(videoItem)
            val videoId = videoItem.episodeInfo.videoId
            insertedAds[videoId]?.let { ad ->
                result.add(ad)
            }
        }
        return result
    }
    /**
     * Positions outside the list and rows that are not VideoItem are skipped. A missing path is
     * fetched synchronously and stored on the item; when no path comes back it stays empty and
     * nothing is cached.
     */
    private suspend fun  preloadPlayerResource(pos: Int) {
        val item = _mixListState.value.getOrNull(pos) as? VideoItem
        Logger2.i(logTag, "preparePlayerResource preload pos=$pos")
        item?.let {
            if (it.pathWrapper.path.isEmpty()) {
                val paths = fetchVideoPaths(it)
                it.pathWrapper.path = paths?.firstOrNull()?.path ?: ""
            }
            val videoUrl = it.pathWrapper.path
            Logger2.i(logTag, "videoItem.pathWrapper.path url=$videoUrl")
            if (videoUrl.isNotEmpty()) {
                // 如果已有完整缓存，跳过 cache 调用
                if (VideoCacheComponentV2.isCacheCompleted(videoUrl)) {
                    Logger2.i(logTag, "preparePlayerResource preload 已命中缓存，跳过 cache 调用 title=${it.episodeInfo.title}")
                    cachedVideoIds.add(it.episodeInfo.videoId)
                    return@let
                }

                Logger2.i(logTag, "preparePlayerResource preload title=${it.episodeInfo.title}")
                val loadSize = it.loadSize
                val title = it.episodeInfo.title
                getPlayController()?.cache(videoUrl, title, loadSize)
                // The id recorded here is what isCachedVideo requires before it checks the cache
                // file itself.
                cachedVideoIds.add(it.episodeInfo.videoId)
            }
        }
    }

    /**
     * 准备当前位置的数据: 剧集分页、广告、推荐集以及播放器资源
     */
    fun prepare(pos: Int) {
        // The row is read when the coroutine starts, which can differ from the row at pos when
        // prepare was called. The steps run in this order under one lock: episode paging first
        // updates episodeList and hasNextPage, which the ad check and recommendation request then
        // read, and preloading runs last so it sees rows just added.
        viewModelScope.launch(Dispatchers.IO) {
            val item = _mixListState.value.getOrNull(pos)
            prepareMutex.withLock {
                prepareEpisode(item)
                insertAdIfNeeded(item)
                prepareRecommend(item)
                preparePlayerResource(item)
            }
        }
    }

    /**
     * Warms the row before the item and getPreloadCount rows after it, all by mixed-list position;
     * ad rows are skipped by preloadPlayerResource. Example: item at index 4 with a preload count
     * of 2 warms positions 3, 5 and 6.
     */
    suspend fun preparePlayerResource(item: VideoStreamItem?) {
        withContext(Dispatchers.IO) {
            val index = _mixListState.value.indexOf(item)
            if (index < 0) {
                Logger2.i(logTag, "item not found")
                return@withContext
            }
            // At index 0 this is -1, which preloadPlayerResource treats as out of range and
            // ignores.
            val pos = index -1
            preloadPlayerResource(pos)
            for (i in 0 until VideoStreamDataManager.getPreloadCount()){
                val nextPos = index + i + 1
                preloadPlayerResource(nextPos)
            }
        }
    }

    /**
     * Replaces the whole row list with episodes plus ads, and recommended episodes only when no
     * next page exists.
     */
    fun remixStreamList(force: Boolean = false) {
        LogConfig.d("LrVideo_PlayStart", "remixStreamList 111")
        val prev = _mixListState.value
        val mixList = mutableListOf<VideoStreamItem>()
        val newMixList = buildMixList()
        mixList.addAll(newMixList)
        if(!hasNextPage) {
            mixList.addAll(recommendEpisodes)
        }
        // Without force, an unchanged list sends nothing. With force, the same list is sent again
        // so a recreated screen can rebuild its rows.
        if (force || mixList != prev) {
            _mixListState.value = mixList
            _mixListUpdates.trySend(Pair(MixListUpdateType.FULL_UPDATE, mixList))
            // Sent after FULL_UPDATE and only for a non-empty list, either forced or replacing an
            // empty one. Example: the first initPlay result (previous list empty) emits
            // FULL_UPDATE then one ready signal, and recoverPlay's forced call does the same
            // again.
            if (mixList.isNotEmpty() && (force || prev.isEmpty())) _streamReady.trySend(Unit)
        }
    }

    // ============================================
    // 加载状态管理
    // ============================================

    /**
     * 设置加载流程中的阻断条件与重试回调。
     *
     * block 返回 true 时不展示 loading。
     * 进入 retry 状态时回调 retry。
     */
    fun setLoadingCoordinator(block: (() -> Boolean)? = null,
                              retry: ((String) -> Unit)? = null) {
        loadingCondition = block
        retryCallback = retry
        Logger2.i("LoadingTrace",
            "page_loading/coordinator block=${block != null} retry=${retry != null}")
    }

    // 广告位置计算
    fun getAdPosition(nextVideoId: Long?, currentVideoId: Long): Int? {
        // Returns the mixed-list index of the ad between two neighbouring episodes, or null.
        // Example: rows [A, B, ad, C] with current B and next C give indices 1 and 3, so min plus
        // one is 2, which holds an AdItem and is returned; moving from C back to B gives the same
        // 2.
        if(nextVideoId == null || nextVideoId <= 0) {
            return null
        }
        val nextPos = episodeList.indexOfFirst { it.episodeInfo.videoId == nextVideoId }
        if(nextPos < 0) {
            return null
        }

        val currentPos = episodeList.indexOfFirst { it.episodeInfo.videoId == currentVideoId }
        if(currentPos < 0) {
            return null
        }
        // Episodes more than one apart in episodeList never share an ad slot.
        if(Math.abs(nextPos - currentPos) > 1) {
            Logger2.i("LrVideoAd",
                "非相邻两集, 无需跳转到广告位置: ${episodeList[nextPos].episodeInfo.title}" +
                        " and ${episodeList[currentPos].episodeInfo.title}")
            return null
        }

        // Uses equality of the episodeList objects to find their rows in the mixed list; either
        // missing gives null.
        val nextUserItem = _mixListState.value.indexOf(episodeList[nextPos])
        val preUserItem = _mixListState.value.indexOf(episodeList[currentPos])
        if(nextUserItem >= 0 && preUserItem >= 0) {
            // Only the row directly after the earlier episode is checked, matching where
            // insertAdInMixList places ads.
            val adPos = min(nextUserItem, preUserItem) + 1
            if(_mixListState.value.getOrNull(adPos) is AdItem) {
                Logger2.i(
                    "LrVideoAd",
                    "相邻两集, 跳转到广告位置"
                )
                return adPos
            } else {
                return null
            }
        } else {
            Logger2.i("LrVideoAd", "Can't find episode item for inserting ad. video id:  $nextVideoId")
            return null
        }
    }

    /**
     * 进入剧集模式: 重置当前剧集状态后, 以指定位置的剧集重新初始化播放
     */
    fun enterSeriesMode(pos: Int) {
        // The reset clears episodeList but not the mixed list, so the row at pos can still be read
        // afterwards and used to start the new series from that episode.
        Logger2.i(logTag, "Enter series mode")
        resetSeriesState()
        val item = _mixListState.value.getOrNull(pos) as? VideoItem ?: return
        viewModelScope.launch(Dispatchers.IO) {
            initPlay(item.seriesInfo?.info?.id ?: -1L, item.episodeInfo.videoId)
        }
    }

    /**
     * 清空当前剧集的列表、广告和分页状态
     */
    fun resetSeriesState() {
        // Only series-scoped fields are reset. The mixed list, recommendEpisodes,
        // fetchingRecommend and watch-time data keep their values until something else replaces
        // them.
        episodeList.clear()
        insertedAds.clear()
        seriesAdManager?.release()
        seriesAdManager = null
        currentSeriesInfo = null
        hasPrevPage = true
        hasNextPage = true
        recommendReferId = ""
        cachedVideoIds.clear()
    }

    /**
     * Shows loading, then on IO fetches series info; failure switches to retry. Given episodes are
     * used as they are after binding seriesInfo, leaving the paging flags unchanged; otherwise a
     * page around firstEpisodeId is fetched. An empty result also ends in retry with a toast, and
     * success creates the ad manager, returns to content and rebuilds the rows.
     */
    fun initPlay(seriesId: Long, firstEpisodeId: Long = -1L, episodeList: List<VideoItem>? = null) {
        AppInitializer.setLoading(false)
        scheduleLoadingState("initPlay seriesId=$seriesId episodeId=$firstEpisodeId hasEpisodes=${!episodeList.isNullOrEmpty()}")
        viewModelScope.launch(Dispatchers.IO) {
            this@VideoStreamViewModel.currentSeriesInfo = fetchSeriesInfo(seriesId)
            if (this@VideoStreamViewModel.currentSeriesInfo  == null) {
                cancelLoading("initPlay_seriesInfo_null")
                retryLoading("initPlay_seriesInfo_null")
                return@launch
            }

            seriesInfoLiveData.postValue(currentSeriesInfo)
            // With no given list, a firstEpisodeId of -1 becomes a null anchor, so the page
            // request has no anchor.
            if(episodeList.isNullOrEmpty()) {
                val result: Pair<VideoListPage?, List<VideoItem>?> = fetchEpisodePage(
                    currentSeriesInfo,
                    if(firstEpisodeId == -1L) null else firstEpisodeId,
                    nextPageSize)
                val videoListPage = result.first
                val videoInfoList = result.second
                // Adds to whatever is already loaded, so callers that switch series clear the list
                // first, as enterSeriesMode and recoverPlay do through resetSeriesState.
                this@VideoStreamViewModel.episodeList.addAll(videoInfoList ?: emptyList())
                hasPrevPage = videoListPage?.hasPrevPage ?: false
                hasNextPage = videoListPage?.hasNextPage ?: false
            } else {
                bindSeriesInfo(currentSeriesInfo, episodeList)
                this@VideoStreamViewModel.episodeList.addAll(episodeList)
            }
            // Checked after both branches, so an empty given list and an empty fetched page both
            // end in the retry state.
            if(this@VideoStreamViewModel.episodeList.isEmpty()) {
                cancelLoading("initPlay_episodeList_empty")
                retryLoading("initPlay_episodeList_empty")
                ToastUtil.show(R.string.resource_load_failed)
                return@launch
            }
            // 首次数据就绪，解除加载/loading首屏等待
            AppInitializer.onReady()
            // 创建当前剧集的广告管理并预加载广告
            seriesAdManager = SeriesAdManager.create2(currentSeriesInfo?.info?.id ?: -1L)
            seriesAdManager?.preloadAd()
            cancelLoading("initPlay_data_ready")
            // 数据准备完成后，统一转回内容页
            resetLoadingState("initPlay_data_ready")
            remixStreamList(false)
        }
    }

    /**
     * Runs in the caller's coroutine. It replaces episodeList wholesale and recreates the ad
     * manager, while the paging flags and insertedAds keep their current values.
     */
    suspend fun initPlayByCollectionId(collectionId: Long, episodeId: Long, direction: Int) {
        val targetId = if (episodeId == -1L) null else episodeId
        val result = fetchEpisodeListById(collectionId, targetId)
        this.currentSeriesInfo = result.first
        this.episodeList.clear()
        this.episodeList.addAll(result.second ?: emptyList())

        seriesAdManager?.release()
        seriesAdManager = SeriesAdManager.create2(currentSeriesInfo?.info?.id ?: collectionId)
        seriesAdManager?.preloadAd()

        // 在线集数据已就绪，解除 loading 并 remix 列表供页面刷新
        uiStateLiveData.reset()
        remixStreamList(false)
    }

    /**
     * 极速启动 - 主线程入口
     * 同步构建播放条目，接口请求在IO线程并行，最后再恢复富数据交接。
     */
    fun initPlayFast(seriesId: Long, firstSectionUrl: String, seekPos: Long) {
        // The pending loading runnable is removed and the state reset before anything else, so the
        // fast path shows content at once instead of a loading page.
        AppInitializer.setLoading(true)
        mainHandler.removeCallbacks(loadingRunnable)
        uiStateLiveData.reset()
        // The single placeholder row carries only the series id, the start position and the first
        // section URL, so playback can begin before any request returns.
        val fastItem = buildFastPlayItem(seriesId, firstSectionUrl, seekPos)
        this.episodeList.clear()
        this.episodeList.add(fastItem)
        // This rebuild and the series request run in separate coroutines; the placeholder list is
        // published without waiting for the network.
        viewModelScope.launch(Dispatchers.IO) {
            // 立即更新列表
            remixStreamList(false)
        }
        viewModelScope.launch(Dispatchers.IO) {
            val seriesInfo = fetchSeriesInfo(seriesId)
            currentSeriesInfo = seriesInfo
            if (seriesInfo == null) {
                withContext(Dispatchers.Main) {
                    cancelLoading("initPlayFast_seriesInfo_null")
                    retryLoading("initPlayFast_seriesInfo_null")
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                seriesInfoLiveData.setValue(seriesInfo)
            }

            // No anchor, so this is the series' first page, which replaces the placeholder.
            val videoListPage = fetchEpisodePage(seriesInfo, null, nextPageSize)
            val videoList = videoListPage.second ?: emptyList()
            // The single placeholder episode is replaced by the first page fetched without an
            // anchor.
            // Under the prepare lock, so a page that prepare fetched around the placeholder meanwhile
            // is added before this replacement or checked against it, never on top of it.
            prepareMutex.withLock {
                this@VideoStreamViewModel.episodeList.clear()
                this@VideoStreamViewModel.episodeList.addAll(videoList)
                seriesAdManager = SeriesAdManager.create2(seriesInfo.info?.id ?: -1L)
                seriesAdManager?.preloadAd()
                hasPrevPage = videoListPage.first?.hasPrevPage ?: false
                hasNextPage = videoListPage.first?.hasNextPage ?: false
                remixStreamList(false)
            }

            // 用完整剧集信息补齐极速启动条目的元数据
            val fullEp = videoList.firstOrNull()?.episodeInfo ?: return@launch
            // Stored first, then tried on the main thread. If the player is not yet playing an
            // item of this series, it waits until notifyPlayerBound calls it again.
            pendingMetadataRefresh = PendingMetadataRefresh(seriesId, seriesInfo, fullEp, firstSectionUrl)
            withContext(Dispatchers.Main) {
                tryApplyPendingMetadataRefresh("initPlayFast")
            }
        }
    }

    private fun buildFastPlayItem(seriesId: Long, firstSectionUrl: String, seekPos: Long): VideoItem {
        // Non-positive seek positions become -1. Example: seekPos 0 gives -1, while 15000 is used
        // as both the episode position and the path position.
        val position = seekPos.takeIf { it > 0 } ?: -1L
        return VideoItem(
            seriesInfo = CollectionDetailResponse(info = VideoDetailInfo(id = seriesId)),
            episodeInfo = VideoView(collectionId = seriesId, position = position),
            pathWrapper = VideoPath(position, firstSectionUrl)
        )
    }

    fun recoverPlay(seriesId: Long, curEpisodeId: Long) {
        Logger2.d("recover play. seriesId: $seriesId, episodeId: $curEpisodeId")
        // Same series with rows still present means the data is still held, so the list is only
        // re-sent with force to emit FULL_UPDATE and streamReady again.
        if(currentSeriesInfo?.info?.id == seriesId
            && _mixListState.value.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                remixStreamList(true)
            }
        } else {
            // 没有缓存，重新查询
            Logger2.d("recover play failed, init play. seriesId: $seriesId, mixListSize: ${_mixListState.value.size}")
            // Otherwise state is cleared and the series loaded from the network around
            // curEpisodeId.
            resetSeriesState()
            initPlay(seriesId, curEpisodeId)
        }
    }

    /**
     * 当前播放条目属于待刷新的剧集时, 用完整剧集信息覆盖其元数据并通知刷新
     */
    fun tryApplyPendingMetadataRefresh(reason: String) {
        // Matches the playing item by collectionId only, not by episode. On a match it writes the
        // full episode fields into that item's existing VideoView object, so every holder of that
        // object sees the new values, then clears the pending entry and notifies listeners.
        // Without a match the entry stays pending.
        val pending = pendingMetadataRefresh ?: return
        val playItem = VideoPlayerUtils.playController?.currentPlayItem()
        val curVideoItem = playItem?.data as? VideoItem
        Logger2.i("LrVideo_PlayStart",
            "tryApplyPendingMetadataRefresh reason=$reason VideoPlayerUtils.playController${VideoPlayerUtils.playController}" +
                    "  curVideoItem=$curVideoItem collectionId=${curVideoItem?.episodeInfo?.collectionId}" +
                    " pendingSeriesId=${pending.seriesId}")
        if (curVideoItem != null && curVideoItem.episodeInfo.collectionId == pending.seriesId) {
            curVideoItem.seriesInfo = pending.seriesInfo
            val episodeInfo = curVideoItem.episodeInfo
            episodeInfo.collectionName = pending.fullEp.collectionName
            episodeInfo.title = pending.fullEp.title
            episodeInfo.cover = pending.fullEp.cover
            episodeInfo.detailCover = pending.fullEp.detailCover
            episodeInfo.section = pending.fullEp.section
            episodeInfo.refer = pending.fullEp.refer
            episodeInfo.duration = pending.fullEp.duration
            episodeInfo.shortName = pending.fullEp.shortName
            episodeInfo.commentCount = pending.fullEp.commentCount
            episodeInfo.likeCount = pending.fullEp.likeCount
            pendingMetadataRefresh = null
            Logger2.i("LrVideo_PlayStart",
                "tryApplyPendingMetadataRefresh success title=${pending.fullEp.title} cover=${pending.fullEp.cover}" +
                        " section=${pending.fullEp.section}")
            // The registry callback and the EventBus event run only after a match and after the
            // fields are written.
            MetadataRefreshRegistry.refreshCallback?.invoke()
            EventBus.getDefault().post(SeriesMetadataRefreshEvent())
        }
    }

    /**
     * Where the stream starts: the asked episode, else (continuing) the one of the series' listen
     * history, else the first row. [tag] names who started it, for the log.
     */
    suspend fun findStartPosition(seriesId: Long, episodeId: Long, continuePlay: Boolean, tag: String): Int {
        // The asked episode wins; otherwise, when continuing, the episode from listen history;
        // otherwise -1. Example: episodeId 0, continuePlay true and history episode 88 give the
        // row of episode 88.
        val target = when {
            episodeId > 0 -> episodeId
            continuePlay -> fetchListenHistory(seriesId)?.episodeId ?: -1L
            else -> -1L
        }
        val position = _mixListState.value.indexOfFirst { it is VideoItem && it.episodeId == target }
        Logger2.i(logTag, "findStartPosition tag=$tag series=$seriesId target=$target position=$position")
        // No match gives -1, which becomes 0, so the stream starts at the first row.
        return position.coerceAtLeast(0)
    }

    /** The screen settled on the row at [pos]: it counts as watched, and what surrounds it is readied. */
    fun onSnapped(pos: Int) {
        // The view is recorded synchronously, before the launched prepare pass reaches
        // insertAdIfNeeded.
        onEpisodeWatched(pos)
        prepare(pos)
    }

    /** The screen moves to the row at [pos]; an episode there becomes the one timed. */
    fun setCurrentPosition(pos: Int) {
        (_mixListState.value.getOrNull(pos) as? VideoItem)?.let { recordCurrentItem(it) }
    }

    /** A row bound its player as the one in charge: metadata waiting for that episode applies now. */
    fun notifyPlayerBound(reason: String) = tryApplyPendingMetadataRefresh(reason)

    fun onEpisodeWatched(pos: Int) {
        // Only an explicit background state skips the record; a missing app state service lets it
        // proceed.
        if (ServiceLocator.appStateService()?.isAppOnForeground() == false) {
            Logger2.i("LrVideoAd", "App is on background, ignore onEpisodeWatched")
            return
        }
        // Ads and out-of-range positions count nothing. The series check compares the row's
        // seriesInfo with currentSeriesInfo by equality, so recommended rows of other series are
        // not recorded.
        val episode = (_mixListState.value.getOrNull(pos) as? VideoItem) ?: return

        // 确保是当前短剧的一集
        if (episode.seriesInfo == currentSeriesInfo) {
            Logger2.i("LrVideoAd", "onEpisodeWatched 已观看: ${episode.episodeInfo.title}")
            seriesAdManager?.recordEpisodeView(episode.episodeId)
        }
    }

    /**
     * 记录当前播放的 item, 并把上一部短剧的观看时长累计到缓存中。
     */
    fun recordCurrentItem(item: VideoItem) {
        // Elapsed time is credited to the series of the previous item, not the new one. Example:
        // timing started at 1000 ms for series 7 and a switch at 61000 ms adds 60000 ms to series
        // 7, then timing restarts for the new item.
        val now = System.currentTimeMillis()
        val previousSeriesId = currentItem?.seriesInfo?.info?.id ?: -1L
        
        // 1. 先把上一集的时长补全（如果有）
        if (playStartTime > 0 && previousSeriesId > 0) {
            // A previous item without a positive series id adds nothing, but the timer still
            // restarts.
            val duration = now - playStartTime
            watchDurations[previousSeriesId] = (watchDurations[previousSeriesId] ?: 0L) + duration
        }
        
        // 2. 设置新的计时起点
        currentItem = item
        playStartTime = now
    }

    /**
     * 暂停计时: 累计当前短剧的观看时长并清空计时起点, 保留当前播放的 item
     */
    fun pausePlayTracking() {
        // Keeps currentItem but zeroes the start time, so a second pause adds nothing and timing
        // only resumes at the next recordCurrentItem.
        val now = System.currentTimeMillis()
        val seriesId = currentItem?.seriesInfo?.info?.id ?: -1L
        if (playStartTime > 0 && seriesId > 0) {
            val duration = now - playStartTime
            watchDurations[seriesId] = (watchDurations[seriesId] ?: 0L) + duration
            playStartTime = 0L
        }
    }

    /** The watch time so far added up, as the screen asks for it when it pauses. */
    fun accumulateWatchTime() = pausePlayTracking()

    fun getSeriesInfoLiveData(): LiveData<CollectionDetailResponse> = seriesInfoLiveData

    /**
     * 清空当前播放的 item, 时间戳
     */
    fun clearPlayTracking() {
        // Drops every series' accumulated total as well as the current timing.
        currentItem = null
        playStartTime = 0L
        watchDurations.clear()
    }

    /**
     * 统一视频流页面状态调度入口, 立即投递 loading 状态。
     */
    private fun scheduleLoadingState(reason: String) {
        mainHandler.removeCallbacks(loadingRunnable)
        // Posting with no delay runs the runnable on a later main-loop turn, so a cancelLoading in
        // the current turn can still stop it.
        mainHandler.postDelayed(loadingRunnable, 0L)
    }

    /**
     * 取消待展示的 loading 状态。
     */
    private fun cancelLoading(reason: String) {
        // Only removes a loading post that has not run; a state already shown stays until reset or
        // replaced.
        mainHandler.removeCallbacks(loadingRunnable)
        Logger2.i("LoadingTrace", "page_loading/cancel reason=$reason")
    }

    /**
     * 回调重试并将页面状态切换到 retry。
     */
    private fun retryLoading(reason: String) {
        Logger2.i("LoadingTrace", "page_loading/retry reason=$reason")
        // The callback receives the reason string and runs before the page switches to the retry
        // state.
        retryCallback?.invoke(reason)
        uiStateLiveData.showState("retry")
    }

    /**
     * 将页面状态重置为内容页。
     */
    private fun resetLoadingState(reason: String) {
        Logger2.i("LoadingTrace", "page_loading/reset reason=$reason")
        uiStateLiveData.reset()
    }

    /**
     * 将当前统一状态绑定到视频列表容器上的 StateLayout。
     *
     * @param containerView 已存在的视频列表容器视图
     * @param owner 用于观察 uiStateLiveData 生命周期
     * @param retryListener 点击重试时回调
     */
    fun bindLoadingState(containerView: View, owner: LifecycleOwner, retryListener: View.OnClickListener) {
        // The state names here must match the strings posted by loadingRunnable and retryLoading,
        // or those states have no view to show.
        val stateLayout = StateLayout.Builder()
            .addState("loading", LoadingStateView())
            .addState("retry", RetryStateView().apply { setRetryListener(retryListener) })
            .build()
        stateLayout.attach(containerView)

        // The layout follows uiStateLiveData only while owner's lifecycle allows, so states posted
        // earlier apply once bound.
        UIStateBinder.bind(uiStateLiveData, stateLayout, owner)
        Logger2.i("LoadingTrace",
            "page_loading/bind container=${containerView::class.java.simpleName}@${containerView.hashCode()}")
    }

    // ============================================


    fun getCurrentSeriesId(): Long {
        // Reads the item being timed, which setCurrentPosition sets, not the player's current
        // item; -1 before any item is recorded.
        return currentItem?.seriesInfo?.info?.id ?: -1L
    }

    fun getItemSeriesInfo(): CollectionDetailResponse? {
        return currentItem?.seriesInfo
    }

    /**
     * The controller comes from the shared player pool and may be null, which callers such as
     * preloading handle with safe calls.
     */
    fun getPlayController(): PlayerController2<VideoPlayItem<*>>? {
        return VideoPlayerPool.get().controller
    }

    /**
     * 获取当前正在播放的剧集
     *
     * @return 当前播放的剧集
     */
    fun getPlayingItem(): VideoItem? {
        return getPlayController()?.currentPlayItem()?.data as? VideoItem
    }

    fun canLoadMoreAt(position: Int): Boolean {
        // True while position is inside the row list and recommendations are not exhausted.
        // Example: with 10 rows, position 9 is true and 10 is false; hasRecommendAfter checks pos
        // + 1.
        return position < mixListFlow.value.size && recommendReferId != "END"
    }

    fun playItem(videoItem: VideoItem?, currentListenHistory: ListenHistory? = null, playMp: Float = 1.0F) {
        if(videoItem == null) {
            return
        }
        viewModelScope.launch {
            // Without a given history, the item's seriesId is passed to getListenHistory before
            // playback starts.
            val history = currentListenHistory ?: getListenHistory(videoItem.seriesId)
            VideoPlayerUtils.playItem(videoItem, history, playMp)
        }
    }

    fun isFirstEpisodeAt(pos: Int): Boolean {
        val item = _mixListState.value.getOrNull(pos)
        if(item !is VideoItem)
            return false
        // Matches by videoId against the first loaded episode and requires that no earlier page
        // exists.
        return !hasPrevPage && (episodeList.firstOrNull()?.episodeInfo?.videoId == item.episodeInfo.videoId)
    }

    fun isLastEpisodeAt(pos: Int): Boolean {
        val item = _mixListState.value.getOrNull(pos)
        if(item !is VideoItem)
            return false
        // Same rule at the other end: the last loaded episode with no next page.
        return !hasNextPage && (episodeList.lastOrNull()?.episodeInfo?.videoId == item.episodeInfo.videoId)
    }

    /** The series' last episode is at [pos], as the screen asks when an episode ends. */
    fun isSeriesEnd(pos: Int): Boolean = isLastEpisodeAt(pos)

    /** The row at [pos] is a recommended episode of another series. */
    fun isRecommendItem(pos: Int): Boolean = isOtherSeriesAt(pos)

    /** A row follows [pos] that playback can move on to. */
    fun hasRecommendAfter(pos: Int): Boolean = canLoadMoreAt(pos + 1)

    /** Plays the series of the recommended row at [pos] from that episode. */
    fun switchSeries(pos: Int) = enterSeriesMode(pos)

    /**
     * The public seriesAdManager property already has a JVM getter of this name, so this method
     * needs a different JVM name.
     */
    @JvmName("findSeriesAdManager")
    fun getSeriesAdManager(): SeriesAdManager? = seriesAdManager

    fun isOtherSeriesAt(pos: Int): Boolean {
        val item = _mixListState.value.getOrNull(pos)
        if(item !is VideoItem) return false
        // Compares with the series of the first loaded episode. With episodeList empty that id is
        // null, so any row with a series id counts as another series.
        return item.seriesInfo?.info?.id != episodeList.firstOrNull()?.seriesInfo?.info?.id
    }

    fun isCachedVideo(videoId: Long): Boolean {
        Logger2.i("LrVideo===","cachedVideoIds size=${cachedVideoIds.size}, ids=${cachedVideoIds} videoId${videoId}")
        // All three must hold: preloading recorded the id, a row with that videoId is present, and
        // the cache for its path is complete.
        if (!cachedVideoIds.contains(videoId)) return false
        val item = _mixListState.value.firstOrNull {
            it is VideoItem && it.episodeInfo.videoId == videoId
        } as? VideoItem ?: return false
        // 直接复用已有的 VideoCacheComponentV2 静态检查
        return VideoCacheComponentV2.isCacheCompleted(item.pathWrapper?.path ?: return false)
    }



    // ============================================
    // View 获取观看时长
    // ============================================

    /**
     * @param seriesId
     * @return 返回该部短剧的累积观看时长
     */
    fun getWatchDuration(seriesId: Long): Long {
        // Adds the span still running when the target series is the one being timed.
        val storedDuration = watchDurations[seriesId] ?: 0L
        val activeSeriesId = currentItem?.seriesInfo?.info?.id ?: -1L
        
        // 如果还在播放目标短剧，补齐当前的 active 时长
        if (activeSeriesId == seriesId && playStartTime > 0) {
            // Example: 30000 ms stored and timing started 5000 ms ago gives 35000 ms.
            return storedDuration + (System.currentTimeMillis() - playStartTime)
        }
        return storedDuration
    }



    // ============================================
    // View initPlay 辅助方法
    // ============================================

    suspend fun fetchSeriesInfo(seriesId: Long): CollectionDetailResponse? {
        return withContext(Dispatchers.IO) {
            VideoStreamDataManager.getSeriesInfo(seriesId)
        }
    }

    suspend fun fetchEpisodePage(seriesInfo: CollectionDetailResponse?,
                                 firstEpisodeId: Long?,
                                 size: Int = nextPageSize) :  Pair<VideoListPage?, List<VideoItem>?> {
        // No dispatcher switch here; the callers shown run it inside IO contexts.
        return VideoStreamDataManager.fetchEpisodeList(seriesInfo, firstEpisodeId, size)
    }

    suspend fun fetchEpisodeListById(collectionId: Long, targetEpisodeId: Long? = null,
                                     size: Int = nextPageSize): Pair<CollectionDetailResponse?, List<VideoItem>?> {
        return withContext(Dispatchers.IO) {
            val seriesInfo = fetchSeriesInfo(collectionId)
            val page = fetchEpisodePage(seriesInfo, targetEpisodeId, size)
            Pair(seriesInfo, page.second)
        }
    }

    /**
     * 获取下一页剧集, 并更新 hasNextPage
     */
    suspend fun fetchNextEpisodesInfo(seriesInfo: CollectionDetailResponse?, anchorVideoId: Long,
                                      source: String): List<VideoItem>? {
        // The flags travel in the param object and are read back from it after the call, so a
        // change made by the data manager lands in hasNextPage.
        val param = PrepareEpisodeParam(null, -1, seriesInfo, episodeList, hasPrevPage, hasNextPage)
        val result = VideoStreamDataManager.fetchNextEpisodesInfo(param, anchorVideoId, source)
        // Only hasNextPage is copied back here, and only hasPrevPage in fetchPrevEpisodesInfo
        // below.
        hasNextPage = param.hasNextPage
        return result
    }

    /**
     * 获取上一页剧集, 并更新 hasPrevPage
     */
    suspend fun fetchPrevEpisodesInfo(count: Int): List<VideoItem>? {
        val param = PrepareEpisodeParam(null, -1, currentSeriesInfo, episodeList, hasPrevPage, hasNextPage)
        val result = VideoStreamDataManager.fetchPrevEpisodesInfo(param, count)
        hasPrevPage = param.hasPrevPage
        return result
    }

    suspend fun fetchVideoPathsByIds(seriesId: Long, episodeIds: List<Long>): List<VideoPath> {
        return VideoStreamDataManager.fetchSeriesList(seriesId, episodeIds)
    }

    /** Where the user last stopped in the series, as the screen asks before it starts playing. */
    suspend fun fetchListenHistory(seriesId: Long): ListenHistory? = getListenHistory(seriesId)

    suspend fun getListenHistory(videoId: Long): ListenHistory? {
        return VideoStreamDataManager.getListenHistory(videoId)
    }

    private fun fetchVideoPaths(videoItem: VideoItem):List<VideoPath>? {
        val result = VideoPathRepository.fetchPaths(
            videoItem.episodeInfo.collectionId, listOf(videoItem.episodeInfo.videoId))
        // A failure is only logged; any path list present in the response is still returned.
        if (result == null || result.status != 0) {
            Logger2.i(logTag, "getVideoPath failed. $result")
        }
        return result?.data?.pathList
    }

    // ============================================
    // View enterSeriesMode 辅助方法
    // ============================================

    data class LocalSeriesPagingState(
        val seriesId: Long,
        val detail: VideoDetailInfo?,
        val views: List<VideoView>,
        var hasPrev: Boolean,
        var hasNext: Boolean
    )

    /**
     * Builds a standalone paging state without touching episodeList. Missing page info reads as no
     * previous and no next page.
     */
    suspend fun initLocalSeriesState(seriesId: Long, targetEpisodeId: Long?,
                                     size: Int) : LocalSeriesPagingState {
        return withContext(Dispatchers.IO) {
            val seriesInfo = fetchSeriesInfo(seriesId)
            val page = fetchEpisodePage(seriesInfo, targetEpisodeId, size)
            LocalSeriesPagingState(
                seriesId,
                seriesInfo?.info,
                page.second?.map { it.episodeInfo } ?: emptyList(),
                page.first?.hasPrevPage == true,
                page.first?.hasNextPage == true
            )
        }
    }

    /**
     * 根据剧集信息构建播放条目
     */
    suspend fun buildEpisodeList(seriesId: Long, views: ArrayList<VideoView>?): List<VideoItem> {
        // Empty views or missing series info give an empty list without further requests.
        return withContext(Dispatchers.IO) {
            if (views.isNullOrEmpty()) return@withContext emptyList()
            val seriesInfo = fetchSeriesInfo(seriesId) ?: return@withContext emptyList()
            val paths = fetchVideoPathsByIds(seriesId, views.map { it.videoId })
            buildEpisodeListFromViews(seriesInfo, views, paths)
        }
    }

    /**
     * @param views List<VideoView>
     * @param paths List<VideoPath>
     * @param detail CollectionDetailResponse
     * @return List<VideoItem>
     */
    private fun buildEpisodeListFromViews(detail: CollectionDetailResponse, views: List<VideoView>,
                                          paths: List<VideoPath>) :  List<VideoItem> {
        return VideoStreamDataManager.buildVideoItems(detail, views, paths)
    }

    suspend fun loadNextForLocalState(state: LocalSeriesPagingState, pageSize: Int): Boolean {
        return withContext(Dispatchers.IO) {
            val seriesInfo = fetchSeriesInfo(state.seriesId) ?: return@withContext false
            // Anchors on the last episode of that series already in episodeList, falling back to
            // the last view of the state.
            val anchorId = episodeList.lastOrNull { it.episodeInfo.collectionId == state.seriesId }?.episodeInfo?.videoId
                ?: state.views.lastOrNull()?.videoId
            val page = fetchEpisodePage(seriesInfo, anchorId, pageSize)
            // Dedupes against both episodeList and the state's views. Example: loaded ids {1,2,3}
            // and a page [3,4,5] add 4 and 5. The new items go into episodeList only, not the row
            // list.
            val loadedIds = episodeList.map { it.episodeInfo.videoId }.toSet() + state.views.map { it.videoId }
            val items = page.second?.filter { !loadedIds.contains(it.episodeInfo.videoId) } ?: emptyList()
            episodeList.addAll(items)
            state.hasNext = page.first?.hasNextPage == true
            items.isNotEmpty()
        }
    }

    /**
     * Mirrors loadNextForLocalState but pages backwards and inserts new episodes at the front of
     * episodeList.
     */
    suspend fun loadPrevForLocalState(state: LocalSeriesPagingState, pageSize: Int): Boolean {
        return withContext(Dispatchers.IO) {
            val seriesInfo = fetchSeriesInfo(state.seriesId) ?: return@withContext false
            // The page before the series' first loaded episode, asked as the stream's previous page is.
            val anchor = episodeList.firstOrNull { it.episodeInfo.collectionId == state.seriesId }
                ?: state.views.firstOrNull()?.let { VideoItem(episodeInfo = it) }
            // Only the single anchor episode is passed as the list, so the previous page is asked
            // for relative to it, and the updated hasPrevPage is read back into the state.
            val param = PrepareEpisodeParam(null, -1, seriesInfo, listOfNotNull(anchor), state.hasPrev, state.hasNext)
            val items = VideoStreamDataManager.fetchPrevEpisodesInfo(param, pageSize)
            episodeList.addAll(0, items)
            state.hasPrev = param.hasPrevPage
            items.isNotEmpty()
        }
    }

    // ============================================
    // 内部工具方法
    // ============================================

    /**
     * 绑定seriesInfo到已有剧集
     *
     * @param seriesInfo 剧集信息
     * @param episodes 剧集列表
     */
    fun bindSeriesInfo(seriesInfo: CollectionDetailResponse?, episodes: List<VideoItem>) {
        // Only episodes whose series id equals the given one are rebound; when both ids are null
        // they also match.
        episodes.forEach { item ->
            if (item.seriesInfo?.info?.id == seriesInfo?.info?.id) {
                item.seriesInfo = seriesInfo
            }
        }
    }

    // ============================================
    // 剧集追加方法
    // ============================================
    /**
     * 添加下一页剧集到 mixStream
     */
    fun appendNextEpisodes(list: List<VideoItem>) {
        if (list.isEmpty()) return

        val prev = _mixListState.value
        // The inserted range starts at the old size. Example: 10 rows plus 3 episodes give the
        // event (10, list).
        val newList = prev.toMutableList().apply { addAll(list) }

        if (newList != prev) {
            Logger2.i(logTag, "addNextEpisodeInMixList")
            _mixListState.value = newList
            // 将新增区间推入 Channel
            _mixListUpdates.trySend(
                Pair(
                    MixListUpdateType.ITEM_RANGE_INSERTED,
                    Pair(newList.size - list.size, list)
                )
            )
        }
    }

    /**
     * 添加上一页剧集到 mixStream
     */
    fun prependPrevEpisodes(list: List<VideoItem>) {
        if (list.isEmpty()) return

        val prev = _mixListState.value
        // Inserted at index 0, so every existing row shifts down by list.size.
        val newList = prev.toMutableList().apply { addAll(0, list) }

        if (newList != prev) {
            Logger2.i(logTag, "addPrevEpisodeInMixList")
            // 先更新状态
            _mixListState.value = newList
            // 再将按 item 推入 Channel
            _mixListUpdates.trySend(Pair(MixListUpdateType.ITEM_RANGE_INSERTED, Pair(0, list)))
        }
    }

    /**
     * 添加推荐剧集到 mixStream
     */
    fun appendRecommendEpisodes(list: List<VideoItem>) {
        if (list.isEmpty()) return

        val prev = _mixListState.value
        val newList = prev.toMutableList().apply { addAll(list) }

        if (newList != prev) {
            Logger2.i(logTag, "addRecommendInMixList")
            _mixListState.value = newList
            _mixListUpdates.trySend(
                Pair(
                    MixListUpdateType.ITEM_RANGE_INSERTED,
                    Pair(newList.size - list.size, list)
                )
            )
        }
    }

    /**
     * 插入广告到 mixStream
     */
    fun insertAdInMixList(videoId: Long, adItem: AdItem) {
        val prev = _mixListState.value
        // Uses the last row with that videoId and places the ad right after it. Example: [A, B, C]
        // with an ad for B finds index 1, inserts at 2 and sends (2, [ad]).
        val newList = prev.toMutableList()

        // 找到对应 VideoItem 的位置
        val position = prev.indexOfLast { item ->
            item is VideoItem && item.episodeInfo.videoId == videoId
        }

        if (position < 0) {
            Logger2.i(logTag, "Can't find episode item for inserting ad. video id:  $videoId")
            return
        }

        if (position >= prev.size) {
            Logger2.i(logTag, "Invalid position for inserting ad. pos: $position, list size: ${prev.size}")
            return
        }

        // 检查是否已有连续的 AdItem
        val nextItem = prev.getOrNull(position + 1)
        // Any ad already after that episode blocks the insert. insertedAds was already updated by
        // the caller, so the next full rebuild still includes this ad.
        if (nextItem is AdItem) {
            Logger2.i(logTag, "Ad item already exists. ignore insert")
            return
        }

        Logger2.i(logTag, "insertAdInMixList")
        // 插入广告
        newList.add(position + 1, adItem)
        // The snapshot is set before the event is sent, so a collector reading mixListFlow on
        // receipt sees the inserted row.
        _mixListState.value = newList
        // 将按 InsertAt 推入 Channel
        _mixListUpdates.trySend(Pair(MixListUpdateType.ITEM_RANGE_INSERTED, Pair(position + 1, listOf(adItem))))
    }


    /**
     * 轻量查找：只返回位置
     *
     * @param item VideoStreamItem（可能是 VideoItem 或 AdItem）
     * @return 在 episodeList 中的位置；AdItem 返回相邻 VideoItem 的位置，找不到则返回 -1
     */
    private fun findNearestVideoItemPos(item: VideoStreamItem?): Int {
        // Matches episodes by the player pool key rather than by equality. An ad maps to the
        // nearest episode before it, else the one after it. Example: rows [A, B, ad, C] map the ad
        // to B's index in episodeList.
        return when (item) {
            null -> -1

            // VideoItem：直接使用 uniqueKey查找
            is VideoItem -> {
                val key = VideoPlayerPool.getKey(item)
                episodeList.indexOfFirst {
                    VideoPlayerPool.getKey(it) == key
                }
            }

            // AdItem：查找相邻的 VideoItem
            else -> {
                // 在混合列表中找到广告的位置
                val mixList = _mixListState.value
                // An ad that is no longer in the rows gives -1.
                val mixPosition = mixList.indexOf(item)

                if (mixPosition < 0) return -1

                // 向前查找第一个 VideoItem
                var videoItem: VideoItem? = null
                // Scans backwards from just before the ad and stops at the first episode.
                for (i in mixPosition - 1 downTo 0) {
                    if (mixList[i] is VideoItem) {
                        videoItem = mixList[i] as VideoItem
                        break
                    }
                }

                // 如果向前没找到，向后查找
                if (videoItem == null) {
                    // Reached only when no episode precedes the ad, for an ad at the top of the
                    // list.
                    for (i in mixPosition + 1 until mixList.size) {
                        if (mixList[i] is VideoItem) {
                            videoItem = mixList[i] as VideoItem
                            break
                        }
                    }
                }

                // 在 episodeList 中使用 uniqueKey 查找位置
                if (videoItem != null) {
                    // A neighbour from another series, such as a recommended row, is not in
                    // episodeList and gives -1.
                    val key = VideoPlayerPool.getKey(videoItem)
                    episodeList.indexOfFirst {
                        VideoPlayerPool.getKey(it) == key
                    }
                } else {
                    -1
                }
            }
        }
    }

    // ============================================
    // 资源释放
    // ============================================

    /**
     * 释放资源
     */
    internal fun releaseResources() {
        // Removes any pending loading post and resets the ad manager's ad-free state.
        cancelLoading("onDestroy")
        seriesAdManager?.resetAdFreeState()
    }

    override fun onCleared() {
        super.onCleared()
        releaseResources()
        // The manager is released after releaseResources has used it for its reset.
        seriesAdManager?.release()
    }

    /**
     * Holds what initPlayFast learned about the placeholder's series until the player shows an
     * item of that series.
     */
    data class PendingMetadataRefresh(
        val seriesId: Long,
        val seriesInfo: CollectionDetailResponse,
        val fullEp: VideoView,
        val firstSectionUrl: String
    )
}
