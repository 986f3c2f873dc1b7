/*
 * Loads one page of a series' episodes, records on the view model whether earlier and later pages
 * exist, resolves video paths for the page's ids, and returns the series detail paired with the
 * mapped episodes.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import repository.ShortVideoRepository

internal suspend fun fetchEpisodeListById(
    seriesId: Long,
    pageSize: Int,
    episodeId: Long?,
    model: VideoStreamViewModel,
): Pair<CollectionDetailResponse?, List<VideoItem>?> {
    val pageResult = ShortVideoRepository.getVideoListPage(
        seriesId,
        pageSize,
        episodeId = episodeId
    )
    // A null result also fails this check, since null is not 0, and then both halves of the pair
    // come back null.
    if (pageResult?.status != 0) {
        Logger2.logWithTag(model.logTag, "get episode list by id failed. $pageResult")
        return null to null
    }

    val page = pageResult.data
    val seriesInfo = page?.collection?.let { CollectionDetailResponse(it.isCollectioned, it) }
    // A missing page or flag counts as false, so no further page is reported.
    VideoStreamViewModel.setHasPrevPage(model, page?.hasPrevPage == true)
    VideoStreamViewModel.setHasNextPage(model, page?.hasNextPage == true)

    val videoIds = page?.list?.map { it.videoId } ?: emptyList()
    val videoPaths = model.fetchVideoPathsByIds(
        collectionId = seriesId,
        videoIds = videoIds
    )
    val episodes = VideoStreamViewModel.mapEpisodeList(model, seriesInfo, page?.list, videoPaths)
    return seriesInfo to episodes
}
