/*
 * Applies DividerAttr to any DivView passed in, turning that view into a 0.5-high divider strip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.DivView

/**
 * /**
 *   分隔线构建器
 *
 *   功能：
 *   • 为DivView应用DividerAttr
 * */
 */
internal object DividerBuilder : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(DividerAttr)
    }
}
