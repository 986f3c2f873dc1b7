/*
 * Wraps the popup's show-toast lookup as a function with no arguments and returns its result
 * untyped.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

internal class VipLevelUpgradeShowToastAction(
    private val popupView: VipLevelUpgradePopupView
) : () -> Any? {
    override fun invoke(): Any? = VipLevelUpgradePopupView.callGetShowToast(popupView)
}
