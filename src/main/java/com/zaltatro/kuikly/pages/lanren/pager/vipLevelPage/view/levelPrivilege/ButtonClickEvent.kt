/*
 * Attaches the tap handler to a privilege card's button, so each tap is forwarded to the owning
 * view together with that card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.compose.ButtonEvent
import vo.PrivilegeCardModule

/**
 * 按钮点击事件处理
 */
class ButtonClickEvent(
    private val ctx: VipLevelPrivilegeView,
    private val item: PrivilegeCardModule
) : Function1<ButtonEvent, Unit> {
    override operator fun invoke(params: ButtonEvent) {
        // A new handler is built on each call, holding the same view and card as this event.
        params.click(ButtonClickHandler(ctx, item))
    }
}
