/*
 * Acts as the loop body for the tabs' vforIndex, adding one TabItem for each folder built from
 * that folder and its position in the list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.TabItem

/**
 *   循环构建器：遍历折叠列表生成Tab项
 *
 *   功能：
 *   • 遍历折叠列表创建Tab项
 *   • 传递索引信息给TabItemBuilder
 * */
internal class TabItemLoopBuilder(
    private val page: ListeningListPage  /** 页面实例引用 */
) : (LoopDirectivesView<RecommendFolder2>, RecommendFolder2, Int, Int) -> Unit {
    override fun invoke(view: LoopDirectivesView<RecommendFolder2>, item: RecommendFolder2, index: Int, totalCount: Int) {  /** 循环视图、折叠数据、索引和总数 */
        // The loop index becomes the tab's index, which the click handler later passes to
        // scrollToPageIndex; for example, the third folder gets index 2 and scrolls to page 2.
        view.TabItem(TabItemBuilder(page, index, item))  /** 创建Tab项 */
    }
}
