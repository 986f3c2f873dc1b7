/*
 * Handles a close-button click by calling closePage on the page it was built with; the click
 * parameters are not used.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 关闭按钮点击处理器
 */
internal class CloseClickHandler(private val page: VipLevelPage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) = page.closePage()
}
