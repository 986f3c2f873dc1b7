/*
 * Configures the ranking list to stretch along its parent's main axis, hide its scroll indicator
 * and share scrolling with an enclosing scroller.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.KRNestedScrollMode
import com.tencent.kuikly.core.views.ListAttr

internal object RankingItemViewBody1_8_1_1 : (ListAttr) -> Unit {
    override fun invoke(listAttr: ListAttr) {
        listAttr.apply {
            // 撑满高度
            this.flex(1f)
            this.showScrollerIndicator(false)
            // 设置嵌套滚动模式
            this.nestedScroll(
                KRNestedScrollMode.PARENT_FIRST,
                KRNestedScrollMode.SELF_FIRST
            )
        }
    }
}
