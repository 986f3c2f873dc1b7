/*
 * Assembles the user info section in order: a vif/velse pair, the user info block, the conditional
 * rights list, and a layout listener that reports this container's height to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

class UserInfoBuilder(private val ctx: VipPage) : (DivView) -> Unit {
  override fun invoke(it: DivView) {
    // Fetched once and passed to both branches, so they share the same trace id.
    val traceId = TraceIdManager.get()
    it.vif(UserInfoVifBranch(ctx), UserInfoVifContent(ctx, traceId))
    it.velse(UserInfoVelseBranch(ctx, traceId))
    
    it.View(UserInfoBlock(ctx))
    it.vif(RightsVisibleCondition(ctx), RightsListBlock(ctx))
    
    // 添加布局监听表达式
    it.event(LayoutEventBlock(ctx))
  }
}
