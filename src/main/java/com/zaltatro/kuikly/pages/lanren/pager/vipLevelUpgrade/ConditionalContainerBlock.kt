/*
 * Content for a condition directive: a single View configured by EmptyStateContainerConfig, so the
 * loading container is built only while the surrounding condition holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal fun ConditionalContainerBlock(
    view: VipLevelUpgradePopupView,
): ConditionView.() -> Unit = {
    View(
        EmptyStateContainerConfig(
            view = view
        )
    )
}
