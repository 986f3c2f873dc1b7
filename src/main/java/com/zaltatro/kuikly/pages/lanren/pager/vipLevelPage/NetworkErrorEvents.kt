/*
 * Binds the error view's retry event to a RetryAction, which reloads this page through
 * loadPage(true).
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.ErrorViewEvent

internal class NetworkErrorEvents(private val ctx: VipLevelPage) : (ErrorViewEvent) -> Unit {
  override fun invoke(event: ErrorViewEvent) {
    event.onRetry(RetryAction(ctx))
  }
}
