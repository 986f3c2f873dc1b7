/*
 * Prepares episode data for a video item, moves the controller to the page after it, then prepares
 * recommendations and player resources in that order; data that is not a VideoItem returns at
 * once.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2

suspend fun saveCurrentAndLoadPage(
    item: VideoPlayItem<*>,
    playController: PlayerController2<VideoPlayItem<*>>
) {
    val curr = item.data as? VideoItem ?: return
    val dataManager = VideoStreamDataManager
    dataManager.prepareEpisodeFor(playController, curr)
    val currIndex = playController.pages.indexOf(item)
    Logger2.logMessage("saveCurrentAndLoadPage curr.name=${curr.episodeInfo.title} index=${currIndex}")
    // If the item is not in pages, indexOf gives -1, so page 0 is set.
    playController.setPage(currIndex + 1)
    dataManager.prepareRecommendFor(playController, curr)
    dataManager.preparePlayerResource(item, playController.pages)
}
