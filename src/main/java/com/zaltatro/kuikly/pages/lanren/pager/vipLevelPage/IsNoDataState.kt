/*
 * Reports true when the page's current state is IS_NO_DATA, and checks it fresh on every call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsNoDataState(private val ctx: VipLevelPage) : () -> Boolean {
  override fun invoke(): Boolean {
    return ctx.getPageState() == PageStateType.IS_NO_DATA
  }
}
