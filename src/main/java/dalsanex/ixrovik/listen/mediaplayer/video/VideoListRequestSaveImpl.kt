/*
 * Pages a video play list in both directions for a VideoPageLoader. requestNext and requestPre
 * take the last or first entry of the controller's play list and request a page of 20 entries
 * relative to that episode in a background job. They parse the JSON into a VideoListPage, wrap
 * each VideoView in a VideoPlayItem, and pass the list to the callback on the main thread. When
 * forward paging finds no more episodes, it falls back to recommended items and flags them
 * isRecommendItem. checkNextBlock later clears that flag and asks VideoStreamDataManager to save
 * and load a page. The hasNextPage and hasPrevPage state lives in VideoStreamDataManager and is
 * shared by all these calls.
 */
package dalsanex.ixrovik.listen.mediaplayer.video

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchJob
import dalsanex.ixrovik.listen.mediaplayer.utils.VideoPlayerDataHelper
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import com.google.gson.reflect.TypeToken
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import pageloader.VideoPageLoader

class VideoListRequestSaveImpl: VideoPageLoader {
    /**
     * Keeps the running backward load so the next requestPre can cancel it; nextJob does the same
     * for forward loads, so only one load per direction is live.
     */
    private var preJob: Job? = null
    private var nextJob: Job? = null

    override fun checkNextBlock(): Boolean {
        val playList = PlayerManager.getController()?.getCurrentItem() ?: return false
        val nextBlock = playList.data as? VideoItem
        // True only when the current item came from recommendations and is not the last episode; a
        // missing item or data that is not a VideoItem gives false.
        var result = nextBlock?.isRecommendItem == true && !nextBlock.isLastEpisode
        Logger2.log("nextBlock:$result isRecommendItem=${nextBlock?.isRecommendItem} isLastEpisode=${nextBlock?.isLastEpisode}")
        if (result) {
            // Clearing the flag first makes a second call on the same item return false, so the
            // page load fires once per item.
            nextBlock?.isRecommendItem = false
            VideoStreamDataManager.saveCurrentAndLoadPage()
        }
        return result
    }

    override fun requestNext(callback: VideoPageLoader.Callback?) {
        val incompleteExit = !VideoStreamDataManager.getHasNextPage()
        // Stops only when both episode pages and recommendations are exhausted; if only pages are
        // done, the job skips the request and goes straight to recommendations.
        if (incompleteExit && !VideoStreamDataManager.hasMoreRecommend()) {
            Logger2.log("requestNext: 已经是最后一页数据了 且 没更多推荐数据")
            callback?.onLoaded(emptyList(), false)
            return
        }
        val video = getLastVideo()
        val requestRefer = video?.episodeInfo
        if (video != null && requestRefer != null) {
            // Cancelling the earlier forward load keeps two results from reaching the callback.
            nextJob?.cancel()
            nextJob = defaultScope().launchJob {
                val resultItem = if (VideoStreamDataManager.getHasNextPage()) {
                    fetchNextPage(video)
                } else {
                    emptyList()
                }
                Logger2.log("VideoListRequestSaveImpl 加载下一页数据 hasNextPage=${VideoStreamDataManager.getHasNextPage()} isRecommendItem=${video.isRecommendItem} playList.size=${resultItem?.size}")
                // A null or empty page, such as a failed parse, switches to recommendations.
                val result = if (resultItem.isNullOrEmpty()) {
                    // 没有下一页剧集时走推荐逻辑
                    fetchRecommendData(video)
                } else {
                    buildPlayItems(resultItem, video.seriesInfo?.info)
                }
                Logger2.log("VideoListRequestSaveImpl 加载下一页数据 2 hasNextPage=${VideoStreamDataManager.getHasNextPage()} result.size=${result?.size} name=${video.episodeInfo.title}")
                // hasNextPage is read here, after fetchNextPage may have updated it.
                withContext(Dispatchers.Main) {
                    callback?.onLoaded(
                        result, VideoStreamDataManager.getHasNextPage()
                    )
                }
            }
        } else {
            // No onLoaded call happens on this path.
            Logger2.log("准备请求下一页数据，失败")
        }
    }

    override fun requestPre(callback: VideoPageLoader.Callback?) {
        val incompleteExit = !VideoStreamDataManager.getHasPrevPage()
        if (incompleteExit) {
            Logger2.log("已经是第一页数据了")
            callback?.onLoaded(emptyList(), false)
            return
        }

        val requestRefer = getFirstEpisode()
        if (requestRefer != null) {
            preJob?.cancel()
            preJob = defaultScope().launchJob {
                // Same call as in fetchNextPage except the third argument, -1 here against 1
                // there.
                val responseStr = VideoPlayerDataHelper.requestVideoList(
                    requestRefer.collectionId,
                    20,
                    -1,
                    0,
                    requestRefer.refer,
                    requestRefer.videoId,
                    0
                )
                val response = JsonSerializer().fromJson<DataResult<VideoListPage>>(
                    responseStr, object: TypeToken<DataResult<VideoListPage>>() {}.type
                )
                val videoListPage = response?.data
                val videoItems = videoListPage?.list
                withContext(Dispatchers.Main) {
                    // A missing page or field defaults to true, so a failed request leaves
                    // backward paging enabled and a later requestPre tries again.
                    VideoStreamDataManager.setHasPrevPage(videoListPage?.hasPrevPage ?: true)
                    callback?.onLoaded(
                        buildPlayItems(videoItems, videoListPage?.collection),
                        videoListPage?.hasPrevPage ?: true
                    )
                }
            }
        } else {
            Logger2.log("准备请求上一页数据，失败")
        }
    }

    /**
     * Returns null when the play list is missing or empty, or when its first entry's data is not a
     * VideoItem.
     */
    fun getFirstEpisode(): VideoView? {
        val playList = PlayerManager.getController()?.getPlayList()
        if (playList.isNullOrEmpty()) {
            return null
        }
        return (playList[0]?.data as? VideoItem)?.episodeInfo
    }

    fun getLastVideo(): VideoItem? {
        val playList = PlayerManager.getController()?.getPlayList()
        if (playList.isNullOrEmpty()) {
            return null
        }
        // For a list of size 5, this reads index 4.
        val lastIndex = playList.size - 1
        return playList[lastIndex]?.data as? VideoItem
    }

    /**
     * Returns the prepared list unchanged apart from the flags; entries that do not wrap a
     * VideoItem pass through unmarked.
     */
    suspend fun fetchRecommendData(videoItem: VideoItem): List<*>? {
        val it = PlayerManager.getController() ?: return null
        val videoRecommendList = VideoStreamDataManager.prepareRecommendList(it, videoItem)
        videoRecommendList?.forEach {
            val videoItem = (it as? VideoPlayItem<*>)?.data as? VideoItem
            videoItem?.isRecommendItem = true
        } // 设置推荐标记
        return videoRecommendList
    }

    /**
     * Runs the request on the calling thread, so it is called from the background job. It also
     * stores hasNextPage, which defaults to true when absent.
     */
    fun fetchNextPage(videoItem: VideoItem): List<VideoView>? {
        val requestRefer: VideoView = videoItem.episodeInfo
        val responseStr = VideoPlayerDataHelper.requestVideoList(
            requestRefer.collectionId,
            20,
            1,
            0,
            requestRefer.refer,
            requestRefer.videoId,
            0
        )
        val response = JsonSerializer().fromJson<DataResult<VideoListPage>>(
            responseStr, object: TypeToken<DataResult<VideoListPage>>() {}.type
        )
        val videoListPage = response?.data

        val hasNextPage = videoListPage?.hasNextPage ?: true
        VideoStreamDataManager.setHasNextPageValue(hasNextPage)
        val videoItems = videoListPage?.list
        Logger2.log("加载下一页数据 翻页 name=${videoItem.episodeInfo.title}")
        return videoItems
    }

    /**
     * Null or empty input gives null, not an empty list, and requestPre passes that null straight
     * to onLoaded.
     */
    fun buildPlayItems(videoViews: List<VideoView>?, videoDetailInfo: VideoDetailInfo?): List<*>? {
        if (videoViews.isNullOrEmpty()) {
            return null
        }
        val playItems = mutableListOf<VideoPlayItem<Any>?>()
        videoViews.forEach { videoView ->
            val playItem = VideoPlayItem<VideoItem>().apply {
                // Every item shares the same detail info but gets its own empty VideoPath.
                this.data = VideoItem(
                    CollectionDetailResponse(
                        info = videoDetailInfo
                    ),
                    videoView,
                    VideoPath()
                )
            }
            // The unchecked cast lets a VideoItem-typed item sit in the list of
            // VideoPlayItem<Any>.
            playItems.add(playItem as VideoPlayItem<Any>)
        }
        return playItems
    }
}
