/*
 * Styles the container of the bottom purchase bar. It pins the bar to the bottom-left of the page
 * at full page width, and picks the background and border colors from the page's light or dark
 * theme.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

import sn.fromHex

/**
 * vif 是分支的底部购买栏
 */
internal class VipLevelPageBottomBarAttr(private val page: VipLevelPage) : (DivAttr) -> Unit {

    override fun invoke(attr: DivAttr) {
        attr.positionAbsolute()
        attr.left(0f)
        attr.bottom(0f)
        attr.width(attr.pagerData.pageViewWidth)
        // The height is 50 plus page.extraBottomInset, so an inset of 34 gives a bar 84 high.
        attr.height(50 + page.extraBottomInset)
        attr.backgroundColor(
            Color.fromHex(if (page.isLightTheme) "#FFFFFF" else "#0B0B0B")
        )
        attr.border(
            Border(
                0.5f,
                BorderStyle.SOLID,
                Color.fromHex(if (page.isLightTheme) "#1A000000" else "#1AFFFFFF")
            )
        )
    }
}
