/*
 * Condition for the empty branch: true only when the load state is IS_NO_DATA. A null viewModel
 * gives false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class VipPageBodyIsNoDataCheck(private val ctx: VipPage) : Function0<Any> {
    override fun invoke(): Any {
        return ctx.viewModel?.loadVipModelState2 == PageStateType.IS_NO_DATA
    }
}
