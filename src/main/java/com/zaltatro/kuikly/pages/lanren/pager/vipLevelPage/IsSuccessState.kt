/*
 * Reports true when the page's current state is LOAD_SUCCESS and holds no state of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsSuccessState(private val ctx: VipLevelPage) : () -> Boolean {
  override fun invoke(): Boolean {
    return ctx.getPageState() == PageStateType.LOAD_SUCCESS
  }
}
