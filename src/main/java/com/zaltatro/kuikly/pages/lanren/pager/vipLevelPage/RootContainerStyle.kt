/*
 * Paints the root container in the same dark or light colour the mask uses, chosen by isDarkMode,
 * and applies PageTagSetter to it through withTag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import colors.fromHex
import com.zaltatro.kuikly.pages.lanren.withTag
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr

internal class RootContainerStyle(private val ctx: VipLevelPage) : (ContainerAttr) -> Unit {
  override fun invoke(attr: ContainerAttr) {
    attr.backgroundColor(Color.fromHex(if (ctx.isDarkMode) "#0B0B0B" else "#FFFFFF"))
    attr.withTag(PageTagSetter)
  }
}
