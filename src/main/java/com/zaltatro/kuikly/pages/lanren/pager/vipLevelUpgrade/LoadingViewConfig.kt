/*
 * Sets the loading view's text through LoadingViewTextAttr, then attaches LoadingViewClickEvent so
 * that tapping the loading view closes the page with its dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

internal fun LoadingViewConfig(
    view: VipLevelUpgradePopupView,
): LRLoadingView.() -> Unit = {
    attr(LoadingViewTextAttr)

    event(
        LoadingViewClickEvent(
            view = view
        )
    )
}
