/*
 * Builds the card's footer from top to bottom, and the order of these calls is the order on
 * screen. Every child reads its state through the shared popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.agreementTipsCompose
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.vipDownloadContent
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

class BodyFooterContent(
    private val view: VipDownloadPopupView,
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        with(div) {
            attr(FooterDivAttr)
            // LoadingElse pairs with this vif, so it shows only while LoadingCondition is false.
            vif(LoadingCondition(view), LoadingContent(view))
            velse(LoadingElse)
            vipDownloadContent(AgreementTipsContent(view))
            // The bonus entrance, the renewal bonus and the SVIP icon each use their own vif with
            // no velse, so any combination of them can appear.
            vif(BonusEntranceCondition(view), BonusEntranceVifBranch(view))
            vif(RenewalBonusCondition(view), RenewalBonusVifBranch(view))
            vif(SvipCondition(view), SvipIcon)
            // Creates one child per index from ListIndexSource, each drawn by ListIndexRenderer.
            vforIndex(ListIndexSource(view), ListIndexRenderer(view))
            View(FooterView(view))
            agreementTipsCompose(AgreementTipsCompose(view))
        }
    }
}
