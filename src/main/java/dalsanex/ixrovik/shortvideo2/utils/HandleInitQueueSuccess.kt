/*
 * Once the play queue is set up, this prepares episodes, then recommendations, then player
 * resources for the current item. It stops early if there is no controller, no current item, or
 * the item's data is not a VideoItem.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.VideoItem

internal suspend fun handleInitQueueSuccess() {
    val controller = PlayerManager.currentController() ?: return
    val curPlayItem = controller.currentPlayItem() ?: return
    val videoItem = curPlayItem.data as? VideoItem ?: return

    VideoStreamDataManager.prepareEpisodeFor(controller, videoItem)

    VideoStreamDataManager.prepareRecommendFor(controller, videoItem)

    VideoStreamDataManager.preparePlayerResource(curPlayItem, controller.playList())
}
