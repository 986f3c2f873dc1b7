/*
 * Forwards each list scroll event to page.onListScroll, passing its ScrollParams unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ScrollParams

/**
 * 列表滚动事件处理器
 */
internal class ListScrollHandler(private val page: VipLevelPage) : (ScrollParams) -> Unit {
    override fun invoke(scrollParams: ScrollParams) {
        page.onListScroll(scrollParams)
    }
}
