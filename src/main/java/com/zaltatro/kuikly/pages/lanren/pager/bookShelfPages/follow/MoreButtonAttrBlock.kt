/*
 * Attaches dtElement data to a div, passing the id and parameters to a MoreButtonElementBlock
 * built for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class MoreButtonAttrBlock(val ctx: LRBookshelfFollowPage): (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.dtElement(MoreButtonElementBlock(ctx))
    }
}
