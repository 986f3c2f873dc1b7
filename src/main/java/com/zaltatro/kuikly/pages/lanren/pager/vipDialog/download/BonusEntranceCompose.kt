/*
 * Wires up the bonus entrance compose view. Its attributes come from BonusEntranceComposeAttr and
 * its events from BonusEntranceComposeEvent, and both read the same popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipBonusEntranceComposeView

internal class BonusEntranceCompose(
    private val view: VipDownloadPopupView,
) : (VipBonusEntranceComposeView) -> Unit {
    override fun invoke(composeView: VipBonusEntranceComposeView) {
        composeView.attr(BonusEntranceComposeAttr(view))
        composeView.event(BonusEntranceComposeEvent(view))
    }
}
