/*
 * Styles the follow button's container as a 36-high row with centred children and rounded corners,
 * tagged for tracking through FollowButtonDtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.horizontalPaddingLarge
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import theme.pick

/**
 * FollowButtonAttr - 原 attr 块
 */
internal class FollowButtonAttr(
    private val ctx: UserHeaderView
) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.height(36f)
        // Only on OhOs does the button take flex 1 and share the row's free space with its
        // siblings.
        if (ctx.pagerData.isOhOs()) {
            attr.flex(1f)
        }
        horizontalPaddingLarge(attr, 18f)
        attr.backgroundColor(
            Color.pick("", "")
        )
        attr.borderRadius(4f)
        attr.allCenter()
        attr.dtElement(FollowButtonDtElement)
    }
}
