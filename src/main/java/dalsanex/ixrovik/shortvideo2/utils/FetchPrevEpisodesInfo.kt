/*
 * Loads the page of episodes that comes before the first episode held in the param, for scrolling
 * backwards. A pending-preload flag in VideoStreamDataManager makes an overlapping call return an
 * empty list. The flag is set before the request and cleared in the finally block, so failed
 * returns and exceptions also release it. The steps are: request the episode list anchored on the
 * first episode, fetch playback paths for the returned ids, then build items from both. The
 * param's hasPrevPage is updated along the way.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoListPage
import oj.VideoApi

internal suspend fun fetchPrevEpisodesInfo(param: PrepareEpisodeParam, pageSize: Int): List<VideoItem> {

    if (VideoStreamDataManager.isPendingPreload()) {
        Logger2.g("LrVideo===", "fetchPrevEpisodesInfo -> Already fetching")
        return emptyList()
    }
    VideoStreamDataManager.setPendingPreload(true)

    try {
        val curSeriesInfo = param.curSeriesInfo
        // With no current series or no episodes, the request falls back to series -1L, video 0L
        // and an empty refer.
        val seriesId = curSeriesInfo?.info?.id ?: -1L
        val firstEpisode = param.episodeList.getOrNull(0)
        val videoId = firstEpisode?.episodeInfo?.videoId ?: 0L
        val refer = firstEpisode?.episodeInfo?.refer ?: ""
        val resp = VideoApi.getEpisodeList(
            seriesId = seriesId,
            pageSize = pageSize,
            sortType = -1,
            refer = refer,
            curVideoId = videoId
        )
        if (resp == null || resp.status != 0) {
            Logger2.g("LrVideo===", "fetchPrevEpisodesInfo failed. $resp")
            return emptyList()
        }

        // Missing or mistyped data counts as having no previous page.
        param.hasPrevPage = (resp.data as? VideoListPage)?.hasPrevPage == true
        // An empty id list still goes to fetchSeriesList, and buildVideoItems receives a null
        // views list.
        val idList = (resp.data as? VideoListPage)?.list?.map { it.videoId } ?: emptyList()
        val pathList = VideoStreamDataManager.fetchSeriesList(seriesId, idList)
        val dataList = VideoStreamDataManager.buildVideoItems(
            seriesResponse = param.curSeriesInfo,
            views = (resp.data as? VideoListPage)?.list,
            paths = pathList
        )
        // Without a previous page, the head of this page is the series' first episode
        if (!param.hasPrevPage && dataList.isNotEmpty()) {
            dataList.first().firstEpisode = true
        }
        return dataList
    } finally {
        VideoStreamDataManager.setPendingPreload(false)
    }
}
