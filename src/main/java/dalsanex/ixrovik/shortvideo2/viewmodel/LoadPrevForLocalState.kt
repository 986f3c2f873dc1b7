/*
 * Prepends the previous page of a local series to its paging state, anchored on the first loaded
 * video and requested with direction -1. Ids already present are dropped.
 */
package dalsanex.ixrovik.shortvideo2.viewmodel

import dalsanex.ixrovik.shortvideo2.utils.Logger2
import repository.ShortVideoRepository

/**
 * 根据 LocalSeriesPagingState 直接加载上一页列表并写回 state。
 * 约定：基于 state.views 首部元素作为锚点拉取列表，并把新增项（去重）插入到 state 首部；
 *
 * @param state 本地剧集分页状态对象，包含当前列表和分页位
 * @param pageSize 列表查询窗口大小
 * @return Boolean true=从仓库成功拉取到非空列表；false=没有上一页、拉取失败或列表为空
 */
internal suspend fun VideoStreamViewModel.loadPrevForLocalState(
    state: VideoStreamViewModel.LocalSeriesPagingState, pageSize: Int
): Boolean {
    if (!state.hasPrev) return false

    val cursor = state.views.firstOrNull()
    val cursorId = cursor?.videoId
    val cursorRefer = cursor?.refer
    val res = ShortVideoRepository.fetchVideoList(
        seriesId = state.seriesId, pageSize = pageSize, direction = -1, cursorId = cursorId, cursorRefer = cursorRefer
    )
    // A null or non-zero-status response leaves both flags unchanged, so a later call retries from
    // the same anchor.
    if (res == null || res.status != 0) {
        Logger2.logWithTag(TAG, "loadPrevForLocalState failed. $res")
        return false
    }

    val data = res.data
    val items = data?.list ?: emptyList()

    if (items.isNotEmpty()) {
        val unique = items.filter { cand -> state.views.none { it.videoId == cand.videoId } }
        if (unique.isNotEmpty()) {
            // Inserting at index 0 puts the page's own order ahead of the existing items. For
            // example, [C, D] plus page [A, B, C] gives [A, B, C, D].
            state.views.addAll(0, unique)
        }
    }
    state.hasPrev = res.data?.hasPrevPage == true
    state.hasNext = res.data?.hasNextPage == true

    return items.isNotEmpty()
}
