/*
 * Sets the container's width to the page view width taken from the page data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivAttr

class UserInfoViewWidth(private val ctx: VipPage) : (DivAttr) -> Unit {
  override fun invoke(it: DivAttr) {
    it.width(ctx.pageData.pageViewWidth)
  }
}
