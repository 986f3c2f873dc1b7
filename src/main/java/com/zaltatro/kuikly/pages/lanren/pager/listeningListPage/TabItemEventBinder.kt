/*
 * Registers a click handler that carries this tab's index on a tab item, so clicking the tab at
 * index 2 scrolls the PageList to page 2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.TabItemEvent

/**
 * Tab项事件绑定器：为TabItem绑定点击事件
 * */
internal class TabItemEventBinder(
    private val page: ListeningListPage,  /** 页面实例引用 */
    private val index: Int  /** Tab项索引 */
) : (TabItemEvent) -> Unit {
    override fun invoke(event: TabItemEvent) {  /** Tab项事件对象 */
        event.click(TabItemClickHandler(page, index))  /** 绑定点击事件处理器 */
    }
}
