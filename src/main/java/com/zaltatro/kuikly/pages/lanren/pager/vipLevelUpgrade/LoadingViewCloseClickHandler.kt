/*
 * Click handler for the loading view that ignores the click parameters and calls
 * closePageWithDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.event.ClickParams

internal fun LoadingViewCloseClickHandler(
    view: VipLevelUpgradePopupView,
): (ClickParams) -> Unit = {
    view.`closePageWithDialog`()
}
