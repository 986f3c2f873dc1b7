/*
 * Styles an absolutely placed paging list laid out as a row and one item wide, with its scroll
 * indicator and user scrolling turned off.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ListAttr

internal class ListStyleAttr(private val itemWidth: Float, private val iconItemHeight: Float) : Function1<ListAttr, Unit> {
    override fun invoke(attr: ListAttr) {
        attr.absolutePosition()
        // The list starts half an item in, so an itemWidth of 100 gives a left of 50.
        attr.left(itemWidth / 2)
        attr.width(itemWidth)
        attr.height(iconItemHeight)
        attr.showScrollerIndicator(false)
        attr.pagingEnable(true)
        attr.flexDirectionRow()
        attr.overflow(false)
        attr.zIndex(1)
        attr.scrollEnable(false)
    }
}
