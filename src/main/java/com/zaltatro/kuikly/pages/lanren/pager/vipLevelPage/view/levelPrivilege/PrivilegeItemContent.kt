/*
 * Renders one privilege card from item and ctx: styles the container, attaches its events, then
 * adds a badge view followed by the image.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View
import vo.PrivilegeCardModule

/** 单个特权 item 的视图 */
internal class PrivilegeItemContent(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        // 初始化样式
        div.attr(PrivilegeItemAttr(item,ctx))
        // 初始化事件
        div.event(PrivilegeItemEvent(item,ctx))
        // The badge comes before the image in child order.
        div.View(PrivilegeItemBadge(item,ctx))
        // 图片展示
        div.Image(PrivilegeItemImage(item,ctx))
    }
}
