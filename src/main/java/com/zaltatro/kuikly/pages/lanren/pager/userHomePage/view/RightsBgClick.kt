/*
 * Sends every click to the view's background decoration handler and ignores the click parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 右侧背景装饰点击事件
 */
internal class RightsBgClick(private val ctx: AnchorRightsView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        ctx.onBgDecorationsClick()
    }
}
