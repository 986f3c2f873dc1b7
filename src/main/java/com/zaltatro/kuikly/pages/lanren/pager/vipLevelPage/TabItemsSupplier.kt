/*
 * Supplies the page's observable level list to vforIndex, so changes to that list re-render the
 * tabs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.reactive.collection.ObservableList
import model.VipLevelDefinition

/**
 * 等级选项数据源
 */
internal class TabItemsSupplier(private val page: VipLevelPage) : () -> ObservableList<VipLevelDefinition> {
    override fun invoke(): ObservableList<VipLevelDefinition> = VipLevelPage.tabItems(page)
}
