/*
 * Configures the agreement-tips view from the purchase panel's current state. It sets the layout,
 * the dark style, the agreed flag, the agreement text and whether the selected suit is a
 * subscription.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsAttr
import kotlin.jvm.internal.Lambda

internal class AgreementTipsAttrBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (VipAgreementTipsAttr) -> Unit {

    override fun invoke(attr: VipAgreementTipsAttr) {
        attr.alignSelfCenter()
        attr.marginTop(10.0f)
        attr.height(15.0f)
        attr.darkStyle(panel.panelAttr.isDarkStyle())
        attr.agreed(panel.isAgreed())
        // Auto-renew tips show only when the subscribe agreement box is checked and the current
        // suit is SUBSCRIPTION or SVIP_SUBSCRIPTION. A null curGoodSuit makes both comparisons
        // false, so the tips stay hidden.
        attr.showAutoRenewTips(
            panel.isSubscribeAgreementChecked() &&
                (
                    panel.curGoodSuit?.productType ==
                        GoodSuitProductType.SUBSCRIPTION ||
                        panel.curGoodSuit?.productType ==
                        GoodSuitProductType.SVIP_SUBSCRIPTION
                    ),
        )
        // A null suit or null text gives an empty string.
        attr.agreementText(panel.curGoodSuit?.agreementText.orEmpty())
        // This uses the same product-type test as the tips flag, without the checkbox condition.
        attr.subscription(
            panel.curGoodSuit?.productType ==
                    GoodSuitProductType.SUBSCRIPTION ||
                    panel.curGoodSuit?.productType ==
                    GoodSuitProductType.SVIP_SUBSCRIPTION,
        )
    }
}
