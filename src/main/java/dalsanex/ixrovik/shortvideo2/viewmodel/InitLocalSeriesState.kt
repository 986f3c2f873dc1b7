/*
 * Builds the starting paging state for a collection from one fetched page, or returns null when
 * the result is null or its status is not zero.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.utils.Logger2
import repository.ShortVideoRepository

internal suspend fun initLocalSeriesState(
    collectionId: Long,
    pageSize: Int,
    episodeId: Long?,
    model: VideoStreamViewModel,
): VideoStreamViewModel.LocalSeriesPagingState? {
    val pageResult = ShortVideoRepository.getVideoListPage(
        collectionId = collectionId,
        size = pageSize,
        episodeId = episodeId
    )
    if (pageResult?.status != 0) {
        Logger2.logWithTag(model.logTag, "initLocalSeriesState failed. $pageResult")
        return null
    }
    val page = pageResult.data
    // Items become a new mutable list, a missing list becomes empty, and a missing page flag
    // becomes false.
    return VideoStreamViewModel.LocalSeriesPagingState(
        collectionId = collectionId,
        collection = page?.collection,
        items = page?.list.orEmpty().toMutableList(),
        hasPrevPage = page?.hasPrevPage == true,
        hasNextPage = page?.hasNextPage == true,
    )
}
