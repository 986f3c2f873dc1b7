/*
 * Makes the list fill the pager's view size with no scroll indicator. It pads the bottom by 50
 * plus the page's bottom inset, so an inset of 34 gives 84. The preload distance is the page's
 * stored content height.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ListAttr

/**
 * List 初始化器
 * 设置 List 的基本属性
 */
internal class ListAttrInit(private val page: VipLevelPage) : (ListAttr) -> Unit {
    override fun invoke(attr: ListAttr) {
        // 隐藏滚动指示器
        attr.showScrollerIndicator(false)

        // 设置尺寸
        attr.width(attr.pagerData.pageViewWidth)
        attr.height(attr.pagerData.pageViewHeight)

        // 底部内边距：50 + 底部安全距离
        attr.paddingBottom(50f + page.getBottomInset())

        // 设置预加载视图距离为内容高度
        attr.preloadViewDistance(page.getContentHeight())
    }
}
