/*
 * Runs the backward counterpart: from the current controller's playing item it always requests
 * episodes, then preloads the items before the item's position in the controller's pages. A
 * missing controller, item or VideoItem data returns without doing anything.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.VideoStreamController
import cl.LogConfig
import cl.LogFactory

suspend fun loadPreAndPreload() {
    val currentController: VideoStreamController =
        PlayerManager.instance.currentController ?: return
    val item: VideoPlayItem<*> = currentController.currentItem ?: return

    val videoItem: VideoItem = (item.data as? VideoItem) ?: return
    val copyPlayList = currentController.pages
    VideoStreamDataManager.instance.prepareEpisodeFor(currentController, videoItem)

    // Episodes were requested before this lookup, so they are still prepared even when the item is
    // missing.
    val indexOf = copyPlayList.indexOf(item)
    if (indexOf < 0) {
        LogFactory.getLogger(LogConfig).d("LrVideo===", " VideoPreloadUtil item not found")
        return
    }

    // 准备前一个视频资源
    VideoStreamDataManager.instance.preloadPreviousFor(indexOf, copyPlayList)
}
