/*
 * Builds one dynamic row: first the box style, then a cover image and name for type 1 or a
 * prefixed name for other types. A separator, the new-book text and click handling follow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class DynamicItemView(
    private val type: Int,
    private val dynamic: BookshelfDynamic,
    private val page: LRBookshelfFollowPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(DynamicItemBoxAttr)
        if (type == 1) {
            view.Image(DynamicCoverImage(dynamic))
            view.Text(DynamicNameText(dynamic))
        } else {
            view.Text(DynamicNameWithPrefixText(dynamic))
        }
        view.Text(SeparatorText)
        view.Text(NewBookText(type))
        // Type and page are forwarded so that a tap opens the announcer page or the label page.
        view.event(DynamicEventHandler(type, page, dynamic))
    }
}
