/*
 * Builds a div styled by IndicatorContainerAttr that holds a single IndicatorBlock bar as its only
 * child.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

// 指示器容器
internal fun IndicatorContainer(): (DivView.() -> Unit) {
    return {
        attr {
            IndicatorContainerAttr()
        }
        View(IndicatorBlock())
    }
}
