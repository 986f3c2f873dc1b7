/*
 * Reports true only while getPageState returns IS_LOADING, and checks the state again on every
 * call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsLoadingState(private val ctx: VipLevelPage) : () -> Boolean {
  override fun invoke(): Boolean {
    return ctx.getPageState() == PageStateType.IS_LOADING
  }
}
