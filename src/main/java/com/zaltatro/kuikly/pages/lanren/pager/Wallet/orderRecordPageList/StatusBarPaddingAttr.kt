/*
 * Pushes page content below the status bar and tints that top strip.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

import colorext.parseColorPair

/**
 * 状态栏占位，撑开状态栏高度
 */
internal class StatusBarPaddingAttr(
    private val page: OrderRecordPage
) : (DivAttr) -> Unit {
    /**
     * Reads the page's statusBarHeight each time it runs and applies it as top padding, so the
     * strip matches the device.
     */
    override fun invoke(attr: DivAttr) {
        attr.paddingTop(page.pagerData.statusBarHeight)
        attr.backgroundColor(Color.parseColorPair("", ""))
    }
}
