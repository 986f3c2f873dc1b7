package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * Tab 数据源提供者。
 * vfor 遍历 tabs 列表数据，为每个 item 构造对应 Button。
 */
internal class LevelTabItemsProvider(
    private val page: VipLevelPage
) : () -> ObservableList<String> {
    /**
     * Returns the page's observable list, so tab changes re-run the vfor.
     */
    override fun invoke(): ObservableList<String> = page.tabTitles
}
