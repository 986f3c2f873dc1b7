/*
 * Event block for a compose view: a click runs LoadingViewCloseClickHandler, which calls
 * closePageWithDialog on the view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.ComposeEvent

internal fun LoadingViewClickEvent(
    view: VipLevelUpgradePopupView,
): ComposeEvent.() -> Unit = {
    click(
        LoadingViewCloseClickHandler(
            view = view
        )
    )
}
