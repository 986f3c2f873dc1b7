/*
 * Lays the PageList out as a horizontal row and gives each page the pager view's full width and
 * its height minus 52. The list opens at page.cachedIndex and keeps one neighbouring page
 * offscreen.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.PageListAttr

/**
 *   PageList属性构建器
 *
 *   功能：
 *   • 设置页面列表的显示属性
 *   • 配置页面尺寸、页面索引
 *   • 配置页面缓存
 * */
internal class PageListAttrBuilder(
    private val page: ListeningListPage
) : (PageListAttr) -> Unit {
    override fun invoke(attr: PageListAttr) {
        attr.flexDirectionRow()
        attr.pageItemWidth(attr.pagerData.pageViewWidth)
        // Example: a pager view 800 high yields pages 748 high.
        attr.pageItemHeight(attr.pagerData.pageViewHeight - 52)
        attr.defaultPageIndex(page.cachedIndex)
        attr.keepItemAlive(false)
        attr.offscreenPageLimit(1)
    }
}
