/*
 * Handles a tab click by scrolling the page list to the clicked tab's index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.event.ClickParams

internal class TabItemClickHandler(private val page: LabelHomePage, private val index: Int) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // 点击 tab 时：PageList 滚动到对应 index
        page.pageListRef?.view?.scrollToPageIndex(index)
    }
}
