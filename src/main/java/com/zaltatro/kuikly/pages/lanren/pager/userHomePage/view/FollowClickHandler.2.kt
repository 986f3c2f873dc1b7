/*
 * Logs a follow-button tap and forwards it to the header's clickFollow callback.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.event.ClickParams

/**
 * FollowClickHandler - 原 click 块
 */
internal class FollowClickHandler(
    private val ctx: UserHeaderView
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        LogUtils.info("UserHeaderView", "")

        // Passes false every time, and a null callback turns the tap into a no-op.
        ctx.event.clickFollow?.invoke(false)
    }
}
