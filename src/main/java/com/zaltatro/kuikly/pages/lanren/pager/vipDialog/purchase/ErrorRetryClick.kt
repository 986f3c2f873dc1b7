/*
 * Retry handler for the error view: each click calls the panel's loadData again, and the click
 * parameters go unused.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.event.ClickParams

internal class ErrorRetryClick(
    private val panel: PurchaseVIPPanel
) : Function1<ClickParams, Unit> {
    override fun invoke(p1: ClickParams) {
        panel.loadData()
    }
}
