/*
 * Builds the indicator bar as a div styled only by the shared IndicatorAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivView

// 指示器块
internal fun IndicatorBlock(): (DivView.() -> Unit) {
    return {
        attr {
            IndicatorAttr()
        }
    }
}
