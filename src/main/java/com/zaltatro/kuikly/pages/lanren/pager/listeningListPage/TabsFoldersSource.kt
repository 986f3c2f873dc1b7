/*
 * Supplies the tabs' vforIndex with the folder list by returning page.viewModel.folders() on every
 * call, the same call PageListFoldersSource makes for the pages.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * /**
 *   Tab折叠源（动态源）
 *
 *   功能：
 *   • 提供折叠列表数据源
 *   • 为Tabs.vfor动态源函数专供
 * */
 */
internal class TabsFoldersSource(
    private val page: ListeningListPage
) : () -> ObservableList<RecommendFolder2> {
    override fun invoke(): ObservableList<RecommendFolder2> {
        return page.viewModel.folders()
    }
}
