/*
 * Forwards a button tap to the owning view's handleClickEvent, passing the card it was built for.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.event.ClickParams
import vo.PrivilegeCardModule

/**
 * 按钮点击处理
 */
class ButtonClickHandler(
    private val ctx: VipLevelPrivilegeView,
    private val item: PrivilegeCardModule
) : Function1<ClickParams, Unit> {
    override operator fun invoke(it: ClickParams) {
        // The ClickParams are ignored, so only the card captured at construction decides what
        // happens.
        ctx.handleClickEvent(item)
    }
}
