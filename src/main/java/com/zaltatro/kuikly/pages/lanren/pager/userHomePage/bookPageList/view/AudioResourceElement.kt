/*
 * Fills in the reporting element for one book row. It marks the row playable under the key
 * audio_resource and attaches the media id, type, name, trace id, position, tab and sort title as
 * string parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.DtElement
import com.zaltatro.kuikly.pages.lanren.base.toMediaType
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.ListSortType

internal class AudioResourceElement(
    private val item: UserPageBookItemModel,
    private val index: Int,
    private val list: UserPageBookList
) : ((DtElement) -> Unit) {
    override fun invoke(element: DtElement) {
        element.key = "audio_resource"
        element.isPlayable = true
        // lr_pos is one-based, so the row at index 0 reports "1". tab_name falls back to an empty
        // string when no tab is selected. The list's viewModel must already be set, or the !!
        // throws.
        element.params = mapOf(
            "lr_media_id" to "${item.entityId}",
            "lr_media_type" to "${toMediaType(item.entityType)}",
            "lr_media_name" to "${item.name}",
            "lr_trace_id" to TraceIdManager.get(),
            "lr_pos" to "${index + 1}",
            "tab_name" to "${list.viewModel!!.selectListTab2?.tabType ?: ""}",
            "lr_sort_title" to when (list.viewModel!!.sortType) {
                // The sort title is chosen from sortType, with one fixed label per ListSortType
                // value. This when must cover every value, so a new sort type needs a label here.
                ListSortType.NEWLY -> "最新发布"
                ListSortType.POPULAR -> "最多播放"
            }
        )
    }
}
