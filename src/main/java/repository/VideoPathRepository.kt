package repository

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.shortvideo2.model.VideoPathResponse
import oj.VideoApi

/**
 * The play paths of a series' episodes, from the server.
 */
object VideoPathRepository {
    fun fetchVideoPath(collectionId: Long, videoIds: List<Long>): DataResult<VideoPathResponse>? =
        VideoApi.getVideoPaths(collectionId, videoIds)

    fun fetchPaths(collectionId: Long, videoIds: List<Long>): DataResult<VideoPathResponse>? =
        fetchVideoPath(collectionId, videoIds)
}
