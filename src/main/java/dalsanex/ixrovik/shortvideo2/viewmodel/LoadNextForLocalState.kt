/*
 * Appends the next page of a local series to its paging state, anchored on the last loaded video,
 * skipping ids already held. Each successful response overwrites hasPrev and hasNext.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.utils.Logger2
import repository.ShortVideoRepository

/**
 * 根据 LocalSeriesPagingState 直接加载下一页列表并写回 state。
 * 约定：基于 state.views 末尾元素作为锚点拉取列表，并把新增项（去重）追加到 state 末尾；
 *
 * @param state 本地剧集分页状态对象，包含当前列表和分页位
 * @param pageSize 列表查询窗口大小
 * @return Boolean true=从仓库成功拉取到非空列表；false=没有下一页、拉取失败或列表为空
 */
internal suspend fun VideoStreamViewModel.loadNextForLocalState(
    state: VideoStreamViewModel.LocalSeriesPagingState, pageSize: Int
): Boolean {
    if (!state.hasNext) return false
    // An empty list gives a null cursor, so the request is sent with no anchor.
    val cursor = state.views.lastOrNull()
    val cursorId = cursor?.videoId
    val cursorRefer = cursor?.refer
    val res = ShortVideoRepository.fetchVideoList(
        seriesId = state.seriesId, pageSize = pageSize, direction = 0, cursorId = cursorId, cursorRefer = cursorRefer,
    )
    if (res == null || res.status != 0) {
        Logger2.logWithTag(TAG, "loadNextForLocalState failed. $res")
        return false
    }

    val page = res.data
    val items = page?.list ?: emptyList()
    if (items.isNotEmpty()) {
        // For example, views [A, B] and a page [B, C, D] append only C and D.
        val unique = items.filter { cand -> state.views.none { it.videoId == cand.videoId } }
        if (unique.isNotEmpty()) {
            state.views.addAll(unique)
        }
    }

    state.hasPrev = res.data?.hasPrevPage == true
    state.hasNext = res.data?.hasNextPage == true

    // This is true even when every fetched item was a duplicate.
    return items.isNotEmpty()
}
