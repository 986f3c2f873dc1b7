/*
 * Routes a section change to the shared data manager by action code: previous page, next page, or
 * a reset followed by preparing resources around the current item. Nothing happens without a
 * current controller and item.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem

const val LOAD_PREVIOUS = 0
const val LOAD_NEXT = 1
const val INITIAL_LOAD = 2

suspend fun preloadBySectionChange(action: Int) {
    val playerManager = PlayerManager.instance
    val currentController = playerManager.currentController ?: return
    val item: VideoPlayItem<*> = currentController.currentItem ?: return

    // Values other than these three constants match no branch, so the call does nothing.
    when (action) {
        LOAD_PREVIOUS -> {
            // 准备前一个视频资源
            VideoStreamDataManager.instance.loadPrevPageFor()
        }

        LOAD_NEXT -> {
            // 准备下一个视频资源
            VideoStreamDataManager.instance.loadNextPageFor()
        }

        INITIAL_LOAD -> {
            VideoStreamDataManager.instance.reset()
            // The page list is read again through the manager and may be null; it goes in after
            // the item.
            val copyPlayList = playerManager.currentController?.pages
            VideoStreamDataManager.instance.preparePlayerResource(item, copyPlayList)
        }
    }
}
