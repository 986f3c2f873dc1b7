/*
 * Lays out the bonus entrance as a strip 34 high, with a 7 margin above and 15 on each side. It
 * also passes the entrance the popup's total bonus count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipBonusEntranceAttr

internal class BonusEntranceComposeAttr(
    private val view: VipDownloadPopupView,
) : (VipBonusEntranceAttr) -> Unit {
    override fun invoke(attr: VipBonusEntranceAttr) {
        attr.marginTop(7f)
        attr.marginLeft(15f)
        attr.marginRight(15f)
        attr.height(34f)
        attr.totalBonusCount(VipDownloadPopupView.getTotalBonusCountOf(view))
    }
}
