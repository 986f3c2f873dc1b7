/*
 * Styles a layer pinned to all four edges of its parent, painted in the page's dark or light
 * background colour, with its opacity taken from getMaskOpacity; for example, 1.4 becomes 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import colors.fromHex
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal class MaskStyle(private val ctx: VipLevelPage) : (DivAttr) -> Unit {
  override fun invoke(attr: DivAttr) {
    attr.positionAbsolute()
    attr.left(0f)
    attr.top(0f)
    attr.right(0f)
    attr.bottom(0f)
    attr.backgroundColor(Color.fromHex(if (ctx.isDarkMode) "#0B0B0B" else "#FFFFFF"))
    // Opacity is capped at fully opaque
    attr.opacity(minOf(1f, ctx.getMaskOpacity()))
  }
}
