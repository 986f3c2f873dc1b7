/*
 * Turns already-fetched episode views into playable items: it collects their video ids, asks the
 * view model for their paths, then maps both without series info.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoView

internal suspend fun buildEpisodeList(
    episodesInfos: ArrayList<VideoView>?,
    model: VideoStreamViewModel,
    seriesId: Long,
): List<VideoItem> {
    // A null input list gives no ids.
    val videoIds = episodesInfos?.map { it.videoId } ?: emptyList()
    val videoPaths = model.fetchVideoPathsByIds(
        collectionId = seriesId,
        videoIds = videoIds
    )
    return VideoStreamViewModel.mapEpisodeList(model, null, episodesInfos, videoPaths)
}
