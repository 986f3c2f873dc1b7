/*
 * Fetches a series' detail from the repository and returns its data only when the status is zero;
 * on a null result or any other status it logs and returns null.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import repository.ShortVideoRepository

internal suspend fun fetchSeriesInfo(
    seriesId: Long,
    model: VideoStreamViewModel,
): CollectionDetailResponse? {
    val seriesResult = ShortVideoRepository.getCollectionDetail(seriesId)
    if (seriesResult?.status != 0) {
        Logger2.logWithTag(model.logTag, "get series detail failed. $seriesResult")
        return null
    }

    return seriesResult.data
}
