/*
 * Fetches extra episodes when the play position nears either end of param.episodeList and writes
 * them into the same param, which it returns. Previous episodes are fetched if curPlayPos is below
 * defaultPrevCount and hasPrevPage is set; next episodes if curPlayPos + pageSize reaches the list
 * size and hasNextPage is set.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam

suspend fun prepareEpisode(param: PrepareEpisodeParam): PrepareEpisodeParam {
    // A negative position means the item is not in the episode list, so param comes back
    // unchanged.
    if (param.curPlayPos < 0) {
        VideoStreamLogger.log("LrVideo===", "current play item not in episode")
        return param
    }

    with(VideoStreamDataManager.instance) {
        // 1. 处理上一季
        if (param.curPlayPos - defaultPrevCount < 0) {
            if (param.hasPrevPage) {
                // A null fetch result is stored as an empty list.
                param.preEpisodeList = fetchPrevEpisodes(param) ?: emptyList()
            }
        }
        // 2. 处理下一季
        if (param.curPlayPos + pageSize >= param.episodeList.size) {
            if (!param.hasNextPage) return param
            val lastVideoId = param.episodeList.lastOrNull()?.episodeInfo?.videoId ?: 0L
            val lastRefer = param.episodeList.lastOrNull()?.episodeInfo?.refer ?: ""
            VideoStreamLogger.log("LrVideo===", "[prepareEpisode] try fetchNext: seriesId=${param.curSeriesInfo?.info?.id} lastVideoId=$lastVideoId lastRefer=$lastRefer episodeListSize=${param.episodeList.size} curPlayPos=${param.curPlayPos}")
            val nextBatch =
                fetchNextEpisodesInfo(param, lastVideoId, lastRefer) ?: emptyList()
            VideoStreamLogger.log("LrVideo===", "[prepareEpisode] fetchNext result size=${nextBatch.size} ids=${nextBatch.map { it.episodeInfo.videoId }}")
            param.nextEpisodeList = nextBatch
        }
        return param
    }
}
