/*
 * Provider that returns the VIP status derived from page.vipModel each time it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.VipUtils

class VipUserInfoProvider(private val page: VipPage) : ()->Any? {

    override fun invoke() : Any? {
        return VipUtils.getVipStatus(page.vipModel)
    }
}
