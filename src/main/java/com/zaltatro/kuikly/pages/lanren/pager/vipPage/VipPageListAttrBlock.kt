/*
 * List attributes: the list takes the remaining space with flex 1, hides the scroll indicator and
 * pads its bottom by the page's bottomPadding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.ListAttr

internal class VipPageListAttrBlock(private val ctx: VipPage) : Function1<ListAttr, Unit> {
    override fun invoke(attr: ListAttr) {
        attr.flex(1f)
        attr.showScrollerIndicator(false)
        attr.paddingBottom(ctx.bottomPadding)
    }

}
