/*
 * Configures the content PageList: attributes, ref, events, and then one item per entry from
 * LevelPageListItemsProvider, each built by LevelPageListItemBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.PageListView

/**
 * 会员等级页内容区的 PageList 列表构造器。
 */
internal class LevelPageListBuilder(
    private val page: VipLevelPage,
    private val iconItemHeight: Float
) : (PageListView<*, *>) -> Unit {
    override fun invoke(pageList: PageListView<*, *>) {
        with(pageList) {
            // This is page.contentTop plus 301. With contentTop 88 it is 389, and the same value
            // goes to the list attributes and to every item builder.
            val pageListHeight = page.contentTop + 274.0f + 27.0f
            attr(LevelPageListAttrBuilder(pageListHeight, page))
            ref(LevelPageListRefHandler(page))
            event(LevelPageListEventBuilder(page))
            vforIndex(
                LevelPageListItemsProvider(page),
                LevelPageListItemBuilder(
                    iconItemHeight,
                    pageListHeight,
                    page
                )
            )
        }
    }
}
