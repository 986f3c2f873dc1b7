/*
 * Sizes and configures the recommended folder waterfall from the page's width, height, column
 * count and item spacing, with scrolling and the scroll indicator turned off.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.common.marginHorizontal
import com.tencent.kuikly.core.views.WaterfallListAttr

/** 瀑布流配置 */
internal class WaterfallListConfig(private val page: ListeningListPage) : ((WaterfallListAttr) -> Unit) {
    override fun invoke(container: WaterfallListAttr) {
        container.flex(1f)
        container.marginTop(15f)
        container.marginHorizontal(15f)
        container.width(page.pagerData.pageViewWidth)
        container.height(page.height())
        // The list width subtracts the 15 horizontal margin on each side, so a page width of 375
        // gives 345.
        container.listWidth(page.pagerData.pageViewWidth - 30f)
        container.columnCount(page.column)
        container.itemSpacing(page.itemSpacing)
        // Line spacing reuses itemSpacing, so the gaps between rows match the gaps between
        // columns.
        container.lineSpacing(page.itemSpacing)
        container.firstContentLoadMaxIndex(12)
        container.showScrollerIndicator(false)
        container.overflow(false)
        container.scrollEnable(false)
    }
}
