/*
 * Picks the back icon from the common assets by the page's dark mode flag, so it follows the
 * theme, and draws it at 24 by 24.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class BackIconStyle(private val ctx: VipLevelPage) : (ImageAttr) -> Unit {
  override fun invoke(attr: ImageAttr) {
    attr.src(
        ImageUri.commonAssets(if (ctx.isDarkMode) "nav_back_white_dark.webp"
        else "nav_back_white.webp"))
    attr.size(24f, 24f)
  }
}
