/*
 * Styles the more-button container with fixed margins, the shared bar height and centered content,
 * and attaches its reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

/**
 * “更多”按钮容器的样式属性
 */
internal class MoreButtonAttr(private val barHeight: Float, private val page: LRBookshelfFollowPage) : (DivAttr) -> Unit {

    override fun invoke(attr: DivAttr) {
        attr.margin(
            top = 9f,
            right = 12f,
            bottom = 12f
        )
        attr.height(barHeight)
        attr.allCenter()
        // The element reads the current tab index to set its sub title.
        attr.dtElement(MoreButtonElement(page))
    }

}
