/*
 * Retry callback that asks the VIP page to reload by calling reloadPage(true).
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

internal class VipPageBodyRetryAction(private val ctx: VipPage) : Function0<Unit> {

    override fun invoke() {
        ctx.reloadPage(true)
    }
}
