/*
 * Reports true when the page state is either LOAD_FAILED or NETWORK_ERROR, so both failures count
 * as one case; the state is read fresh on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsFailedState(private val ctx: VipLevelPage) : () -> Boolean {
  override fun invoke(): Boolean {
    return ctx.getPageState() == PageStateType.LOAD_FAILED ||
        ctx.getPageState() == PageStateType.NETWORK_ERROR
  }
}
