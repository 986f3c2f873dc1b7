/*
 * Adds one indicator bar view inside a tab item; TabsAttrBuilder registers it as each tab's
 * indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal object IndicatorInTabItemBuilder : (ViewContainer<*, *>) -> Unit {
    override fun invoke(p1: ViewContainer<*, *>) {
        p1.View(IndicatorBarView)
    }
}
