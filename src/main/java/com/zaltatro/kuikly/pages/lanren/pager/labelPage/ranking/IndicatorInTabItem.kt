/*
 * Adds one indicator div, built by IndicatorBarView, inside a tab item; TabsConfig passes this to
 * indicatorInTabItem.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal object IndicatorInTabItem : (ViewContainer<*, *>) -> Unit {
    override fun invoke(indicatorInTabItem: ViewContainer<*, *>) {
        indicatorInTabItem.apply {
            View(IndicatorBarView)
        }
    }
}
