/*
 * Returns the panel's hasPromotion result, typed as Any?, on each invocation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class HasPromotionAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        return panel.hasPromotion()
    }
}
