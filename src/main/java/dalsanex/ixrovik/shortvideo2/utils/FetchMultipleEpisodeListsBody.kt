/*
 * Fetches episode lists for several series in batches of maxConcurrency. The fetches within a
 * batch run concurrently, and each batch is awaited before the next one starts. Failed fetches
 * yield null and are dropped, and the results are concatenated in input order.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 并发获取多个剧集列表，限制最大并发数为 [maxConcurrency]。
 * 单个剧集列表获取失败不影响其他，失败的跳过。返回合并后的 VideoItem 列表。
 */
internal suspend fun CoroutineScope.fetchMultipleEpisodeListsBody(
    seriesInfos: List<Pair<CollectionDetailResponse, Long>>, maxConcurrency: Int, pageSize: Int,
): List<VideoItem> {
    val allResults = mutableListOf<VideoItem>()
    // 分批并发
    seriesInfos.chunked(maxConcurrency).forEach { batch ->
        val deferreds = batch.map { (seriesInfo, targetId) ->
            async {
                fetchEpisodeListOrNull(seriesInfo, targetId, pageSize)
            }
        }
        deferreds.awaitAll().filterNotNull().flatten().let { allResults.addAll(it) }
    }
    return allResults
}
