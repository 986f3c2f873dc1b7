/*
 * Fills the user info container: its width matches the page view width, then come the user info
 * view and a level progress bar shown under UserInfoShowCondition.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.UserInfoViewV2
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

class UserInfoBlock(private val ctx: VipPage) : (DivView) -> Unit {
  override fun invoke(it: DivView) {
    it.attr(UserInfoViewWidth(ctx))
    it.UserInfoViewV2(UserInfoViewBuilder(ctx))
    
    // 条件分支：显示进度条
    it.vif(UserInfoShowCondition(ctx), VipLevelBarCondition(ctx))
  }
}
