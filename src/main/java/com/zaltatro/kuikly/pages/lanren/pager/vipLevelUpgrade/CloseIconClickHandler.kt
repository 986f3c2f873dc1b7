/*
 * Returns a click handler that ignores its ClickParams and calls closePageWithDialog on the popup
 * view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.event.ClickParams

internal fun CloseIconClickHandler(
    view: VipLevelUpgradePopupView,
): (ClickParams) -> Unit = {
    view.`closePageWithDialog`()
}
