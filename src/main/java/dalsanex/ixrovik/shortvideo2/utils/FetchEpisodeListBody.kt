/*
 * Loads one page of episodes for a series, starting after episodeId, and turns it into VideoItems.
 * The API response supplies the video IDs, and VideoStreamDataManager narrows them to valid ones
 * and builds the items. The raw page is returned alongside the items so callers can read its
 * paging state.
 */
package dalsanex.ixrovik.shortvideo2.utils

import api.VideoApi
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage

// ─── 剧集列表获取 ───

internal suspend fun fetchEpisodeListBody(
    response: CollectionDetailResponse?,
    pageSize: Int,
    episodeId: Long?,
): Pair<VideoListPage?, List<VideoItem>?> {
    // A null response or null info sends -1 to the API as the series ID.
    val seriesId = response?.info?.id ?: -1L
    val episodeListResponse = VideoApi.getEpisodeList(
        seriesId = seriesId,
        pageSize = pageSize,
        lastVideoId = episodeId
    )
    // A null response or a nonzero status yields (null, null), which callers must tell apart from
    // an empty item list.
    if (episodeListResponse == null || episodeListResponse.status != 0) {
        Logger2.log("LrVideo===", "get episode list failed. $episodeListResponse")
        return Pair(null, null)
    }

    val episodeList = episodeListResponse.data?.list?.map { v -> v.videoId } ?: emptyList()

    val validEpisodeIds = VideoStreamDataManager.fetchSeriesList(seriesId, episodeList)
    val episodeItems = VideoStreamDataManager.buildVideoItems(
        response, episodeListResponse.data?.list, validEpisodeIds
    )

    // Only an explicit false marks the end; a null hasNextPage leaves lastEpisode unset.
    if (episodeListResponse.data?.hasNextPage == false) {
        // An empty page has no last episode to mark.
        val lastEpisodeVideoItem = episodeItems.lastOrNull()
        lastEpisodeVideoItem?.lastEpisode = true
    }
    return Pair(episodeListResponse.data, episodeItems)
}
