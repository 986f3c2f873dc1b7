/*
 * Passed to the tabs as the indicator inside each tab item, where it adds a single View styled
 * through IndicatorBarView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

/** Tab 项内指示条 */
internal object IndicatorInTabItem : ((ViewContainer<*, *>) -> Unit) {
    override fun invoke(item: ViewContainer<*, *>) {
        item.View(
            IndicatorBarView
        )
    }
}
