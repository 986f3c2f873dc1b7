/*
 * Configures an anchor-rights view from the shared UserHeaderView. It sets a 20f top margin and
 * 12f text through TextStyles.bridge, and copies the header's decorations and anchorInfo.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.TextStyles

internal class AnchorRightsAttr(
    private val ctx: UserHeaderView
) : (AnchorRightsViewAttr) -> Unit {
    override fun invoke(p1: AnchorRightsViewAttr) {
        p1.let { attr ->
            attr.marginTop(20f)
            TextStyles.bridge(attr, 12f)
            attr.avatarDecorations = ctx.avatarDecorations
            attr.bgDecorations = ctx.bgDecorations
            attr.anchorInfo = ctx.attr.anchorInfo
        }
    }
}
