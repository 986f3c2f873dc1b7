/*
 * Builds the header's more-button container: it hands the container's ref to the page, styles the
 * container, binds its click, then adds the icon-and-text row inside it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class HeaderBuilder(private val page: LRBookshelfFollowPage, private val barHeight: Float) :
    (DivView) -> Unit {

    override fun invoke(v: DivView) {

        with(v) {
            ref(MoreButtonRef(page))
        }
        v.attr(MoreButtonAttr(barHeight, page))
        v.event(MoreEventBuilder(page))

        v.View(RightRowBuilder(page))

    }

}
