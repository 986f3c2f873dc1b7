/*
 * Adds the limited-discount area to a container under vif, pairing LimitedDiscountViewCondition
 * with LimitedDiscountViewBranch, both built from the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.vif

internal class LimitedDiscountViewContent(private val panel: PurchaseVIPPanel) :
    (ViewContainer<*, *>) -> Unit {
    override fun invoke(vContainer: ViewContainer<*, *>) {
        vContainer.vif(LimitedDiscountViewCondition(panel), LimitedDiscountViewBranch(panel))
    }
}
