/*
 * Configures one VipPayOptionComposeView row. Its attributes come from PayOptionItemAttr, which
 * uses the item, the popup view and the index. Its events come from PayOptionItemEvent, which uses
 * only the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipPayOptionComposeView

internal fun PayOptionItemConfig(
    item: PayType,
    view: VipLevelUpgradePopupView,
    index: Int,
): VipPayOptionComposeView.() -> Unit = {
    attr(
        PayOptionItemAttr(
            item = item,
            view = view,
            index = index
        )
    )

    event(
        PayOptionItemEvent(
            view = view
        )
    )
}
