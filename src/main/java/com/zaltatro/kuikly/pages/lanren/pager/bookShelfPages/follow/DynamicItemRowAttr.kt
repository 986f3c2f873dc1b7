/*
 * Lays out a dynamic item as a column as wide as the page that takes the remaining flex space,
 * with spacing 9 set through TextStyles and children aligned to the start.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.TextStyles
import com.tencent.kuikly.core.views.DivAttr

internal class DynamicItemRowAttr(
    private val page: LRBookshelfFollowPage,
) : (DivAttr) -> Unit {
    override fun invoke(div: DivAttr) {
        div.flex(1f)
        div.width(page.pagerData.pageViewWidth)
        TextStyles.setSpacing(div, 9f)
        div.flexDirectionColumn()
        div.alignItemsFlexStart()
    }
}
