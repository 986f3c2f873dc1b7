/*
 * Event setup for the bonus entrance: it binds the click to a new BonusEntranceClickHandler for
 * the same popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipBonusEntranceEvent

internal class BonusEntranceComposeEvent(
    private val view: VipDownloadPopupView,
) : (VipBonusEntranceEvent) -> Unit {
    override fun invoke(event: VipBonusEntranceEvent) {
        event.click(BonusEntranceClickHandler(view))
    }
}
