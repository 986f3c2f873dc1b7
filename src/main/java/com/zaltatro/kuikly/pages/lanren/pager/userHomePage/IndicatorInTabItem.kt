/*
 * Adds one IndicatorContainer view to whichever container runs it, forming the tab indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

// 标签项指示器
internal fun IndicatorInTabItem(): (ViewContainer<*, *>.() -> Unit) {
    return {
        View(IndicatorContainer())
    }
}
