/*
 * Builder for UserInfoViewV2 that applies UserInfoViewAttr, so the view's attributes come from
 * this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.UserInfoViewV2

class UserInfoViewBuilder(private val ctx: VipPage) : (UserInfoViewV2) -> Unit {
  override fun invoke(it: UserInfoViewV2) {
    it.attr(UserInfoViewAttr(ctx))
  }
}
