/*
 * Condition of the bottom-bar vif, which returns page.showBottomBar each time it is evaluated.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

/**
 * 底部购买栏 vif 的条件
 */
internal class VipLevelPageFallback(private val page: VipLevelPage) : () -> Any? {

    override fun invoke(): Any? {
        return page.showBottomBar
    }
}
