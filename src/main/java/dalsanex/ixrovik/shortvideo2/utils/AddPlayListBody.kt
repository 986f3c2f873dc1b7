/*
 * Adds a page of episodes to the player queue, at the front or the back. The whole batch is
 * skipped only when every episode is already queued. Queued IDs are read from the controller's
 * current items. Each new episode is wrapped in a VideoPlayItem and given the series info of item,
 * and isAddPre chooses between prepend and append.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2

internal suspend fun addPlayListBody(
    playController: PlayerController2<VideoPlayItem<*>>,
    list: List<VideoItem>, isAddPre: Boolean, item: VideoItem
) {
    // Only items whose data is a VideoItem contribute IDs; other queue entries are ignored.
    val existingIds = playController.getItems()
        .mapNotNull { (it.data as? VideoItem)?.episodeInfo?.videoId }
        .toSet()
    val deduped = list.filter { it.episodeInfo.videoId !in existingIds }
    Logger2.log(
        "LrVideo===",
        "[addPlayList] isAddPre=$isAddPre existingIds.size=${existingIds.size} appendingSize=${list.size} dedupedSize=${deduped.size}"
    )
    if (deduped.isEmpty()) {
        Logger2.log("LrVideo===", "[addPlayList] all items duplicated, skip")
        return
    }
    // 仅在全部重复时跳过，否则整批加入
    val videoPlayList = list.map { episode ->
        VideoPlayItem<Any>().also {
            // This writes onto the caller's VideoItem objects, so every episode in list ends up
            // sharing item's series info.
            episode.seriesInfo = item.seriesInfo
            it.data = episode
        }
    }
    if (isAddPre) {
        playController.prependItems(videoPlayList)
    } else {
        playController.appendItems(videoPlayList)
    }
}
