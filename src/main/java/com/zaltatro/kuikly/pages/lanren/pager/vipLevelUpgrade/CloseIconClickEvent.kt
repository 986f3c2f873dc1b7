/*
 * Builds an image event block whose click runs CloseIconClickHandler, which calls
 * closePageWithDialog on the given popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.ImageEvent

internal fun CloseIconClickEvent(
    view: VipLevelUpgradePopupView,
): ImageEvent.() -> Unit = {
    click(
        CloseIconClickHandler(
            view = view
        )
    )
}
