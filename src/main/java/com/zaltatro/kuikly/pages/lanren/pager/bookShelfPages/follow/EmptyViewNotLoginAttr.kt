/*
 * Sets up the not-logged-in placeholder as an absolute, full-width box 254 high with a title and
 * button text; it sets no click handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NotLoginAttr

internal class EmptyViewNotLoginAttr(
    private val page: LRBookshelfFollowPage
) : (NotLoginAttr) -> Unit {

    override fun invoke(attr: NotLoginAttr) {
        attr.positionAbsolute()
        attr.top(0f)
        attr.left(0f)
        attr.right(0f)
        attr.height(254.0f)
        attr.title = "登录后可查看关注内容"
        attr.buttonText("立即登录")
        // Uses the same offset formula as both no-follow placeholders, so all three empty states
        // sit at the same height.
        attr.topOffset = (page.pagerData.pageViewHeight - 254.0f) / 2 - 80.0f
    }
}
