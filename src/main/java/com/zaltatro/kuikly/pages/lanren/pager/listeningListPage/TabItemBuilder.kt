/*
 * Builds one tab: it applies the shared TabItemLayoutAttr, binds a click that scrolls the PageList
 * to this tab's index, and adds a Text label styled from the folder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.Text

/**
 *   Tab项构建器
 *
 *   功能：
 *   • 为单个Tab项设置属性和事件绑定
 *   • 内联构建Text节点和样式
 *   • 传递页面实例和Tab索引
 * */
internal class TabItemBuilder(
    private val page: ListeningListPage,  /** 页面实例引用 */
    private val index: Int,  /** Tab项索引 */
    private val item: RecommendFolder2  /** 折叠数据 */
) : (TabItemView, TabItemView.ItemState) -> Unit {
    override fun invoke(tabItem: TabItemView, state: TabItemView.ItemState) {  /** Tab项视图和选中状态 */
        tabItem.attr(TabItemLayoutAttr)  /** 设置布局属性 */
        tabItem.event(TabItemEventBinder(page, index))  /** 绑定事件处理器 */
        // The state passed in by the TabItemView decides whether TabTextAttr applies the selected
        // or the unselected styling to this label.
        tabItem.Text(TabTextBuilder(item, state))  /** 创建文本视图 */
    }
}
