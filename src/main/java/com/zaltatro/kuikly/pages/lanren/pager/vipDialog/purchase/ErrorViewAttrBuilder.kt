/*
 * Styles the error view from panel state: title and subtitle come from errTitle and errMsg, and no
 * icon is shown. It takes zIndex 1, the panel's totalHeight and the panel's background color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.ErrorViewAttr

internal class ErrorViewAttrBuilder(
    private val panel: PurchaseVIPPanel
) : Function1<ErrorViewAttr, Unit> {
    override fun invoke(p1: ErrorViewAttr) {
        p1.zIndex(1)
        p1.title = panel.errTitle
        p1.subtitle = panel.errMsg
        p1.icon = null
        p1.height(panel.totalHeight)
        p1.backgroundColor = panel.panelAttr.color
    }
}
