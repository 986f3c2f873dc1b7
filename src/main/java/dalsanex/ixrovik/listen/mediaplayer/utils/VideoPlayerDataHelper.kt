/*
 * Rebuilds a video play queue from a saved play record or from a history entry, then hands it to a
 * PlayerController2. Each path fetches the episode list, the collection detail and a stream path
 * for the one episode to be played; every other episode gets a default VideoPath().
 * recoverVideoPlayQueue does its network calls on the caller's worker thread and only posts the
 * controller setup, while startFromHistory runs its whole body on Dispatchers.IO. On the
 * controller, the playlist is set, then the saved speed, then play or load-and-pause or the media
 * session, then seek.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import androidx.annotation.WorkerThread
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.mediaplayer.utils.AudioUtil
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.player.controller.PlayControllerUtil
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import com.google.gson.reflect.TypeToken
import jsonparser.JsonSerializer
import kotlinx.coroutines.Dispatchers
import logger.LogConfig
import logger.LogFactory
import preference.SpHelper
import repository.VideoRepository
import router.ActionRouter
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.setupMediaSession

object VideoPlayerDataHelper {
    /**
     * Runs the list request synchronously on the calling thread and returns the raw JSON body,
     * which may be null; callers parse it into DataResult<VideoListPage> themselves.
     */
    fun requestVideoList(parentId: Long, pageSize: Int, sectionPage: Int = 1, playOrder: Int = -1, sortStr: String? = null, videoId: Long? = null, type: Int = 256): String? {
        return VideoRepository.videoListRequest(parentId, pageSize, sectionPage, playOrder, sortStr, videoId, type).execute()
    }

    /**
     * 恢复播放队列
     *
     * @return 是否成功恢复了播放队列
     * @param curVideoItem 为空时从最后播放记录恢复
     */
    @WorkerThread
    fun recoverVideoPlayQueue(playerController: PlayerController2<VideoPlayItem<*>>, curVideoItem: VideoItem?): Boolean {
        // 1. 已有正在播放的漫剧时直接返回，否则获取当前视频记录信息
        if (PlayerManager.isReady() && PlayerManager.getController() != null) {
            // Reads the controller again; if it exists and is not idle, playback is already going,
            // so the queue is left alone and success is reported.
            val controller = PlayerManager.getController()
            if (!(controller != null && PlayControllerUtil.isIdle(controller))) {
                LogFactory.getLogger(LogConfig.DEFAULT).debug(
                    "LrLog_Play_Trace", "VideoPlayerDataHelper->recoverVideoPlayQueue：当前有正在播放的漫剧，home页被回收重建触发的？")
                return true
            }
        }
        // When a current item is passed in, lastPlayRecord is null, so the seek position is later
        // taken from the recent listen record instead.
        val (videoItem, lastPlayRecord) = if (curVideoItem != null) {
            curVideoItem to null
        } else {
            val lastRecordEntity = ListenRecordManager.getInstance().lastPlayRecord
            // The saved record stores the VideoItem as JSON in its json field; no record gives a
            // null item and a null record.
            val lastVideoItem = lastRecordEntity?.let { JsonSerializer().fromJson(it.json, VideoItem::class.java) }
            lastVideoItem?.episodeInfo?.apply {
                LogFactory.getLogger(LogConfig.DEFAULT)
                    .debug("LrLog_Play_Trace", "VideoPlayerDataHelper->recoverVideoPlayQueue：书籍名称=${this.collectionName},章节名称=${this.title},parentId=${this.collectionId}")
            }
            lastVideoItem to lastRecordEntity
        }

        // 2. 获取最近播放记录的播放位置信息
        val recentRecord = ListenRecordManager.getInstance().recentListen
        // Without an item, a VideoView is built from the recent listen record; with no record at
        // all, collectionId and videoId are 0 and are still sent in the requests below.
        val episodeInfo = videoItem?.episodeInfo ?: VideoView(
            collectionId = recentRecord?.bookId ?: 0,
            collectionName = recentRecord?.name,
            videoId = recentRecord?.sonId ?: 0,
            title = recentRecord?.resourceName ?: "",
            cover = recentRecord?.cover ?: "",
            section = recentRecord?.listpos ?: 0
        )

        // 3. 请求视频列表
        val listJson = requestVideoList(
            parentId = episodeInfo.collectionId,
            pageSize = 20,
            videoId = episodeInfo.videoId,
            type = 272
        )
        // The anonymous TypeToken subclass keeps the generic DataResult<VideoListPage> type for
        // Gson.
        val listResult = JsonSerializer().fromJson<DataResult<VideoListPage>>(listJson, object : TypeToken<DataResult<VideoListPage>>() {}.type)

        // 4. 请求合集详情
        val detailResult = VideoRepository.collectionDetail(episodeInfo.collectionId, 272)
        val collectionDetail = detailResult?.data

        // 5. 处理视频列表和播放位置信息进行播放
        val mList = listResult?.data?.list?.takeIf { it.isNotEmpty() } ?: listOf(episodeInfo)
        if (mList.isNotEmpty()) {
            val videoList = mutableListOf<VideoPlayItem<VideoItem>>()
            var seekPos = lastPlayRecord?.seekPos ?: 0L
            // The section to play comes from the item's episode, then the recent record's listpos,
            // then 1; the loop matches it against each item's section.
            val lastSection = videoItem?.episodeInfo?.section ?: (recentRecord?.listpos ?: 1)
            // Stays -1 when no item's section matches, and that -1 is what setPlayList and play
            // receive.
            var playIndex = -1
            for ((index, item) in mList.withIndex()) {
                // 获取播放路径请求
                val videoPath = if (lastSection == item.section) {
                    playIndex = index
                    val result = VideoRepository.videoPaths(
                        parentId = item.collectionId,
                        videoIds = listOf(item.videoId)
                    )?.data?.pathList?.firstOrNull()

                    result
                } else {
                    null
                }
                videoList.add(VideoPlayItem<VideoItem>().apply {
                    data = VideoItem(collectionDetail, item, videoPath ?: VideoPath())
                })
                // 没有最后播放记录时使用最近收听记录的播放位置
                if (lastPlayRecord == null && recentRecord != null) {
                    // playpos is in seconds and is turned into milliseconds, e.g. 90 becomes
                    // 90000; a negative value becomes 0. The same value is recomputed on every
                    // loop pass.
                    seekPos = if (recentRecord.playpos < 0) 0 else recentRecord.playpos * 1000L // 转成毫秒级
                    LogFactory.getLogger(LogConfig.DEFAULT).debug(
                        "LrLog_Play_Trace", "VideoPlayerDataHelper->recoverVideoPlayQueue：seekPos=$seekPos")
                }
            }
            LogFactory.getLogger(LogConfig.DEFAULT).debug(
                "LrLog_Play_Trace", "VideoPlayerDataHelper->recoverVideoPlayQueue：seekPos=$seekPos playlist.size=${mList.size} playIndex=$playIndex")
            if (videoList.isNotEmpty()) {
                // 6.构建播放队列并加载播放资源
                appScope().launchTask {
                    PlayerManager.init(AppContextHolder.provide(), null)
                    PlayerManager.bindController(playerController)
                    // This stored flag picks the branch below: immediate playback with mute tips,
                    // or a paused load with a media session.
                    val registered =
                        KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.showMangeDialog, false)

                    playerController.setPlayList(videoList, playIndex)
                    val speed = SpHelper.getFloat("video_speed", 1.0f)
                    playerController.setSpeed(speed)
                    playerController.setAutoPlay(true)

                    if (registered) {
                        AudioUtil.showMuteTips(AppContextHolder.provide())
                        LogFactory.getLogger(LogConfig.DEFAULT).debug(
                            "LrLog_Play_Trace",
                            "VideoPlayerDataHelper->recoverVideoPlayQueue：调用play方法,playIndex=$playIndex"
                        )
                        // Starts playback at playIndex, which may be -1 when no section matched.
                        playerController.play(playIndex)
                    } else {
                        // Loads whatever index setPlayList left current and pauses, so the queue
                        // is ready without playing.
                        playerController.load(playerController.currentIndex())
                        playerController.pause()
                        LogFactory.getLogger(LogConfig.DEFAULT).debug(
                            "LrLog_Play_Trace",
                            "VideoPlayerDataHelper->recoverVideoPlayQueue：调用setPlayList方法,playIndex=$playIndex"
                        )
                        MediaSessionManager.instance.setupMediaSession(true) { true }
                    }
                    // Seeks after either branch, using the millisecond position worked out above.
                    playerController.seek(seekPos)
                    // Reports queue setup to the stream data manager only after playlist, speed
                    // and seek are applied.
                    VideoStreamDataManager.onInitQueueSuccess()
                }
                return true
            }
        }
        return false
    }

    /**
     * 视频播放历史记录的起播入口
     */
    fun startFromHistory(collectionId: Long, videoId: Long, playPos: Long, section: Int, playerController: PlayerController2<VideoPlayItem<*>>) {
        // All fetching runs on Dispatchers.IO; the method returns at once and reports no result.
        appScope().launchTask(Dispatchers.IO) {
            // 1. 请求视频列表
            val listJson = requestVideoList(
                parentId = collectionId,
                pageSize = 20,
                videoId = videoId
            )
            // A null body or missing data yields a null list, in which case nothing below runs.
            val list = JsonSerializer().fromJson<DataResult<VideoListPage>>(listJson, object : TypeToken<DataResult<VideoListPage>>() {}.type)?.data?.list
            // 2. 获取合集详情
            val collectionDetail = VideoRepository.collectionDetail(collectionId)?.data

            // 3. 获取播放链接
            if (!list.isNullOrEmpty()) {
                val videoList = mutableListOf<VideoPlayItem<VideoItem>>()
                var seekPos = playPos
                // section is 1-based: section 3 gives index 2, and 0 or negative gives 0. An index
                // past the list end fetches no path at all.
                val playIndex = maxOf(0, section - 1)

                for ((index, item) in list.withIndex()) {
                    // Only the episode at playIndex gets a stream path request; the rest are
                    // queued with a default VideoPath().
                    val videoPath = if (playIndex == index) {
                        VideoRepository.videoPaths(
                            parentId = item.collectionId,
                            videoIds = listOf(item.videoId)
                        )?.data?.pathList?.firstOrNull()
                    } else {
                        null
                    }

                    videoList.add(VideoPlayItem<VideoItem>().apply {
                        data = VideoItem(collectionDetail, item, videoPath ?: VideoPath())
                    })
                }
                LogFactory.getLogger(LogConfig.DEFAULT).debug(
                    "LrLog_Play_Trace", "VideoPlayerDataHelper->recoverVideoPlayQueue：seekPos=$seekPos")
                if (videoList.isNotEmpty()) {
                    // 4.构建播放队列并加载播放资源
                    appScope().launchTask {
                        PlayerManager.init(AppContextHolder.provide(), null)

                        // Uses initPlayList, with no bindController, autoplay setting or play
                        // call, so playback is not started here.
                        playerController.initPlayList(videoList, playIndex)
                        val speed = SpHelper.getFloat("video_speed", 1.0f)
                        playerController.setSpeed(speed)
                        LogFactory.getLogger(LogConfig.DEFAULT).debug(
                            "LrLog_Play_Trace",
                            "VideoPlayerDataHelper->recoverVideoPlayQueue：调用setPlayList方法,playIndex=$playIndex"
                        )
                        MediaSessionManager.instance.setupMediaSession(true) { true }
                        // playPos is passed to seek as given, with no unit conversion.
                        playerController.seek(seekPos)

                        // After the seek, opens route 274 with the series and episode ids and
                        // marks the launch source as player.
                        ActionRouter.create()
                            .action(274)
                            .withLong("param_series_id", collectionId)
                            .withLong("param_episode_id", videoId)
                            .withString("param_launch_from", "player")
                            .start()
                    }
                }
            }
        }
    }
}
