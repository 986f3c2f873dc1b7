/*
 * Opens a detail page when a followed item is tapped, choosing the target page from the item's
 * content type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.tencent.kuikly.core.base.event.ClickParams

/** 动态项点击事件 */
internal class DynamicItemClick(
    private val dynamic: BookshelfDynamic,
    private val ctx: LRBookshelfFollowPage
) : (ClickParams) -> Unit {

    override fun invoke(it: ClickParams) {
        // Only contentType 2 opens program detail; every other value, including unknown ones,
        // falls through to book detail, and a null id is sent as 0L.
        when (dynamic.contentType) {
            2 -> { // 节目
                PageContextHelper.getRouter(ctx).openPage(PT.PROGRAM_DETAIL, dynamic.id ?: 0L)
            }
            else -> { // 书籍
                PageContextHelper.getRouter(ctx).openPage(PT.BOOK_DETAIL, dynamic.id ?: 0L)
            }
        }
    }
}
