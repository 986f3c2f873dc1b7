/*
 * Binds one episode to a pooled player controller and hands that controller to PlayerManager. The
 * play address is the item's cached path or, when that is empty, the result of resolvePlayPath on
 * the IO dispatcher. A resolved address is written back to the item, so later calls skip the
 * lookup. The controller then gets a one-item playlist, an optional seek, a start, and the speed.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将选中的剧集绑定到全局播放器并恢复上次观看进度。
 *
 * 优先使用已缓存的播放地址，若缺失则在 IO 线程解析播放地址，解析结果为空时仅记录日志。成功后设置
 * [VideoPlayerPool] 控制器的播放数据、seek 位置和倍速，并把控制器交给 [PlayerManager]。
 *
 * @param item 待播放的剧集模型
 * @param history 最近的续播记录，用于在相同剧集时回到上次停留位置
 * @param speed 倍速
 */
internal suspend fun VideoStreamViewModel.playItem(item: VideoItem, history: ListenHistory? = null, speed: Float) {
    var url = item.pathWrapper.path.takeIf { it.isNotEmpty() }

    if (url == null) {
        url = withContext(Dispatchers.IO) { resolvePlayPath(item) }

        if (url?.isNotEmpty() == true) {
            item.pathWrapper.path = url
        } else {
            // resolvePlayPath returns an empty string when it finds nothing, so this branch ends
            // the call before any controller is obtained.
            Logger2.logWithTag(TAG, "playItem path is empty, title=${item.episodeInfo.title}")
            return
        }
    }

    val unique = VideoPlayerPool.generateKey(item)
    val ctrl = VideoPlayerPool.getInstance().obtainController(unique, item, item?.episodeInfo?.title)
    val first = VideoPlayItem<VideoItem>().apply {
        data = item
        playUrl = url
    }
    ctrl.setPlayList(listOf(first), 0)

    if (history != null && history.episodeId == item.episodeId) {
        Logger2.log("playItem seek to ${history.seekPos}")
        // This runs only for the same episode. seekPos is multiplied by 1000, so 12 becomes 12000,
        // and the seek is issued before startPlay.
        ctrl.seek(history.seekPos * 1000L)
    }
    ctrl.startPlay(0)

    ctrl.setSpeed(speed)

    Logger2.logWithTag(TAG, "playItem bindOutPlayController data=$item title=${item?.episodeInfo?.title}")
    PlayerManager.bindController(ctrl)
}
