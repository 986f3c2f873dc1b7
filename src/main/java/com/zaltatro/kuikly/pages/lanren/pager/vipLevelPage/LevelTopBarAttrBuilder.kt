/*
 * Sizes the top bar background to the full page width from pagerData with a fixed 44 height,
 * positioned absolutely and so taken out of normal layout flow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import colors.fromHex
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

/**
 * 顶栏背景属性构造器：绝对定位、页面宽度、固定高度 44dp，
 * 背景色按 isLightTheme 在白色与深色间切换。
 */
internal class LevelTopBarAttrBuilder(
    private val page: VipLevelPage
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        with(attr) {
            positionAbsolute()
            width(pagerData.pageViewWidth)
            height(44.0f)
            // The background follows page.isLightTheme at the time this builder runs.
            val bg = Color.fromHex(if (page.isLightTheme) "#FFFFFF" else "#0B0B0B")
            backgroundColor(bg)
        }
    }
}
