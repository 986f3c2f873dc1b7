/*
 * Builds the tab bar: it applies TabsAttr for the page, then uses vforIndex to render one TabItem
 * per folder. TabsFoldersSource supplies the list, and TabItemLoopBuilder builds each tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.TabsView

/**
 *   Tab标签构建器：构建Tab导航容器
 *
 *   功能：
 *   • 返回TabsView构建器
 *   • 应用TabsAttr绑定页面实例
 *   • 处理Tab标签的响应式渲染
 * */
internal class TabsBuilder(
    private val page: ListeningListPage  /** 页面实例引用 */
) : (TabsView) -> Unit {
    override fun invoke(tabs: TabsView) {  /** Tabs视图 */
        tabs.attr(TabsAttr(page))
        tabs.vforIndex(TabsFoldersSource(page), TabItemLoopBuilder(page))
    }
}
