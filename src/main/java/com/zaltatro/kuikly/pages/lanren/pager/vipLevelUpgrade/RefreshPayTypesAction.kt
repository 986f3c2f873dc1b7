/*
 * Returns a no-argument callback that calls refreshPayTypes on the given popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

internal fun RefreshPayTypesAction(
    view: VipLevelUpgradePopupView,
): () -> Unit = {
    view.`refreshPayTypes`()
}
