/*
 * Condition that defers to the panel's hasRenewal, gating the renewal bonus section.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal  class HasRenewalCondition(
    private val panel: PurchaseVIPPanel
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return panel.hasRenewal()
    }
}
