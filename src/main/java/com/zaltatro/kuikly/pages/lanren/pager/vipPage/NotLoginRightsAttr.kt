/*
 * Applies the not-logged-in rights attributes to a rights view: the list chosen by vip type (0
 * when model or vip info is absent), the page model, the reset flag and the vip model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipRightsViewAttr

/**
 * 未登录会员权益
 */
internal class NotLoginRightsAttr(
    private val page: VipPage
) : Function1<VipRightsViewAttr, Unit> {
    override fun invoke(ctxParam: VipRightsViewAttr) {
        val vipLevel = page.viewModelOf()?.vipPageModel2?.vipInfo?.vipType ?: 0L
        ctxParam.updateDataList(page.vipRightList(vipLevel))
        ctxParam.updateVipRightInfo(page.viewModelOf()?.vipPageModel2)
        ctxParam.resetPositionFlag = page.resetAllPositionFlag()
        ctxParam.vipModel = page.vipModelOf()
    }
}
