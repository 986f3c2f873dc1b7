/*
 * Returns the panel's hasAnyBenefit result, typed as Any?, each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class BonusAndGiftViewAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return panel.hasAnyBenefit()
    }
}
