/*
 * Wraps VideoStreamDataManager.fetchEpisodeList so that any thrown error becomes null, and returns
 * only the item list, dropping the page.
 */
package dalsanex.ixrovik.shortvideo2.utils

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem

/** 获取单个剧集列表，失败返回 null 而非抛异常 */
internal suspend fun fetchEpisodeListOrNull(response: CollectionDetailResponse?, episodeId: Long?, pageSize: Int): List<VideoItem>? {
    return try {
        VideoStreamDataManager.fetchEpisodeList(response, episodeId, pageSize).second
    } catch (e: Throwable) {
        null
    }
}
