/*
 * Fills a centred, 300-high div with an LRLoadingView configured by LoadingViewConfig. The popup
 * view is passed down so that a click on the loading view can close the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.tencent.kuikly.core.views.DivView

internal fun EmptyStateContainerConfig(
    view: VipLevelUpgradePopupView,
): DivView.() -> Unit = {
    attr(CenteredDivAttr)

    LRLoadingView(
        LoadingViewConfig(
            view = view
        )
    )
}
