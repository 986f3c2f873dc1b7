/*
 * Returns a handler that takes the selected PayType and passes its payOption to
 * viewModel.selectPayOption.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType

internal fun PayTypeSelectedHandler(
    view: VipLevelUpgradePopupView,
): (PayType) -> Unit = {
    view.`viewModel`.`selectPayOption`(`it`.`payOption`)
}
