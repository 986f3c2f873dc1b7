/*
 * Lays out the VIP entrance as a column inset 20 from the left and tags it with the data that
 * VipEntranceElement builds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

internal class VipEntranceAttr(private val view: UserInfoVipPrivateView) : (DivAttr) -> Unit {
    override operator fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(20.0f)
        attr.dtElement(VipEntranceElement(view))
    }
}
