/*
 * Configures one full-page background image for a VIP level definition, placed absolutely. It
 * passes the image the definition, its page index and the page's scroll state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelBackgroundImageViewAttr
import vo.VipLevelDefinition

internal class VipLevelBackgroundImageAttr(private val definition: VipLevelDefinition, private val index: Int, private val ctx: VipLevelPage) :
    Function1<VipLevelBackgroundImageViewAttr, Unit> {
    override fun invoke(attr: VipLevelBackgroundImageViewAttr) {
        attr.positionAbsolute()
        attr.width(attr.pagerData.pageViewWidth)
        attr.height(attr.pagerData.pageViewHeight)
        attr.setItem(definition)
        attr.setPage(index)
        // Only the selected definition starts fully visible, and the == comparison means equals
        // decides which definition matches.
        attr.setOpacity(if (definition == ctx.selectedDefinition) 1f else 0f)
        attr.scroll(ctx.pageScrollState)
    }
}
