/*
 * Supplies the PageList's vfor with the folder list by returning page.viewModel.folders() on every
 * call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 *   PageList折叠源（动态源）
 *
 *   功能：
 *   • 提供折叠列表数据源
 *   • 为PageList.vfor动态源函数专供
 * */
internal class PageListFoldersSource(
    private val page: ListeningListPage  /** 页面实例引用 */
) : () -> ObservableList<RecommendFolder2> {
    override fun invoke(): ObservableList<RecommendFolder2> {  /** 返回折叠列表数据源 */
        // Tabs read the same folders() list, and a tab click scrolls to the tab's own index, so
        // pages and tabs rely on sharing this list's order.
        return page.viewModel.folders()  /** 从ViewModel获取折叠数据 */
    }
}
