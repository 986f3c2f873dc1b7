/*
 * Row layout with vertically centred children, a top margin of 11 and a bottom margin of 12,
 * shared as a single object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal object DynamicItemRowLayout : (DivAttr) -> Unit {
    override fun invoke(div: DivAttr) {
        div.flexDirectionRow()
        div.marginTop(11f)
        div.marginBottom(12f)
        div.alignItemsCenter()
    }
}
