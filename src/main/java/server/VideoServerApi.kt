package server

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.PrepareRecommendEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import dalsanex.ixrovik.shortvideo2.model.VideoPathResponse
import dalsanex.ixrovik.shortvideo2.utils.fetchEpisodeListBody
import dalsanex.ixrovik.shortvideo2.utils.fetchNextEpisodesInfoBody
import dalsanex.ixrovik.shortvideo2.utils.fetchNextRecommendList
import dalsanex.ixrovik.shortvideo2.utils.fetchPrevEpisodesInfo
import dalsanex.ixrovik.shortvideo2.utils.getListenHistory
import oj.VideoApi

/**
 * The short-video data the stream needs, built from the server calls: episode pages turned into
 * stream items, play paths, recommendations and the user's place in a series.
 */
object VideoServerApi {
    fun getVideoPaths(seriesId: Long, videoIds: List<Long>): DataResult<VideoPathResponse>? =
        VideoApi.getVideoPaths(seriesId, videoIds)

    suspend fun getListenHistory(seriesId: Long): ListenHistory? = dalsanex.ixrovik.shortvideo2.utils.getListenHistory(seriesId)

    /** The page after lastVideoId (from the start when null), or null when the call failed. */
    suspend fun getEpisodeList(
        response: CollectionDetailResponse?,
        lastVideoId: Long?,
        page: Int,
        pageSize: Int
    ): Pair<VideoListPage, List<VideoItem>>? {
        val (listPage, items) = fetchEpisodeListBody(response, pageSize, lastVideoId)
        return if (listPage == null || items == null) null else Pair(listPage, items)
    }

    suspend fun getNextEpisodes(param: PrepareEpisodeParam, lastVideoId: Long, referId: String): List<VideoItem> =
        fetchNextEpisodesInfoBody(param, referId, lastVideoId)

    suspend fun getPrevEpisodes(param: PrepareEpisodeParam, size: Int): List<VideoItem> =
        fetchPrevEpisodesInfo(param, size)

    suspend fun getRecommendEpisodes(param: PrepareRecommendEpisodeParam): List<VideoItem> =
        fetchNextRecommendList(param)
}
