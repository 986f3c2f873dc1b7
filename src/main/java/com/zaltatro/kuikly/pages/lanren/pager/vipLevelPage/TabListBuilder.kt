/*
 * Assembles the horizontal tab list: it registers the list's reference with the page, applies
 * ListAttrBlock, then loops over the level items.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.ListView

/**
 * 构建等级选项列表
 */
internal class TabListBuilder(private val page: VipLevelPage) : (ListView<*, *>) -> Unit {
    override fun invoke(tabList: ListView<*, *>) {
        with(tabList) { ref(ListRefHandler(page)) }
        tabList.attr(ListAttrBlock)

        // Each item of tabItems becomes a button through TabItemRenderer.
        tabList.vforIndex(
            TabItemsSupplier(page),
            TabItemRenderer(page),
        )
    }
}
