/*
 * Builds a card's action button by first applying its style, title and tracking, then attaching
 * its click event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.compose.ButtonView
import vo.PrivilegeCardModule

/**
 * 按钮内容渲染
 */
class ButtonContent(
    private val ctx: VipLevelPrivilegeView,
    private val item: PrivilegeCardModule
) : Function1<ButtonView, Unit> {
    override operator fun invoke(button: ButtonView) {
        // Both steps receive the same view and card, so style, tracking and click all refer to one
        // card.
        button.attr(ButtonStyleAttr(ctx, item))
        button.event(ButtonClickEvent(ctx, item))
    }
}
