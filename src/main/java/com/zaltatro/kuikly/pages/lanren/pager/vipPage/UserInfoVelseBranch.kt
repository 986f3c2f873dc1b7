/*
 * Else branch of the user info vif that adds a View built by UserInfoVelseContent, using the page
 * and the shared trace id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class UserInfoVelseBranch(private val ctx: VipPage, private val traceId: String) : (ConditionView) -> Unit {
  override fun invoke(billboardContainer: ConditionView) {
    billboardContainer.View(UserInfoVelseContent(ctx, traceId))
  }
}
