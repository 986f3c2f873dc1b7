/*
 * Tracks buffering for each video and turns player state callbacks into first-buffer and
 * second-buffer start and end reports, along with failure reports. Each callback pulls a VideoItem
 * out of the track, looks up a PlayState by collection id and video id, and updates it. The
 * class-level collectionId, videoId and videoName record which resource was last synced from
 * PlayerManager, and isSameResPlay checks them against the current item. Buffer timing is opened
 * by state -1 or onPreSeekTo and closed by state 3, while onManualSeekTo marks the next loading at
 * the seek position as excused. reset drops all per-video state.
 */
package dalsanex.ixrovik.listen.mediaplayer.video

import android.net.Uri

import dalsanex.ixrovik.analytic.tme.model.lr.custom.ApmPlayerAndDownInfo
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.home.impl.apm.VideoPlayerDtReport
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager

import logger.LogConfig
import logger.LogFactory

import reporter.ExposureReporter

import videoreport.VideoPlayExtDtReport

class VideoPlayExtDtReportImpl : VideoPlayExtDtReport {

    /**
     * Read by the LogFactory debug calls as well as by the silent log helper.
     */
    private val tag = "VideoPlayDtReportImpl"

    // 不输出日志
    private fun log(tag: String, message: String) {
    }

    /**
     * Entries are created only in onPlayStateChanged. The seek callbacks touch only existing
     * entries, and entries go away only through reset.
     */
    private val playStates = HashMap<String, PlayState>()
    /**
     * Synced from PlayerManager by syncCurrentInfo. reset restores the two ids to "0" but leaves
     * videoName as it is.
     */
    private var collectionId: String? = "0"
    private var videoId: String? = "0"
    private var videoName: String? = ""
    /**
     * The low six bits are set, so the value is 1+2+4+8+16+32 = 63. Both failure reports pass it
     * in the same argument slot.
     */
    private val flags = (1 shl 0)+(1 shl 1)+(1 shl 2)+(1 shl 3) +(1 shl 4) +(1 shl 5)

    override fun onPlayStateChanged(
        track: Any?,
        playerState: Int,
        isLoading: Boolean
    ) {
        // A null track, a track that is not a VideoPlayItem, or null data ends the call with no
        // effect.
        val videoData = (track as? VideoPlayItem)?.data as VideoItem? ?: return
        val key = buildKey(videoData)
        // The first callback seen for a key creates its state, copying the item's ids and title
        // into it.
        val state = playStates.getOrPut(key) {
            PlayState().apply {
                collectionId = videoData.episodeInfo.collectionId.toString()
                videoId = videoData.episodeInfo.videoId.toString()
                videoName = videoData.episodeInfo.title
            }
        }
        when (playerState) {
            // 播放前准备
            -1 -> {
                // Marks buffering, so the next loading on the current player counts as a first
                // buffer and the next playing state can close it.
                state.isBuffering = true
                var isSameRes = true
                // Timing restarts and ids re-sync only when the recorded resource differs from the
                // current item. Example: the recorded ids are "0"/"0" and the controller holds
                // 12/34, so if loading, bufferTimePos becomes now, then "12"/"34" are recorded.
                if (!isSameResPlay(videoData)) {
                    // Without loading, bufferTimePos keeps its old value, which is 0 after a stop,
                    // and state 3 then uses now as the start.
                    if (isLoading) {
                        state.bufferTimePos = currentTimeMs()
                        state.secondBufferPos = 0L
                    }
                    syncCurrentInfo()
                    isSameRes = false
                }
                log(
                    tag,
                    "播放前准备 isSameRes=$isSameRes collectionId=$collectionId videoId=$videoId"
                            + " videoName=$videoName item.id=${videoData.episodeInfo.collectionId}"
                            + " item.videoId=${videoData.episodeInfo.videoId} item.title=${videoData.episodeInfo.title}"
                )
            }

            // 播放器loading
            2 -> {
                // Ignores loading from a player that holds a different item than PlayerManager's
                // current one.
                if (!isSameResWithCurPlay(videoData)) {
                    log(tag, "播放loading 非正在播放的播放器的loading videoName=${videoName}")
                    return
                }
                var curPos = 0L
                var casePos = ""
                PlayerManager.currentController()?.let {
                    curPos = it.currentPosition()
                }
                // A loading while not playing is treated as pre-buffering or a seek, and nothing
                // is reported.
                if (PlayerManager.currentController()?.isPlaying() != true) {
                    casePos = "预缓冲或者执行了seek"
                } else {
                    // While buffering, or at position 0, the loading is a first buffer. Otherwise
                    // the position is checked against the recorded seek position before it can
                    // count as a second buffer.
                    if (!state.isBuffering && curPos != 0L) {
                        // Example: onManualSeekTo(30000) sets playPos to 30000, and a loading at
                        // 30000 reports no second buffer. playPos then goes back to 0, so only
                        // that first match is excused.
                        if (curPos == state.playPos) {
                            casePos = state.status
                            state.playPos = 0
                        } else {
                            // secondBufferPos serves both as the "second buffer open" flag and as
                            // its start time, so only one start report goes out until state 3
                            // clears it.
                            if (state.secondBufferPos == 0L) {
                                // 发送二缓
                                state.secondBufferPos = currentTimeMs()
                                VideoPlayerDtReport.reportSecondBufferStart(videoData)
                                casePos = "二缓"
                            } else {
                                casePos = "不算二缓"
                            }
                        }
                    } else {
                        // 发送首缓
                        VideoPlayerDtReport.reportFirstBufferStart(videoData)
                        casePos = "首缓"
                    }
                }
                log(
                    tag,
                    "播放器loading bufferTimePos=${state.bufferTimePos} casePos=$casePos curPos=${curPos} playPos=${state.playPos} 记录的视频名称=$videoName item.title=${videoData.episodeInfo.title}"
                )
            }

            // 正在播放
            3 -> {
                val seccode = when {
                    // A first buffer closes only when the resource still matches. An unset start
                    // falls back to now, which gives zero elapsed time. Example: start 1000 and
                    // now 1800 report 1800 and 1000.
                    state.isBuffering && isSameResPlay(videoData) -> {
                        state.isBuffering = false
                        val now = currentTimeMs()
                        VideoPlayerDtReport.reportFirstBufferEnd(
                            videoData,
                            now,
                            if (state.bufferTimePos == 0L) now else state.bufferTimePos
                        )
                        "首缓结束 currentTimeMs=$now param.bufferTimePos=${state.bufferTimePos}"
                    }
                    // Duration is now minus the start, for example 5200 − 5000 = 200. Clearing the
                    // start lets the next loading open a new second buffer.
                    state.secondBufferPos != 0L -> {
                        VideoPlayerDtReport.reportSecondBufferEnd(videoData, currentTimeMs() - state.secondBufferPos)
                        state.secondBufferPos = 0L
                        "二缓结束"
                    }
                    else -> "其它"
                }
                // Clears any "seekto" or "stop" marker once playback is running.
                state.status = ""
                log(tag, "播放正在播放 case=$seccode 记录的视频名称=$videoName item.title=${videoData.episodeInfo.title}")
            }

            // 停止，重置部分变量
            -2 -> {
                // On stop, any open buffer timing is dropped so it is never closed with a stale
                // start.
                state.isBuffering = false
                state.bufferTimePos = 0L
                state.secondBufferPos = 0L
                state.status = "stop"
                log(tag, "重置部分变量 记录的视频名称=$videoName item.title=${videoData.episodeInfo.title}")
            }
        }
    }

    /**
     * Passes a null item through when the track carries no VideoItem, rather than returning early.
     */
    override fun reportPlay(track: Any?) {
        val item = (track as? VideoPlayItem)?.data as VideoItem?
        VideoPlayerDtReport.reportPlay(item, false)
    }

    // 当用户主动触发 seek 提供的接口
    override fun onManualSeekTo(track: Any?, position: Long, isFromUser: Boolean) {
        // Only user-initiated seeks on videos that already have state are marked.
        if (!isFromUser) return
        val videoData = (track as? VideoPlayItem)?.data as VideoItem? ?: return
        val key = buildKey(videoData)
        val state = playStates[key] ?: return
        state.status = "seekto"
        state.playPos = position
        log(tag, " onManualSeekto playPos=${position} 记录的视频名称=$videoName item.title=${videoData.episodeInfo.title}")
    }

    override fun onPrePlayFailed(track: Any?, throwable: Throwable) {
        val videoData = (track as? VideoPlayItem)?.data as VideoItem? ?: return
        // Delay runs from the recorded pre-play start, and is 0 when none was recorded. Example:
        // start 1000 and now 1500 give 500.
        val prePathStartTime = VideoPlayerDtReport.getPrePlayStartTime(videoData)
        val delay = if (prePathStartTime != 0L) {
            VideoPlayerDtReport.currentTimeMs() - prePathStartTime
        } else {
            0L
        }
        // The network query and the report run inside the launched task, not on the calling
        // thread.
        appScope().launchTask {
            val connectivity = NetworkUtils.getNetAvailableResult()
            val params = VideoPlayerDtReport.buildPrePlayFailedParams(
                0,
                throwable.message,
                delay,
                videoData
            )
            val mediaId = videoData.episodeInfo.videoId.toString()
            val bdpParams = ApmPlayerAndDownInfo(
                4, "1", null, null, null,
                videoData.episodeInfo.collectionId.toString(),
                mediaId,
                connectivity.lr_req_connectivity,
                connectivity.lr_req_connectivityinfo,
                flags, mediaId, 0
            )
            // Null entries are dropped before reporting on this path only.
            val result = removeNullValues(params)
            ExposureReporter.getInstance().report(bdpParams, result)
        }
    }

    override fun onPlayFailed(track: Any?, exception: Exception?) {
        val videoData = (track as? VideoPlayItem)?.data as VideoItem? ?: return
        appScope().launchTask {
            val connectivity = NetworkUtils.getNetAvailableResult()
            val result = VideoPlayerDtReport.buildPlayFailedParams(videoData, exception)
            val mediaId = videoData.episodeInfo.videoId.toString()
            // This path fills the fourth slot with the host of the playback path, where the
            // pre-play path passes null.
            val bdpParams = ApmPlayerAndDownInfo(
                4, "1", null,
                parseHost(videoData.pathWrapper.path),
                null,
                videoData.episodeInfo.collectionId.toString(),
                mediaId,
                connectivity.lr_req_connectivity,
                connectivity.lr_req_connectivityinfo,
                flags, mediaId, 0
            )
            ExposureReporter.getInstance().report(bdpParams, result)
            LogFactory.getLogger(LogConfig)
                .d(tag, "播放器播放失败 ${GsonUtils.toJson(result)}")
        }
    }

    /**
     * Hands off directly, with a null item when the track does not hold a VideoItem.
     */
    override fun trackPlay(track: Any?) {
        VideoPlayerDtReport.trackPlay((track as? VideoPlayItem)?.data as VideoItem?)
    }

    override fun onPreSeekTo(track: Any?, isFromUser: Boolean) {
        // A user seek restarts first-buffer timing, so the loading that follows counts as a first
        // buffer, and any open second buffer is dropped.
        if (!isFromUser) return
        val videoData = (track as? VideoPlayItem)?.data as VideoItem? ?: return
        val key = buildKey(videoData)
        val state = playStates[key] ?: return
        state.isBuffering = true
        state.bufferTimePos = currentTimeMs()
        state.secondBufferPos = 0
        log(
            tag,
            "onPreSeekTo 记录的视频名称=$videoName item.title=${videoData.episodeInfo.title}"
        )
        VideoPlayerDtReport.reportPreSeek()
    }

    override fun reset() {
        playStates.clear()
        collectionId = "0"
        videoId = "0"
    }

    /**
     * Example: collection 12 and video 34 give "12_34", so the same episode always shares one
     * state.
     */
    private fun buildKey(videoData: VideoItem): String {
        // 使用合集id+视频id来做唯一性处理
        return "${videoData.episodeInfo.collectionId}_${videoData.episodeInfo.videoId}"
    }

    /**
     * Returns false when there is no current item. Otherwise all four comparisons must hold: the
     * recorded ids (as strings) match the controller, and the item's ids match the controller's
     * directly.
     */
    private fun isSameResPlay(videoData: VideoItem): Boolean {
        val controller = PlayerManager.currentVideoItem() ?: return false
        LogFactory.getLogger(LogConfig).d(
            tag, "isSameResPlay collectionId=$collectionId videoId=$videoId videoName=$videoName" +
                    " controller.collectionId=${controller.episodeInfo.collectionId}" +
                    " controller.videoId=${controller.episodeInfo.videoId}" +
                    " controller.videoName=${controller.episodeInfo.title}" +
                    " item.collectionId=${videoData.episodeInfo.collectionId}" +
                    " item.videoId=${videoData.episodeInfo.videoId}" +
                    " item.videoName=${videoData.episodeInfo.title}"
        )
        return collectionId == controller.episodeInfo.collectionId.toString()
                && videoId == controller.episodeInfo.videoId.toString()
                && videoData.episodeInfo.collectionId == controller.episodeInfo.collectionId
                && videoData.episodeInfo.videoId == controller.episodeInfo.videoId
    }

    /**
     * Compares only the item against the controller and ignores the recorded ids, so it works
     * before any sync.
     */
    private fun isSameResWithCurPlay(videoData: VideoItem): Boolean {
        val controller = PlayerManager.currentVideoItem() ?: return false
        LogFactory.getLogger(LogConfig).d(
            tag, "isSameResWithCurPlay collectionId=$collectionId videoId=$videoId videoName=$videoName" +
                    " controller.collectionId=${controller.episodeInfo.collectionId}" +
                    " controller.videoId=${controller.episodeInfo.videoId}" +
                    " controller.videoName=${controller.episodeInfo.title}" +
                    " item.collectionId=${videoData.episodeInfo.collectionId}" +
                    " item.videoId=${videoData.episodeInfo.videoId}" +
                    " item.videoName=${videoData.episodeInfo.title}"
        )
        return videoData.episodeInfo.collectionId == controller.episodeInfo.collectionId
                && videoData.episodeInfo.videoId == controller.episodeInfo.videoId
    }

    /**
     * With no current item, the previously recorded values stay as they were.
     */
    private fun syncCurrentInfo() {
        PlayerManager.currentVideoItem()?.let {
            collectionId = it.episodeInfo.collectionId.toString()
            videoId = it.episodeInfo.videoId.toString()
            videoName = it.episodeInfo.title
        }
    }

    /**
     * Uses the same clock as VideoPlayerDtReport, so local start times and its end times can be
     * compared.
     */
    private fun currentTimeMs(): Long {
        return VideoPlayerDtReport.currentTimeMs()
    }

    private fun parseHost(path: String?): String? {
        // A null or empty path gives "". A path with no host gives the null from Uri.host.
        if (path.isNullOrEmpty()) return ""
        val uri = Uri.parse(path)
        return uri.host
    }

    /**
     * One instance per buildKey key. The buffer start fields hold 0 while no buffer of that kind
     * is open.
     */
    private class PlayState(
        var isBuffering: Boolean = false,
        var bufferTimePos: Long = 0L,
        var secondBufferPos: Long = 0L,
        var playPos: Long = 0L,
        var collectionId: String? = "0",
        var videoId: String? = "0",
        var videoName: String? = "",
        var status: String = "", // 播放状态
    )

    /**
     * Copies each non-null value into a new HashMap and leaves the input unchanged.
     */
    private fun removeNullValues(params: Map<String, Any?>): MutableMap<String, Any> {
        val result: MutableMap<String, Any> = HashMap()
        for (key in params.keys) {
            val value = params[key]
            if (value != null) {
                result[key] = value
            }
        }
        return result
    }
}
