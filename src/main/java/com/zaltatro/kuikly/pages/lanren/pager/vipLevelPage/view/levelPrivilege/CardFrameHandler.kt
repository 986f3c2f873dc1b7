/*
 * Receives a card's laid-out frame after layout, and passes the frame's x position to the view's
 * setPendantOffset only when the card's moduleType is "pendant".
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.layout.Frame
import vo.PrivilegeCardModule

/**
 * 卡片框架回调函数
 */
class CardFrameHandler(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : ((Frame) -> Unit) {
    override fun invoke(frame: Frame) {
        // 获取pendant的X坐标
        if(item.moduleType == "pendant"){
            ctx.setPendantOffset(frame.x)
        }
    }
}
