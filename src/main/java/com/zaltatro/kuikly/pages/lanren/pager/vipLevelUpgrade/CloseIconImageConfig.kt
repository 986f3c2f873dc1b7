/*
 * Configures the close image in two steps: it applies CloseIconImageAttr, then binds the click
 * event that calls closePageWithDialog on the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageView

internal fun CloseIconImageConfig(
    view: VipLevelUpgradePopupView,
): ImageView.() -> Unit = {
    attr(CloseIconImageAttr)

    event(
        CloseIconClickEvent(
            view = view
        )
    )
}
