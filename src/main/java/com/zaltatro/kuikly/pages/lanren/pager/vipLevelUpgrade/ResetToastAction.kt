/*
 * Timer callback that clears the popup's mShowToast flag, so ButtonClickHandler responds to clicks
 * again.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

/**
 * 重置 mShowToast 的 action。
 */
internal class ResetToastAction(
    private val ctx: VipLevelUpgradePopupView
) : () -> Unit {
    override fun invoke() {
        ctx.mShowToast = false
    }
}
