/*
 * Loads the next page of episodes after lastVideoId for the current series. It is guarded by
 * VideoStreamDataManager's preload flag, which stays set while the request is in flight. It
 * updates param.hasNextPage from the response, builds VideoItems from the valid IDs, and flags the
 * final item when the series has no more pages.
 */
package dalsanex.ixrovik.shortvideo2.utils

import api.VideoApi
import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem

internal suspend fun fetchNextEpisodesInfoBody(
    param: PrepareEpisodeParam,
    lastRefer: String,
    lastVideoId: Long
): List<VideoItem> {
    // If the flag is already set, a fetch is treated as running, and an empty list is returned
    // without touching the flag.
    if (VideoStreamDataManager.isShouldPreload()) {
        Logger2.log("LrVideo===", "fetchNextEpisodesInfo -> Already fetching")
        return emptyList()
    }

    // The finally block clears this flag on every exit, including the failure return and thrown
    // errors.
    VideoStreamDataManager.setShouldPreload(true)
    try {
        val seriesInfo = param.curSeriesInfo
        val seriesId = seriesInfo?.info?.id ?: -1L
        val episodeListResponse = VideoApi.getEpisodeList(
            seriesId = seriesId,
            pageSize = VideoStreamDataManager.getPageSize(),
            lastRefer = lastRefer,
            lastVideoId = lastVideoId
        )
        if (episodeListResponse == null || episodeListResponse.status != 0) {
            Logger2.log("LrVideo===", "fetchNextEpisodesInfo failed. $episodeListResponse")
            return emptyList()
        }

        // 更新 hasNextPage 判断剧集是否接近结束
        val videoListPage = episodeListResponse.data
        // A null page or a null hasNextPage counts as no next page, so the last built item gets
        // marked.
        param.hasNextPage = videoListPage?.hasNextPage == true

        val episodeIds = videoListPage?.list?.map { v -> v.videoId } ?: emptyList()

        val validEpisodeIds = VideoStreamDataManager.fetchSeriesList(seriesId, episodeIds)
        val episodeItems = VideoStreamDataManager.buildVideoItems(
            param.curSeriesInfo, episodeListResponse.data?.list, validEpisodeIds
        )
        // 标记最后一个视频
        if (!param.hasNextPage && episodeItems.isNotEmpty()) {
            episodeItems.last().lastEpisode = true
        }
        return episodeItems
    } finally {
        VideoStreamDataManager.setShouldPreload(false)
    }
}
