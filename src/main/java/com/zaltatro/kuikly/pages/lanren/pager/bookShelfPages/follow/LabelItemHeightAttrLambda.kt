/*
 * Sets the row height from the label count: more than six labels gives 68, otherwise 30, so 7
 * labels gives 68.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal class LabelItemHeightAttrLambda(
    private val ctx: LRBookshelfFollowPage,
) : (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        it.height(if (ctx.labelList.size > 6) 68f else 30f)
    }
}
