/*
 * Configures one pay option view: applies PayOptionItemAttr with its pay type, popup and list
 * index, then attaches PayOptionItemEvent, which receives only the popup, not the item or index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipPayOptionComposeView

internal class PayOptionItemInit(
    private val item: PayType,
    private val view: VipDownloadPopupView,
    private val index: Int
) : Function1<VipPayOptionComposeView, Unit> {
    override fun invoke(composeView: VipPayOptionComposeView) {
        composeView.attr(
            PayOptionItemAttr(
                item,
                view,
                index
            )
        )
        composeView.event(PayOptionItemEvent(view))
    }
}
