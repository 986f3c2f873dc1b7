/*
 * Makes a full-width row 44 high, pushed down by a top margin of 44, with its children centred
 * vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivAttr

object HeaderRowStyle : (DivAttr) -> Unit {
  override fun invoke(attr: DivAttr) {
    attr.marginTop(44f)
    attr.flexDirectionRow()
    attr.width(attr.pagerData.pageViewWidth)
    attr.height(44f)
    attr.alignItemsCenter()
  }
}
