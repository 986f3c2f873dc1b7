/*
 * Binds the close button's click event to a CloseClickHandler for the same page, so a tap ends in
 * closePage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * 关闭按钮事件配置
 */
internal class CloseButtonEvent(private val page: VipLevelPage) : (ButtonEvent) -> Unit {
    override fun invoke(it: ButtonEvent) {
        it.click(CloseClickHandler(page))
    }
}
