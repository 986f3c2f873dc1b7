/*
 * Renders one pay-type item in a loop. It passes the item, the popup and its index to the content
 * builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.vforIndex
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class PayTypeItemRenderer(
    private val popup: VipLevelUpgradePopupView
) : (LoopDirectivesView<PayType>, PayType, Int, Int) -> Unit {
    /**
     * The count argument is received but not used.
     */
    override operator fun invoke(
        loopView: LoopDirectivesView<PayType>,
        payType: PayType,
        index: Int,
        count: Int
    ) {
        loopView.vforIndex(PayTypeItemContent(payType, popup, index))
    }
}
