/*
 * A condition for the state view that is true only while the page state equals NETWORK_ERROR,
 * returned as a Boolean typed Any?.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

class IsNetworkErrorCondition(
    private val ctx: LabelHomePage
) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.currentPageState() == PageStateType.NETWORK_ERROR
    }
}
