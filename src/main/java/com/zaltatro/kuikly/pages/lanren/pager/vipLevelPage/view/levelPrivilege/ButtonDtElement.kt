/*
 * Sets up tracking for a card's button under the event name vip_gift_entrance, reporting the
 * card's gift type and gift id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.DtElement
import vo.PrivilegeCardModule

/**
 * 按钮埋点处理
 */
class ButtonDtElement(
    private val ctx: VipLevelPrivilegeView,
    private val item: PrivilegeCardModule
) : Function1<DtElement, Unit> {
    override operator fun invoke(dtElement: DtElement) {
        dtElement.eventName("vip_gift_entrance")
        // Both values are asked from the view when this runs: the type text from the card's type,
        // the id from the whole card.
        dtElement.eventParams(
            mapOf(
                "lr_gift_type" to ctx.getCardTextId(item.type),
                "lr_gift_id" to ctx.getGiftId(item)
            )
        )
    }
}
