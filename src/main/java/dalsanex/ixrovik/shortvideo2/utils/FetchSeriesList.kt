/*
 * Requests playback paths for the given episode ids of a series. It returns null when the
 * response, its data or the expected response type is missing.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.VideoPath
import dalsanex.ixrovik.shortvideo2.model.VideoPathResponse
import oj.VideoApi

internal suspend fun fetchSeriesList(
    seriesId: Long, episodeIds: List<Long>
): List<VideoPath>? {
    val resp = VideoApi.getVideoPaths(
        seriesId,
        episodeIds
    )
    return (resp?.data as? VideoPathResponse)?.pathList
}
