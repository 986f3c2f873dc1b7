/*
 * Looks up the current controller's playing item and asks the shared data manager for episodes
 * (only for items that are not recommendations) and for recommendations. It then preloads one item
 * after that item's position in the controller's page list.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import cl.LogConfig
import cl.LogFactory

suspend fun loadNextAndPreload() {
    val currentController = PlayerManager.instance.currentController ?: return
    val item: VideoPlayItem<*> = currentController.currentItem ?: return

    val videoItem: VideoItem = (item.data as? VideoItem) ?: return
    LogFactory.getLogger(LogConfig).d("lmingr", " item.isRecommendItem${videoItem.isRecommendItem}")
    if (!videoItem.isRecommendItem) {
        VideoStreamDataManager.instance.prepareEpisodeFor(currentController, videoItem)
    }

    // 准备推荐视频
    VideoStreamDataManager.instance.prepareRecommendFor(currentController, videoItem)

    val copyPlayList = currentController.pages
    // indexOf matches by equals; -1 means the item has left pages, so preloading is skipped after
    // episodes and recommendations were already requested.
    val indexOf = copyPlayList.indexOf(item)
    if (indexOf < 0) {
        LogFactory.getLogger(LogConfig).d("LrVideo===", " VideoPreloadUtil item not found")
        return
    }
    VideoStreamDataManager.instance.preloadNextFor(1, indexOf, copyPlayList)
}
