/*
 * Fills the close button by applying CloseButtonAttr, adding the image built for the page, then
 * binding the events whose click closes the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * 关闭按钮内容配置
 */
internal class CloseButtonContent(private val page: VipLevelPage) : (ButtonView) -> Unit {
    override fun invoke(it: ButtonView) {
        it.attr(CloseButtonAttr)
        it.Image(CloseButtonImage(page))
        it.event(CloseButtonEvent(page))
    }
}
