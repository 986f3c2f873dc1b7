/*
 * Finds item in the given page list and asks the shared data manager to preload the items before
 * it and preloadCount items after it. A null list or an absent item only logs.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import cl.LogConfig
import cl.LogFactory

suspend fun preparePlayerResource(copyPlayList: List<VideoPlayItem<*>>?, item: VideoPlayItem<*>) {
    val indexOf = copyPlayList?.indexOf(item) ?: -1
    if (indexOf < 0 || copyPlayList == null) {
        LogFactory.getLogger(LogConfig).d("LrVideo===", " VideoPreloadUtil item not found")
        return
    }
    VideoStreamDataManager.instance.preloadPreviousFor(indexOf, copyPlayList)
    VideoStreamDataManager.instance
        .preloadNextFor(VideoStreamDataManager.instance.preloadCount, indexOf, copyPlayList)
}
