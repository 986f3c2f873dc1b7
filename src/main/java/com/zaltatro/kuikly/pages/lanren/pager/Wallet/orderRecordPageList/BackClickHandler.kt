/*
 * Handles a back-button click by closing the current page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.views.DivEvent

internal class BackClickHandler(
    private val event: DivEvent
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        // Finds the router module on the event's pager by its "KRRouterModule" name and casts it
        // to RouterModule.
        val routerModule = event.pager.acquireModule("KRRouterModule") as RouterModule
        routerModule.closePage()
    }
}
