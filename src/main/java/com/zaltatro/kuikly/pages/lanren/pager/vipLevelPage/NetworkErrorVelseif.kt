/*
 * Fills a condition view with a network error view through showNetworkError; the chain
 * NetworkErrorBlock, NetworkErrorEvents, RetryAction links its retry to a page reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showNetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class NetworkErrorVelseif(private val ctx: VipLevelPage) : (ConditionView) -> Unit {
  override fun invoke(view: ConditionView) {
    view.showNetworkError(NetworkErrorBlock(ctx))
  }
}
