package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.player.controller.VideoPlayerController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stream's view model plays an episode through here: the pool's player for the episode,
 * bound as the player in charge.
 */
object VideoPlayerUtils {
    private const val TAG = "VideoPlayerUtils"

    val playController: PlayerController2<VideoPlayItem<*>>?
        get() = PlayerManager.getPlayController()

    /**
     * Plays [item] from the start, or from [history]'s position (seconds) when it is the same
     * episode, at [speed]. An episode whose path can't be resolved is not played.
     */
    suspend fun playItem(item: VideoItem, history: ListenHistory?, speed: Float) {
        if (item.pathWrapper.path.isEmpty()) {
            item.pathWrapper = withContext(Dispatchers.IO) { VideoStreamDataManager.fetchVideoPath(item.episodeInfo) }
        }
        val url = item.pathWrapper.path
        if (url.isEmpty()) {
            Logger2.logWithTag(TAG, "playItem path is empty, title=${item.episodeInfo.title}")
            return
        }
        val ctrl = VideoPlayerPool.instance().acquire(VideoPlayerPool.getKey(item), item, url)
        ctrl.setPlayList(listOf(VideoPlayItem<VideoItem>().apply {
            data = item
            playUrl = url
        }), 0)
        // The episode is prepared from 0:00 once its path is confirmed (after playAt, in the
        // controller's play callback), so the history's position is left as the seek that
        // callback applies after preparing.
        if (history != null && history.episodeId == item.episodeId) {
            (ctrl as? VideoPlayerController<*>)?.seekPos = history.seekPos * 1000L
        }
        ctrl.playAt(0)
        ctrl.onRateChanged(speed)
        PlayerManager.bindOutPlayController(ctrl)
    }
}
