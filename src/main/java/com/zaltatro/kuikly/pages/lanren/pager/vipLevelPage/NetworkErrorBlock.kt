/*
 * Sets up a NetworkErrorView by registering NetworkErrorEvents, so its retry event leads back to
 * this page's loadPage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class NetworkErrorBlock(private val ctx: VipLevelPage) : (NetworkErrorView) -> Unit {
  override fun invoke(view: NetworkErrorView) {
    view.event(NetworkErrorEvents(ctx))
  }
}
