/*
 * Supplies the vif condition, which is true when the page's changeNotifyId is 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

class SwitchIconVisibility(
    private val ctx: UserHomePage,
) : () -> Any? {

    override fun invoke(): Any? {
        return ctx.changeNotifyId == 0
    }
}
