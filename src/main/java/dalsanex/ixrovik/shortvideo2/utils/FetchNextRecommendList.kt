/*
 * Fetches the next page of the recommend feed and turns each recommended series into a playable
 * item. It reads the paging cursor from the param and writes the new cursor back so the next call
 * continues from there. Each series is paired with the episode id from its listen history, if any,
 * and the pairs go to VideoStreamDataManager.fetchMultipleEpisodeLists. The end marker or a failed
 * response yields an empty list.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.PrepareRecommendEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.RecommendListResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import oj.VideoApi

internal suspend fun fetchNextRecommendList(
    param: PrepareRecommendEpisodeParam
): List<VideoItem> {
    // "END" marks that the recommend feed has no further pages
    if (param.recommendReferId == "END") {
        Logger2.g("LrVideo===", "no more recommend list")
        return emptyList()
    }

    val resp = VideoApi.fetchRecommend(
        AccountManager.userId().toString(),
        VideoStreamDataManager.getDefaultPage(),
        param.recommendReferId
    )
    if (resp == null || resp.status != 0) {
        Logger2.g("LrVideo===", "fetchNextRecommendList failed. $resp")
        return emptyList()
    }

    // A missing referId sets the cursor to an empty string rather than "END".
    param.recommendReferId = (resp.data as? RecommendListResponse)?.referId ?: ""

    val list = (resp.data as? RecommendListResponse)?.list
    val refers =
        list?.map { videoDetailInfo ->
            val seriesId = videoDetailInfo.id ?: -1L
            val history = VideoStreamDataManager.getListenHistory(seriesId)

            Pair(
                CollectionDetailResponse(
                    info = videoDetailInfo
                ),
                history?.episodeId
            )
        } ?: emptyList()
    val episodeInfos = VideoStreamDataManager.fetchMultipleEpisodeLists(refers)
    val childList = mutableListOf<VideoItem>()
    (resp.data as? RecommendListResponse)?.list?.forEachIndexed { index, videoDetailInfo ->
        val curSeriesInfo = episodeInfos.getOrNull(index)
        if (curSeriesInfo != null) {
            childList.add(curSeriesInfo)
        }
    }
    return childList
}
