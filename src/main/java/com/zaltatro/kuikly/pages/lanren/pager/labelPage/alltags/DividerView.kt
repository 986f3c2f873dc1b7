/*
 * Applies DividerAttr to a div, adding no children or events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivView

/**
 * 分割线视图。
 */
object DividerView : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(DividerAttr)
    }
}
