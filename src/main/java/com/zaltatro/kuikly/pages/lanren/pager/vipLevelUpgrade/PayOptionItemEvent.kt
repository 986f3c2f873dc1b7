/*
 * Wires a pay-type row's refresh callback to view.refreshPayTypes and its select callback to
 * viewModel.selectPayOption, passing the chosen PayType's payOption.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.PayTypeItemEvent

internal fun PayOptionItemEvent(
    view: VipLevelUpgradePopupView,
): PayTypeItemEvent.() -> Unit = {
    `onRefresh`(
        RefreshPayTypesAction(
            view = view
        )
    )

    `onSelect`(
        PayTypeSelectedHandler(
            view = view
        )
    )
}
