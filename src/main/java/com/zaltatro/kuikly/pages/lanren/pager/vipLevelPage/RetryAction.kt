/*
 * Reloads the page by calling loadPage with true each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

internal class RetryAction(private val ctx: VipLevelPage) : () -> Unit {
  override fun invoke() {
    ctx.loadPage(true)
  }
}
