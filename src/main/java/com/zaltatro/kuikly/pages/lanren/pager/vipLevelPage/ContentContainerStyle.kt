/*
 * Lays out an absolutely placed column as wide as the page view and as tall as the page's header
 * height, with z-index 10 so it sits above lower layers.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivAttr

internal class ContentContainerStyle(private val ctx: VipLevelPage) : (DivAttr) -> Unit {
  override fun invoke(attr: DivAttr) {
    attr.positionAbsolute()
    attr.width(attr.pagerData.pageViewWidth)
    attr.flexDirectionColumn()
    attr.height(ctx.getHeaderHeight())
    attr.zIndex(10)
  }
}
